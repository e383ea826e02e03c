// Stand-in for the game's window click packet (not the game's code).
package unnamed;

public class du
{
	public int a;
	public int b;
	public int c;
	public short d;
	public ye e;
	public int f;
}
