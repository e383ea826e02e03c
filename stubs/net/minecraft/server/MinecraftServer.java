// Stand-in for the game's server (not the game's code): one world kept in a save folder, the
// logged-in players with their saved inventories, the ops, and a tick that sends container changes.
package net.minecraft.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import unnamed.abw;
import unnamed.by;
import unnamed.cg;
import unnamed.cm;
import unnamed.jv;
import unnamed.ye;

public class MinecraftServer
{
	private static MinecraftServer current;
	public final abw world;
	public final ArrayList<jv> players = new ArrayList<jv>();
	public final HashSet<String> ops = new HashSet<String>();

	public MinecraftServer(File saveDir)
	{
		this.world = new abw(false, saveDir);
		current = this;
	}

	public static MinecraftServer getServer() { return current; }

	public boolean isPlayerOpped(String name) { return this.ops.contains(name); }

	public jv login(cm link, String name) throws IOException
	{
		jv player = new jv(this.world, name, link);
		link.player = player;
		File file = this.playerFile(name);
		if (file.exists())
			try (DataInputStream in = new DataInputStream(new FileInputStream(file)))
			{
				cg items = by.read(in).getTagList("Inventory");
				for (int i = 0; i < items.c(); i++) player.bn.a(items.b(i).getInteger("Slot"), ye.read(items.b(i)));
			}
		this.players.add(player);
		return player;
	}

	public void tick()
	{
		for (jv player : this.players)
		{
			player.bp.b();
			if (player.bp != player.bo) player.bo.b();
		}
	}

	/** Closes what the players have open and saves the world and the players' inventories. */
	public void stop() throws IOException
	{
		for (jv player : this.players)
		{
			player.closeContainer();
			cg items = new cg();
			for (int i = 0; i < player.bn.j_(); i++)
				if (player.bn.a(i) != null)
				{
					by item = player.bn.a(i).write(new by());
					item.setInteger("Slot", i);
					items.a(item);
				}
			by nbt = new by();
			nbt.setTag("Inventory", items);
			File file = this.playerFile(player.bu);
			file.getParentFile().mkdirs();
			// The file is written uncompressed here, unlike the game's player files, which are
			// compressed.
			try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file)))
			{
				nbt.write(out);
			}
		}
		this.world.save();
	}

	private File playerFile(String name) { return new File(this.world.saveDir, "players/" + name + ".dat"); }
}
