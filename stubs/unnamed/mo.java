// Stand-in for the game's inventory interface (not the game's code): the members the mod calls.
package unnamed;

public interface mo
{
	ye a(int index);
	int j_();
	String b();
	ye a(int index, int count);
	void a(int index, ye stack);
	boolean c();
	int d();
	boolean a(uf player);
	void k_();
	void g();
	boolean b(int index, ye stack);
	void e();
}
