// The example host: a stand-in for the game, not its code. One server world kept in a save folder
// and its clients in one process; the mod is loaded through its FML handlers, players log in (the
// first an op), and packets wait in queues until pump() delivers them. Run on its own, it opens
// the first player's inventory and prints what each side holds.
package host;

import brad16840.common.Common;
import brad16840.common.PacketHandler;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.registry.GameRegistry;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import net.minecraft.server.MinecraftServer;

import unnamed.aqz;
import unnamed.atv;
import unnamed.jv;
import unnamed.uf;
import unnamed.we;
import unnamed.ye;

public class ExampleHost
{
	private static boolean modLoaded;
	public final File saveDir;
	public MinecraftServer server;
	public final ArrayList<atv> clients = new ArrayList<atv>();

	public ExampleHost(File saveDir) throws Exception
	{
		this.saveDir = saveDir;
		if (!modLoaded) Loader.load(Common.class);
		modLoaded = true;
		this.server = new MinecraftServer(saveDir);
	}

	/** Logs a player in, and returns its client. The first player of a server is an op. */
	public atv login(String name) throws IOException
	{
		atv client = new atv(name);
		final jv player = this.server.login(client.link, name);
		if (this.server.players.size() == 1) this.server.ops.add(name);
		this.clients.add(client);
		GameRegistry.onPlayerLogin(player);
		this.pump();
		return client;
	}

	public static jv player(atv client) { return client.link.player; }

	/** Delivers the queued packets both ways, with a server tick before each round, until none are left. */
	public void pump()
	{
		for (int round = 0; round < 1000; round++)
		{
			this.server.tick();
			boolean any = false;
			for (atv client : this.clients) any |= client.link.deliver();
			if (!any) return;
		}
		throw new IllegalStateException("the packets never stopped");
	}

	/** Runs code as a client, then delivers what it sent. */
	public void as(atv client, Runnable code)
	{
		atv.runAs(client, code);
		this.pump();
	}

	/** Puts a block with an inventory at a position, on the server and, empty, on each client. */
	public void placeChest(int x, int y, int z, int size)
	{
		this.server.world.setInventory(x, y, z, new unnamed.ng("container.chest", size));
		for (atv client : this.clients) client.f.setInventory(x, y, z, new unnamed.ng("container.chest", size));
	}

	/** Stops the server and starts a new one on the same save; the players must log in again. */
	public void restart() throws IOException
	{
		this.server.stop();
		this.clients.clear();
		this.server = new MinecraftServer(this.saveDir);
	}

	public static void main(String[] args) throws Exception
	{
		File save = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("world").toFile();
		ExampleHost host = new ExampleHost(save);
		atv client = host.login("Player1");
		jv player = player(client);
		player.bn.a(0, new ye(aqz.A, 32));
		player.bn.a(10, new ye(aqz.A, 5));
		host.as(client, new Runnable() { public void run() { PacketHandler.openItemOnServer("inventory"); } });
		print("server", player);
		print("client", client.h);
		host.server.stop();
	}

	private static void print(String side, uf player)
	{
		System.out.println(side + ": " + player.bp.getClass().getSimpleName() + ", window " + player.bp.d);
		for (we slot : player.bp.c)
			if (slot.d() != null)
				System.out.println("  slot " + slot.g + " (" + slot.h + "," + slot.i + "): item " + slot.d().b().id + " x" + slot.d().stackSize);
	}
}
