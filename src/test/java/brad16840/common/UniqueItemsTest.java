/*
 * Tests how items get ids, open as layers, stay in step across clients and survive a restart. The
 * constructor puts a bag in bn index 0 and 3 stones in index 9, then opens the inventory stack.
 * request sends an id request and returns the id now on the bag in index 0. bagWithStones first
 * picks up the stones from the inventory's local 0, which is bn index 9. It then pushes the bag
 * onto layer 0 by a request and drops the stones into the bag's slot 0.
 */
package brad16840.common;

import static org.junit.jupiter.api.Assertions.*;

import brad16840.common.permissions.gui.PlayerView;

import host.ExampleItems;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import unnamed.aqz;
import unnamed.atv;
import unnamed.ye;

public class UniqueItemsTest
{
	final HostFixture f;
	
	UniqueItemsTest() throws Exception
	{
		f = new HostFixture();
		f.player.bn.a(0, new ye(ExampleItems.bag, 1));
		f.player.bn.a(9, new ye(aqz.A, 3));
		f.as(() -> PacketHandler.openItemOnServer("inventory"));
	}
	
	/** Asks for the ids of slots of the player's inventory (or of the item parent), opening one in a stack (-1 on its own). */
	String request(String parent, int slot, int in, Integer... indices)
	{
		// indices lists the slots that need ids. slot is the one to open, in is the layer to push
		// it on, and -1 for in opens it on its own.
		f.as(() -> PacketHandler.sendInventoryIdRequestPacket(parent, new ArrayList<>(Arrays.asList(indices)), slot, in, new ArrayList<>()));
		return UniqueItem.getIdentifier(f.player.bn.a(0));
	}
	
	ContainerStack stack(boolean client)
	{
		return (ContainerStack)(client ? f.client.h : f.player).bp;
	}
	
	/** Opens the bag pushed on the inventory and puts the stones of slot 9 into its slot 0. */
	String bagWithStones()
	{
		f.as(() -> stack(true).triggerSlotClick(stack(true).getContainer(0), 0, 0, 0, f.client.h));
		String id = request("none", 0, 0, 0);
		f.as(() -> stack(true).triggerSlotClick(stack(true).getContainer(0), 0, 0, 0, f.client.h));
		return id;
	}
	
	@Test
	public void anItemGetsAnIdAndOpensAsAPushedLayerOnBothSides()
	{
		// Slots 0 and 9 are both asked for, but only the bag gets an id; the stones in index 9
		// stay without one.
		String id = request("none", 0, 0, 0, 9);
		assertNotNull(id);
		assertEquals(id, UniqueItem.getIdentifier(f.client.h.bn.a(0)));
		assertNull(UniqueItem.getIdentifier(f.player.bn.a(9)));
		for (boolean client : new boolean[]{false, true})
		{
			// Opening slot 0 on layer 0 pushes the bag, so layer 0 holds two entries on both
			// sides.
			assertEquals(2, stack(client).stacks[0].size());
			assertEquals(id, stack(client).getContainer(0).getId());
		}
		// Asking again returns the same id and keeps exactly one record, so repeated requests
		// don't create new ids.
		assertEquals(id, request("none", -1, 0, 0));
		assertEquals(1, UniqueItemData.get(f.player.q).items.size());
	}
	
	@Test
	public void aSubscribedClientGetsTheItemsChanges() throws Exception
	{
		String id = request("none", -1, 0, 0);
		atv second = f.host.login("Player2");
		// Before it subscribes, the second player has no copy of the item's inventory at all.
		assertNull(UniqueItemInventory.getInventory(second.h, id));
		f.host.as(second, () -> PacketHandler.subscribeToItem(id));
		// After subscribing, the copy exists with slot 0 empty, and it then follows the stones
		// going in.
		assertNull(UniqueItemInventory.getInventory(second.h, id).a(0));
		bagWithStones();
		assertEquals(3, UniqueItemInventory.getInventory(second.h, id).a(0).stackSize);
		assertEquals(3, UniqueItemInventory.getInventory(f.client.h, id).a(0).stackSize);
	}
	
	@Test
	public void anItemIsOpenedOnItsOwnByIdOrFromTheIdResponse()
	{
		// in = -1 opens the bag as the whole base layer 0 instead of pushing it.
		String id = request("none", 0, -1, 0);
		assertEquals(id, stack(false).getContainer(0).getId());
		assertEquals(id, stack(true).getContainer(0).getId());
		// Reopening by "none" and then by id brings the same item back as layer 0, with d equal on
		// both sides.
		f.as(() -> PacketHandler.openItemOnServer("none"));
		f.as(() -> PacketHandler.openItemOnServer(id));
		assertEquals(id, stack(false).getContainer(0).getId());
		assertEquals(id, stack(true).getContainer(0).getId());
		assertEquals(stack(false).d, stack(true).d);
	}
	
	@Test
	public void theOwnerViewsAnItemFromHisPermissionOverview()
	{
		String id = request("none", -1, 0, 0);
		f.as(() -> brad16840.common.permissions.PacketHandler.openPlayer());
		PlayerView view = (PlayerView)stack(true).getContainer(0);
		// Row 0 of the owner list is the item's group, "I_" plus the id; openGroup on that row
		// opens the item itself on both sides.
		view.selectedRow = 0;
		assertEquals("I_" + id, view.data.owner.get(0).id);
		f.as(() -> view.openGroup());
		assertEquals(id, stack(false).getContainer(0).getId());
		assertEquals(id, stack(true).getContainer(0).getId());
	}
	
	@Test
	public void anItemsContentsSurviveARestart() throws Exception
	{
		String id = bagWithStones();
		f.host.restart();
		atv client = f.host.login("Player1");
		assertEquals(id, UniqueItem.getIdentifier(client.link.player.bn.a(0)));
		assertEquals(3, UniqueItemInventory.getInventory(client.link.player, id).a(0).stackSize);
		
		// An unknown id opens nothing, so the client has no screen; the known id then opens the
		// item with its 3 stones on both sides.
		f.host.as(client, () -> PacketHandler.openItemOnServer("unknown"));
		assertNull(client.n);
		f.host.as(client, () -> PacketHandler.openItemOnServer(id));
		assertEquals(3, ((ContainerStack)client.link.player.bp).a(0).d().stackSize);
		assertEquals(3, ((ContainerStack)client.h.bp).a(0).d().stackSize);
	}
	
	@Test
	public void itemsInsideItemsGetIdsAndOpen()
	{
		String outer = bagWithStones();
		// The inner bag is set on the server's copy only, so the pump is needed before the
		// client's copy shows it.
		UniqueItemInventory.getInventory(f.player, outer).a(1, new ye(ExampleItems.bag, 1));
		f.host.pump();
		// With the outer item as parent, slot 1 is both given an id and opened on layer 0; the
		// client's copy gets the same id.
		request(outer, 1, 0, 0, 1);
		String inner = UniqueItem.getIdentifier(UniqueItemInventory.getInventory(f.player, outer).a(1));
		assertEquals(inner, UniqueItem.getIdentifier(UniqueItemInventory.getInventory(f.client.h, outer).a(1)));
		assertEquals(inner, stack(false).getContainer(0).getId());
		assertEquals(inner, stack(true).getContainer(0).getId());
	}
	
	@Test
	public void anOutOfSyncClientIsClosedWithAMessage()
	{
		// Only the client pushes an extra layer, so the two stacks differ. The next request is
		// refused: the server closes its container, the client closes its screen, and "Whoops" is
		// logged.
		atv.runAs(f.client, () -> stack(true).addContainer(f.client.h, 0, new EmptyContainer()));
		request("none", 0, 0, 0);
		assertFalse(f.player.bp instanceof ContainerStack);
		assertNull(f.client.n);
		atv.runAs(f.client, () -> assertTrue(Logger.getLog().get(0).startsWith("Whoops")));
		
		f.as(() -> PacketHandler.openItemOnServer("inventory"));
		// Here the server closes by itself; a request from the still-open client is then refused,
		// which adds a second log line.
		f.player.closeContainer();
		request("none", 0, 0, 0);
		assertNull(f.client.n);
		atv.runAs(f.client, () -> assertEquals(2, Logger.getLog().size()));
	}
}
