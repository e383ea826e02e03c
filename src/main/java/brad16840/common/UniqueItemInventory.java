/*
 * Mirrors the "Items" list of a unique item's record as an ng inventory named by the item's id.
 * getInventory builds the inventory lazily from the record and caches it in
 * UniqueItemData.inventories. read copies the record into the slots. saveInventory rebuilds the
 * whole inventory compound and stores it, which also pushes it to subscribers. e calls
 * saveInventory, so every call of e writes the record.
 */
package brad16840.common;

import unnamed.abw;
import unnamed.by;
import unnamed.cg;
import unnamed.ng;
import unnamed.uf;
import unnamed.ye;

/**
 * The inventory kept in a unique item's data ("inventory": its "container-type" and "Items"), named
 * by the item's id. Each side holds one per item, and every change is written back to the data.
 */
public class UniqueItemInventory extends ng
{
	private final abw world;
	private final String type;
	
	public UniqueItemInventory(abw world, String uuid, String type, int size)
	{
		super(uuid, size);
		this.world = world;
		this.type = type;
	}
	
	/** The inventory of the item with an id, or null where its data holds none. */
	public static UniqueItemInventory getInventory(uf player, String id)
	{
		UniqueItemData data = UniqueItemData.get(player.q);
		UniqueItemInventory inventory = data.inventories.get(id);
		by tag = data.getItemData(id, false);
		if (inventory == null && tag != null && tag.b("inventory"))
		{
			// The size comes from the saved list. saveInventory writes one entry per slot, empty
			// or not, so an item saved with 27 slots reopens with 27.
			inventory = new UniqueItemInventory(player.q, id, tag.l("inventory").i("container-type"), tag.l("inventory").getTagList("Items").c());
			inventory.read(tag);
			data.inventories.put(id, inventory);
		}
		return inventory;
	}
	
	void read(by tag)
	{
		cg items = tag.l("inventory").getTagList("Items");
		// Stops at the shorter of the slots and the saved entries; slots beyond the list keep
		// their contents.
		for (int i = 0; i < this.stacks.length && i < items.c(); i++) this.stacks[i] = ye.read(items.b(i));
	}
	
	public void saveInventory()
	{
		cg items = new cg();
		// Empty slots are written as empty compounds, so list positions stay equal to slot
		// indices.
		for (ye stack : this.stacks) items.a(stack == null ? new by() : stack.write(new by()));
		by inventory = new by();
		inventory.setString("container-type", this.type);
		inventory.setTag("Items", items);
		UniqueItemData data = UniqueItemData.get(this.world);
		by tag = data.getItemData(this.b(), true);
		tag.setCompoundTag("inventory", inventory);
		data.store(tag);
	}
	
	@Override
	public void e()
	{
		this.saveInventory();
	}
}
