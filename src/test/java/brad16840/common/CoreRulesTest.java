/*
 * Checks the ContainerStack rules on the server object directly, without the screen. It covers how
 * closeContainer unwinds pushes recorded in chainOrder and how local slot numbers sit after
 * earlier layers' slots. It also covers how layers are laid out and centred, and that a
 * CustomPacket is read back in the order it was written. openChest here leaves the 27-slot chest
 * empty and opens it above the inventory.
 */
package brad16840.common;

import static org.junit.jupiter.api.Assertions.*;

import brad16840.common.permissions.gui.ClientState.PermissionGroupState;

import cpw.mods.fml.common.network.NetworkRegistry;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import unnamed.aqz;
import unnamed.atv;
import unnamed.by;
import unnamed.ng;
import unnamed.uf;
import unnamed.ye;

/** The rules the stack jobs rest on: chain order, slot offsets, layout and the wire order. */
public class CoreRulesTest
{
	private static HostFixture openChest() throws Exception
	{
		HostFixture f = new HostFixture();
		f.host.placeChest(1, 2, 3, 27);
		f.as(() -> PacketHandler.openChestContainer(new BlockPos(1, 2, 3)));
		return f;
	}
	
	@Test
	public void closingAStackPopsALaterWholeLayerPushFirstAndAnUnchainedStackClosesTheInterface() throws Exception
	{
		HostFixture f = openChest();
		ContainerStack s = (ContainerStack)f.player.bp;
		StackableContainer pushed = new PlainInventoryContainer(new ng("pushed", 9));
		// addContainer pushes onto layer 1 only. addContainers then adds a whole new row: "top" on
		// layer 0, and an EmptyContainer fills layer 1 because only one container was given.
		s.addContainer(f.player, 1, pushed);
		s.addContainers(f.player, new StackableContainer[]{new PlainInventoryContainer(new ng("top", 9))});
		assertTrue(s.getContainer(1) instanceof EmptyContainer);
		
		// Closing index 1 undoes the later whole-row push first, even though it touched layer 0
		// too; layer 0 goes back to one entry and the earlier pushed layer shows again.
		s.closeContainer(f.player, 1);
		assertEquals(1, s.stacks[0].size());
		assertSame(pushed, s.getContainer(1));
		// The second close pops the single push, which leaves chainOrder empty.
		s.closeContainer(f.player, 1);
		assertEquals(1, s.stacks[1].size());
		assertTrue(s.chainOrder.isEmpty());
		
		// replaceContainer swaps layer 1's top without recording a push. The next close has
		// nothing to pop, so it closes the interface and bp returns to bo.
		s.replaceContainer(f.player, 1, pushed);
		assertSame(pushed, s.getContainer(1));
		assertTrue(s.chainOrder.isEmpty());
		s.closeContainer(f.player, 1);
		assertTrue(s.hasClosed);
		assertSame(f.player.bo, f.player.bp);
		
		HostFixture g = openChest();
		ContainerStack t = (ContainerStack)g.player.bp;
		// Each pushed layer records the stackId it had when unloaded; both were pushed on layer 1,
		// so after g.player.i() both record 1.
		int[] unloadedOn = new int[2];
		for (int i = 0; i < 2; ++i)
		{
			final int n = i;
			t.addContainer(g.player, 1, new PlainInventoryContainer(new ng("layer", 9)) {
				@Override
				public void onUnload(uf player) { unloadedOn[n] = this.stackId; }
			});
		}
		g.player.i();
		assertArrayEquals(new int[]{1, 1}, unloadedOn);
	}
	
	@Test
	public void localSlotIndicesAreShiftedByTheSlotsOfEarlierStacks() throws Exception
	{
		HostFixture f = openChest();
		ContainerStack s = (ContainerStack)f.player.bp;
		StackableContainer inventory = s.getContainer(1);
		// Layer 1's local slot 0 is global slot 27, because the chest's 27 slots come first.
		assertSame(s.c.get(27), s.getLocalSlot(inventory, 0));
		// Merging into local slots 0 to 1 of the inventory layer puts the 3 stones into its local
		// 0, which is bn index 9.
		assertTrue(s.mergeItemStack(inventory, new ye(aqz.A, 3), 0, 1, false));
		assertEquals(3, f.player.bn.a(9).stackSize);
		assertEquals(1, inventory.stackId);
		// The pump brings the merge to the client before the client clicks, so both sides hold the
		// stones in the same slot.
		f.host.pump();
		
		ContainerStack c = (ContainerStack)f.client.h.bp;
		// A click on the client's local slot 0 of layer 1 travels to the server, which picks up
		// all 3 stones from bn index 9 into o().
		atv.runAs(f.client, () -> c.triggerSlotClick(c.getContainer(1), 0, 0, 0, f.client.h));
		f.host.pump();
		assertEquals(3, f.player.bn.o().stackSize);
		assertNull(f.player.bn.a(9));
		assertEquals(3, f.client.h.bn.o().stackSize);
	}
	
	@Test
	public void layersAreStackedTopToBottomAndCentredOnTheWidest() throws Exception
	{
		HostFixture f = openChest();
		ContainerStack s = (ContainerStack)f.player.bp;
		// Layer 1 now holds an EmptyContainer of width 0, so the 176-wide "top" sets the total.
		// The empty layer is centred at (176 - 0) / 2 = 88.
		s.addContainers(f.player, new StackableContainer[]{new PlainInventoryContainer(new ng("top", 9))});
		StackableContainer top = s.getContainer(0), empty = s.getContainer(1);
		assertEquals(0, s.getOffsetX(top));
		assertEquals(88, s.getOffsetX(empty));
		// The empty layer adds no height, so the total height is just top's guiHeight plus the gap
		// of 3.
		assertEquals(top.guiHeight + 3, s.getOffsetY(empty));
		assertEquals(top.guiHeight + 3, s.layout.getTotalHeight());
		assertEquals(176, s.layout.getTotalWidth());
		assertTrue(s.layout.isTop(0));
		assertFalse(s.layout.isTop(1));
	}
	
	@Test
	public void aCustomPacketIsReadInTheOrderItWasWritten() throws Exception
	{
		HostFixture f = new HostFixture();
		by tag = new by();
		tag.setString("k", "v");
		Object[] read = new Object[9];
		// The handler reads in exactly the order the packet was written; the first readString
		// returns the packet's type, "type". IOException is wrapped because neither the lambda nor
		// the Runnable may throw it.
		NetworkRegistry.instance().registerChannel((manager, packet, player) -> {
			try
			{
				CustomPacket.CustomPacketReader r = CustomPacket.read(packet.c);
				read[0] = r.readString();
				read[1] = r.readString();
				read[2] = r.readInt();
				read[3] = r.readBoolean();
				// A null Serializable and a null tag both read back as null, and BlockPos keeps
				// the negative y of -2.
				read[4] = PermissionGroupState.read(r);
				read[5] = r.readNBTTagCompound();
				read[6] = r.readNBTTagCompound();
				read[7] = r.readBlockPos().y;
				read[8] = PermissionGroupState.read(r).tempId;
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
		}, "test");
		f.as(() -> {
			try
			{
				// The packet goes out on the "test" channel, the one the handler above was
				// registered for, so the handler fills read.
				new CustomPacket("type").write("s").write(-5).write(true).write((CustomPacket.Serializable)null).write(tag).write((by)null)
					.write(new BlockPos(1, -2, 3)).write(new PermissionGroupState("n", "G_n", 7, true)).sendToServer("test");
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
		});
		assertArrayEquals(new Object[]{"type", "s", -5, true, null, tag, null, -2, 7}, read);
	}
}
