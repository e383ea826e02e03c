// The example host's items (not the mod's code), as a mod that uses the library would define them:
// a bag that keeps an inventory of 9 ("example" container type), a restorer of bags, and their GUIs
// on the player's inventory: 0 the bag at slot x above it, 1 the restorer at slot x below it.
package host;

import brad16840.common.ContainerStack;
import brad16840.common.EmptyContainer;
import brad16840.common.PacketHandler;
import brad16840.common.PlainInventoryContainer;
import brad16840.common.RestorerContainer;
import brad16840.common.StackableContainer;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.UniqueItemInventory;
import brad16840.common.gui.GuiContainerStack;

import cpw.mods.fml.common.network.IGuiHandler;
import cpw.mods.fml.common.network.NetworkRegistry;

import java.util.ArrayList;

import unnamed.abw;
import unnamed.by;
import unnamed.mo;
import unnamed.uf;
import unnamed.yc;
import unnamed.ye;

public class ExampleItems implements IGuiHandler
{
	public static final ExampleItems instance = new ExampleItems();
	public static final Bag bag = new Bag(500);
	public static final Restorer restorer = new Restorer(501);
	
	static
	{
		NetworkRegistry.instance().registerGuiHandler(instance, instance);
	}
	
	public static class Bag extends UniqueItem implements UniqueItem.OpenableItem, UniqueItem.ViewableItem
	{
		public Bag(int id)
		{
			super(id);
			this.maxStackSize = 1;
			this.setContainerType("example", 9);
		}
		
		/** Sends the bag's data to the player first, so that his client has it when the GUI opens. */
		public void open(uf player, ye stack, abw world)
		{
			for (int i = 0; i < player.bn.j_(); i++)
				if (!world.I && player.bn.a(i) == stack)
				{
					ArrayList<by> tags = new ArrayList<by>();
					UniqueItemData.get(world).subscribePlayer(player, getIdentifier(stack), tags, false);
					PacketHandler.sendDataUpdate(player, tags);
					player.openGui(instance, 0, world, i, 0, 0);
				}
		}
		
		public StackableContainer openContainer(uf player, mo inventory, int slot, ye stack, int stackToOpenIn)
		{
			return this.viewItem(player, getIdentifier(inventory.a(slot)), stackToOpenIn);
		}
		
		public Integer getPreferreredStack(ContainerStack container, int stackToOpenIn)
		{
			return stackToOpenIn;
		}
		
		public StackableContainer viewItem(uf player, String uuid, int stackId)
		{
			UniqueItemInventory inventory = UniqueItemInventory.getInventory(player, uuid);
			return inventory == null ? null : new PlainInventoryContainer(inventory);
		}
	}
	
	public static class Restorer extends yc implements RestorerContainer.ItemRestorer
	{
		public Restorer(int id)
		{
			super(id);
		}
		
		public void restore(uf player, ye stack, abw world)
		{
			player.openGui(instance, 1, world, player.bn.currentItem, 0, 0);
		}
	}
	
	public Object getServerGuiElement(int id, uf player, abw world, int x, int y, int z)
	{
		StackableContainer inventory = new PlainInventoryContainer(player.bn);
		if (id == 1) return new ContainerStack(player, new StackableContainer[]{inventory, new EmptyContainer()});
		StackableContainer bag = ExampleItems.bag.viewItem(player, UniqueItem.getIdentifier(player.bn.a(x)), 0);
		return bag == null ? null : new ContainerStack(player, new StackableContainer[]{bag, inventory});
	}
	
	/** The restorer's screen asks the server for the items its player may restore. */
	public Object getClientGuiElement(int id, uf player, abw world, int x, int y, int z)
	{
		if (id == 1) PacketHandler.createRestorerView("example", "", true, false, false, x);
		ContainerStack stack = (ContainerStack)this.getServerGuiElement(id, player, world, x, y, z);
		return stack == null ? null : new GuiContainerStack(stack);
	}
}
