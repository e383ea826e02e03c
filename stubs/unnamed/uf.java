// Stand-in for the game's player (not the game's code), as seen on the client: a name, a world, a
// position, an inventory and the open container. It is also FML's Player.
package unnamed;

import cpw.mods.fml.common.network.FMLNetworkHandler;
import cpw.mods.fml.common.network.Player;

public class uf implements Player
{
	public abw q;
	public ud bn = new ud();
	/** The player's own container, window 0, which shows the inventory. */
	public uy bo = new uy();
	public uy bp;
	public String bu;
	public double u, v, w;

	public uf(abw world, String name)
	{
		this.q = world;
		this.bu = name;
		// Only the 36 inventory slots, all at 0,0; the game's player container also has crafting
		// and armor slots.
		for (int i = 0; i < this.bn.j_(); i++) this.bo.a(new we(this.bn, i, 0, 0));
		this.bp = this.bo;
	}

	public ye by() { return this.bn.a(this.bn.currentItem); }

	public void openGui(Object mod, int id, abw world, int x, int y, int z)
	{
		FMLNetworkHandler.openGui(this, mod, id, world, x, y, z);
	}

	/** Closes the screen here and tells the server to close the container. */
	public void i()
	{
		final cm link = atv.w().link;
		link.toServer.add(new Runnable() { public void run() { link.player.closeContainer(); } });
		this.closeScreen();
	}

	/** Closes the screen here only, as when the server said so. */
	public void closeScreen()
	{
		this.bp = this.bo;
		atv.w().a(null);
	}
}
