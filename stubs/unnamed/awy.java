// Stand-in for the game's container screen (not the game's code): it makes its container the
// player's open one, and turns a click on a slot into a window click.
package unnamed;

public class awy extends awe
{
	public uy e;
	public int xSize = 176, ySize = 166, guiLeft, guiTop;

	public awy(uy container)
	{
		this.e = container;
	}

	@Override
	public void initGui()
	{
		this.mc.h.bp = this.e;
		this.guiLeft = (this.width - this.xSize) / 2;
		this.guiTop = (this.height - this.ySize) / 2;
	}

	@Override
	public void onGuiClosed()
	{
		this.e.b(this.mc.h);
	}

	@Override
	public void mouseClicked(int x, int y, int button)
	{
		super.mouseClicked(x, y, button);
		// A click outside every slot is dropped here; the game sends it as slot -999.
		for (we slot : this.e.c)
			if (x >= this.guiLeft + slot.h - 1 && x < this.guiLeft + slot.h + 17 && y >= this.guiTop + slot.i - 1 && y < this.guiTop + slot.i + 17)
			{
				this.handleMouseClick(slot, slot.g, button, shiftDown ? 1 : 0);
				return;
			}
	}

	protected void handleMouseClick(we slot, int slotId, int button, int modifier)
	{
		this.mc.c.a(this.e.d, slotId, button, modifier, this.mc.h);
	}
}
