/*
 * Lays out a row of buttons from left to right starting at xPos; each is as wide as RadioButtons
 * reports, and all share one height. Hit testing and both draw passes walk the buttons in the same
 * order and sum their widths, so a button's x is the total width of the buttons before it.
 */
package brad16840.common.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public class RadioButtonGroup 
{
	public interface RadioButtons
	{
		public int size();
		public int getButtonWidth(int i);
		public void drawButtonForeground(int i, int x, int y, int w, int h, int mx, int my);
		public void drawButtonBackground(int i, int x, int y, int w, int h, int mx, int my);
		public void buttonClicked(int i);
	}
	
	public int xPos;
	public int yPos;
	public int height;
	public RadioButtons buttons;
	
	public RadioButtonGroup(int xPos, int yPos, int height, RadioButtons buttons)
	{
		this.xPos = xPos;
		this.yPos = yPos;
		this.height = height;
		this.buttons = buttons;
	}
	
	/**
	 * Subtracts each button's width in turn until the pointer falls inside one; with widths 30 and
	 * 40, an x offset of 45 hits button 1. An offset of 0, or one beyond the total width, returns
	 * false.
	 */
	public boolean mouseDown(int mx, int my)
	{
		mx -= xPos;
		my -= yPos;
		if(mx > 0 && my > 0 && my < height)
		{
			for(int i = 0; i < buttons.size(); i++)
			{
				int width = buttons.getButtonWidth(i);
				if(mx < width)
				{
					buttons.buttonClicked(i);
					return true;
				}
				mx -= width;
			}
		}
		return false;
	}
	
	public void drawForeground(int mx, int my)
	{
		int s = 0;
		for(int i = 0; i < buttons.size(); i++)
		{
			int width = buttons.getButtonWidth(i);
			this.buttons.drawButtonForeground(i, xPos + s, yPos, width, height, mx, my);
			s += width;
		}
	}
	
	public void drawBackground(int mx, int my)
	{
		int s = 0;
		for(int i = 0; i < buttons.size(); i++)
		{
			int width = buttons.getButtonWidth(i);
			this.buttons.drawButtonBackground(i, xPos + s, yPos, width, height, mx, my);
			s += width;
		}
	}
}
