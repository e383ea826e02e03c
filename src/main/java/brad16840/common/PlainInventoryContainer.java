/*
 * Lays out an inventory's slots in 18-pixel cells, nine to a row, and draws a shared texture
 * behind them. The constructor derives the height from the slot count, and initContainer must
 * place slots in the same rows, so the two have to change together. Shift-click moves go through
 * the stack's mergeItemStack into this layer's own slots only.
 */
package brad16840.common;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

import unnamed.bjo;
import unnamed.mo;
import unnamed.ud;
import unnamed.uf;
import unnamed.ye;

/**
 * A layer that shows a plain inventory in rows of 9: a block's inventory, or the player's, with
 * its hotbar in a row of its own below the rest.
 */
public class PlainInventoryContainer extends StackableContainer
{
	private static final bjo texture = new bjo("brad16840", "textures/gui/inventory.png");
	public final mo inventory;
	
	public PlainInventoryContainer(mo inventory)
	{
		// The height is 24 plus 18 for each started row. For example, 27 slots give (27 + 8) / 9 =
		// 3 rows and 78 pixels, while a 36-slot ud inventory gets 4 rows plus 4, which is 100, for
		// the gap above its separate row.
		super(176, 24 + 18 * ((inventory.j_() + 8) / 9) + (inventory instanceof ud ? 4 : 0));
		this.inventory = inventory;
	}
	
	@Override
	public boolean initContainer(uf player)
	{
		if (this.inventory instanceof ud)
		{
			// For a 36-slot inventory, slots 9 to 35 fill rows at y 18, 36 and 54. Slots 0 to 8
			// then go in the row at y 76, 4 pixels lower, and are added after the others in the
			// stack's slot list.
			for (int i = 9; i < this.inventory.j_(); ++i)
				this.container.addSlotToContainer(this, ContainerStack.ContainerSection.INVENTORY_NOT_HOTBAR, new ContainerSlot(this.inventory, i, 8 + i % 9 * 18, 18 * (i / 9)));
			for (int i = 0; i < 9; ++i)
				this.container.addSlotToContainer(this, ContainerStack.ContainerSection.INVENTORY_HOTBAR, new ContainerSlot(this.inventory, i, 8 + i * 18, 76));
		}
		else
		{
			// Rows start at y 18, leaving the top strip for the title that drawForeground writes
			// at y 6.
			for (int i = 0; i < this.inventory.j_(); ++i)
				this.container.addSlotToContainer(this, ContainerStack.ContainerSection.CHEST, new ContainerSlot(this.inventory, i, 8 + i % 9 * 18, 18 + 18 * (i / 9)));
		}
		return true;
	}
	
	@Override
	public int getSlotCount() { return this.inventory.j_(); }
	
	@Override
	public int getRowSize() { return 9; }
	
	/** "none" stands for the player's inventory in the id requests. */
	@Override
	public String getId() { return this.inventory instanceof ud ? "none" : this.inventory.b(); }
	
	@Override
	public ye transferStackInSlot(uf player, ContainerSlot slot)
	{
		ye stack = slot.d();
		if (stack == null) return null;
		// moved keeps the result of stack.m(), taken before the merge changes stack.
		ye moved = stack.m();
		// Only this layer's own slots, 0 up to getSlotCount, are merge targets; a failed merge
		// returns null and leaves the source slot untouched.
		if (!this.container.mergeItemStack(this, stack, 0, this.getSlotCount(), false)) return null;
		// An emptied stack clears the source slot; otherwise slot.e() is called with the shrunk
		// stack still in place.
		if (stack.stackSize <= 0) slot.c(null);
		else slot.e();
		return moved;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY)
	{
		// Titles wider than 160 pixels are cut to fit the 176-wide layer, and an ud inventory gets
		// no title at all.
		if (!(this.inventory instanceof ud)) this.gui.text(this, this.inventory.b()).truncateString(160).drawString(8, 6, 0xff404040);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY)
	{
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		this.gui.bindTexture(texture);
		// The whole layer background comes from the texture's top left, and each slot of this
		// stack then gets an 18 by 18 cell taken from u 176.
		this.gui.drawTexture(this, 0, 0, this.guiWidth, this.guiHeight, 0, 0);
		for (int i = 0; i < this.container.c.size(); ++i)
		{
			ContainerSlot slot = (ContainerSlot)this.container.c.get(i);
			// The stack offsets are subtracted and the scroll added back because drawTexture adds
			// the layer's left and top again, and top already subtracts the scroll; the -1 places
			// the cell one pixel up and left of the slot position.
			if (slot.stackId == this.stackId)
				this.gui.drawTexture(this, slot.h - this.container.getOffsetX(this) - 1, slot.i - this.container.getOffsetY(this) + this.gui.getScrollY() - 1, 18, 18, 176, 0);
		}
	}
}
