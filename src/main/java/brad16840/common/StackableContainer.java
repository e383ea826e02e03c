/*
 * Every hook has a do-nothing default, so subclasses override only what they use.
 * setAndInitContainer must run before any slot is made. It sets the owning stack, and also the gui
 * when the stack's listener is a GuiContainerStack, and then calls initContainer. A ContainerSlot
 * copies stackId when it is constructed, so stackId must be set before initContainer adds slots.
 */
package brad16840.common;

import brad16840.common.gui.GuiContainerStack;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import unnamed.aut;
import unnamed.mo;
import unnamed.uf;
import unnamed.we;
import unnamed.ye;

/**
 * One layer of a ContainerStack. stackId is the stack it lies on, and its slots and buttons are
 * given in coordinates relative to its own top left corner; the stack and the screen add its
 * layout offset.
 */
public abstract class StackableContainer
{
	/**
	 * stackId is copied by each ContainerSlot at construction, and PlainInventoryContainer
	 * compares the two to find its own slots when drawing.
	 */
	public int stackId;
	public ContainerStack container;
	@SideOnly(Side.CLIENT)
	public GuiContainerStack gui;
	/**
	 * guiWidth and guiHeight give the drawn size of the layer; PlainInventoryContainer and
	 * RestorerContainer fill exactly this area.
	 */
	public int guiWidth;
	public int guiHeight;
	
	public StackableContainer(int guiWidth, int guiHeight)
	{
		this.guiWidth = guiWidth;
		this.guiHeight = guiHeight;
	}
	
	public boolean setAndInitContainer(uf player, ContainerStack container)
	{
		this.container = container;
		// When the listener is not a GuiContainerStack, gui keeps whatever value it had before.
		if (container.listener instanceof GuiContainerStack)
			this.gui = (GuiContainerStack)container.listener;
		return this.initContainer(player);
	}
	
	/** Adds this layer's slots; false closes it. A layer without slots keeps these defaults. */
	public boolean initContainer(uf player) { return true; }
	/**
	 * A layer without slots reports 0 slots and 0 rows. Its id "none" is the same one
	 * PlainInventoryContainer returns for a ud inventory.
	 */
	public int getSlotCount() { return 0; }
	public int getRowSize() { return 0; }
	public String getId() { return "none"; }
	
	/** Moves the stack in a slot of another layer into this one. */
	public ye transferStackInSlot(uf player, ContainerSlot slot) { return null; }
	
	public void onClosed(uf player) {}
	public void onUnload(uf player) {}
	
	/**
	 * A return of false means the layer did not handle the right click.
	 */
	public boolean customRightClick(uf player, int slot, boolean holdingShift) { return false; }
	public boolean tryRightClickServer(uf player, int slot, boolean holdingShift) { return false; }
	
	/** Called once for all the layers of one class that are on top of the stacks. */
	public boolean static_refreshInventories(uf player, ArrayList<StackableContainer> containers) { return true; }
	public void static_saveInventories(uf player, ArrayList<StackableContainer> containers) {}
	/**
	 * The static_ defaults report success, save nothing and add no tooltip lines.
	 */
	public void static_addItemStackTooltip(List list, ye stack) {}
	
	@SideOnly(Side.CLIENT)
	public void initButtons() {}
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY) {}
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY) {}
	@SideOnly(Side.CLIENT)
	public void actionPerformed(ContainerButton button) {}
	/**
	 * GuiContainerStack passes coordinates relative to the layer's top left. Returning true stops
	 * the event from reaching later layers and the base screen.
	 */
	@SideOnly(Side.CLIENT)
	public boolean mouseWheel(int x, int y, int delta) { return false; }
	@SideOnly(Side.CLIENT)
	public boolean mouseDown(int x, int y, int button) { return false; }
	@SideOnly(Side.CLIENT)
	public boolean mouseDragged(int x, int y, int button) { return false; }
	@SideOnly(Side.CLIENT)
	public boolean mouseUp(int x, int y, int button) { return false; }
	@SideOnly(Side.CLIENT)
	public boolean keyTyped(char c, int key) { return false; }
	
	/** True where this layer is shown on a client's screen. */
	public boolean isClient()
	{
		return this.gui != null;
	}
	
	public class ContainerSlot extends we
	{
		public int stackId;
		
		public ContainerSlot(mo inventory, int index, int x, int y)
		{
			super(inventory, index, x, y);
			// Copied at construction, so the slot keeps the stackId its layer had when the slot
			// was made.
			this.stackId = StackableContainer.this.stackId;
		}
		
		public boolean canTakeStack(uf player, boolean rightClick)
		{
			// Every ContainerSlot allows taking unless a subclass says otherwise.
			return true;
		}
	}
	
	public class ContainerButton extends aut
	{
		/**
		 * When set, GuiContainerStack calls this callback instead of the layer's actionPerformed.
		 */
		public ContainerStack.Callback callback;
		
		public ContainerButton(int id, int x, int y, int w, int h, String text)
		{
			// Positions start relative to the layer, and GuiContainerStack.addButton shifts them
			// to screen coordinates.
			super(id, x, y, w, h, text);
		}
		
		public ContainerButton(int id, int x, int y, int w, int h, String text, ContainerStack.Callback callback)
		{
			this(id, x, y, w, h, text);
			this.callback = callback;
		}
		
		public StackableContainer getContainer()
		{
			return StackableContainer.this;
		}
	}
}
