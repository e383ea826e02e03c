/*
 * An item class whose stacks are told apart by an id string in their tag, with a static registry
 * that maps each container type to its item. getIdentifier is the single test for a unique stack.
 * findItem and getInventoryContaining use it to walk the player's inventory and, recursively, the
 * saved inventories of unique items found inside it.
 */
package brad16840.common;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.abw;
import unnamed.mo;
import unnamed.uf;
import unnamed.yc;
import unnamed.ye;

/** An item whose stacks each get an id ("uuid" in the stack's tag) and may keep an inventory in UniqueItemData. */
public class UniqueItem extends yc
{
	public interface ContainerItem {}
	
	public interface ViewableItem extends ContainerItem
	{
		public StackableContainer viewItem(uf player, String uuid, int stackId);
	}
	
	public interface OpenableItem
	{
		public void open(uf player, ye stack, abw world);
		public StackableContainer openContainer(uf player, mo inventory, int slot, ye stack, int stackToOpenIn);
		public Integer getPreferreredStack(ContainerStack container, int stackToOpenIn);
	}
	
	/**
	 * Each type maps to one item; a later setContainerType with the same type replaces the earlier
	 * entry.
	 */
	private static final HashMap<String, ContainerItem> containerTypes = new HashMap<String, ContainerItem>();
	public String containerType;
	public int inventorySize;
	
	public UniqueItem(int id)
	{
		super(id);
	}
	
	/** Registers this item as the one of its container type, whose stacks keep an inventory of a size. */
	public UniqueItem setContainerType(String type, int size)
	{
		this.containerType = type;
		this.inventorySize = size;
		// The cast throws ClassCastException unless the subclass implements ContainerItem, and by
		// then the two fields are already set.
		containerTypes.put(type, (ContainerItem)this);
		return this;
	}
	
	public boolean hasUniqueData()
	{
		return this.containerType != null;
	}
	
	public static String getIdentifier(ye stack)
	{
		// Returns null for a null stack, an item that is not a UniqueItem, a missing tag or a tag
		// without "uuid".
		return stack != null && stack.b() instanceof UniqueItem && stack.tag != null && stack.tag.b("uuid") ? stack.tag.i("uuid") : null;
	}
	
	public static ye findItem(uf player, String id)
	{
		// Only the inventory that holds the id directly is scanned, and the first stack with that
		// id is returned; the result is null when no inventory holds it.
		mo inventory = getInventoryContaining(player, id, null);
		if (inventory != null) for (int i = 0; i < inventory.j_(); i++)
			if (id.equals(getIdentifier(inventory.a(i)))) return inventory.a(i);
		return null;
	}
	
	/** The player's inventory or the inventory of an item in it, at any depth, that holds the item; searched lists the items already looked into. */
	public static mo getInventoryContaining(uf player, String id, ArrayList<String> searched)
	{
		return search(player, player.bn, id, searched == null ? new ArrayList<String>() : searched);
	}
	
	private static mo search(uf player, mo inventory, String id, ArrayList<String> searched)
	{
		for (int i = 0; i < inventory.j_(); i++)
		{
			String found = getIdentifier(inventory.a(i));
			// Stacks without an id are neither matched nor searched into.
			if (found == null) continue;
			// The match is checked before the searched list, so an id already searched into can
			// still be found in a later slot.
			if (found.equals(id)) return inventory;
			// Each id is descended into at most once per walk, so items that hold each other
			// cannot loop forever.
			if (searched.contains(found)) continue;
			searched.add(found);
			mo inner = UniqueItemInventory.getInventory(player, found);
			// The search is depth first. For example, if slot 0 holds bag A, A holds bag B and B
			// holds the item, the result is B's inventory, and searched ends as [A, B] before any
			// later slot of the player's inventory is looked at.
			if (inner != null && (inner = search(player, inner, id, searched)) != null) return inner;
		}
		return null;
	}
	
	public static ContainerItem getContainerType(String type)
	{
		return containerTypes.get(type);
	}
}
