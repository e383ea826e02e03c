/*
 * Tests the permission model: how the first matching rule gives use, edit, view and access levels,
 * and how ops moderate. It also checks that refused rule edits resend the full state and that
 * groups survive a restart. The constructor logs in Player2 and takes the two special groups. It
 * creates "team", owned by Player1, with rules [ops allowed, Player2 allowed, the null line,
 * everyone allowed]. rules() prints owner id, parent id, visibility and deleted, then each rule as
 * group id plus allowed, or "-" for the line. These strings are what the restart tests compare.
 */
package brad16840.common.permissions;

import static org.junit.jupiter.api.Assertions.*;

import brad16840.common.ContainerStack;
import brad16840.common.HostFixture;
import brad16840.common.Logger;
import brad16840.common.gui.ContainerList;
import brad16840.common.permissions.PermissionGroup.ModeratorPermissionGroup;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;
import brad16840.common.permissions.gui.ClientState.PermissionRuleState;
import brad16840.common.permissions.gui.GroupView;
import brad16840.common.permissions.gui.PlayerView;

import host.ExampleHost;

import org.junit.jupiter.api.Test;

import unnamed.abw;
import unnamed.atv;

public class PermissionModelTest
{
	HostFixture f;
	abw w;
	atv c2;
	PermissionPlayer p1, p2;
	PermissionGroup team, everyone, ops;
	
	PermissionModelTest() throws Exception
	{
		f = new HostFixture();
		w = f.host.server.world;
		c2 = f.host.login("Player2");
		p1 = PermissionGroup.getPlayerPermission(f.player);
		p2 = PermissionGroup.getPlayerPermission(ExampleHost.player(c2));
		everyone = PermissionGroup.getGroup(w, "S_everyone");
		ops = PermissionGroup.getGroup(w, "S_ops");
		team = PermissionGroup.createGroup(w, "team", "Player1");
		// [ops may edit, Player2 may edit, line, everyone may use]
		team.rules.add(0, new PermissionRule(ops, true));
		// Inserting at 0 and 1 puts both rules above the line that the new group holds; add with
		// no index appends everyone below it.
		team.rules.add(1, new PermissionRule(p2, true));
		team.rules.add(new PermissionRule(everyone, true));
	}
	
	static String rules(PermissionGroup g)
	{
		String s = g.owner.getId() + " " + g.parent.getId() + " " + g.visibility + g.deleted;
		for(PermissionRule r : g.rules) s += r == null ? " -" : " " + r.group.getId() + r.isAllowed;
		return s;
	}
	
	@Test
	public void theFirstMatchingRuleDecidesUseEditViewAndAccess()
	{
		// Creating a name that already exists returns the existing group, whoever asks.
		assertSame(team, PermissionGroup.createGroup(w, "team", "Player2"));
		// Player1 owns the group: edit privilege 0 and access 4. Player2's own allowing rule gives
		// privilege 2 and access 3.
		assertEquals(0, team.getEditPrivilige(p1));
		assertEquals(4, team.getAccessLevel(p1));
		// an admin may change what is below its own rule
		assertEquals(2, team.getEditPrivilige(p2));
		assertEquals(3, team.getAccessLevel(p2));
		assertTrue(team.canView(p2, false));
		team.rules.get(1).isAllowed = false;
		// Disallowing Player2's rule gives privilege -1 and access 0: the first matching rule
		// decides, even though everyone is allowed lower down.
		assertEquals(-1, team.getEditPrivilige(p2));
		assertFalse(team.canUse(p2));
		assertEquals(0, team.getAccessLevel(p2));
		// With Player2's rule gone the rules are [ops, line, everyone], so everyone is now index
		// 2. Below the line it gives access 2, but visibility 0 hides the group.
		team.rules.remove(1);
		// below the line: a member sees it from visibility 1, anyone at 2
		assertEquals(2, team.getAccessLevel(p2));
		assertFalse(team.canView(p2, true));
		team.visibility = 1;
		assertTrue(team.canView(p2, false));
		team.rules.get(2).isAllowed = false;
		assertFalse(team.canView(p2, false));
		team.visibility = 2;
		// With everyone disallowed, visibility 2 alone still gives access 1.
		assertEquals(1, team.getAccessLevel(p2));
		// no rule matches: the parent answers, its admins may change the rules below the line
		PermissionGroup sub = PermissionGroup.createGroup(w, "sub", "Player1");
		// sub has no rules that match and no parent yet. Once team is its parent and allows
		// Player2 at the top, Player2 can use sub and gets privilege 1.
		assertFalse(sub.canUse(p2));
		sub.parent = team;
		team.rules.add(0, new PermissionRule(p2, true));
		assertTrue(sub.canUse(p2));
		assertEquals(1, sub.getEditPrivilige(p2));
		// a private group is seen by the admins of the groups that name it
		PermissionGroup inner = PermissionGroup.createGroup(w, "inner", "Player1");
		assertFalse(inner.canView(p2, true));
		// Team names inner and inner is subscribed to team, so Player2, an admin of team, sees
		// inner only when the flag is true.
		team.rules.add(new PermissionRule(inner, true));
		inner.subscribedGroups.add(team);
		inner.rules.add(new PermissionRule(team, true));
		assertFalse(inner.canView(p2, false));
		assertTrue(inner.canView(p2, true));
		assertTrue(inner.canUse(p2));
		// After deleteGroup even the owner gets access 0 and cannot view it.
		inner.deleteGroup(w);
		assertEquals(0, inner.getAccessLevel(p1));
		assertFalse(inner.canView(p1, true));
		// groups that hold each other, or are each other's parent, answer no
		PermissionGroup a = PermissionGroup.createGroup(w, "a", "Player1"), b = PermissionGroup.createGroup(w, "b", "Player1");
		a.rules.add(new PermissionRule(b, true));
		b.rules.add(new PermissionRule(a, true));
		a.parent = b;
		b.parent = a;
		// a and b hold each other and are each other's parent; the loop still ends and answers
		// access 0.
		assertEquals(0, a.getAccessLevel(p2));
		// special groups: worked out, never edited or opened
		assertTrue(everyone.canUse(p2) && ops.canUse(p1) && !ops.canUse(p2));
		assertEquals(2, ops.getAccessLevel(p1));
		assertFalse(ops.canView(p1, true));
		// an item's group is its player's; found again by its id
		ItemPermission item = ItemPermission.create(w, "0123456789abcdef", "Player2");
		// A second create with the same item id returns the first group, still Player2's, also
		// found as "I_" plus the id.
		assertSame(item, ItemPermission.create(w, "0123456789abcdef", "Player1"));
		assertSame(item, PermissionGroup.getGroup(w, "I_0123456789abcdef"));
		assertEquals(4, item.getAccessLevel(p2));
		assertEquals(0, item.getAccessLevel(p1));
	}
	
	@Test
	public void anOpModeratesAndOwnsEveryGroupInTheOverview()
	{
		PermissionGroup mine = PermissionGroup.createGroup(w, "mine", "Player2");
		f.as(() -> brad16840.common.PacketHandler.openItemOnServer("inventory"));
		f.as(() -> PacketHandler.openPlayer());
		PlayerView view = (PlayerView)((ContainerStack)f.client.h.bp).getContainer(0);
		// allowState 0 means not moderating; moderating turns it to 1 and lists Player2's group
		// among Player1's own with access 4.
		assertEquals(0, view.data.allowState);
		assertFalse(view.data.owner.contains(new PermissionGroupState(mine, true)));
		f.as(() -> PacketHandler.moderatePlayer(true));
		assertEquals(1, view.data.allowState);
		assertTrue(view.data.owner.contains(new PermissionGroupState(mine, true)));
		assertEquals(4, mine.getAccessLevel(p1));
		f.as(() -> PacketHandler.moderatePlayer(false));
		assertEquals(0, view.data.allowState);
		// not an op: no change
		((ModeratorPermissionGroup)PermissionGroup.getGroup(w, ModeratorPermissionGroup.id)).setModerationStatus(w, p2, true);
		assertFalse(p2.isModerator(p2));
	}
	
	@Test
	public void refusedRuleChangesSendTheFullStateBack()
	{
		f.host.as(c2, () -> brad16840.common.PacketHandler.openItemOnServer("inventory"));
		f.host.as(c2, () -> PacketHandler.openGroup(0, new PermissionGroupState(team, true), true));
		GroupView client = (GroupView)((ContainerStack)c2.h.bp).getContainer(0);
		if(client.list == null) client.list = new ContainerList(client, 0, 0, 0, 0, null);
		// Player2 opens team and gets admin level 2 from its rule at index 1. top, mine and last
		// are indices 0, 1 and 3; index 2 is the line.
		assertEquals(2, client.state.adminLevel);
		PermissionRuleState top = client.state.rules.get(0), mine = client.state.rules.get(1), last = client.state.rules.get(3);
		PermissionGroupState g = new PermissionGroupState(everyone, false), none = new PermissionGroupState("none", "G_none", 0, false);
		PermissionRuleState unknown = new PermissionRuleState(g, true, 999);
		Runnable[] sends = {
			() -> PacketHandler.addRule("G_team", 0, g, true, -1), // above its own rule
			() -> PacketHandler.addRule("G_team", 999, g, true, -1), // no such rule
			() -> PacketHandler.addRule("G_team", -1, none, true, -1), // no such group
			() -> PacketHandler.addRule("G_team", -2, g, true, 0), // owner needs privilege 0
			() -> PacketHandler.editRule("G_team", mine),
			() -> PacketHandler.editRule("G_team", unknown),
			() -> PacketHandler.editRule("G_team", new PermissionRuleState(none, true, last.tempId)),
			() -> PacketHandler.lowerRule("G_team", top, false),
			() -> PacketHandler.lowerRule("G_team", last, false), // the last rule
			() -> PacketHandler.deleteRule("G_team", mine),
			() -> PacketHandler.deleteRule("G_team", unknown)};
		for(int i = 0; i < sends.length; ++i) {
			// The client's state is emptied before each send, so only a full resend from the
			// server can refill it. The first seven sends also resend the owner.
			client.state.rules.clear();
			client.state.owner = null;
			f.host.as(c2, sends[i]);
			if(i < 7) assertEquals("P_Player1", client.state.owner.id);
			String s = client.state.rules.size() + "";
			for(PermissionRuleState r : client.state.rules) s += r == null ? " -" : " " + r.group.id + r.allowed + r.tempId;
			String e = team.rules.size() + "";
			for(PermissionRule r : team.rules) e += r == null ? " -" : " " + r.group.getId() + r.isAllowed + r.tempId;
			// Each refusal must bring the client's rules, tempIds included, back equal to the
			// server's. It must also log the permission message and clear waitingForResponse.
			assertEquals(e, s);
			atv.runAs(c2, () -> assertTrue(Logger.getLog().get(Logger.getLog().size() - 1).startsWith("You don't have permission to")));
			assertFalse(client.waitingForResponse);
		}
		// allowed just below its own rule
		f.host.as(c2, () -> PacketHandler.addRule("G_team", mine.tempId, g, false, -1));
		assertEquals("P_Player1 P_Player1 0false S_opstrue P_Player2true S_everyonefalse - S_everyonetrue", rules(team));
	}
	
	@Test
	public void groupsRulesAndModeratorsAreThereAfterARestart() throws Exception
	{
		PermissionGroup other = PermissionGroup.createGroup(w, "other", "Player2");
		team.parent = other;
		team.owner = other;
		team.visibility = 2;
		PermissionGroup.createGroup(w, "gone", "Player1").deleteGroup(w);
		ItemPermission.create(w, "0123456789abcdef", "Player2");
		((ModeratorPermissionGroup)PermissionGroup.getGroup(w, ModeratorPermissionGroup.id)).setModerationStatus(w, p1, true);
		// The strings are taken before restart and compared with the loaded copies, which must be
		// new objects but print the same.
		String before = rules(team) + rules(PermissionGroup.getGroup(w, "I_0123456789abcdef")) + rules(PermissionGroup.getGroup(w, "G_gone"));
		f.host.restart();
		PermissionPlayer again = PermissionGroup.getPlayerPermission(ExampleHost.player(f.host.login("Player1")));
		PermissionGroup loaded = PermissionGroup.getGroup(f.host.server.world, "G_team");
		assertNotSame(team, loaded);
		assertEquals(before, rules(loaded) + rules(PermissionGroup.getGroup(f.host.server.world, "I_0123456789abcdef")) + rules(PermissionGroup.getGroup(f.host.server.world, "G_gone")));
		assertTrue(again.isModerator(again));
	}
	
	@Test
	public void aDisbandedGroupsRulesOwnershipAndParenthoodStayWithItWhenItsNameIsReused() throws Exception
	{
		PermissionGroup hives = PermissionGroup.createGroup(w, "hives", "Player2");
		PermissionGroup.createGroup(w, "orchard", "Player1").rules.add(0, new PermissionRule(hives, true));
		PermissionGroup barn = PermissionGroup.createGroup(w, "barn", "Player1");
		// hives owns and parents barn and is named by orchard's top rule; deleting it must not
		// hand these to a new group of the same name.
		barn.owner = barn.parent = hives;
		hives.deleteGroup(w);
		f.host.login("Player3");
		PermissionGroup.createGroup(w, "hives", "Player3");
		f.host.restart();
		abw world = f.host.server.world;
		PermissionPlayer carol = PermissionGroup.getPlayerPermission(ExampleHost.player(f.host.login("Player3")));
		assertEquals(0, PermissionGroup.getGroup(world, "G_orchard").getAccessLevel(carol));
		assertEquals(0, PermissionGroup.getGroup(world, "G_barn").getAccessLevel(carol));
		// Player3's new hives starts fresh with only the line, and gets no access to orchard or
		// barn through the old name.
		assertEquals("P_Player3 P_Player3 0false -", rules(PermissionGroup.getGroup(world, "G_hives")));
	}
}
