/*
 * Checks ContainerList and RadioButtonGroup by calling their mouse handlers, with the list inside
 * a real GuiContainerStack so arrow buttons are pressed through the screen's mouseClicked. The
 * list's DataProvider has 20 rows of 11 pixels and records selections and drags into events. The
 * numbers below follow from 220 pixels of rows in a view of 100.
 */
package brad16840.common.gui;

import static org.junit.jupiter.api.Assertions.*;

import brad16840.common.HostFixture;
import brad16840.common.PacketHandler;
import brad16840.common.StackableContainer;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** The scrolling list and the radio buttons, driven as the screen drives them. */
public class WidgetsTest
{
	private final ArrayList<String> events = new ArrayList<String>();
	private GuiContainerStack gui;
	
	private ContainerList list() throws Exception
	{
		HostFixture f = new HostFixture();
		f.as(() -> PacketHandler.openItemOnServer("inventory"));
		this.gui = (GuiContainerStack)f.client.n;
		StackableContainer layer = gui.stack.getContainer(0);
		// 20 rows of 11 pixels in a list 100 high: a page of 99, a track of 63 and a thumb of 28.
		ContainerList list = new ContainerList(layer, 0, 0, 100, 100, new ContainerList.DataProvider(layer) {
			public int size() { return 20; }
			public int getRowHeight(int row) { return 11; }
			public void drawRowForeground(int row, int x, int y, int width, int mx, int my) {}
			public void drawRowBackground(int row, int x, int y, int width, int mx, int my) {}
			public void rowSelected(int row, boolean doubleClick) { events.add("select " + row + " " + doubleClick); }
			public void rowDragged(int row, int mx, int my) { events.add("drag " + row + " " + my); }
		});
		list.addButtons();
		return list;
	}
	
	@Test
	public void theListScrollsByWheelArrowsPagesAndThumb() throws Exception
	{
		ContainerList list = list();
		// A wheel notch moves by one row of 11, and returns false when it can't move.
		assertFalse(list.mouseWheel(0, 0, 1), "already at the top");
		assertFalse(list.scrollButtonUp.h);
		assertTrue(list.mouseWheel(0, 0, -1));
		assertEquals(11, list.scrollPos);
		this.gui.mouseClicked(list.scrollButtonDown.d + 1, list.scrollButtonDown.e + 1, 0);
		assertEquals(22, list.scrollPos);
		this.gui.mouseClicked(list.scrollButtonUp.d + 1, list.scrollButtonUp.e + 1, 0);
		assertEquals(11, list.scrollPos);
		
		// A press on the track below the thumb moves a page of 99 (9 whole rows), from 11 to 110;
		// a press above it moves back up a page.
		assertTrue(list.mouseDown(90, 70));
		assertEquals(11 + 99, list.scrollPos, "a page is 99, a whole number of steps");
		assertTrue(list.mouseDown(90, 20));
		assertEquals(11, list.scrollPos);
		
		list.scrollPos = 0;
		// updateData is called after scrollPos is set by hand, so the thumb is placed for position
		// 0 before it is grabbed at y = 30.
		list.updateData();
		assertTrue(list.mouseDown(90, 30), "the thumb");
		// Dragging 35 down moves the 28-high thumb to the end of the 63 track (63 - 28 = 35),
		// giving the last scroll, 220 - 99 = 121.
		list.mouseDragged(90, 30 + 35);
		assertEquals(121, list.scrollPos, "the thumb at the end of the track shows the last page");
		assertFalse(list.scrollButtonDown.h);
		// After mouseUp the thumb is let go, so a later drag leaves the scroll at 121.
		list.mouseUp(90, 65);
		list.mouseDragged(90, 20);
		assertEquals(121, list.scrollPos);
	}
	
	@Test
	public void aRowIsSelectedDoubleClickedAndDraggedAfterAHold() throws Exception
	{
		ContainerList list = list();
		// y = 16 falls in row 1 (11 to 21). Two quick clicks give a select, then a double-click
		// select.
		list.mouseDown(10, 16);
		assertTrue(list.mouseUp(10, 16));
		list.mouseDown(10, 16);
		list.mouseUp(10, 16);
		list.mouseDown(10, 16);
		// Release at y = 30 is over row 2, so the third press selects nothing.
		list.mouseUp(10, 30);
		assertEquals("[select 1 false, select 1 true]", this.events.toString(), "releasing over another row selects nothing");
		
		list.mouseDown(10, 16);
		list.mouseDragged(10, 30);
		assertFalse(list.isDragging, "not held long enough");
		// A drag starts only after the row has been held past 1 second, so the sleep is 1001 ms;
		// the drag reports row 1 at y = 30.
		Thread.sleep(1001);
		list.mouseDragged(10, 30);
		assertTrue(list.isDragging);
		assertEquals("drag 1 30", this.events.get(2));
	}
	
	@Test
	public void aRadioButtonIsFoundByTheWidthsBeforeIt()
	{
		ArrayList<Integer> clicked = new ArrayList<Integer>();
		RadioButtonGroup group = new RadioButtonGroup(10, 10, 16, new RadioButtonGroup.RadioButtons() {
			public int size() { return 3; }
			public int getButtonWidth(int i) { return 10 * (i + 1); }
			public void drawButtonForeground(int i, int x, int y, int w, int h, int mx, int my) {}
			public void drawButtonBackground(int i, int x, int y, int w, int h, int mx, int my) {}
			public void buttonClicked(int i) { clicked.add(i); }
		});
		// The buttons of widths 10, 20 and 30 start at x = 10 and span 10-20, 20-40 and 40-70, so
		// x = 35 hits button 1 and x = 15 hits button 0.
		assertTrue(group.mouseDown(35, 15));
		assertTrue(group.mouseDown(15, 15));
		assertFalse(group.mouseDown(75, 15), "past the last button");
		// The group is 16 high from y = 10, ending at 26, so y = 30 misses.
		assertFalse(group.mouseDown(15, 30), "below the group");
		assertEquals("[1, 0]", clicked.toString());
	}
}
