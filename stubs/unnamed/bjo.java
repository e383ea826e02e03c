// Stand-in for the game's resource location (not the game's code): a domain and a path.
package unnamed;

public class bjo
{
	public final String domain;
	public final String path;

	public bjo(String domain, String path)
	{
		this.domain = domain;
		this.path = path;
	}
}
