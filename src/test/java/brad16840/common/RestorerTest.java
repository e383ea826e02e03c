/*
 * Tests the restorer through packets and its screen buttons. The constructor gives Player1 a bag
 * holding 3 stones, removes the bag so its id is lost, and puts a restorer in the selected slot 1.
 * bag() gives a bag an id by opening the inventory and requesting an id for that slot.
 * openRestorer opens the restorer on the server and returns the client's copy. click presses a
 * screen button found by its text.
 */
package brad16840.common;

import static org.junit.jupiter.api.Assertions.*;

import brad16840.common.gui.GuiContainerStack;

import host.ExampleHost;
import host.ExampleItems;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import unnamed.aqz;
import unnamed.atv;
import unnamed.aut;
import unnamed.jv;
import unnamed.ye;

public class RestorerTest
{
	final HostFixture f;
	final String lost;
	
	/** Player1 loses a bag holding 3 stones and holds a restorer in slot 1. */
	RestorerTest() throws Exception
	{
		f = new HostFixture();
		f.player.bn.a(9, new ye(aqz.A, 3));
		lost = bag(f.client, 0);
		// The bag's slot 0 is given the stack from bn index 9, so the lost bag holds 3 stones on
		// the server.
		UniqueItemInventory.getInventory(f.player, lost).a(0, f.player.bn.a(9));
		// Clearing bn index 0 takes the bag away; its id then belongs to no slot of the player.
		f.player.bn.a(0, null);
		f.player.bn.a(1, new ye(ExampleItems.restorer, 1));
		f.player.bn.currentItem = 1;
	}
	
	/** Gives the client's player a bag with its id in a slot. */
	String bag(atv client, int slot)
	{
		jv player = ExampleHost.player(client);
		player.bn.a(slot, new ye(ExampleItems.bag, 1));
		f.host.as(client, () -> PacketHandler.openItemOnServer("inventory"));
		f.host.as(client, () -> PacketHandler.sendInventoryIdRequestPacket("none", new ArrayList<>(Arrays.asList(slot)), -1, 0, new ArrayList<>()));
		return UniqueItem.getIdentifier(player.bn.a(slot));
	}
	
	RestorerContainer openRestorer(atv client)
	{
		f.host.as(client, () -> PacketHandler.openRestorerOnServer());
		// The check is on the server's stack, while the value returned is the client's layer,
		// which the restorer's updates reach.
		assertTrue(((ContainerStack)ExampleHost.player(client).bp).getContainer(1) instanceof RestorerContainer);
		return (RestorerContainer)((ContainerStack)client.h.bp).getContainer(1);
	}
	
	void click(atv client, String text)
	{
		GuiContainerStack gui = (GuiContainerStack)client.n;
		for (aut b : gui.buttonList)
			if (b.f.equals(text))
			{
				// The click lands one pixel past the button's d and e, inside the button.
				f.host.as(client, () -> gui.mouseClicked(b.d + 1, b.e + 1, 0));
				return;
			}
		fail("no button " + text);
	}
	
	@Test
	public void aPlayerGetsBackAnItemHeLost() throws Exception
	{
		// Player2's bag belongs to Player2, so Player1's list holds only the lost bag.
		bag(f.host.login("Player2"), 0);
		RestorerContainer view = openRestorer(f.client);
		assertEquals(Arrays.asList(lost), view.items);
		f.player.bn.a(2, new ye(ExampleItems.bag, 1));
		// A second bag with its own id, followed by subscribePlayerForRestore and a pump, grows
		// the open list to 2 entries.
		Common.requestInventoryIdentifier(f.player, f.player.bn, 2);
		PacketHandler.subscribePlayerForRestore(f.player);
		f.host.pump();
		assertEquals(2, view.items.size());
		
		click(f.client, lost);
		assertEquals(lost, ((RestorerContainer)((ContainerStack)f.player.bp).getContainer(1)).selectedId);
		// Restore puts the lost bag's id on the restorer's slot 1 on both sides, and the bag still
		// holds its 3 stones.
		click(f.client, "Restore");
		assertEquals(lost, UniqueItem.getIdentifier(f.player.bn.a(1)));
		assertEquals(lost, UniqueItem.getIdentifier(f.client.h.bn.a(1)));
		assertEquals(3, UniqueItemInventory.getInventory(f.player, lost).a(0).stackSize);
	}
	
	@Test
	public void onlyTheOwnerMayRestoreAndNotADeletedItem() throws Exception
	{
		atv second = f.host.login("Player2");
		jv other = ExampleHost.player(second);
		other.bn.a(1, new ye(ExampleItems.restorer, 1));
		other.bn.currentItem = 1;
		// Subscribing to the id doesn't make Player2 an owner: the list stays empty and a restore
		// click with that id leaves the restorer in slot 1.
		f.host.as(second, () -> PacketHandler.subscribeToItem(lost));
		assertTrue(openRestorer(second).items.isEmpty());
		f.host.as(second, () -> PacketHandler.restorerButtonClicked(0, lost));
		assertSame(ExampleItems.restorer, other.bn.a(1).b());
		
		// Marking the item deleted hides it even from its owner, and a restore click with its id
		// does nothing.
		UniqueItemData.get(f.player.q).items.get(lost).setBoolean("deleted", true);
		assertTrue(openRestorer(f.client).items.isEmpty());
		f.as(() -> PacketHandler.restorerButtonClicked(0, lost));
		assertSame(ExampleItems.restorer, f.player.bn.a(1).b());
	}
}
