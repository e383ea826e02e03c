/*
 * Runs the core stack jobs end to end. Each test builds its own HostFixture and drives the client
 * through PacketHandler senders or GuiContainerStack clicks inside f.as. It then checks that the
 * server player and client.h agree. stack() reads the ContainerStack held in a player's bp.
 * openChest gives a two-layer start: a 27-slot chest at (1, 2, 3) above the inventory. Tests share
 * no host, but awe.shiftDown is static and outlives a test unless it is reset.
 */
package brad16840.common;

import static org.junit.jupiter.api.Assertions.*;

import brad16840.common.gui.GuiContainerStack;

import host.ExampleHost;

import java.util.List;

import org.junit.jupiter.api.Test;

import unnamed.aqz;
import unnamed.atv;
import unnamed.awe;
import unnamed.mo;
import unnamed.ng;
import unnamed.we;
import unnamed.ye;

/** The core jobs, from the client's senders and screen through the packets to both sides. */
public class CoreJobsTest
{
	/**
	 * The cast is unchecked, so this throws ClassCastException if bp holds anything but a
	 * ContainerStack; call it only after a stack has been opened.
	 */
	private static ContainerStack stack(unnamed.uf player)
	{
		return (ContainerStack)player.bp;
	}
	
	/**
	 * The item is set on the server world's chest before the open is sent, so the client learns of
	 * it only from the open; null leaves slot 0 empty.
	 */
	private static HostFixture openChest(ye inFirstSlot) throws Exception
	{
		HostFixture f = new HostFixture();
		f.host.placeChest(1, 2, 3, 27);
		f.host.server.world.r(1, 2, 3).a(0, inFirstSlot);
		f.as(() -> PacketHandler.openChestContainer(new BlockPos(1, 2, 3)));
		return f;
	}
	
	@Test
	public void theModLoadsAndALoginClearsTheClientsLog() throws Exception
	{
		HostFixture f = new HostFixture();
		// Logging inside runAs puts the line in this client's log, so the later check sees what
		// the login did to that same log.
		atv.runAs(f.client, () -> Logger.log(f.client.h, "old"));
		Common.instance.onPlayerLogin(f.player);
		// The client checks come after pump, so whatever onPlayerLogin sent has been delivered
		// before the log is read.
		f.host.pump();
		atv.runAs(f.client, () -> assertTrue(Logger.getLog().isEmpty()));
		// Both ids ask for something that isn't there: id 0 at (9, 9, 9), where no block stands,
		// and id 2 at the origin.
		assertNull(Common.instance.getServerGuiElement(0, f.player, f.player.q, 9, 9, 9), "no block inventory there");
		assertNull(Common.instance.getServerGuiElement(2, f.player, f.player.q, 0, 0, 0));
	}
	
	@Test
	public void theInventoryOpensAsOneStackOnBothSides() throws Exception
	{
		HostFixture f = new HostFixture();
		// Seven stones go in bn index 4; after the open, the single layer's local slot 31 is shown
		// holding them on each side.
		f.player.bn.a(4, new ye(aqz.A, 7));
		f.as(() -> PacketHandler.openItemOnServer("none"));
		for (unnamed.uf p : new unnamed.uf[]{f.player, f.client.h})
		{
			assertEquals(1, stack(p).stacks.length);
			assertEquals(7, stack(p).getLocalSlot(stack(p).getContainer(0), 31).d().stackSize);
		}
		// The two sides must report the same d, or later clicks would not line up.
		assertEquals(f.player.bp.d, f.client.h.bp.d);
		assertTrue(f.client.n instanceof GuiContainerStack);
	}
	
	@Test
	public void aChestOpensAboveTheInventoryAndShiftClickMovesItsStack() throws Exception
	{
		HostFixture f = openChest(new ye(aqz.A, 20));
		ContainerStack client = stack(f.client.h);
		assertEquals(2, stack(f.player).stacks.length);
		assertEquals(20, client.a(0).d().stackSize);
		// The chest layer starts at Y 0, and the inventory layer starts the chest's guiHeight plus
		// a gap of 3 below it.
		assertEquals(0, client.getOffsetY(client.getContainer(0)));
		assertEquals(client.getContainer(0).guiHeight + 3, client.getOffsetY(client.getContainer(1)));
		
		GuiContainerStack gui = (GuiContainerStack)f.client.n;
		we slot = client.a(0);
		// shiftDown is static, so it is cleared straight after the click; otherwise later clicks
		// and other tests would see shift held.
		awe.shiftDown = true;
		// Adding 1 to the slot's h and i moves the point one pixel inside slot 0 rather than onto
		// its corner.
		f.as(() -> gui.mouseClicked(gui.guiLeft + slot.h + 1, gui.guiTop + slot.i + 1, 0));
		awe.shiftDown = false;
		// A shift-click moves all 20 stones from chest slot 0 into bn index 9, and the client
		// shows the same result.
		assertNull(f.host.server.world.r(1, 2, 3).a(0));
		assertEquals(20, f.player.bn.a(9).stackSize);
		assertNull(client.a(0).d());
		assertEquals(20, f.client.h.bn.a(9).stackSize);
	}
	
	@Test
	public void aPushedLayerIsPoppedByBackOnBothSidesAndClosingTheBaseClosesTheInterface() throws Exception
	{
		HostFixture f = openChest(null);
		// The extra layer is pushed on each side directly, without a packet, so both stacks stay
		// in step before the back click.
		stack(f.player).addContainer(f.player, 1, new PlainInventoryContainer(new ng("extra", 9)));
		atv.runAs(f.client, () -> stack(f.client.h).addContainer(f.client.h, 1, new PlainInventoryContainer(new ng("extra", 9))));
		// The client now shows 27 + 9 slots because layer 1 displays the 9-slot layer in place of
		// the 36-slot inventory; popping it brings 27 + 36 back.
		assertEquals(27 + 9, f.client.h.bp.c.size());
		GuiContainerStack gui = (GuiContainerStack)f.client.n;
		f.as(() -> gui.closeContainer(1));
		assertEquals(1, stack(f.player).stacks[1].size());
		assertEquals(1, stack(f.client.h).stacks[1].size());
		assertEquals(27 + 36, f.player.bp.c.size());
		
		// The server stack is kept in a local because, once the base is closed, bp no longer holds
		// it.
		ContainerStack server = stack(f.player);
		// Closing layer 0 ends the whole interface: on both sides bp is set back to bo, and the
		// client's n becomes null.
		f.as(() -> gui.closeContainer(0));
		assertTrue(server.hasClosed);
		assertSame(f.player.bo, f.player.bp);
		assertSame(f.client.h.bo, f.client.h.bp);
		assertNull(f.client.n);
	}
	
	@Test
	public void aRightClickNoLayerOverridesIsDoneOnTheServerAndResent() throws Exception
	{
		HostFixture f = new HostFixture();
		f.player.bn.a(9, new ye(aqz.A, 10));
		f.as(() -> PacketHandler.openItemOnServer("inventory"));
		GuiContainerStack gui = (GuiContainerStack)f.client.n;
		we slot = stack(f.client.h).a(0);
		// The right click lands on slot 0 of the inventory-only stack, which holds bn index 9.
		// Half of the 10 stones, 5, moves to o() and 5 stay, first on the server and then on the
		// client from the resend.
		f.as(() -> gui.mouseClicked(gui.guiLeft + slot.h + 1, gui.guiTop + slot.i + 1, 1));
		assertEquals(5, f.player.bn.o().stackSize);
		assertEquals(5, f.client.h.bn.o().stackSize);
		assertEquals(5, f.client.h.bn.a(9).stackSize);
	}
	
	@Test
	public void aRefusedOverriddenRightClickClosesTheOutOfSyncClient() throws Exception
	{
		HostFixture f = new HostFixture();
		f.player.bn.a(9, new ye(aqz.A, 10));
		f.as(() -> PacketHandler.openItemOnServer("inventory"));
		// This right click is sent with no matching click on the client. The server refuses it,
		// closes its container and the client's screen, and the client logs a line starting
		// "Whoops".
		f.as(() -> PacketHandler.sendRightClick(0, 1, false));
		assertSame(f.player.bo, f.player.bp);
		assertNull(f.client.n);
		atv.runAs(f.client, () -> assertTrue(Logger.getLog().get(0).startsWith("Whoops")));
	}
	
	@Test
	@SuppressWarnings("unchecked")
	public void inventoryTweaksGetsTheSectionsAndTheSmallestRowSize() throws Exception
	{
		HostFixture f = openChest(null);
		ContainerStack s = stack(f.player);
		// An open chest yields three sections: the 27 chest slots, the 9 hotbar slots and the 27
		// other inventory slots.
		java.util.Map<invtweaks.api.container.ContainerSection, List<we>> sections = s.getSections();
		assertEquals(27, sections.get(invtweaks.api.container.ContainerSection.CHEST).size());
		assertEquals(9, sections.get(invtweaks.api.container.ContainerSection.INVENTORY_HOTBAR).size());
		assertEquals(27, sections.get(invtweaks.api.container.ContainerSection.INVENTORY_NOT_HOTBAR).size());
		assertEquals(3, sections.size());
		assertEquals(9, s.getRowSize());
		// getRowSize is the smallest row size across the layers, so adding a layer of 5 next to
		// rows of 9 gives 5.
		s.addContainers(f.player, new StackableContainer[]{new PlainInventoryContainer(new ng("small", 5)) {
			@Override
			public int getRowSize() { return 5; }
		}});
		assertEquals(5, s.getRowSize(), "the empty layer's 0 is unknown, 5 is the smallest");
	}
	
	@Test
	public void aServerMessageIsShownToThatPlayerOnly() throws Exception
	{
		HostFixture f = new HostFixture();
		atv other = f.host.login("Player2");
		// Sending to one player reaches only that player's client: after pump, Player1 has "hello"
		// and Player2's log is still empty.
		Logger.sendLogToPlayer(f.player, "hello");
		f.host.pump();
		atv.runAs(f.client, () -> assertEquals(java.util.Collections.singletonList("hello"), Logger.getLog()));
		atv.runAs(other, () -> assertTrue(Logger.getLog().isEmpty()));
	}
}
