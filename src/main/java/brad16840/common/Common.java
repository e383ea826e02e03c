/*
 * Wires the mod into the game at initialization by registering itself as GUI handler and player
 * tracker. Both GUI callbacks build the same ContainerStack through createStack, and the client
 * wraps it in a GuiContainerStack, so server and client get matching layers. Unique items get
 * their ids lazily through requestInventoryIdentifier. That call also creates, in one pass, the
 * item's data record, its saved inventory and its permission entry.
 */
package brad16840.common;

import brad16840.common.gui.GuiContainerStack;
import brad16840.common.permissions.ItemPermission;
import brad16840.common.permissions.PermissionGroup;

import cpw.mods.fml.common.IPlayerTracker;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.network.IGuiHandler;
import cpw.mods.fml.common.network.NetworkMod;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.Player;
import cpw.mods.fml.common.registry.GameRegistry;

import java.util.UUID;

import unnamed.abw;
import unnamed.by;
import unnamed.mo;
import unnamed.uf;
import unnamed.ye;

/**
 * The mod: both channels go to PacketHandler, GUI 0 is the inventory of the block at x, y, z above
 * the player's inventory and GUI 1 the player's inventory, and each login is sent initializePlayer.
 */
@Mod(modid = "brad16840common", name = "brad16840 Common", version = "1.0")
@NetworkMod(clientSideRequired = true, channels = {"coreChannel", "bcmodpermissions"}, packetHandler = PacketHandler.class)
public class Common implements IGuiHandler, IPlayerTracker
{
	@Mod.Instance("brad16840common")
	public static Common instance;
	
	@Mod.EventHandler
	public void init(FMLInitializationEvent event)
	{
		// The same object serves as the mod and as the handler, so both GUI callbacks land in this
		// class.
		NetworkRegistry.instance().registerGuiHandler(this, this);
		GameRegistry.registerPlayerTracker(this);
	}
	
	private ContainerStack createStack(int id, uf player, abw world, int x, int y, int z)
	{
		// The inventory layer is built before the id is checked, because both valid ids use it as
		// their last layer.
		StackableContainer inventory = new PlainInventoryContainer(player.bn);
		// Id 1 ignores the coordinates and the world.
		if (id == 1) return new ContainerStack(player, new StackableContainer[]{inventory});
		mo block = world.r(x, y, z);
		// Any id other than 0 or 1 gives null, as does id 0 when world.r returns null at the
		// position; a null makes both GUI callbacks return null.
		if (id != 0 || block == null) return null;
		return new ContainerStack(player, new StackableContainer[]{new PlainInventoryContainer(block), inventory});
	}
	
	@Override
	public Object getServerGuiElement(int id, uf player, abw world, int x, int y, int z)
	{
		return this.createStack(id, player, world, x, y, z);
	}
	
	@Override
	public Object getClientGuiElement(int id, uf player, abw world, int x, int y, int z)
	{
		ContainerStack stack = this.createStack(id, player, world, x, y, z);
		// A null stack gives no screen rather than a screen without layers.
		return stack == null ? null : new GuiContainerStack(stack);
	}
	
	/** A player's permission entry is made at his first login, so others can name him in rules. */
	@Override
	public void onPlayerLogin(uf player)
	{
		PermissionGroup.getPlayerPermission(player);
		// The permission entry is made before initializePlayer is called.
		PacketHandler.initializePlayer((Player)player);
	}
	
	/** The id of the unique item at an index of an inventory, given to it if it has none; null for other items. */
	public static String requestInventoryIdentifier(uf player, mo inventory, int index)
	{
		ye stack = inventory.a(index);
		if (stack == null || !(stack.b() instanceof UniqueItem)) return null;
		String id = UniqueItem.getIdentifier(stack);
		if (id != null) return id;
		// A fresh random UUID string is made. It is written into the stack's tag before any data
		// exists, so later calls find it through getIdentifier and take the early return.
		id = UUID.randomUUID().toString();
		setInventoryIdentifier(player, inventory, index, id);
		UniqueItem item = (UniqueItem)stack.b();
		// With create set to true, getItemData stores a record holding only the uuid, and store
		// also sends it to any subscribers.
		UniqueItemData.get(player.q).getItemData(id, true);
		// Only items with a container type get a saved inventory; saveInventory writes one empty
		// entry per slot into the record just made.
		if (item.hasUniqueData()) new UniqueItemInventory(player.q, id, item.containerType, item.inventorySize).saveInventory();
		// The permission is tied to the new id last, after its data exists.
		ItemPermission.create(player.q, id, player.bu);
		return id;
	}
	
	public static void setInventoryIdentifier(uf player, mo inventory, int index, String id)
	{
		ye stack = inventory.a(index);
		if (stack == null || !(stack.b() instanceof UniqueItem)) return;
		// A stack without a tag gets a fresh compound first, so setString never meets a null tag;
		// stacks whose item is not a UniqueItem are left untouched.
		if (stack.tag == null) stack.tag = new by();
		stack.tag.setString("uuid", id);
	}
}
