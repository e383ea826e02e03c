/*
 * Carries the permission editor's traffic over one custom channel. Each public static method
 * builds a CustomPacket named by a type string and sends it to the server or to one player.
 * handlePacket routes an incoming packet by that string to a private handler, which runs its
 * server half or its client half depending on the player's world flag. Server halves check the
 * sender's rights on a PermissionGroup, change it, mark it dirty and reply. Client halves apply
 * the reply to the GroupView, RuleView or PlayerView in the player's ContainerStack. A refused
 * rule request returns the server's own rule list so the client can rebuild from it, and new rules
 * and groups carry a client temporary id that the reply swaps for the server's.
 */
package brad16840.common.permissions;

import brad16840.common.ContainerStack;
import brad16840.common.CustomPacket;
import brad16840.common.CustomPacket.CustomPacketReader;
import brad16840.common.Logger;
import brad16840.common.permissions.PermissionGroup.ModeratorPermissionGroup;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;
import brad16840.common.permissions.gui.ClientState.PermissionGroups;
import brad16840.common.permissions.gui.ClientState.PermissionPlayerData;
import brad16840.common.permissions.gui.ClientState.PermissionRuleState;
import brad16840.common.permissions.gui.ClientState.PermissionState;
import brad16840.common.permissions.gui.GroupView;
import brad16840.common.permissions.gui.PlayerView;
import brad16840.common.permissions.gui.RuleView;

import cpw.mods.fml.common.network.Player;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.ea;
import unnamed.uf;

public class PacketHandler {

	/**
	 * Channel name passed to every send in this class.
	 */
	public static String channel = "bcmodpermissions";
		
	/**
	 * Shared catch for the sending methods: it logs at severe level and prints the stack trace, so
	 * a failed send never reaches the caller as an exception.
	 */
	public static void handleException(IOException e) {
		Logger.logger.severe("Exception in PacketHandler: "+e.toString());
		e.printStackTrace();
	}
	
	/**
	 * Looks at the container at index 0 of the player's ContainerStack. If bp is not a
	 * ContainerStack or that container is not a GroupView, it logs, calls i() on the player and
	 * returns null, so every caller must stop on null.
	 */
	private static GroupView getGroupView(uf player)
	{
		if(!(player.bp instanceof ContainerStack) || !(((ContainerStack)player.bp).getContainer(0) instanceof GroupView)) {
			Logger.log(player, "Whoops. A group view was expected, but wasn't found");
			player.i();
			return null;
		}
		return (GroupView)((ContainerStack)player.bp).getContainer(0);
	}
	/**
	 * Same check as getGroupView, for a PlayerView.
	 */
	private static PlayerView getPlayerView(uf player)
	{
		if(!(player.bp instanceof ContainerStack) || !(((ContainerStack)player.bp).getContainer(0) instanceof PlayerView)) {
			Logger.log(player, "Whoops. A player view was expected, but wasn't found");
			player.i();
			return null;
		}
		return (PlayerView)((ContainerStack)player.bp).getContainer(0);
	}
	/**
	 * Same check as getGroupView, for a RuleView.
	 */
	private static RuleView getRuleView(uf player)
	{
		if(!(player.bp instanceof ContainerStack) || !(((ContainerStack)player.bp).getContainer(0) instanceof RuleView)) {
			Logger.log(player, "Whoops. A rule view was expected, but wasn't found");
			player.i();
			return null;
		}
		return (RuleView)((ContainerStack)player.bp).getContainer(0);
	}
	
	/**
	 * Asks the server to insert a rule. pos is the temporary id of the rule it should follow: 0
	 * puts it first, -1 follows a null entry, and -2 picks the owner. A tempGroupId of 0 means an
	 * owner or parent change rather than a new rule. The write order must match the reads in
	 * handleAddRule.
	 */
	public static void addRule(String groupId, int pos, PermissionGroupState rulegroup, boolean isAllowed, int tempGroupId)
	{
		try {
			new CustomPacket("addRule")
				.write(groupId)
				.write(pos)
				.write(rulegroup)
				.write(isAllowed)
				.write(tempGroupId)
				.sendToServer(channel);
		}
		catch(IOException e) { handleException(e); }
	}
	/**
	 * The server half applies the insertion and replies true with a temporary id pair, or false
	 * with the group's whole owner, parent and rule list. The client half either remaps its
	 * temporary id or rebuilds its GroupView state from that list.
	 */
	private static void handleAddRule(uf entityplayer, CustomPacketReader reader, boolean fromClient) throws IOException
	{
		if(fromClient) {
			String id = reader.readString();
			int ruleId = reader.readInt();
			PermissionGroup group = PermissionGroup.getGroup(entityplayer.q, id);
			if(group == null) return;
			PermissionGroupState rulegroup = PermissionGroupState.read(reader);
			PermissionPlayer pa = PermissionGroup.getPlayerPermission(entityplayer);
			boolean isAllowed = reader.readBoolean();
			int tempId = reader.readInt();
			// A non-zero temporary id from the client marks a new rule; zero selects the
			// owner/parent branch below.
			if(tempId != 0) {
				// With ruleId 0 the condition stays true even for an empty rule list, so index 0
				// is reached and matched at once. Otherwise the loop scans for the rule to insert
				// after.
				for(int i=0; i<group.rules.size() || ruleId==0; ++i) {
					// A ruleId of -1 matches the first null entry; any other non-zero ruleId
					// matches by the rule's tempId.
					if(ruleId == 0 || (group.rules.get(i)==null ? ruleId == -1 : group.rules.get(i).tempId == ruleId)) {
						// a new rule goes directly after the matched one
						if(ruleId != 0) ++i;
						int adminLevel = group.getEditPrivilige(pa);
						PermissionGroup g = PermissionGroup.getGroup(entityplayer.q, rulegroup.id);
						// adminLevel must be non-negative and not above the insertion index. For
						// example, level 2 accepts a match at index 1 (insert at 2) but rejects
						// ruleId 0 (insert at 0). The target group must also exist.
						if(adminLevel >= 0 && adminLevel <= i && g != null) {
							PermissionRule r = new PermissionRule(g, isAllowed); 
							group.rules.add(i, r);
							r.group.subscribedGroups.add(group);
							// The reply pairs the client's temporary id with the new rule's own
							// tempId so the client can swap them.
							new CustomPacket("addRule").write(true).write(tempId).write(r.tempId).sendToPlayer(channel, entityplayer);
							group.markDirty(entityplayer.q);
							return;
						}
						else break;
					}
				}
			}
			else {
				// Owner and parent changes need adminLevel exactly 0, the level that also allows
				// changes at index 0.
				int adminLevel = group.getEditPrivilige(pa);
				PermissionGroup g = PermissionGroup.getGroup(entityplayer.q, rulegroup.id);
				if(adminLevel == 0 && g != null) {
					// ruleId -2 replaces the owner; any other value replaces the parent.
					if(ruleId == -2) group.owner = g;
					else group.parent = g;
					g.subscribedGroups.add(group);
					// Zeros in both id slots tell the client there is nothing to remap.
					new CustomPacket("addRule").write(true).write(0).write(0).sendToPlayer(channel, entityplayer);
					group.markDirty(entityplayer.q);
					return;
				}
			}
			// the client is out of sync
			CustomPacket packet = new CustomPacket("addRule")
				.write(false)
				.write(new PermissionGroupState(group.owner, group.owner.canView(pa, true)))
				.write(new PermissionGroupState(group.parent, group.parent.canView(pa, true)))
				.write(group.rules.size());
			// The rejection reply holds false, owner, parent, rule count and every rule, with each
			// group flagged by whether this player may view it. Null rules are written as null so
			// positions stay aligned.
			for(PermissionRule r : group.rules) {
				packet.write(r == null ? null : new PermissionRuleState(new PermissionGroupState(r.group, r.group.canView(pa, true)), r.isAllowed, r.tempId));
			}
			packet.sendToPlayer(channel, entityplayer);
		}
		else {
			// A false reply carries the server's owner, parent and rules, read here in the order
			// the server wrote them.
			if(!reader.readBoolean()) {
				Logger.log(entityplayer, "You don't have permission to add/change that rule");
				GroupView screen = getGroupView(entityplayer);
				if(screen == null) return;
				screen.state.owner = PermissionGroupState.read(reader);
				screen.state.parent = PermissionGroupState.read(reader);
				int ruleCount = reader.readInt();
				// The list is cleared before refilling so it ends up exactly the server's list.
				screen.state.rules.clear();
				for(int i=0; i<ruleCount; ++i) {
					screen.state.rules.add(PermissionRuleState.read(reader));
				}
				screen.updateScreen();
				screen.waitingForResponse = false;
			}
			else {
				// If the client's temporary id is 0 (an owner or parent change) there is nothing to
				// remap.
				int clientTempId = reader.readInt();
				int serverTempId = reader.readInt();
				GroupView screen = getGroupView(entityplayer);
				if(screen == null) return;
				// waitingForResponse is cleared on each reply path once the reply has been taken
				// in.
				screen.waitingForResponse = false;
				// Swaps the client's temporary id for the server's on the first matching rule. If
				// no rule matches, nothing changes.
				if(clientTempId != 0) for(int i=0; i<screen.state.rules.size(); ++i) {
					if(screen.state.rules.get(i)!=null && screen.state.rules.get(i).tempId == clientTempId) {
						screen.state.rules.get(i).tempId = serverTempId;
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Sends the edited rule, identified by its tempId, with its new group and allowed flag.
	 */
	public static void editRule(String groupId, PermissionRuleState rule)
	{
		try {
			new CustomPacket("editRule").write(groupId).write(rule).sendToServer(channel);
		}
		catch(IOException e) { handleException(e); }
	}
	/**
	 * The server half finds the rule by tempId, checks rights and rewrites its group and allowed
	 * flag in place. The client half either just clears waitingForResponse or rebuilds the
	 * GroupView from the server's full state.
	 */
	private static void handleEditRule(uf entityplayer, CustomPacketReader reader, boolean isServer) throws IOException
	{
		if(isServer) {
			String id = reader.readString();
			PermissionGroup group = PermissionGroup.getGroup(entityplayer.q, id);
			if(group == null) return;
			PermissionRuleState rule = PermissionRuleState.read(reader);
			PermissionPlayer pa = PermissionGroup.getPlayerPermission(entityplayer);
			for(int i=0; i<group.rules.size(); ++i) {
				if(group.rules.get(i)!=null && group.rules.get(i).tempId == rule.tempId) {
					int adminLevel = group.getEditPrivilige(pa);
					// Same rule as in handleAddRule: the rule's index must be at or past the
					// player's edit level, so a level of 1 cannot edit the rule at index 0.
					if(adminLevel >= 0 && adminLevel <= i) {
						PermissionGroup g = PermissionGroup.getGroup(entityplayer.q, rule.group.id);
						if(g != null) {
							PermissionRule r = group.rules.get(i);
							r.group = g;
							r.isAllowed = rule.allowed;
							g.subscribedGroups.add(group);
							new CustomPacket("editRule").write(true).sendToPlayer(channel, entityplayer);
							group.markDirty(entityplayer.q);
							return;
						}
					}
					// A rule that is found but refused, or whose new group does not exist, ends
					// the search and falls through to the out-of-sync reply.
					break;
				}
			}
			// the client is out of sync
			CustomPacket packet = new CustomPacket("editRule").write(false).write(group.rules.size())
				.write(new PermissionGroupState(group.owner, group.owner.canView(pa, true))).write(new PermissionGroupState(group.parent, group.parent.canView(pa, true)));
			// Unlike addRule, this reply writes the rule count before owner and parent, and the
			// client half reads them in that same order.
			for(PermissionRule r : group.rules) {
				packet.write(r == null ? null : new PermissionRuleState(new PermissionGroupState(r.group, r.group.canView(pa, true)), r.isAllowed, r.tempId));
			}
			packet.sendToPlayer(channel, entityplayer);
		}
		else {
			if(!reader.readBoolean()) {
				Logger.log(entityplayer, "You don't have permission to edit that rule");
				GroupView screen = getGroupView(entityplayer);
				if(screen == null) return;
				int ruleCount = reader.readInt();
				screen.state.owner = PermissionGroupState.read(reader);
				screen.state.parent = PermissionGroupState.read(reader);
				screen.state.rules.clear();
				for(int i=0; i<ruleCount; ++i) {
					screen.state.rules.add(PermissionRuleState.read(reader));
				}
				screen.updateScreen();
				screen.waitingForResponse = false;
			}
			else {
				GroupView screen = getGroupView(entityplayer);
				if(screen == null) return;
				screen.waitingForResponse = false;
			}
		}
	}
	
	/**
	 * Sends a request to move a rule by one place. The raise flag is only echoed back for the
	 * client's selection handling.
	 */
	public static void lowerRule(String groupId, PermissionRuleState rule, boolean raise)
	{
		try {
			new CustomPacket("lowerRule").write(groupId).write(rule).write(raise).sendToServer(channel);
		}
		catch(IOException e) { handleException(e); }
	}
	/**
	 * However the client moved the rule, the server half always moves the matched entry from index
	 * i to i+1. The client half fixes up its selection and either redraws or rebuilds its rule
	 * list.
	 */
	private static void handleLowerRule(uf entityplayer, CustomPacketReader reader, boolean isServer) throws IOException
	{
		if(isServer) {
			String id = reader.readString();
			PermissionGroup group = PermissionGroup.getGroup(entityplayer.q, id);
			if(group == null) return;
			PermissionRuleState rule = PermissionRuleState.read(reader);
			PermissionPlayer pa = PermissionGroup.getPlayerPermission(entityplayer);
			// Stops before the last index because the last rule has no place below it.
			for(int i=0; i<group.rules.size()-1; ++i) {
				// A null rule from the client matches the first null entry; otherwise matching is
				// by tempId.
				if((group.rules.get(i)==null && rule==null) || (rule != null && group.rules.get(i) != null && group.rules.get(i).tempId == rule.tempId)) {
					int adminLevel = group.getEditPrivilige(pa);
					// Checked at the upper index i, so a level-1 player cannot move the rule at
					// index 0.
					if(adminLevel >= 0 && adminLevel <= i) {
						PermissionRule r = group.rules.get(i);
						group.rules.remove(i);
						group.rules.add(i+1, r);
						// The raise flag is read only now because it sits last in the request,
						// after the rule; it is echoed straight back.
						new CustomPacket("lowerRule").write(true).write(reader.readBoolean()).sendToPlayer(channel, entityplayer);
						group.markDirty(entityplayer.q);
						return;
					}
					break;
				}
			}
			// the client is out of sync
			CustomPacket packet = new CustomPacket("lowerRule").write(false).write(reader.readBoolean()).write(group.rules.size());
			for(PermissionRule r : group.rules) {
				packet.write(r == null ? null : new PermissionRuleState(new PermissionGroupState(r.group, r.group.canView(pa, true)), r.isAllowed, r.tempId));
			}
			packet.sendToPlayer(channel, entityplayer);
		}
		else {
			if(!reader.readBoolean()) {
				Logger.log(entityplayer, "You don't have permission to move that rule");
				boolean raise = reader.readBoolean();
				GroupView screen = getGroupView(entityplayer);
				if(screen == null) return;
				// With raise true, rowClicked drops by one; with raise false, it rises by one.
				// selectedRule follows when it sat on rowClicked, and moves the other way when it
				// sat on the row rowClicked moves onto. For example, raise true with rowClicked 3
				// and selectedRule 3 leaves both at 2.
				if(screen.list.rowClicked == screen.selectedRule) screen.selectedRule -= raise ? 1 : -1;
				else if(screen.list.rowClicked - (raise ? 1 : -1) == screen.selectedRule) screen.selectedRule += raise ? 1 : -1;
				screen.list.rowClicked -= raise ? 1 : -1;
				int ruleCount = reader.readInt();
				screen.state.rules.clear();
				for(int i=0; i<ruleCount; ++i) {
					screen.state.rules.add(PermissionRuleState.read(reader));
				}
				screen.updateScreen();
				screen.waitingForResponse = false;
			}
			else {
				GroupView screen = getGroupView(entityplayer);
				if(screen == null) return;
				screen.waitingForResponse = false;
				screen.updateScreen();
			}
		}
	}
	
	/**
	 * Sends a delete request naming the rule by its tempId.
	 */
	public static void deleteRule(String groupId, PermissionRuleState rule)
	{
		try {
			new CustomPacket("deleteRule").write(groupId).write(rule).sendToServer(channel);
		}
		catch(IOException e) { handleException(e); }
	}
	/**
	 * The server half removes the matched rule after the same edit-level check and, on success,
	 * refreshes the server's GroupView. The client half rebuilds its rules on refusal.
	 */
	private static void handleDeleteRule(uf entityplayer, CustomPacketReader reader, boolean isServer) throws IOException
	{
		if(isServer) {
			String id = reader.readString();
			PermissionGroup group = PermissionGroup.getGroup(entityplayer.q, id);
			if(group == null) return;
			PermissionRuleState rule = PermissionRuleState.read(reader);
			PermissionPlayer pa = PermissionGroup.getPlayerPermission(entityplayer);
			for(int i=0; i<group.rules.size(); ++i) {
				// Only non-null entries can be matched for deletion.
				if(group.rules.get(i)!=null && group.rules.get(i).tempId == rule.tempId) {
					int adminLevel = group.getEditPrivilige(pa);
					if(adminLevel >= 0 && adminLevel <= i) {
						group.rules.remove(i);
						new CustomPacket("deleteRule").write(true).sendToPlayer(channel, entityplayer);
						group.markDirty(entityplayer.q);
						// After the removal, the server-side GroupView in the player's stack is
						// refreshed; if refreshData returns false, the container is closed.
						if(entityplayer.bp instanceof ContainerStack && ((ContainerStack)entityplayer.bp).getContainer(0) instanceof GroupView) {
							GroupView gv = (GroupView)((ContainerStack)entityplayer.bp).getContainer(0);
							if(!gv.refreshData(entityplayer)) ((ContainerStack)entityplayer.bp).closeContainer(entityplayer);
						}
						return;
					}
					break;
				}
			}
			// the client is out of sync
			CustomPacket packet = new CustomPacket("deleteRule").write(false).write(group.rules.size());
			// The refusal reply sends only the count and rules, matching what the client half
			// reads.
			for(PermissionRule r : group.rules) {
				packet.write(r == null ? null : new PermissionRuleState(new PermissionGroupState(r.group, r.group.canView(pa, true)), r.isAllowed, r.tempId));
			}
			packet.sendToPlayer(channel, entityplayer);
		}
		else {
			if(!reader.readBoolean()) {
				Logger.log(entityplayer, "You don't have permission to delete that rule");
				GroupView screen = getGroupView(entityplayer);
				if(screen == null) return;
				int ruleCount = reader.readInt();
				screen.state.rules.clear();
				for(int i=0; i<ruleCount; ++i) {
					screen.state.rules.add(PermissionRuleState.read(reader));
				}
				screen.updateScreen();
				screen.waitingForResponse = false;
			}
			else {
				GroupView screen = getGroupView(entityplayer);
				if(screen == null) return;
				screen.waitingForResponse = false;
			}
		}
	}
	
	/**
	 * Requests a GroupView for the group in data. showSubscribed is passed to the server's canView
	 * check, and stackPos is echoed back.
	 */
	public static void openGroup(int stackPos, PermissionGroupState data, boolean showSubscribed)
	{
		try {
			new CustomPacket("openGroup").write(stackPos).write(data).write(showSubscribed).sendToServer(channel);
		}
		catch(IOException e) { handleException(e); }
	}
	/**
	 * The server half builds a PermissionState snapshot, pushes a GroupView on its own
	 * ContainerStack and sends the snapshot. The client half pushes a GroupView built from it.
	 */
	private static void handleOpenGroup(uf entityplayer, CustomPacketReader reader, boolean isServer) throws IOException
	{
		if(isServer) {
			if(!(entityplayer.bp instanceof ContainerStack)) return;
			int stackPos = reader.readInt();
			PermissionPlayer p = PermissionGroup.getPlayerPermission(entityplayer);
			PermissionGroupState g = PermissionGroupState.read(reader);
			PermissionGroup group = PermissionGroup.getGroup(entityplayer.q, g.id);
			// The showSubscribed flag is only read when the group exists; the handler returns
			// either way when it doesn't.
			if(group == null || !group.canView(p, reader.readBoolean())) {
				Logger.sendLogToPlayer(entityplayer, "You don't have permission to view that permission group");
				return;
			}
			PermissionState state = new PermissionState(
				group.name,
				group.getId(),
				group.tempId,
				group.canEdit(p),
				group.visibility,
				new PermissionGroupState(group.owner, group.owner.canView(p, true)),
				new PermissionGroupState(group.parent, group.parent.canView(p, true)),
				group.getEditPrivilige(p)
			);
			for(PermissionRule rule : group.rules) {
				// Rules pointing at deleted groups are dropped from the snapshot, while null
				// entries are kept as null.
				if(rule!=null && rule.group!=null && rule.group.deleted) continue;
				state.rules.add(
					rule==null ? null : new PermissionRuleState(
						new PermissionGroupState(rule.group, rule.group.canView(p, true)),
						rule.isAllowed,
						rule.tempId
					)
				);
			}
			((ContainerStack)entityplayer.bp).addContainer(entityplayer, null, new GroupView(state));
			// The server adds its own GroupView before replying, so both sides stack the same view
			// type.
			new CustomPacket("openGroup").write(stackPos).write(state).sendToPlayer(channel, entityplayer);
		}
		else {
			// stackPos is read only to move past it.
			reader.readInt();
			// If bp is not a ContainerStack, i() is called on the player instead of pushing a
			// view.
			if(entityplayer.bp instanceof ContainerStack) {
				((ContainerStack)entityplayer.bp).addContainer(entityplayer, null, new GroupView(PermissionState.read(reader)));
			}
			else entityplayer.i();
		}
	}
	
	/**
	 * Requests a RuleView for picking a group. defaultGroup is the preselected group, allow is the
	 * allow state, and tempVal is the rule's temporary id, which is echoed back.
	 */
	public static void openRule(int stackPos, PermissionGroupState defaultGroup, int allow, int tempVal)
	{
		try {
			new CustomPacket("openRule").write(stackPos).write(defaultGroup).write(allow).write(tempVal).sendToServer(channel);
		}
		catch(IOException e) { handleException(e); }
	}
	/**
	 * The server half gathers the groups the player may pick into a PermissionGroups, pushes a
	 * RuleView over the current GroupView and sends the lists. The client half does the same with
	 * the received lists.
	 */
	private static void handleOpenRule(uf entityplayer, CustomPacketReader reader, boolean isServer) throws IOException
	{
		if(isServer) {
			int stackPos = reader.readInt();
			PermissionPlayer p = PermissionGroup.getPlayerPermission(entityplayer);
			PermissionGroupState g = PermissionGroupState.read(reader);
			PermissionGroups groups = new PermissionGroups();
			groups.allowState = reader.readInt();
			groups.defaultGroup = g;
			// groups.player describes the sender's own group, flagged as viewable.
			groups.player = new PermissionGroupState(entityplayer.bu, true);
			groups.players = new ArrayList<>();
			groups.groups = new ArrayList<>();
			PermissionData data = PermissionData.get(entityplayer.q);
			data.loadAllPermissions(entityplayer.q);
			// A null default counts as already found, so g.id is never read for it.
			boolean foundDefault = g == null;
			// ItemPermission groups are left out. Player groups and special groups are listed
			// without view rights, and any other group is listed only when the player may view it.
			for(PermissionGroup group : PermissionData.groups.values()) {
				if(group instanceof ItemPermission) continue;
				// foundBefore remembers the flag before this group, so a match on a group the player
				// can't view is undone and does not count as found.
				boolean foundBefore = foundDefault;
				if(!foundDefault && group!=null && group.getId().equals(g.id)) foundDefault = true;
				if(group instanceof PermissionPlayer) groups.players.add(new PermissionGroupState(group, false));
				else if(group instanceof PermissionGroup.SpecialPermissionGroup) groups.groups.add(new PermissionGroupState(group, false));
				else if(group.canView(p, false)) groups.groups.add(new PermissionGroupState(group, true));
				else foundDefault = foundBefore;
			}
			// A default group missing from the lists is added anyway, to players when its id
			// starts with P_ and otherwise to groups, so the preselected entry is always present.
			if(!foundDefault) {
				if(g.id.startsWith("P_")) groups.players.add(g);
				else groups.groups.add(g);
			}
			// Both lists are sorted by PermissionGroupState's natural order.
			Collections.sort(groups.groups);
			Collections.sort(groups.players);
			
			int ruleId = reader.readInt();
			// The RuleView is built on the GroupView beneath it. If that container is not a
			// GroupView, getGroupView has already called i() on the player.
			GroupView screen = getGroupView(entityplayer);
			if(screen == null) {
				Logger.sendLogToPlayer(entityplayer, "Couldn't open rule view because the open container wasn't a group view");
				return;
			}
			((ContainerStack)entityplayer.bp).addContainer(entityplayer, null, new RuleView(screen, groups, ruleId));
			new CustomPacket("openRule").write(stackPos).write(groups).write(ruleId).sendToPlayer(channel, entityplayer);
		}
		else {
			// stackPos is skipped; the lists and rule id follow in the server's write order.
			reader.readInt();
			GroupView screen = getGroupView(entityplayer);
			if(screen == null) {
				Logger.log(entityplayer, "Couldn't open rule view because the open container wasn't a group view");
				return;
			}
			((ContainerStack)entityplayer.bp).addContainer(entityplayer, null, new RuleView(screen, PermissionGroups.read(reader), reader.readInt()));
		}
	}
	
	/**
	 * Requests the PlayerView that lists the sender's own groups.
	 */
	public static void openPlayer()
	{
		try {
			new CustomPacket("openPlayer").sendToServer(channel);
		}
		catch(IOException e) { handleException(e); }
	}
	/**
	 * The server half sorts every non-player group into owner, admin or member lists for the
	 * sender and pushes a PlayerView. The client half pushes a PlayerView with the received data.
	 */
	private static void handleOpenPlayer(uf entityplayer, CustomPacketReader reader, boolean isServer) throws IOException
	{
		if(isServer) {
			PermissionPlayer p = PermissionGroup.getPlayerPermission(entityplayer);
			int allowState = -1;
			// allowState is -1 for non-ops, 1 for an op who is a moderator, and 0 for an op who is
			// not.
			if(PermissionGroup.isOp(p)) allowState = p.isModerator(p) ? 1 : 0;
			PermissionPlayerData playerData = new PermissionPlayerData(allowState, new PermissionGroupState(entityplayer.bu, true));
			PermissionData data = PermissionData.get(entityplayer.q);
			data.loadAllPermissions(entityplayer.q);
			for(PermissionGroup group : PermissionData.groups.values()) {
				if(group instanceof PermissionPlayer || group==null) continue;
				// The first matching role wins, so an owner is never also listed as admin, nor an
				// admin as member. Groups the player neither owns, edits nor uses are left out,
				// and owned groups are always marked viewable.
				if(group.isOwner(p)) playerData.owner.add(new PermissionGroupState(group, true));
				else if(group.canEdit(p)) playerData.admin.add(new PermissionGroupState(group, group.canView(p, false)));
				else if(group.canUse(p)) playerData.member.add(new PermissionGroupState(group, group.canView(p, false)));
			}
			Collections.sort(playerData.owner);
			Collections.sort(playerData.admin);
			Collections.sort(playerData.member);
			// The reply is sent only when a ContainerStack is open, so the client never gets data
			// for a view the server did not push.
			if(entityplayer.bp instanceof ContainerStack) {
				((ContainerStack)entityplayer.bp).addContainer(entityplayer, null, new PlayerView(playerData));
				new CustomPacket("openPlayer").write(playerData).sendToPlayer(channel, entityplayer);
			}
		}
		else {
			PermissionPlayerData playerData = PermissionPlayerData.read(reader);
			if(entityplayer.bp instanceof ContainerStack) ((ContainerStack)entityplayer.bp).addContainer(entityplayer, null, new PlayerView(playerData));
			else {
				Logger.log(entityplayer, "Couldn't open player view because the client was out of sync with the server");
				entityplayer.i();
			}
		}
	}
	
	/**
	 * Asks the server to set or clear the sender's own moderator status.
	 */
	public static void moderatePlayer(boolean toModerator)
	{
		try {
			new CustomPacket("moderatePlayer").write(toModerator).sendToServer(channel);
		}
		catch(IOException e) { handleException(e); }
	}
	/**
	 * There is no client half; the only follow-up is the PlayerView refresh below.
	 */
	private static void handleModeratePlayer(uf entityplayer, CustomPacketReader reader, boolean isServer) throws IOException
	{
		if(isServer) {
			PermissionPlayer p = PermissionGroup.getPlayerPermission(entityplayer);
			boolean moderate = reader.readBoolean();
			ModeratorPermissionGroup g = (ModeratorPermissionGroup)PermissionGroup.getGroup(entityplayer.q, ModeratorPermissionGroup.id);
			// Only ops may change their moderation status. For others the request changes nothing,
			// but the view is still refreshed.
			if(PermissionGroup.isOp(p)) g.setModerationStatus(entityplayer.q, p, moderate);
			PlayerView screen = getPlayerView(entityplayer);
			if(screen != null) {
				// needsUpdating is set before refreshData; a false result closes the top
				// container.
				screen.needsUpdating = true;
				if(!screen.refreshData(entityplayer)) ((ContainerStack)entityplayer.bp).closeContainer(entityplayer);
			}
		}
	}
	
	/**
	 * Asks the server to create a named group, or to resolve an existing player group when
	 * isPlayer is set. group.tempId is the client's temporary id for its placeholder entry.
	 */
	public static void createGroup(PermissionGroupState group, boolean isPlayer)
	{
		try {
			new CustomPacket("createGroup").write(group).write(isPlayer).sendToServer(channel);
		}
		catch(IOException e) { handleException(e); }
	}
	/**
	 * The client half replaces the placeholder whose tempId matches with the server's result. The
	 * server half creates or looks up the group and replies.
	 */
	private static void handleCreateGroup(uf entityplayer, CustomPacketReader reader, boolean server) throws IOException
	{
		if(!server) {
			PermissionGroupState group = PermissionGroupState.read(reader);
			boolean isPlayer = reader.readBoolean();
			int tempId = reader.readInt();
			RuleView screen = getRuleView(entityplayer);
			if(screen == null) return;
			// isPlayer picks which of the RuleView's two lists holds the placeholder.
			ArrayList<PermissionGroupState> groups = isPlayer ? screen.groups.players : screen.groups.groups;
			// Sorting first means the index i passed to setSelection and scrollToVisible is the
			// entry's position in the sorted list.
			Collections.sort(groups);
			for(int i=0; i<groups.size(); ++i) {
				PermissionGroupState g = groups.get(i);
				if(g.tempId == tempId) {
					g.tempId = group.tempId;
					g.id = group.id;
					g.name = group.name;
					g.canView = group.canView;
					// A tempId of 0 in the reply means the server had no group, so the placeholder
					// is removed; otherwise it is selected and scrolled into view.
					if(group.tempId == 0) groups.remove(i);
					else {
						screen.setSelection(screen.playerListDisplayed, i);
						screen.list.scrollToVisible(i);
					}
					break;
				}
			}
			screen.updateScreen();
		}
		else {
			PermissionGroupState group = PermissionGroupState.read(reader);
			boolean isPlayer = reader.readBoolean();
			PermissionGroup g = null;
			// Player groups are only looked up, by P_ plus the name, so a name with no such group
			// yields null.
			if(isPlayer) g = PermissionGroup.getGroup(entityplayer.q, "P_"+group.name);
			else g = PermissionGroup.createGroup(entityplayer.q, group.name, entityplayer.bu);
			// A non-player group the sender may not view is reported as a failure.
			if(g != null && !isPlayer && !g.canView(PermissionGroup.getPlayerPermission(entityplayer), false)) g = null;
			// On failure, the client's own name, id and canView go back with tempId 0; on success,
			// the group's state goes back. The client's temporary id is written last so the client
			// can find its placeholder.
			new CustomPacket("createGroup")
				.write(g == null ? new PermissionGroupState(group.name, group.id, 0, group.canView) : new PermissionGroupState(g, true))
				.write(isPlayer)
				.write(group.tempId)
				.sendToPlayer(channel, entityplayer);
		}
	}

	/**
	 * Requests a new visibility for the group with this id.
	 */
	public static void changeVisibility(String id, int visibility)
	{
		try {
			new CustomPacket("changeGroupVisibility").write(id).write(visibility).sendToServer(channel);
		}
		catch(IOException e) { handleException(e); }
	}
	/**
	 * Only the owner may change visibility. The server stores the value after range-checking it
	 * and echoes the stored value, which the client then shows.
	 */
	private static void handleChangeVisibility(uf entityplayer, CustomPacketReader reader, boolean server) throws IOException
	{
		if(server) {
			PermissionPlayer p = PermissionGroup.getPlayerPermission(entityplayer);
			PermissionGroup group = PermissionGroup.getGroup(entityplayer.q, reader.readString());
			if(group == null) return;
			if(!group.isOwner(p)) {
				Logger.sendLogToPlayer(entityplayer, "You don't have permission to change the visibility of that permission group");
				return;
			}
			group.visibility = reader.readInt();
			// Values outside 0 to 2 become 0; for example, 5 is stored as 0 while 2 is kept.
			if(group.visibility > 2 || group.visibility < 0) group.visibility = 0;
			group.markDirty(entityplayer.q);
			new CustomPacket("changeGroupVisibility").write(group.visibility).sendToPlayer(channel, entityplayer);
		}
		else {
			GroupView screen = getGroupView(entityplayer);
			if(screen == null) return;
			screen.state.visibility = reader.readInt();
			screen.updateScreen();
		}
	}
	
	/**
	 * Server-to-client push that replaces the state of the GroupView at stackPos; the client
	 * closes its container when the state it reads is null.
	 */
	public static void updateClientGroup(int stackPos, PermissionState state, uf entityplayer)
	{
		try {
			new CustomPacket("updateClientGroup").write(stackPos).write(state).sendToPlayer(channel, entityplayer);
		}
		catch(IOException e) { handleException(e); }
	}
	/**
	 * Only a client half exists. stackPos indexes list 0 of the ContainerStack's stacks; a
	 * position past the end is ignored, and a view of the wrong type is logged and followed by i()
	 * on the player.
	 */
	private static void handleUpdateClientGroup(uf entityplayer, CustomPacketReader reader, boolean server) throws IOException
	{
		if(!server) {
			int stackPos = reader.readInt();
			if(!(entityplayer.bp instanceof ContainerStack)) return;
			ContainerStack stack = (ContainerStack)entityplayer.bp;
			if(stack.stacks[0].size() <= stackPos) return;
			if(!(stack.stacks[0].get(stackPos) instanceof GroupView)) {
				Logger.log(entityplayer, "Whoops. The interface was in an invalid state and had to be closed.");
				entityplayer.i();
				return;
			}
			GroupView screen = (GroupView)stack.stacks[0].get(stackPos);
			PermissionState state = PermissionState.read(reader);
			if(state == null) ((ContainerStack)entityplayer.bp).closeContainer(entityplayer);
			else {
				screen.state = state;
				screen.updateScreen();
			}
		}
	}
	
	/**
	 * Server-to-client push of new player and group lists for the RuleView at stackPos.
	 */
	public static void updateClientRule(int stackPos, PermissionGroups state, uf entityplayer)
	{
		try {
			new CustomPacket("updateClientRule").write(stackPos).write(state).sendToPlayer(channel, entityplayer);
		}
		catch(IOException e) { handleException(e); }
	}
	/**
	 * Replaces the RuleView's lists while keeping the selection by id. The selected row's id is
	 * taken from the list currently selected, the lists are swapped, and the row holding that id
	 * in the new list becomes selectedRow.
	 */
	private static void handleUpdateClientRule(uf entityplayer, CustomPacketReader reader, boolean server) throws IOException
	{
		if(!server) {
			int stackPos = reader.readInt();
			if(!(entityplayer.bp instanceof ContainerStack)) return;
			ContainerStack stack = (ContainerStack)entityplayer.bp;
			if(stack.stacks[0].size() <= stackPos) return;
			if(!(stack.stacks[0].get(stackPos) instanceof RuleView)) {
				Logger.log(entityplayer, "Whoops. The interface was in an invalid state and had to be closed.");
				entityplayer.i();
				return;
			}
			RuleView screen = (RuleView)stack.stacks[0].get(stackPos);
			PermissionGroups state = PermissionGroups.read(reader);
			if(state == null) ((ContainerStack)entityplayer.bp).closeContainer(entityplayer);
			else {
				int sel = 0;
				String selectedId = null;
				if(screen.playerListSelected) {
					if(screen.selectedRow < screen.groups.players.size()) selectedId = screen.groups.players.get(screen.selectedRow).id;
				}
				else {
					if(screen.selectedRow < screen.groups.groups.size()) selectedId = screen.groups.groups.get(screen.selectedRow).id;
				}
				screen.groups.players = state.players;
				screen.groups.groups = state.groups;
				// selectedRow falls back to 0 when the old id is missing from the new list. With
				// no old selection, selectedId is null and equals(null) is false, so row 0 is
				// used.
				screen.selectedRow = 0;
				if(screen.playerListSelected) {
					for(int i=0; i<state.players.size(); ++i) {
						if(state.players.get(i).id.equals(selectedId)) {
							screen.selectedRow = i;
							break;
						}
					}
				}
				else {
					for(int i=0; i<state.groups.size(); ++i) {
						if(state.groups.get(i).id.equals(selectedId)) {
							screen.selectedRow = i;
							break;
						}
					}
				}
				screen.updateScreen();
			}
		}
	}

	/**
	 * Server-to-client push of new PlayerView data for the view at stackPos.
	 */
	public static void updateClientPlayer(int stackPos, PermissionPlayerData state, uf entityplayer)
	{
		try {
			new CustomPacket("updateClientPlayer").write(stackPos).write(state).sendToPlayer(channel, entityplayer);
		}
		catch(IOException e) { handleException(e); }
	}
	/**
	 * Same position and type checks as handleUpdateClientGroup, for a PlayerView.
	 */
	private static void handleUpdateClientPlayer(uf entityplayer, CustomPacketReader reader, boolean server) throws IOException
	{
		if(!server) {
			int stackPos = reader.readInt();
			if(!(entityplayer.bp instanceof ContainerStack)) return;
			ContainerStack stack = (ContainerStack)entityplayer.bp;
			if(stack.stacks[0].size() <= stackPos) return;
			if(!(stack.stacks[0].get(stackPos) instanceof PlayerView)) {
				Logger.log(entityplayer, "Whoops. The interface was in an invalid state and had to be closed.");
				entityplayer.i();
				return;
			}
			PlayerView screen = (PlayerView)stack.stacks[0].get(stackPos);
			PermissionPlayerData state = PermissionPlayerData.read(reader);
			if(state == null) ((ContainerStack)entityplayer.bp).closeContainer(entityplayer);
			else {
				screen.data = state;
				screen.updateScreen();
				// Besides redrawing this view, updateContainers is run on the whole stack.
				stack.updateContainers(entityplayer);
			}
		}
	}

	/**
	 * Asks the PlayerView at stackPos on the server to view an item given by name and args.
	 */
	public static void viewItem(int stackPos, String name, String args)
	{
		try {
			new CustomPacket("viewItem").write(stackPos).write(name).write(args).sendToServer(channel);
		}
		catch(IOException e) { handleException(e); }
	}
	/**
	 * The server half calls viewItem on the server's PlayerView and replies false only on failure.
	 * The client half closes the top container when it gets false.
	 */
	private static void handleViewItem(uf entityplayer, CustomPacketReader reader, boolean server) throws IOException
	{
		if(server) {
			int stackPos = reader.readInt();
			if(!(entityplayer.bp instanceof ContainerStack)) return;
			ContainerStack stack = (ContainerStack)entityplayer.bp;
			// Unlike the update handlers, a stackPos past the end counts as invalid state, and i()
			// is called.
			if(stack.stacks[0].size() <= stackPos || !(stack.getContainer(stackPos) instanceof PlayerView)) {
				Logger.sendLogToPlayer(entityplayer, "Whoops. The interface was in an invalid state and had to be closed.");
				entityplayer.i();
				return;
			}
			PlayerView screen = (PlayerView)stack.getContainer(stackPos);
			if(!screen.viewItem(entityplayer, reader.readString(), reader.readString())) {
				Logger.sendLogToPlayer(entityplayer, "That item couldn't be viewed for some reason.");
				new CustomPacket("viewItem").write(false).sendToPlayer(channel, entityplayer);
			}
		}
		else {
			// The boolean is read first; a false reply closes the container only if bp is a
			// ContainerStack.
			if(!reader.readBoolean() && entityplayer.bp instanceof ContainerStack) {
				((ContainerStack)entityplayer.bp).closeContainer(entityplayer);
			}
		}
	}

	/**
	 * Asks the server to delete the group with this id.
	 */
	public static void deleteGroup(String id)
	{
		try {
			new CustomPacket("deleteGroup").write(id).sendToServer(channel);
		}
		catch(IOException e) { handleException(e); }
	}
	/**
	 * The server half deletes the group only for its owner, then reports what was done and closes
	 * its GroupView. The client half logs the outcome and either closes its GroupView or clears
	 * waitingForResponse.
	 */
	private static void handleDeleteGroup(uf entityplayer, CustomPacketReader reader, boolean server) throws IOException
	{
		if(server) {
			String id = reader.readString();
			PermissionGroup group = PermissionGroup.getGroup(entityplayer.q, id);
			if(group == null) return;
			PermissionPlayer pa = PermissionGroup.getPlayerPermission(entityplayer);
			if(!group.isOwner(pa)) {
				new CustomPacket("deleteGroup").write(false).sendToPlayer(channel, entityplayer);
				return;
			}
			// The group is deleted before the GroupView lookup; the success reply and close happen
			// only when the server still has a GroupView open.
			group.deleteGroup(entityplayer.q);
			GroupView screen = getGroupView(entityplayer);
			if(screen != null) {
				String action = "disbanded "+group.name;
				// Ids starting with I_ get a destroyed message instead of disbanded. I_@ ids cut
				// two pieces of the name at fixed offsets around its first ';', and other I_ ids
				// use the name's first 13 characters.
				if(id.startsWith("I_")) {
					if(id.startsWith("I_@")) {
						int o = group.name.indexOf(";");
						action = "destroyed Block: "+group.name.substring(6, o)+", D"+group.name.substring(o+7);
					}
					else action = "destroyed Item: "+group.name.substring(0, 13);
				}
				new CustomPacket("deleteGroup").write(true).write(action).sendToPlayer(channel, entityplayer);
				screen.container.closeContainer(entityplayer);
			}
		}
		else {
			// On success, the server's action text is read and appended to the log line.
			if(reader.readBoolean()) {
				Logger.log(entityplayer, "You have successfully "+reader.readString());
				GroupView screen = getGroupView(entityplayer);
				if(screen != null) screen.container.closeContainer(entityplayer);
			}
			else {
				Logger.log(entityplayer, "You don't have permission to disband that group");
				GroupView screen = getGroupView(entityplayer);
				if(screen != null) screen.waitingForResponse = false;
			}
		}
	}
	
	/**
	 * Entry point on both sides. The type string is read first, and each handler reads the
	 * remaining fields in its sender's write order. isServer is true when the player's q.I flag is
	 * false. An unknown type is read and then ignored.
	 */
	public static void handlePacket(ea packet, Player networkPlayer) throws IOException {
		uf entityplayer = (uf)networkPlayer;
		CustomPacketReader reader = CustomPacket.read(packet.c);
		String type = reader.readString();
		boolean isServer = !entityplayer.q.I;
		if(type.equals("addRule")) handleAddRule(entityplayer, reader, isServer);
		else if(type.equals("editRule")) handleEditRule(entityplayer, reader, isServer);
		else if(type.equals("lowerRule")) handleLowerRule(entityplayer, reader, isServer);
		else if(type.equals("deleteRule")) handleDeleteRule(entityplayer, reader, isServer);
		else if(type.equals("openGroup")) handleOpenGroup(entityplayer, reader, isServer);
		else if(type.equals("changeGroupVisibility")) handleChangeVisibility(entityplayer, reader, isServer);
		else if(type.equals("openRule")) handleOpenRule(entityplayer, reader, isServer);
		else if(type.equals("createGroup")) handleCreateGroup(entityplayer, reader, isServer);
		else if(type.equals("updateClientGroup")) handleUpdateClientGroup(entityplayer, reader, isServer);
		else if(type.equals("deleteGroup")) handleDeleteGroup(entityplayer, reader, isServer);
		else if(type.equals("openPlayer")) handleOpenPlayer(entityplayer, reader, isServer);
		else if(type.equals("moderatePlayer")) handleModeratePlayer(entityplayer, reader, isServer);
		else if(type.equals("updateClientPlayer")) handleUpdateClientPlayer(entityplayer, reader, isServer);
		else if(type.equals("updateClientRule")) handleUpdateClientRule(entityplayer, reader, isServer);
		else if(type.equals("viewItem")) handleViewItem(entityplayer, reader, isServer);
	}
}
