// Stand-in for the game's button (not the game's code): its place, size, state and hit test.
package unnamed;

public class aut extends avk
{
	public int b, c, d, e;
	public int g;
	public String f;
	public boolean h = true;
	public boolean i = true;

	public aut(int id, int x, int y, int w, int h, String text)
	{
		this.g = id;
		this.d = x;
		this.e = y;
		this.b = w;
		this.c = h;
		this.f = text;
	}

	/** Draws the button; there is no renderer here. */
	public void a(atv mc, int mouseX, int mouseY) {}

	public int a(boolean hovered) { return !this.h ? 0 : hovered ? 2 : 1; }

	public boolean c(atv mc, int mouseX, int mouseY)
	{
		return this.h && this.i && mouseX >= this.d && mouseY >= this.e && mouseX < this.d + this.b && mouseY < this.e + this.c;
	}
}
