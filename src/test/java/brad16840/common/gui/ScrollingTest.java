/*
 * Feeds wheel events to GuiContainerStack.handleMouseInput by writing LWJGL Mouse's private static
 * event fields through reflection. wheel converts a screen point to the coordinates Mouse reports:
 * x is scaled by f.client.d over gui.width. y is first flipped, because Mouse counts from the
 * bottom, then scaled by f.client.e over gui.height. The tests check that a wheel over a list
 * scrolls the list, and that elsewhere a screen taller than the window scrolls with its slots and
 * buttons.
 */
package brad16840.common.gui;

import static org.junit.jupiter.api.Assertions.*;

import brad16840.common.BlockPos;
import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.HostFixture;
import brad16840.common.PacketHandler;
import brad16840.common.RestorerContainer;
import brad16840.common.permissions.PermissionGroup;

import host.ExampleItems;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;
import org.lwjgl.input.Mouse;

import unnamed.aqz;
import unnamed.aut;
import unnamed.ye;

/** A wheel event from LWJGL's Mouse reaches the list under it, or else scrolls a tall screen. */
public class ScrollingTest
{
	final HostFixture f;
	
	ScrollingTest() throws Exception
	{
		f = new HostFixture();
	}
	
	/** Gives the screen a wheel event at a point of the screen, as the game does. */
	void wheel(int x, int y, int delta) throws Exception
	{
		GuiContainerStack gui = (GuiContainerStack)f.client.n;
		set("event_x", x * f.client.d / gui.width);
		set("event_y", (gui.height - y - 1) * f.client.e / gui.height);
		set("event_dwheel", delta);
		gui.handleMouseInput();
	}
	
	static void set(String field, int value) throws Exception
	{
		// The fields are private, so setAccessible is needed. setInt(null, ...) writes them as
		// statics and leaves them set for later reads.
		Field v = Mouse.class.getDeclaredField(field);
		v.setAccessible(true);
		v.setInt(null, value);
	}
	
	static aut button(GuiContainerStack gui, int id)
	{
		for (aut b : gui.buttonList)
			if (b.g == id) return b;
		// Returns null when no button has that g, so a test's next use of the result throws.
		return null;
	}
	
	@Test
	public void theWheelScrollsTheListUnderTheMouse() throws Exception
	{
		// Fifteen groups make the player's list longer than its view, so it can scroll.
		for (int i = 0; i < 15; ++i) PermissionGroup.createGroup(f.host.server.world, "group" + i, "Player1");
		f.as(() -> {
			PacketHandler.openItemOnServer("inventory");
			brad16840.common.permissions.PacketHandler.openPlayer();
		});
		GuiContainerStack gui = (GuiContainerStack)f.client.n;
		aut up = button(gui, -902);
		assertFalse(up.h);
		// The point (60, 60) inside the screen falls over the list, so the wheel turns up.h true
		// and the screen's own scroll stays at 0.
		wheel(gui.guiLeft + 60, gui.guiTop + 60, -120);
		assertTrue(up.h, "the list moved down");
		assertEquals(0, gui.getScrollY(), "the screen fits and stays");
	}
	
	@Test
	public void aTallScreenScrollsToItsEndAndSlotsAndButtonsMoveWithIt() throws Exception
	{
		f.player.bn.a(2, new ye(ExampleItems.bag, 1));
		String bag = Common.requestInventoryIdentifier(f.player, f.player.bn, 2);
		f.host.placeChest(1, 2, 3, 54);
		f.host.server.world.r(1, 2, 3).a(53, new ye(aqz.A, 20));
		f.as(() -> PacketHandler.openChestContainer(new BlockPos(1, 2, 3)));
		f.as(() -> PacketHandler.createRestorerView("example", "", true, false, false, 0));
		GuiContainerStack gui = (GuiContainerStack)f.client.n;
		assertEquals(0, gui.guiTop, "taller than the screen, so it starts at the top");
		
		// The screen is 132 for the 54-slot chest plus the gap of 3 plus 166 for the restorer
		// layer; the scroll ends at that total less the window height.
		int end = 132 + 3 + 166 - gui.height;
		// Five notches are more than the scroll needs, so it stops at end rather than going past
		// it.
		for (int i = 0; i < 5; ++i) wheel(gui.guiLeft + 2, 5, -120);
		assertEquals(end, gui.getScrollY());
		
		// Slot 53 is row 5, column 8 of the chest, so the point adds 8 * 18 across and 5 * 18
		// down, less end. guiTop is 0, so it adds nothing to y.
		f.as(() -> gui.mouseClicked(gui.guiLeft + 8 + 8 * 18 + 1, 18 + 5 * 18 - end + 1, 0));
		assertEquals(20, f.player.bn.o().stackSize);
		assertEquals(20, f.client.h.bn.o().stackSize);
		assertNull(f.client.h.bp.c.get(53).d());
		
		// 135 is where the restorer layer starts (132 + 3), and 18 below that is the bag's row,
		// shifted up by end.
		f.as(() -> gui.mouseClicked(gui.guiLeft + 8, 135 + 18 - end + 1, 0));
		assertEquals(bag, ((RestorerContainer)((ContainerStack)f.player.bp).getContainer(1)).selectedId);
		assertEquals(end, gui.getScrollY(), "the replaced layer keeps the scroll");
		assertEquals(gui.guiTop + 135 + 18 - end, button(gui, 0).e);
		wheel(gui.guiLeft + 2, 5, 120);
		// One notch up scrolls back by 18.
		assertEquals(end - 18, gui.getScrollY());
	}
}
