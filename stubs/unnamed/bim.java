// Stand-in for the game's texture manager (not the game's code): binding only records the texture.
package unnamed;

public class bim
{
	public bjo bound;

	public void a(bjo texture) { this.bound = texture; }
}
