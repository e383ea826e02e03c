/*
 * Builds the client list from UniqueItemData records flagged restorable, such as the copies
 * subscribePlayer makes when restoring is set. Choosing an entry tells the server to rebuild its
 * view with that id selected and then rebuilds the view locally, so both sides hold the same
 * selectedId. Restore sends button 0 with that id. The server's specialButton then checks the
 * record, the access level and the slot again before it puts a new item of the type there.
 */
package brad16840.common;

import brad16840.common.permissions.PermissionGroup;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import unnamed.abw;
import unnamed.by;
import unnamed.uf;
import unnamed.yc;
import unnamed.ye;

/**
 * The restorer's layer, on stack 1: a button for each item of a container type that the server
 * marked as restorable for the player, and Restore, which has the server put the chosen item back
 * into the restorer's slot of the player's inventory, in place of the restorer.
 */
public class RestorerContainer extends StackableContainer
{
	public interface ItemRestorer
	{
		public void restore(uf player, ye stack, abw world);
	}
	
	/**
	 * type selects which records are listed, and slot is the index in player.bn where the restorer
	 * has to be when Restore runs.
	 */
	public final String type;
	public final String selectedId;
	public final int slot;
	/**
	 * Holds the ids of the listed records; initContainer rebuilds the list each time, and only the
	 * first eight get buttons.
	 */
	public final ArrayList<String> items = new ArrayList<String>();
	
	public RestorerContainer(String type, String selectedId, int slot)
	{
		super(176, 166);
		this.type = type;
		this.selectedId = selectedId;
		this.slot = slot;
	}
	
	/** On the side that calls it: pushes the view on stack 1 (addRestorer) or replaces the one there (clearExisting). */
	public static void createView(uf player, String type, String selectedId, boolean addRestorer, boolean clearExisting, boolean alreadyOpened, int slot)
	{
		// Does nothing unless the open container is a ContainerStack with at least two stacks,
		// since the view always goes on stack 1.
		if (!(player.bp instanceof ContainerStack) || ((ContainerStack)player.bp).stacks.length < 2) return;
		ContainerStack stack = (ContainerStack)player.bp;
		RestorerContainer view = new RestorerContainer(type, selectedId, slot);
		// With addRestorer false, the call only replaces a restorer view that is already on stack
		// 1. With both flags false, nothing changes.
		if (clearExisting && stack.getContainer(1) instanceof RestorerContainer) stack.replaceContainer(player, 1, view);
		else if (addRestorer) stack.addContainer(player, 1, view);
	}
	
	/** Button 0 restores the chosen item if the player may (access level 4, not deleted) and the restorer is still in its slot. */
	public void specialButton(uf player, int button, String selectedStack)
	{
		by tag = UniqueItemData.get(player.q).getItemData(selectedStack, false);
		// The slot is read at click time, so a restorer moved out of the slot since the view
		// opened fails the check below.
		ye restorer = player.bn.a(this.slot);
		// Any failed check returns silently. The record must exist, must not be marked deleted and
		// must name this view's type as its container type.
		if (button != 0 || tag == null || tag.b("deleted") || !this.type.equals(tag.l("inventory").i("container-type")) || restorer == null || !(restorer.b() instanceof ItemRestorer)) return;
		if (PermissionGroup.getGroup(player.q, "I_" + selectedStack).getAccessLevel(PermissionGroup.getPlayerPermission(player)) != 4) return;
		// Types registered through setContainerType are UniqueItems, which extend yc, so the cast
		// holds for them; the restorer is replaced by a single new item.
		player.bn.a(this.slot, new ye((yc)UniqueItem.getContainerType(this.type), 1));
		// The new stack takes the chosen id, so it links to the existing record and saved
		// inventory instead of getting a fresh id.
		Common.setInventoryIdentifier(player, player.bn, this.slot, selectedStack);
	}
	
	@Override
	public boolean initContainer(uf player)
	{
		this.items.clear();
		// Iterates a HashMap, so the order of the list, and of the buttons built from it, can
		// differ between builds.
		for (by tag : UniqueItemData.get(player.q).items.values())
			if (tag.getBoolean("restorable") && !tag.b("deleted") && this.type.equals(tag.l("inventory").i("container-type"))) this.items.add(tag.i("uuid"));
		return true;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons()
	{
		// List buttons are 14 pixels tall from y 18, so eight of them fill y 18 to 130, above
		// Restore at y 140.
		for (int i = 0; i < this.items.size() && i < 8; i++)
		{
			ContainerButton item = new ContainerButton(i, 7, 18 + 14 * i, 162, 14, this.items.get(i));
			item.h = !this.items.get(i).equals(this.selectedId);
			this.gui.addButton(item);
		}
		ContainerButton restore = new ContainerButton(-1, 7, 140, 162, 20, "Restore");
		// Restore gets h true only when the selection is one of the listed ids, so a selection no
		// longer listed leaves it false.
		restore.h = this.items.contains(this.selectedId);
		this.gui.addButton(restore);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void actionPerformed(ContainerButton button)
	{
		// Restore has id -1 and is the only negative id; list buttons use their index, 0 to 7.
		if (button.g < 0)
		{
			PacketHandler.restorerButtonClicked(0, this.selectedId);
			return;
		}
		// The server is told first, then the same replacement runs locally with addRestorer false
		// and clearExisting true, so the view on stack 1 is swapped rather than a new one pushed.
		PacketHandler.createRestorerView(this.type, this.items.get(button.g), false, true, true, this.slot);
		createView(this.gui.mc.h, this.type, this.items.get(button.g), false, true, true, this.slot);
	}
	
	@Override public String getId() { return "restorer"; }
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY)
	{
		this.gui.text(this, "Restore an item").drawString(8, 6, 0xff404040);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY)
	{
		this.gui.drawRectangle(this, 0, 0, this.guiWidth, this.guiHeight, 0xffc6c6c6);
	}
}
