/*
 * Combines several columns of StackableContainer layers into one container. stacks[i] holds the
 * layers of column i, and only its last element, reached through getContainer, is active.
 * updateContainers clears the inherited lists b and c and the section map, lets the layout compute
 * per-column offsets, then asks each active layer to add its slots through addSlotToContainer, so
 * global slot numbers run column by column. addContainer, addContainers and replaceContainer push
 * or swap layers, and closeContainer pops them, using chainOrder to undo pushes in reverse; each
 * saves inventories first and then rebuilds. Methods taking a layer-local slot index convert it to
 * a global one by adding the slot counts of all lower-numbered columns.
 */
package brad16840.common;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import invtweaks.api.container.ContainerSectionCallback;
import invtweaks.api.container.InventoryContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraftforge.client.GuiIngameForge;

import unnamed.aqz;
import unnamed.atv;
import unnamed.du;
import unnamed.jv;
import unnamed.mo;
import unnamed.uf;
import unnamed.uy;
import unnamed.we;
import unnamed.ye;

/**
 * Registered with the Inventory Tweaks API without its options button; the annotated callbacks
 * below supply row size and slot sections to it.
 */
@InventoryContainer(showOptions = false)
public class ContainerStack extends uy
{
	/**
	 * Optional observer told after each rebuild; its scroll values are subtracted from every
	 * slot's h and i in updateContainers.
	 */
	public interface ContainerStackListener
	{
		public void updateContainers();
		public int getScrollX();
		public int getScrollY();
	}
	
	public ContainerStackListener listener = null;
	/**
	 * One list per column, set in the constructor; the last element is the active layer, and
	 * earlier ones are covered layers that become active again when the top is removed.
	 */
	public ArrayList<StackableContainer>[] stacks;
	/**
	 * Slots added through addSlotToContainer, grouped by section; cleared and refilled on each
	 * rebuild and read by getSections.
	 */
	public HashMap<ContainerSection, ArrayList<we>> sections;
	/**
	 * One entry per push: a column index for addContainer with a chain type, or null for
	 * addContainers, which pushed onto every column. closeContainer reads entries from the end to
	 * know what to remove.
	 */
	public ArrayList<Integer> chainOrder;
	public ContainerLayout layout;
	/**
	 * Cleared at the start of each rebuild; if a layer's initialisation sets it, updateContainers
	 * starts over from scratch.
	 */
	public boolean reupdateContainers;
	/**
	 * Set each time this class calls player.i() from hasContainers, refreshInventories or
	 * closeContainer.
	 */
	public boolean hasClosed = false;
		
	/**
	 * When true, the next click by a jv player clears it and passes this container to that
	 * player's a method.
	 */
	public boolean theClientMayBeOutofSync;
	/**
	 * Static, so shared by all instances: records that the crosshair flag was switched off here,
	 * so b(uf) turns it back on only in that case.
	 */
	private static boolean wasRenderingCrosshairs = false;
	
	public ContainerStack(uf entityPlayer, StackableContainer []initialContainers) {
		// A null layout makes the main constructor build a default ContainerLayout.
		this(entityPlayer, initialContainers, null);
	}
	
	@SuppressWarnings("unchecked")
	public ContainerStack(uf entityPlayer, StackableContainer []initialContainers, ContainerLayout _layout)
	{
		// Each column starts with exactly one layer, the matching initial container, whose stackId
		// is set to its column.
		this.stacks = new ArrayList[initialContainers.length];
		this.sections = new HashMap<ContainerSection, ArrayList<we>>();
		this.chainOrder = new ArrayList<Integer>();
		// The default layout is built only after stacks is assigned, because ContainerLayout sizes
		// its offset arrays from stacks.length.
		if (_layout == null)
			_layout = new ContainerLayout();
		this.layout = _layout;
		
		for (int i=0; i<this.stacks.length; ++i)
		{
			this.stacks[i] = new ArrayList<StackableContainer>();
			this.stacks[i].add(initialContainers[i]);
			initialContainers[i].stackId = i;
		}

		// Only when entityPlayer.q.I is true and Forge is drawing crosshairs: the flag is cleared
		// here and restored in b(uf).
		if (entityPlayer.q.I && GuiIngameForge.renderCrosshairs)
		{
			wasRenderingCrosshairs = true;
			GuiIngameForge.renderCrosshairs = false;
		}
		
		// The first rebuild passes hasContainers because every column already holds one layer.
		this.updateContainers(entityPlayer);		
	}
		
	@invtweaks.api.container.ChestContainer.RowSizeCallback
    public int getRowSize() {
        int min = 0;
        for (int i=0; i<this.stacks.length; ++i) {
            StackableContainer c = this.stacks[i].get(this.stacks[i].size()-1);
            if(c != null) {
            	int m = c.getRowSize();
            	if (min == 0 || m != 0 && m < min)
            		min = m;
            }
        }
        return min; // Return Number of slots per row here
    }
	
	/**
	 * Rebinds the active layer to this container and to index on every call, so a layer's stackId
	 * can change as a side effect; several methods below restore stackId after looping over
	 * columns for that reason.
	 */
	public StackableContainer getContainer(int index)
	{
		StackableContainer c = this.stacks[index].get(this.stacks[index].size()-1);
		c.container = this;
		c.stackId = index;
		return c;
	}
	
	public void updateContainers(uf entityPlayer)
	{
		// Stops, and closes the interface, once column 0 is empty.
		if (!this.hasContainers(entityPlayer)) return;		
		this.sections.clear();
		// Cleared so the inherited lists hold entries only for the layers added below.
		this.b.clear();
		this.c.clear();
		
		// Offsets must exist before slots are added, because addSlotToContainer shifts each slot
		// by its column's offset.
		this.layout.arrangeContainers();
		this.reupdateContainers = false;
		for (int i=0; i<this.stacks.length; ++i)
		{
			// A column that fails to initialise has its top layer closed; that close rebuilds
			// again, so this pass ends here.
			if (!this.getContainer(i).setAndInitContainer(entityPlayer, this))
			{
				this.closeContainer(entityPlayer, i);
				return;
			}
			else if (this.reupdateContainers)
			{
				this.updateContainers(entityPlayer);
				return;
			}
		}
		
		if (listener != null)
		{
			// Applied after every slot exists: a slot with h 20 and scroll x 5 ends at 15, on top
			// of its layout offset.
			for (int i=0; i<this.c.size(); ++i)
			{
				((StackableContainer.ContainerSlot)this.c.get(i)).h -= this.listener.getScrollX();
				((StackableContainer.ContainerSlot)this.c.get(i)).i -= this.listener.getScrollY();
			}
			this.listener.updateContainers();
		}
	}
	
	public int getOffsetX(StackableContainer container) {
		// Offsets are indexed by stackId, so stackId must equal the layer's column.
		return this.layout.containerOffsetX[container.stackId];
	}
	
	public int getOffsetY(StackableContainer container) {
		return this.layout.containerOffsetY[container.stackId];
	}
	
	@ContainerSectionCallback
	HashMap<invtweaks.api.container.ContainerSection, List<we>> getSections()
	{
		HashMap<invtweaks.api.container.ContainerSection, List<we>> map 
			= new HashMap<invtweaks.api.container.ContainerSection, List<we>>();
				
		if (this.sections.containsKey(ContainerSection.INVENTORY))
			map.put(invtweaks.api.container.ContainerSection.INVENTORY, this.sections.get(ContainerSection.INVENTORY));
		if (this.sections.containsKey(ContainerSection.INVENTORY_HOTBAR))
			map.put(invtweaks.api.container.ContainerSection.INVENTORY_HOTBAR, this.sections.get(ContainerSection.INVENTORY_HOTBAR));
		if (this.sections.containsKey(ContainerSection.INVENTORY_NOT_HOTBAR))
			map.put(invtweaks.api.container.ContainerSection.INVENTORY_NOT_HOTBAR, this.sections.get(ContainerSection.INVENTORY_NOT_HOTBAR));
		if (this.sections.containsKey(ContainerSection.CHEST))
			map.put(invtweaks.api.container.ContainerSection.CHEST, this.sections.get(ContainerSection.CHEST));
		if (this.sections.containsKey(ContainerSection.CRAFTING_IN))
			map.put(invtweaks.api.container.ContainerSection.CRAFTING_IN, this.sections.get(ContainerSection.CRAFTING_IN));
		if (this.sections.containsKey(ContainerSection.CRAFTING_IN_PERSISTENT))
			map.put(invtweaks.api.container.ContainerSection.CRAFTING_IN_PERSISTENT, this.sections.get(ContainerSection.CRAFTING_IN_PERSISTENT));
		if (this.sections.containsKey(ContainerSection.CRAFTING_OUT))
			map.put(invtweaks.api.container.ContainerSection.CRAFTING_OUT, this.sections.get(ContainerSection.CRAFTING_OUT));
		if (this.sections.containsKey(ContainerSection.ARMOR))
			map.put(invtweaks.api.container.ContainerSection.ARMOR, this.sections.get(ContainerSection.ARMOR));
		if (this.sections.containsKey(ContainerSection.FURNACE_IN))
			map.put(invtweaks.api.container.ContainerSection.FURNACE_IN, this.sections.get(ContainerSection.FURNACE_IN));
		if (this.sections.containsKey(ContainerSection.FURNACE_OUT))
			map.put(invtweaks.api.container.ContainerSection.FURNACE_OUT, this.sections.get(ContainerSection.FURNACE_OUT));
		if (this.sections.containsKey(ContainerSection.FURNACE_FUEL))
			map.put(invtweaks.api.container.ContainerSection.FURNACE_FUEL, this.sections.get(ContainerSection.FURNACE_FUEL));
		if (this.sections.containsKey(ContainerSection.ENCHANTMENT))
			map.put(invtweaks.api.container.ContainerSection.ENCHANTMENT, this.sections.get(ContainerSection.ENCHANTMENT));
		if (this.sections.containsKey(ContainerSection.BREWING_BOTTLES))
			map.put(invtweaks.api.container.ContainerSection.BREWING_BOTTLES, this.sections.get(ContainerSection.BREWING_BOTTLES));
		if (this.sections.containsKey(ContainerSection.BREWING_INGREDIENT))
			map.put(invtweaks.api.container.ContainerSection.BREWING_INGREDIENT, this.sections.get(ContainerSection.BREWING_INGREDIENT));
		
		return map; 
	}

	/**
	 * Mirrors the Inventory Tweaks section names one to one so getSections can translate by name.
	 */
	public enum ContainerSection
	{
		INVENTORY,
		INVENTORY_HOTBAR,
		INVENTORY_NOT_HOTBAR,
	    CHEST,
	    CRAFTING_IN,
	    CRAFTING_IN_PERSISTENT,
	    CRAFTING_OUT,
	    ARMOR,
	    FURNACE_IN,
	    FURNACE_OUT,
	    FURNACE_FUEL,
	    ENCHANTMENT,
	    BREWING_BOTTLES,
	    BREWING_INGREDIENT,
	}
	
	/**
	 * Records the slot under its section, adds its column's layout offsets to h and i, then
	 * registers it through the inherited a. Because columns initialise in order, global numbers
	 * follow column order.
	 */
	public we addSlotToContainer(StackableContainer container, ContainerSection section, StackableContainer.ContainerSlot slot)
	{
		if (!this.sections.containsKey(section))
			this.sections.put(section, new ArrayList<we>());
		this.sections.get(section).add(slot);	
		slot.h += this.getOffsetX(container);
		slot.i += this.getOffsetY(container);
		return super.a(slot);
	}
	
	/**
	 * Shifts both bounds by the slot count of every lower column. If columns 0 and 1 have 27 and
	 * 36 slots, local range 0 to 9 in column 2 becomes 63 to 72 before the inherited merge runs.
	 */
	public boolean mergeItemStack(StackableContainer container, ye itemStack, int startPos, int endPos, boolean inReverse)
	{
		int originalStackId = container.stackId;
		for (int i=0; i<originalStackId; ++i)
		{
			int slotCount = this.getContainer(i).getSlotCount();
			startPos += slotCount;
			endPos += slotCount;
		}
		// Restored because getContainer rewrites the stackId of whatever instance it returns,
		// which matters if this instance also sits in another column.
		container.stackId = originalStackId;
		return super.a(itemStack, startPos, endPos, inReverse);
	}
	
	/**
	 * Sums slot counts of the columns before the container's column and returns the entry of c at
	 * that sum plus slotId. A negative stackId skips the loop and gives null.
	 */
	public we getLocalSlot(StackableContainer container, int slotId)
	{
		int originalStackId = container.stackId;
		int smallerSlots = 0;
		for (int i=0; i<=originalStackId; ++i)
		{
			if (i == originalStackId)
			{
				container.stackId = originalStackId;
				return (we)this.c.get(smallerSlots+slotId);
			}
			int slotCount = this.getContainer(i).getSlotCount();
			smallerSlots += slotCount;
		}
		container.stackId = originalStackId;
		return null;
	}	
	
	@SideOnly(Side.CLIENT)
	public void triggerSlotClick(StackableContainer container, int slot, int mouseButton, int modifier, uf player)
	{
		int originalStackId = container.stackId;
		for (int i=0; i<originalStackId; ++i)
		{
			int slotCount = this.getContainer(i).getSlotCount();
			slot += slotCount;
		}
		container.stackId = originalStackId;
		atv.w().c.a(this.d, slot, mouseButton, modifier, player);
	}
	
	@Override
	public void b(uf entityPlayer)
	{
		super.b(entityPlayer);				
		if (entityPlayer.q.I && wasRenderingCrosshairs)
		{
			GuiIngameForge.renderCrosshairs = true;
			wasRenderingCrosshairs = false;
		}
		
		if (this.stacks[0].size() < 1) return;
		
		this.saveInventories(entityPlayer);
		for (int i=0; i<this.stacks.length; ++i)
		{
			// Only the active layer gets onClosed, while every layer, covered ones included, gets
			// onUnload.
			this.getContainer(i).onClosed(entityPlayer);
			// Layers are unloaded from top to bottom. Each one gets its stack index i as stackId
			// before onUnload.
			for (int j=this.stacks[i].size()-1; j>=0; --j)
			{
				StackableContainer c = this.stacks[i].get(j);
				c.stackId = i;
				c.onUnload(entityPlayer);
			}
			this.stacks[i].clear();
		}
		this.chainOrder.clear();
	}
	
	@Override
	public boolean a(uf player) {
        if (!this.hasContainers(player)) return false;
		return true;
	}
	
	@Override
	public ye b(uf player, int slot)
	{
		if (this.hasContainers(player) && this.c.get(slot) instanceof StackableContainer.ContainerSlot)
		{
			StackableContainer.ContainerSlot containerSlot = (StackableContainer.ContainerSlot)this.c.get(slot);
			int nextStack = containerSlot.stackId + 1;
			if (nextStack >= this.stacks.length) nextStack = 0;
			return this.getContainer(nextStack).transferStackInSlot(player, containerSlot);
		}
		return null;
	}
		
	/**
	 * Only button 1 on an in-range ContainerSlot whose d() is non-null and that canTakeStack
	 * allows reaches the owning layer's customRightClick; every other case returns false.
	 */
	public boolean overrideRightClick(int slot, int mouseButton, boolean holdingShift, uf player)
	{
		if (mouseButton == 1 && slot >= 0 && slot < this.c.size() && this.c.get(slot) instanceof StackableContainer.ContainerSlot)
		{
			StackableContainer.ContainerSlot s = (StackableContainer.ContainerSlot)this.c.get(slot);
			if (s.d() != null && s.canTakeStack(player, true))
			{
				if (this.getContainer(s.stackId).customRightClick(player, slot, holdingShift))
					return true;
				return false;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Same checks as overrideRightClick, but the owning layer's tryRightClickServer decides.
	 */
	public boolean overrideRightClickServer(int slot, int mouseButton, boolean holdingShift, uf player)
	{
		if (mouseButton == 1 && slot >= 0 && slot < this.c.size() && this.c.get(slot) instanceof StackableContainer.ContainerSlot)
		{
			StackableContainer.ContainerSlot s = (StackableContainer.ContainerSlot)this.c.get(slot);
			if (s.d() != null && s.canTakeStack(player, true))
			{
				if (this.getContainer(s.stackId).tryRightClickServer(player, slot, holdingShift))
					return true;
				return false;
			}
			return false;
		}
		return false;
	}
	
	// Attempt to override right click on server and client at the same time
	public boolean tryRightClick(int slot, int mouseButton, boolean holdingShift, uf player, short transactionId)
	{
		// If the server-side override declines and the player is a jv, a du carrying d, the slot,
		// button, transaction id and shift flag is built and passed to the player's a.a; the
		// result is still false.
		if (this.overrideRightClickServer(slot, mouseButton, holdingShift, player))
			return true;
		if (player instanceof jv)
		{
			du packet = new du(); 
			packet.a = this.d;
			packet.b = slot;
			packet.c = mouseButton;
			packet.e = new ye(aqz.A, 72);
			packet.d = transactionId;
			packet.f = holdingShift ? 1 : 0;
			((jv)player).a.a(packet);
		}
		return false;
	}
	
	@Override
	public ye a(int slot, int mouseButton, int modifier, uf player)
	{
        // Clicks are refused once column 0 is empty. After the inherited click, a jv player gets
        // this container through its a method once, if theClientMayBeOutofSync was set.
        if (!this.hasContainers(player)) return null;
		
		ye res = super.a(slot, mouseButton, modifier, player);
		
		if ((player instanceof jv) && this.theClientMayBeOutofSync)
		{
			this.theClientMayBeOutofSync = false;
			((jv)player).a(this);
		}
		
		return res;
	}
	
	/**
	 * Only column 0 is checked; when it is empty, player.i() is called, hasClosed is set and false
	 * is returned so callers stop.
	 */
	public boolean hasContainers(uf player) {
		if (this.stacks[0].size() < 1)
		{
	        player.i(); // Close GUI on server and on client
			this.hasClosed = true;
			return false;
		}
		return true;
	}
		
	/**
	 * Groups active layers by exact class and calls the class-level refresh once per group with
	 * all its instances; the first group that fails closes the interface and returns false.
	 */
	public boolean refreshInventories(uf player) {
        ArrayList<Integer> stacksLeft = new ArrayList<Integer>();
		for (int i=0; i<this.stacks.length; ++i)
			stacksLeft.add(i);
		
		while(stacksLeft.size() > 0)
		{
			// filterNextClass removes each grouped column from stacksLeft, so the loop ends after
			// one call per distinct class.
			ArrayList<StackableContainer> instances = this.filterNextClass(stacksLeft);
			if(!instances.get(0).static_refreshInventories(player, instances)) {
				Logger.log(player, "The interface was in an invalid state so has been closed");
				player.i(); // Close GUI on server and on client
				this.hasClosed = true;
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Saves each distinct layer class once, passing all active instances of that class together.
	 */
	public void saveInventories(uf player)
	{
		ArrayList<Integer> stacksLeft = new ArrayList<Integer>();
		for (int i=0; i<this.stacks.length; ++i)
			stacksLeft.add(i);
		
		while(stacksLeft.size() > 0)
		{
			ArrayList<StackableContainer> instances = this.filterNextClass(stacksLeft);
			instances.get(0).static_saveInventories(player, instances);
		}
	}
	
	/**
	 * Client-only: each distinct layer class adds its tooltip lines once, regardless of how many
	 * columns use it.
	 */
	@SideOnly(Side.CLIENT)
	public void addItemStackTooltips(List list, ye stack)
	{
		ArrayList<Integer> stacksLeft = new ArrayList<Integer>();
		for (int i=0; i<this.stacks.length; ++i)
			stacksLeft.add(i);
		
		while(stacksLeft.size() > 0)
		{
			ArrayList<StackableContainer> instances = this.filterNextClass(stacksLeft);
			instances.get(0).static_addItemStackTooltip(list, stack);
		}
	}
	
	/**
	 * A null container is ignored. A null chainType pushes it onto column 0 through addContainers,
	 * with EmptyContainer on other columns; otherwise it goes onto column chainType alone,
	 * recorded in chainOrder, after saving and closing the layer it covers.
	 */
	public void addContainer(uf player, Integer chainType, StackableContainer container)
	{
		if (container == null) return;
		if (chainType == null)
		{
			this.addContainers(player, new StackableContainer[]{container});
			return;
		}		
		this.chainOrder.add(chainType);
		
		container.stackId = chainType;
		this.saveInventories(player);
		this.getContainer(chainType).onClosed(player);
		this.stacks[chainType].add(container);
		this.updateContainers(player);
	}
	
	/**
	 * Swaps the active layer of column id without touching chainOrder, so a later pop treats
	 * newContainer as the layer it replaced.
	 */
	public void replaceContainer(uf player, int id, StackableContainer newContainer)
	{
		if (newContainer != null && this.hasContainers(player))
		{
			this.saveInventories(player);
			this.getContainer(id).onClosed(player);
			this.getContainer(id).onUnload(player);
			this.stacks[id].remove(this.stacks[id].size()-1);
			this.stacks[id].add(newContainer);
			newContainer.stackId = id;
			this.updateContainers(player);
		}
	}
	
	/**
	 * Pushes one layer onto every column after saving and closing all active layers; columns
	 * beyond newContainers.length get an EmptyContainer so all columns grow together, and a null
	 * entry in chainOrder marks the push.
	 */
	public void addContainers(uf player, StackableContainer []newContainers)
	{
		this.saveInventories(player);
		for (int i=0; i<this.stacks.length; ++i)
			this.getContainer(i).onClosed(player);
		
		this.chainOrder.add(null);
		
		for (int i=0; i<this.stacks.length; ++i)
		{
			if (i < newContainers.length)
			{
				this.stacks[i].add(newContainers[i]);
				newContainers[i].stackId = i;
			}
			else
				this.stacks[i].add(new EmptyContainer());
		}
		this.updateContainers(player);
	}
	
	/**
	 * Removes the latest push: one layer from every column when chainOrder is empty or its last
	 * entry is null, otherwise only from the recorded column. Removing the initial layers leaves
	 * column 0 empty, so the rebuild then closes the interface.
	 */
	public void closeContainer(uf player)
	{
        if (!this.hasContainers(player)) return;
		this.saveInventories(player);
		if (this.chainOrder.size() == 0)
		{
			for (int i=0; i<this.stacks.length; ++i)
			{
				this.getContainer(i).onClosed(player);
				this.getContainer(i).onUnload(player);
				this.stacks[i].remove(this.stacks[i].size()-1);
			}
		}
		else
		{
			Integer i = this.chainOrder.get(this.chainOrder.size()-1);
			this.chainOrder.remove(this.chainOrder.size()-1);
			if (i == null)
			{
				for (i=0; i<this.stacks.length; ++i)
				{
					this.getContainer(i).onClosed(player);
					this.getContainer(i).onUnload(player);
					this.stacks[i].remove(this.stacks[i].size()-1);
				}
			}
			else
			{
				this.getContainer(i).onClosed(player);
				this.getContainer(i).onUnload(player);
				this.stacks[i].remove(this.stacks[i].size()-1);
			}
		}
		this.updateContainers(player);
	}
	
	/**
	 * A negative id removes the latest push. If a null entry follows id's last own push, that
	 * all-column push covers the layer and is removed instead. With no own push of id and no null
	 * entry, the interface is closed.
	 */
	public void closeContainer(uf player, int id)
	{
		if (id < 0)
		{
			this.closeContainer(player);
			return;
		}
		
        if (!this.hasContainers(player)) return;
		int i = this.chainOrder.lastIndexOf(id);
		for (int j=i+1; j<this.chainOrder.size(); ++j)
			if (this.chainOrder.get(j) == null)
			{
				this.closeContainer(player);
				return;
			}

		if (i == -1) {
			player.i(); // Close GUI on server and on client
			this.hasClosed = true;
		}
		else
		{
			this.saveInventories(player);
			this.getContainer(id).onClosed(player);
			this.getContainer(id).onUnload(player);
			this.chainOrder.remove(i);
			this.stacks[id].remove(this.stacks[id].size()-1);
			this.updateContainers(player);
		}
	}
	
	/**
	 * Takes the exact class of the first remaining column's active layer and moves every remaining
	 * column with that class into the result, so the result has at least one element. Classes A,
	 * B, A on columns 0, 1, 2 give the layers of 0 and 2 and leave [1].
	 */
	private ArrayList<StackableContainer> filterNextClass(ArrayList<Integer> stacksLeft)
	{
		int id = stacksLeft.get(0);
		Class nextClass = this.getContainer(id).getClass();
		ArrayList<StackableContainer> instances = new ArrayList<StackableContainer>();
		for (int i=0; i<stacksLeft.size(); ++i)
		{
			id = stacksLeft.get(i);
			if (this.getContainer(id).getClass().equals(nextClass))
			{
				instances.add(this.getContainer(id));
				// Stepping i back keeps the next index from being skipped after removal.
				stacksLeft.remove(i);
				--i;
			}
		}
		return instances;
	}
	
	@Override
	public boolean a(ye itemStack, we slot) {
		if (slot instanceof CraftingContainer.CraftingContainerSlot)
		{
			CraftingContainer.CraftingContainerSlot craftingSlot = (CraftingContainer.CraftingContainerSlot)slot;
		    return slot.f != craftingSlot.getContainer().craftResult && super.a(itemStack, slot);
		}
		return super.a(itemStack, slot);
    }
	
	@Override
	public void a(mo _inventory)
	{
		if (_inventory instanceof CraftingContainer.CraftingContainerInventory)
			((CraftingContainer.CraftingContainerInventory)_inventory).getContainer().callbackContainer.a(_inventory);
	}
	
	/**
	 * Brings b in line with c: where ye.b reports the stored and current stacks differ, b takes
	 * the current stack's m() copy, or null.
	 */
	public void detectAndIgnoreChanges()
	{
        for (int i = 0; i < this.c.size(); ++i)
        {
            ye stack = ((we)this.c.get(i)).d();
            ye sentStack = (ye)this.b.get(i);

            if (!ye.b(sentStack, stack))
            {
                sentStack = stack == null ? null : stack.m();
                this.b.set(i, sentStack);
            }
        }
	}
	
	@Override
	public we a(int slotId)
    {
        // An index past the end gets a new slot on an InvalidInventory instead of an exception.
        if (slotId >= this.c.size())
        	return new we(new InvalidInventory(), 0, -1000, -1000); // Return some invalid slot
		return (we)this.c.get(slotId);
    }
	
	@Override
	public void a(int slotId, ye itemStack)
    {
        // Indices past the end are ignored.
        if (slotId >= this.c.size()) return;
		super.a(slotId, itemStack);
    }
	
	@SideOnly(Side.CLIENT)
    public void a(ye[] itemStacks)
	{
		for (int i = 0; i < itemStacks.length; ++i)
		{
            if (i >= this.c.size()) return;
			this.a(i).c(itemStacks[i]);
		}
	}
	
	/**
	 * Inventory holding nothing: reads return null, writes do nothing and the boolean checks
	 * return false; it backs the placeholder slot returned by a(int).
	 */
	public static class InvalidInventory implements mo
	{
		@Override
		public ye a(int index) { return null; }
	
		@Override
		public int j_()
		{
			return 1;
		}
		
		@Override
		public String b()
		{
			return "invalidslot";
		}
		
		@Override
		public ye a(int index, int count) { return null; }
		
		@Override
		public void a(int index, ye stack) {}
		
		@Override
		public boolean c() { return false; }

		@Override
		public int d() { return 64; }

		@Override
		public boolean a(uf player) { return false; }

		@Override
		public void k_() {}

		@Override
		public void g() {}

		@Override
		public boolean b(int index, ye stack) { return false; }

		@Override
		public void e() {}

		public ye a_(int index) { return null; }
		
	}
	
	/**
	 * Inner class, so it reads the enclosing stacks and getContainer.
	 */
	public class ContainerLayout
	{
		public int []containerOffsetX;
		public int []containerOffsetY;
		public int spacer = 3;
		
		public ContainerLayout()
		{
			this.containerOffsetX = new int[stacks.length];
			this.containerOffsetY = new int[stacks.length];
		}
		
		/**
		 * Stacks columns vertically with spacer between them and centres each against the widest.
		 * Widths 176 and 162, heights 80 and 60, spacer 3 give Y offsets 0 and 83 and X offsets 0
		 * and 7.
		 */
		public void arrangeContainers()
		{
			int largestWidth = getContainer(0).guiWidth;
			int offsetY = 0;
			for (int i=0; i<stacks.length; ++i)
			{
				StackableContainer c = getContainer(i);
				if (c.guiWidth > largestWidth)
					largestWidth = c.guiWidth;
				containerOffsetY[i] = offsetY;
				offsetY += c.guiHeight + this.spacer;
			}
			for (int i=0; i<stacks.length; ++i)
				this.containerOffsetX[i] = (largestWidth - getContainer(i).guiWidth) / 2;
		}
		
		/**
		 * Width of the widest active layer.
		 */
		public int getTotalWidth()
		{
			int xSize = 0;
			for (int i=0; i<stacks.length; ++i)
			{
				StackableContainer container = getContainer(i);
				if (container.guiWidth > xSize)
					xSize = container.guiWidth;
			}
			return xSize;
		}
		
		/**
		 * Sum of heights with one spacer between neighbours: heights 80 and 60 with spacer 3 give
		 * 143.
		 */
		public int getTotalHeight()
		{
			int ySize = 0;
			for (int i=0; i<stacks.length; ++i)
				ySize += getContainer(i).guiHeight + this.spacer;
			return ySize - this.spacer;
		}
		
		/**
		 * True for ids up to (length - 1) / 2: with 3 columns ids 0 and 1, with 4 columns also ids
		 * 0 and 1.
		 */
		public boolean isTop(int id)
		{
			return id <= (stacks.length - 1) / 2;
		}
	}
	
	public interface Callback
	{
		public void call();
	}
}
