/*
 * Drives the permission overview, group and rule screens through a client and a server held in one
 * process, and checks both the screens' fields and the server's PermissionGroup objects. Each test
 * gets a fresh ExampleHost on a temporary save, with Player1 logged in first, and so made an op,
 * and Player2 second. The helpers turn offsets within the top layer of the container stack into
 * screen coordinates and feed mouse and key events to the GuiContainerStack. Most of them go
 * through host.as, which pumps the packet queues afterwards, so server replies have arrived before
 * the next assertion. Views are read from layer 0 of the stack with top(), which casts to whatever
 * type the caller assigns.
 */
package brad16840.common.permissions.gui;

import static org.junit.jupiter.api.Assertions.*;

import brad16840.common.ContainerStack;
import brad16840.common.Logger;
import brad16840.common.gui.GuiContainerStack;
import brad16840.common.permissions.ItemPermission;
import brad16840.common.permissions.PacketHandler;
import brad16840.common.permissions.PermissionData;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionRule;

import host.ExampleHost;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

import unnamed.atv;
import unnamed.aut;

/** The overview, group and rule screens, driven by two players' mice, keys and buttons. */
public class PermissionScreensTest
{
	/**
	 * Rebuilt before each test: a is Player1's client and b is Player2's, as returned by login.
	 */
	ExampleHost host;
	atv a, b;

	@BeforeEach
	void start() throws Exception
	{
		// A new temporary save folder per test keeps worlds apart, while the mod itself is loaded
		// only once per JVM because ExampleHost keeps a static flag.
		host = new ExampleHost(Files.createTempDirectory("world").toFile());
		// Player1 logs in first, and the host makes the first player of a server an op, so a is an
		// op and b is not.
		a = host.login("Player1");
		b = host.login("Player2");
	}

	PermissionGroup group(String name)
	{
		// The group is owned by Player1, and the returned server-side object lets tests check the
		// result of screen actions directly.
		return PermissionGroup.createGroup(host.server.world, name, "Player1");
	}

	void open(atv c)
	{
		// Both calls run in one client turn with a single pump afterwards, so the overview has
		// arrived before the caller reads top(). The first PacketHandler is the common one and the
		// second the permissions one, hence the qualified name.
		host.as(c, () -> {
			brad16840.common.PacketHandler.openItemOnServer("inventory");
			PacketHandler.openPlayer();
		});
	}

	@SuppressWarnings("unchecked")
	<T> T top(atv c)
	{
		// The cast to T is unchecked, so expecting the wrong view type fails with a
		// ClassCastException where the result is assigned.
		return (T)((ContainerStack)c.h.bp).getContainer(0);
	}

	/** A left click at a point of the top layer, or on the button whose label starts with label. */
	void click(atv c, int x, int y, String label)
	{
		host.as(c, () -> {
			GuiContainerStack g = (GuiContainerStack)c.n;
			// Offsets are relative to the top layer: for example, guiLeft 100 with a layer offset
			// of 8 and x 30 clicks at X 138.
			int X = g.guiLeft + g.stack.getOffsetX(top(c)) + x, Y = g.guiTop + g.stack.getOffsetY(top(c)) + y;
			// The loop never stops early, so when several labels match, the last one wins. When
			// none match, the offset point is clicked instead.
			for (aut u : g.buttonList)
				if (label != null && u.f.startsWith(label)) { X = u.d + 1; Y = u.e + 1; }
			// Press and release happen in one host.as, so packets are pumped once, after the
			// release.
			g.mouseClicked(X, Y, 0);
			g.mouseMovedOrUp(X, Y, 0);
		});
	}

	/** Holds a row of the top layer's list for a second, then drags it to another. */
	void drag(atv c, int y, int to) throws InterruptedException
	{
		GuiContainerStack g = (GuiContainerStack)c.n;
		// The layout is read outside any client turn, and rows are always grabbed at a fixed x of
		// 30 into the layer.
		int x = g.guiLeft + g.stack.getOffsetX(top(c)) + 30, t = g.guiTop + g.stack.getOffsetY(top(c));
		// The press uses atv.runAs rather than host.as, so nothing is pumped before the one-second
		// real wait.
		atv.runAs(c, () -> g.mouseClicked(x, t + y, 0));
		Thread.sleep(1000);
		host.as(c, () -> {
			// Move and release at the target row, followed by one pump.
			g.mouseClickMove(x, t + to, 0, 0);
			g.mouseMovedOrUp(x, t + to, 0);
		});
	}

	/**
	 * With offsets 0, 0, a label that matches no button clicks the top layer's corner instead.
	 */
	void press(atv c, String label) { click(c, 0, 0, label); }

	/** Types a name into the top layer and presses Enter. */
	void type(atv c, String text)
	{
		host.as(c, () -> {
			// Characters go in with key code 0, and Enter follows in the same turn, so the pump
			// runs only after Enter.
			for (char ch : text.toCharArray())
				((GuiContainerStack)c.n).keyTyped(ch, 0);
			((GuiContainerStack)c.n).keyTyped('\r', Keyboard.KEY_RETURN);
		});
	}

	/** Clicks a list row twice (select, then open or confirm). */
	void twice(atv c, int y) { click(c, 30, y, null); click(c, 30, y, null); }

	boolean logged(atv c, String text)
	{
		// A one-element array is used because the lambda cannot assign a local. The log is read
		// inside runAs so that Logger answers in that client's context.
		boolean[] r = new boolean[1];
		atv.runAs(c, () -> r[0] = Logger.getLog().contains(text));
		return r[0];
	}

	@Test
	public void theOverviewShowsTabsAndTheModeratorSwitch()
	{
		// club is owned by Player2, so b's owner list shows it at once, while a lists it as owner
		// row 0 only after the click at (76, 26) moves allowState from 0 to 1.
		PermissionGroup.createGroup(host.server.world, "club", "Player2");
		open(a);
		open(b);
		assertEquals(0, ((PlayerView)top(a)).data.allowState);
		assertEquals(-1, ((PlayerView)top(b)).data.allowState);
		assertEquals("club", ((PlayerView)top(b)).data.owner.get(0).name);
		click(a, 76, 26, null);
		PlayerView v = top(a);
		assertEquals(1, v.data.allowState);
		assertEquals("club", v.data.owner.get(0).name);
		// This click moves the overview to its second tab, displayedGroup 1.
		click(a, 64, 46, null);
		assertEquals(1, v.displayedGroup);
	}

	@Test
	public void aGroupOpensFromTheOverviewAndBackRefreshesIt()
	{
		// An item permission made directly on the server; its view id is the identifier with the
		// I_ prefix, as asserted below.
		ItemPermission.create(host.server.world, "0123456789abcdef0123456789abcdef0123", "Player1");
		open(a);
		twice(a, 61);
		GroupView v = top(a);
		assertEquals("I_0123456789abcdef0123456789abcdef0123", v.state.id);
		// The server player's stack holds the same view type, so both sides opened it.
		assertTrue(((ContainerStack)ExampleHost.player(a).bp).getContainer(0) instanceof GroupView);
		// Created after the view opened: the owner count of 2 after Back shows that the overview
		// was fetched again rather than kept.
		group("club");
		press(a, "Back");
		assertEquals(2, ((PlayerView)top(a)).data.owner.size());
	}

	@Test
	public void rulesAreAddedMovedAndDeletedWithinThePlayersPrivilege() throws Exception
	{
		PermissionGroup friends = group("friends");
		group("club");
		open(a);
		// Opens one of Player1's groups from the overview; the later asserts show it is friends.
		twice(a, 72);
		click(a, 30, 64, null);
		// Each pass adds a rule: Add opens the rule screen, (17, 26) is its player list tab, as
		// the Player3 test shows, and the double click picks a row.
		for (int i = 0; i < 2; ++i) {
			press(a, "Add");
			click(a, 17, 26, null);
			twice(a, 52);
		}
		// Holds the rule at y 75 for a second, then drops it on y 64.
		drag(a, 75, 64);
		click(a, 30, 86, null);
		press(a, "Delete");
		// After Parent, the group tab at (88, 26) and the row at y 41 pick club as the parent,
		// both on the server and in the view.
		press(a, "Parent");
		click(a, 88, 26, null);
		twice(a, 41);
		assertEquals("club", friends.parent.name);
		assertEquals("club", ((GroupView)top(a)).state.parent.name);
		// The result after two adds, a move and a delete is two entries: Player2 first and a null
		// second.
		assertEquals(2, friends.rules.size());
		assertEquals("Player2", friends.rules.get(0).group.name);
		assertNull(friends.rules.get(1));

		open(b);
		// Player2 sees friends in his admin list and opens it at adminLevel 1.
		assertEquals("friends", ((PlayerView)top(b)).data.admin.get(0).name);
		click(b, 64, 26, null);
		twice(b, 41);
		GroupView v = top(b);
		assertEquals(1, v.state.adminLevel);
		// Selects the rule at y 75, then Up is refused: the message is logged, the selection and
		// order are kept, and the view is not left waiting for a reply.
		click(b, 30, 75, null);
		press(b, "Up");
		assertTrue(logged(b, "You don't have permission to move that rule"));
		assertEquals(1, v.selectedRule);
		assertEquals("Player2", v.state.rules.get(0).group.name);
		assertFalse(v.waitingForResponse);
		// Adding is still allowed at this level: one click on the row at y 41 appends everyone as
		// rule 2.
		press(b, "Add");
		click(b, 30, 41, null);
		assertEquals("everyone", friends.rules.get(2).group.name);
	}

	@Test
	public void aRulesGroupIsPickedOrCreatedAndTheListRefreshes()
	{
		ItemPermission.create(host.server.world, "0123456789abcdef0123456789abcdef0123", "Player1");
		open(a);
		twice(a, 61);
		press(a, "Add");
		// On the group tab, typing a new name and pressing Enter creates G_friends owned by
		// Player1 and selects it in the groups list.
		click(a, 88, 26, null);
		type(a, "friends");
		RuleView r = top(a);
		assertEquals("friends", r.groups.groups.get(r.selectedRow).name);
		assertFalse(r.playerListSelected);
		assertTrue(PermissionData.groups.get("G_friends").isOwner(PermissionGroup.getPlayerPermission(ExampleHost.player(a))));
		group("club");
		// openPlayer is sent directly, then Back is pressed. The same RuleView object now lists
		// club first, and its selection stays on friends.
		host.as(a, () -> PacketHandler.openPlayer());
		press(a, "Back");
		assertEquals("friends", r.groups.groups.get(r.selectedRow).name);
		assertEquals("club", r.groups.groups.get(0).name);
		// OK stores the picked group as the item permission's first rule, both in the view and in
		// PermissionData.
		press(a, "OK");
		GroupView v = top(a);
		assertEquals("friends", v.state.rules.get(0).group.name);
		assertEquals("friends", PermissionData.groups.get(v.state.id).rules.get(0).group.name);
	}

	@Test
	public void visibilityChangesTheViewRefreshesAndDisbandingClosesIt()
	{
		PermissionGroup friends = group("friends");
		open(a);
		twice(a, 61);
		// Sets visibility to 2 on both the server group and the open view.
		click(a, 125, 25, null);
		assertEquals(2, friends.visibility);
		GroupView v = top(a);
		assertEquals(2, v.state.visibility);
		press(a, "Add");
		// This change is made on the server only while the rule screen is open; after Back, the
		// view's rule list holds the server's 2 entries.
		friends.rules.add(null);
		press(a, "Back");
		assertEquals(2, v.state.rules.size());
		// Disband deletes the group, logs the message and returns both the client and server
		// stacks to the overview.
		press(a, "Disband");
		assertTrue(friends.deleted);
		assertTrue(logged(a, "You have successfully disbanded friends"));
		assertTrue(top(a) instanceof PlayerView);
		assertTrue(((ContainerStack)ExampleHost.player(a).bp).getContainer(0) instanceof PlayerView);
	}

	@Test
	public void aPlayerIsListedFromHisLoginAndATypedListedNameSelectsHisRow() throws Exception
	{
		// Player3 is only logged in and appears in no rule, yet the rule screen lists him among 3
		// player rows, one per logged-in name.
		host.login("Player3");
		group("friends");
		open(a);
		twice(a, 61);
		press(a, "Add");
		click(a, 17, 26, null);
		type(a, "Player3");
		RuleView r = top(a);
		assertTrue(r.playerListSelected);
		assertEquals("Player3", r.groups.players.get(r.selectedRow).name);
		assertEquals(3, r.groups.players.size(), "one row a name");
	}

	@Test
	public void aDisbandedGroupsNameIsFreeAgain()
	{
		// lighthouse is created and deleted before any screen opens; Player2 then types its name
		// in a rule of his own group.
		group("lighthouse").deleteGroup(host.server.world);
		PermissionGroup.createGroup(host.server.world, "boats", "Player2");
		open(b);
		twice(b, 41);
		press(b, "Add");
		click(b, 88, 26, null);
		type(b, "lighthouse");
		// The entry under G_lighthouse is live again, owned by Player2, and selected in the rule
		// screen.
		PermissionGroup g = PermissionData.groups.get("G_lighthouse");
		assertFalse(g.deleted);
		assertTrue(g.isOwner(PermissionGroup.getPlayerPermission(ExampleHost.player(b))));
		RuleView r = top(b);
		assertEquals("lighthouse", r.groups.groups.get(r.selectedRow).name);
	}

	/** Whether the Owner, Parent, Add, Edit, Up, Down, Delete and Disband buttons are enabled. */
	String enabled(atv c)
	{
		// Writes one digit per button that passes the u.g filter, 1 or 0 from u.h, in buttonList
		// order, so the expected strings depend on that order.
		String s = "";
		for (aut u : ((GuiContainerStack)c.n).buttonList)
			if (u.g > 0) s += u.h ? 1 : 0;
		return s;
	}

	@Test
	public void theGroupViewsButtonsFollowTheViewersAdminLevel() throws Exception
	{
		atv c = host.login("Player3");
		PermissionGroup friends = group("friends");
		// Visibility 1, Player2 inserted as rule 0 and Player3 appended, all set on the server
		// before any screen opens.
		friends.visibility = 1;
		friends.rules.add(0, new PermissionRule(PermissionGroup.getPlayerPermission(ExampleHost.player(b)), true));
		friends.rules.add(new PermissionRule(PermissionGroup.getPlayerPermission(ExampleHost.player(c)), true));
		open(a);
		twice(a, 61);
		open(b);
		click(b, 64, 26, null);
		twice(b, 41);
		open(c);
		// Player3 reaches friends through the tab at (110, 26).
		click(c, 110, 26, null);
		twice(c, 52);
		// Player1, the owner, has all eight buttons enabled. Player2 lacks the first two and the
		// last. Player3 has none.
		assertEquals("11111111", enabled(a));
		assertEquals("00111110", enabled(b));
		assertEquals("00000000", enabled(c));
	}
}
