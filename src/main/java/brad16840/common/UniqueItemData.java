/*
 * Stored as world saved data under NAME: b writes every record into an "items" list, and a indexes
 * loaded records by their uuid. Every change goes through store, which puts the record, calls c
 * and pushes the record to the item's subscribers. getItemData and
 * UniqueItemInventory.saveInventory both write through store. Subscribers and open inventories
 * live only in memory and are not written by b.
 */
package brad16840.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import unnamed.abw;
import unnamed.ali;
import unnamed.by;
import unnamed.cg;
import unnamed.uf;

/**
 * The data of the unique items of a world, by id; each tag holds its "uuid". The server's is saved
 * with the world and sent to the players subscribed to an item; each client world holds its copy.
 */
public class UniqueItemData extends ali
{
	public static final String NAME = "uniqueItems";
	public HashMap<String, by> items = new HashMap<String, by>();
	/**
	 * A set per id, so subscribing the same player twice still sends each update to that player
	 * once.
	 */
	private final HashMap<String, HashSet<uf>> subscribers = new HashMap<String, HashSet<uf>>();
	/**
	 * Package-private so that UniqueItemInventory.getInventory can cache one inventory per id
	 * here.
	 */
	final HashMap<String, UniqueItemInventory> inventories = new HashMap<String, UniqueItemInventory>();
	
	public UniqueItemData(String name)
	{
		super(name);
	}
	
	public static UniqueItemData get(abw world)
	{
		UniqueItemData data = (UniqueItemData)world.a(UniqueItemData.class, NAME);
		// A fresh instance is registered under NAME when the world has none, so get never returns
		// null.
		if (data == null) world.a(NAME, data = new UniqueItemData(NAME));
		return data;
	}
	
	@Override
	public void a(by nbt)
	{
		cg list = nbt.getTagList("items");
		// A later record with the same uuid replaces an earlier one.
		for (int i = 0; i < list.c(); i++) this.items.put(list.b(i).i("uuid"), list.b(i));
	}
	
	@Override
	public void b(by nbt)
	{
		cg list = new cg();
		for (by tag : this.items.values()) list.a(tag);
		nbt.setTag("items", list);
	}
	
	/**
	 * Adds the item's data to tags. A player subscribed for good gets each later change; one who is
	 * only shown what he may restore gets a copy marked "restorable" instead.
	 */
	public void subscribePlayer(uf player, String uuid, ArrayList<by> tags, boolean restoring)
	{
		by tag = this.items.get(uuid);
		// A missing record adds nothing to tags and subscribes no one.
		if (tag == null) return;
		if (restoring)
		{
			// The copy keeps the "restorable" flag out of the stored record, and a restoring
			// player is not subscribed.
			tag = tag.copy();
			tag.setBoolean("restorable", true);
		}
		else
		{
			if (!this.subscribers.containsKey(uuid)) this.subscribers.put(uuid, new HashSet<uf>());
			this.subscribers.get(uuid).add(player);
		}
		tags.add(tag);
	}
	
	/** Takes an item's new data (from the server, on a client), into its open inventory too. */
	public void updateData(by tag)
	{
		UniqueItemInventory inventory = this.inventories.get(tag.i("uuid"));
		// The open inventory is refreshed before the record is stored, so its slots match the new
		// data.
		if (inventory != null) inventory.read(tag);
		this.store(tag);
	}
	
	/** Keeps an item's data, to be saved, and sends it to the item's subscribers. */
	void store(by tag)
	{
		this.items.put(tag.i("uuid"), tag);
		this.c();
		if (this.subscribers.containsKey(tag.i("uuid")))
			for (uf player : this.subscribers.get(tag.i("uuid"))) PacketHandler.sendDataUpdate(player, tag);
	}
	
	public by getItemData(String uuid, boolean create)
	{
		// With create false, a missing id gives null. With create true, a record holding only
		// "uuid" is stored and pushed to subscribers before it is returned.
		if (create && !this.items.containsKey(uuid))
		{
			by tag = new by();
			tag.setString("uuid", uuid);
			this.store(tag);
		}
		return this.items.get(uuid);
	}
}
