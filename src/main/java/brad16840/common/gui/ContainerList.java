/*
 * Shows a scrollable list of rows with different heights inside a StackableContainer's gui, with a
 * scrollbar column and two image buttons on its right edge. A DataProvider gives the row count,
 * the row heights, the drawing and the selection callbacks. updateData rebuilds the running totals
 * in rowHeights and recomputes topItem, the clamped scrollPos and the bar's size and position, and
 * every scroll change goes through it. addButtons must run before the first updateData, because
 * updateData writes to both buttons. The mouse handlers convert screen coordinates to list space
 * and pick the first row whose running total reaches the pointer.
 */
package brad16840.common.gui;

import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

import unnamed.atv;
import unnamed.bjo;

public class ContainerList
{
	/**
	 * Rows are indexed from 0 to size()-1, and the list lays them out by summing their heights in
	 * that order.
	 */
	public abstract static class DataProvider
	{
		public DataProvider(StackableContainer container)
		{
			this.container = container;
		}
		
		public StackableContainer container;
		
		public abstract int size();
		public abstract int getRowHeight(int row);
		public abstract void drawRowForeground(int row, int x, int y, int width, int mx, int my);
		public abstract void drawRowBackground(int row, int x, int y, int width, int mx, int my);
		public abstract void rowSelected(int row, boolean doubleClick);
		/**
		 * Called from mouseDragged once a press has turned into a row drag; by default it does
		 * nothing.
		 */
		public void rowDragged(int row, int mx, int my) {}
	}
	
	public int xPos;
	public int yPos;
	public int width;
	public int height;
	public StackableContainer container;
	public DataProvider data;
	public int size;
	public int scrollPos;
	public int topItem;
	public ImageButton scrollButtonUp;
	public ImageButton scrollButtonDown;
	/**
	 * Sum of all row heights, or 0 when there are no rows.
	 */
	public int dataHeight;
	/**
	 * Set to h-4 here, but every updateData replaces it with height-1-topOffset-bottomOffset.
	 */
	private int pageHeight;
	private int barSize;
	/**
	 * Screen y of the bar's top; it includes yPos+19 so the bar starts below the up button.
	 */
	private int barPos;
	/**
	 * Running totals: entry i is the bottom edge of row i in list space, so rows of heights 10, 12
	 * and 8 give 10, 22 and 30.
	 */
	public ArrayList<Integer> rowHeights;
	private boolean dragScrolling;
	private int lastClickedRow = -1;
	private long lastClickedTime = 0;
	private long clickStartTime = 0;
	/**
	 * Pixel step for the buttons and the wheel; a click on the track pages by pageHeight rounded
	 * down to a multiple of this.
	 */
	public int scrollAmount;
	/**
	 * Grab point on the bar, recorded in mouseDown and subtracted from the pointer y while the bar
	 * is dragged.
	 */
	private int scrollOffset;
	private boolean isClicking;
	private int clickOffset;
	/**
	 * Row under the press; mouseUp selects only if the release lands on this same row.
	 */
	public int rowClicked;
	public boolean isDragging;
	/**
	 * Margins that shrink the row area for both clicking and drawing.
	 */
	public int topOffset;
	public int bottomOffset;
	public bjo texture;
	
	public ContainerList(StackableContainer container, int x, int y, int w, int h, DataProvider provider) 
	{
		this.scrollAmount = 11;
		this.scrollOffset = 0;
		this.isClicking = false;
		this.clickOffset = 0;
		this.rowClicked = 0;
		this.isDragging = false;
		this.topOffset = 0;
		this.bottomOffset = 0;
		this.texture = new bjo("brad16840", "textures/gui/permissiongroup.png");
		
		this.container = container;
		xPos = x;
		yPos = y;
		width = w;
		height = h;
		data = provider;
		rowHeights = new ArrayList<Integer>();
		size = 0;
		pageHeight = h - 4;
	}
	
	/**
	 * Adds the buttons at the top and bottom of the right column, wires each to move by
	 * scrollAmount, then runs updateData, which needs both buttons to exist.
	 */
	public void addButtons()
	{
		container.gui.addButton(scrollButtonDown = new ImageButton(container, -901, xPos+width-18, yPos+height-17, 19, 18, texture, 176, 71)); 
		container.gui.addButton(scrollButtonUp = new ImageButton(container, -902, xPos+width-18, yPos, 19, 18, texture, 176, 53));
		scrollButtonUp.callback = new ContainerStack.Callback()
		{
			@Override
			public void call()
			{
				scrollPos -= scrollAmount;
				updateData();
			}
		};
		scrollButtonDown.callback = new ContainerStack.Callback()
		{
			@Override
			public void call()
			{
				scrollPos += scrollAmount;
				updateData();
			}
		};
		updateData();
	}
	
	public void updateData()
	{
		int total = 0;
		topItem = 0;
		size = data.size();
		rowHeights.clear();
		for(int i = 0; i < size; i++)
		{
			// topItem counts the rows whose bottom lies above scrollPos; with totals 10, 22, 30
			// and scrollPos 15, only the first row counts, so topItem is 1.
			total += data.getRowHeight(i);
			if(total < scrollPos)
				topItem++;
			rowHeights.add(total);
		}
		dataHeight = size == 0 ? 0 : rowHeights.get(rowHeights.size() - 1);
		pageHeight = height - 1 - topOffset - bottomOffset;
		// If the view runs past the end, pin it so the last row touches the bottom, and step
		// topItem back while its start offset lies below the new scrollPos.
		if(scrollPos + pageHeight > dataHeight)
		{
			scrollPos = dataHeight - pageHeight;
			while(topItem > 0 && getRowOffset(topItem) > scrollPos)
				topItem--;
		}
		// This check comes after the end clamp, so a list shorter than the page ends at 0 and not
		// at a negative offset.
		if(scrollPos < 0)
			scrollPos = 0;

		// Track length left between the two 18-pixel button areas.
		int scrollbarSize = pageHeight-36+topOffset+bottomOffset;
		
		float percent = 0;
		// When dataHeight equals pageHeight, percent stays 0 and the division is skipped.
		if(dataHeight != pageHeight)
			percent = (float)scrollPos / (dataHeight-pageHeight);
		
		// The bar is the visible fraction of the track, kept between 7 and the whole track;
		// pageHeight 100, dataHeight 400 and a track of 80 give 20.
		barSize = pageHeight * scrollbarSize / (dataHeight == 0 ? 1 : dataHeight);
		if(barSize < 7)
			barSize = 7;
		if(barSize > scrollbarSize)
			barSize = scrollbarSize;
		// The bar's start scales with how far scrollPos is through its range; in the example above
		// at percent 0.5 it is (80-20)*0.5 = 30, before yPos+19 is added.
		barPos = (int)((scrollbarSize-barSize) * percent);
		if(barPos + barSize > scrollbarSize)
			barPos = scrollbarSize-barSize;
		if(barPos < 0)
			barPos = 0;
		barPos += yPos+19;
		// h on each button is set from whether the view can still move that way.
		scrollButtonUp.h = scrollPos > 0;
		scrollButtonDown.h = scrollPos + pageHeight < dataHeight;
	}
	
	/**
	 * Centres the row's top edge in the page; updateData then clamps it, so rows near either end
	 * stay at the edge.
	 */
	public void scrollToVisible(int slot)
	{
		scrollPos = getRowOffset(slot) - pageHeight / 2;
		updateData();
	}
	
	/**
	 * Top edge of a row in list space: 0 for slot 0 or below, dataHeight past the end, and
	 * otherwise the previous row's running total.
	 */
	public int getRowOffset(int slot)
	{
		if(slot <= 0) return 0;
		if(slot >= rowHeights.size()) return dataHeight;
		return rowHeights.get(slot-1);
	}
	
	/**
	 * In the row area this only records the press; selection happens in mouseUp. In the scrollbar
	 * column it ignores clicks when everything fits, consumes clicks on the 18-pixel end areas
	 * without scrolling, starts dragging the bar, or pages the view up or down.
	 */
	public boolean mouseDown(int mx, int my)
	{
		int i;
		mx -= xPos; my -= yPos;
		if(mx > 0 && mx < width-20 && my > topOffset && my < height-bottomOffset)
		{
			my += scrollPos-topOffset;
			for(i = topItem; i < size; i++)
				if(rowHeights.get(i) >= my) 
				{
					clickStartTime = atv.F();
					clickOffset = my - rowHeights.get(i);
					isClicking = true;
					rowClicked = i;
					return true;
				}
			return false;
		}
		else if(mx > width-20 && mx < width && my > 0 && my < height-2)
		{
			if(dataHeight <= pageHeight)
				return false;
			if(my < 18)
				return true;
			if(my > height-18)
				return true;
			my += yPos;
			if(my > barPos && my < barPos+barSize)
			{
				dragScrolling = true;
				scrollOffset = my-barPos+yPos+18;
				return true;
			}
			else if(my < barPos)
			{
				// With pageHeight 100 and scrollAmount 11, this pages by 99.
				scrollPos -= pageHeight/scrollAmount*scrollAmount;
				updateData();
				return true;
			}
			else
			{
				scrollPos += pageHeight/scrollAmount*scrollAmount;
				updateData();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * While the bar is dragged, this turns the pointer y back into scrollPos by inverting the
	 * bar-position formula. During a press it returns true while the pointer is over a row, until
	 * the pointer reaches a different row at least 1000 atv.F() units after the press, which makes
	 * the press a row drag. Leaving the row area or going below the last row ends the press.
	 */
	public boolean mouseDragged(int mx, int my)
	{
		if(dragScrolling)
		{
			int scrollbarSize = pageHeight-36+topOffset+bottomOffset;
			if(barSize < scrollbarSize)
				scrollPos = (int)((float)((my-scrollOffset)*(dataHeight-pageHeight)) / (scrollbarSize-barSize));
			else
				scrollPos = 0;
			updateData();
			return true;
		}
		else
		{
			int i;
			mx -= xPos; my -= yPos;
			if(isClicking)
			{
				if(mx > 0 && mx < width-20 && my > topOffset && my < height-bottomOffset)
				{
					my += scrollPos-topOffset;
					for(i = Math.max(topItem-1, 0); i < size; i++)
						if(rowHeights.get(i) >= my) 
						{
							long thisClickedTime = atv.F();
							if(this.rowClicked != i && thisClickedTime - clickStartTime >= 1000)
							{
								this.isDragging = true;
								// Undoes the list-space shift, so rowDragged gets coordinates
								// relative to the list's corner, less topOffset.
								my -= scrollPos-topOffset;
								break;
							}
							return true;
						}
				}
				this.isClicking = false;
			}
			if(this.isDragging)
			{
				this.data.rowDragged(rowClicked, mx, my - this.topOffset);
			}
		}
		return false;
	}
	
	/**
	 * Ends any bar or row drag. A press released on the same row selects it, flagged as a double
	 * click when that row was also the previous selection fewer than 600 atv.F() units earlier.
	 */
	public boolean mouseUp(int mx, int my)
	{
		this.isDragging = false;
		if(dragScrolling)
		{
			dragScrolling = false;
			updateData();
			return true;
		}
		else if(isClicking)
		{
			isClicking = false;
			int i;
			mx -= xPos; my -= yPos;
			if(mx > 0 && mx < width-20 && my > topOffset && my < height-bottomOffset)
			{
				my += scrollPos-topOffset;
				for(i = topItem; i < size; i++)
					if(rowHeights.get(i) >= my) 
					{
						if(i != rowClicked)
							return true;
						long thisClickedTime = atv.F();
						data.rowSelected(i, i == lastClickedRow && (thisClickedTime - lastClickedTime < 600));
						lastClickedRow = i;
						lastClickedTime = thisClickedTime;
						return true;
					}
			}
		}
		return false;
	}
	
	/**
	 * y is the screen position of list offset 0, and s is each row's start offset, taken from
	 * rowHeights after each draw; drawing stops at the first row that would start below the page.
	 */
	public void drawForeground(int mx, int my)
	{
		container.gui.clipScreen(container, xPos+1, yPos+1+topOffset, width-21, height-1-topOffset-bottomOffset, null);
		int y = yPos + 1 - scrollPos+topOffset;
		int s = getRowOffset(topItem);
		// A pointer below the page is moved to -200, so the provider never gets a y beyond the
		// page.
		if(my > yPos + topOffset + pageHeight)
			my = -200;
		for(int i = topItem; i < size && y + s <= yPos + topOffset + pageHeight; s = rowHeights.get(i), i++)
			data.drawRowForeground(i, xPos + 1, y + s, width-20, mx, my);
		container.gui.unclipScreen();
	}
	
	public void drawBackground(int mx, int my)
	{
		// While a press is pending, calling mouseDragged on each draw lets a pointer held still
		// still become a row drag once the delay has passed.
		if(!dragScrolling && isClicking && !this.isDragging)
		{
			mouseDragged(mx, my);
		}
		
		// Bar sprite state: 0 when everything fits, 2 while the bar is dragged or hovered,
		// otherwise 1; each state sits 19 pixels further right in the texture.
		int state = 1;
		if(dragScrolling || (mx > xPos + width - 18 && mx < xPos + width && my > barPos && my < barPos + barSize))
			state = 2;
		if(pageHeight >= dataHeight)
			state = 0;
		
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		container.gui.bindTexture(new bjo("balancedexchange", "textures/gui/amulet.png"));
		int pos = barPos;
		int size = barSize;
		// Draws a top piece, then 47-pixel middle pieces, then a 3-pixel bottom cap; a 100-pixel
		// bar takes the first piece and two loop steps, ending with its cap at barPos+97.
		container.gui.drawTexture(container, xPos+width-18, pos, 19, Math.min(size, 53)-3, 176+19*state, 0);
		while(size > 47)
		{
			size -= 47;
			pos += 47;
			container.gui.drawTexture(container, xPos+width-18, pos, 19, Math.min(size, 50)-3, 176+19*state, 3);
		}
		container.gui.drawTexture(container, xPos+width-18, pos+size-3, 19, 3, 176+19*state, 50);
		
		container.gui.clipScreen(container, xPos+1, yPos+1+topOffset, width-21, height-1-topOffset-bottomOffset, null);
		int y = yPos + 1 - scrollPos+topOffset;
		int s = getRowOffset(topItem);
		if(my > yPos + topOffset + pageHeight)
			my = -200;
		// Written as this.size because the local size above shadows the field.
		for(int i = topItem; i < this.size && y + s <= yPos + topOffset + pageHeight; s = rowHeights.get(i), i++)
			data.drawRowBackground(i, xPos + 1, y + s, width-20, mx, my);
		container.gui.unclipScreen();
	}
	
	/**
	 * A negative wheel value scrolls down and a positive one scrolls up, by at least 1 pixel; the
	 * result is false when clamping leaves scrollPos unchanged, as at either end.
	 */
	public boolean mouseWheel(int x, int y, int wheel)
	{
		int oldScrollPos = scrollPos;
		if(wheel < 0)
		{
			scrollPos += Math.max(scrollAmount, 1);
			updateData();
		}
		else if(wheel > 0)
		{
			scrollPos -= Math.max(scrollAmount, 1);
			updateData();
		}
		return oldScrollPos != scrollPos;
	}

}
