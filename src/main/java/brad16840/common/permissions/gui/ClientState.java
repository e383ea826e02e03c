/*
 * Defines serializable snapshots of permission groups, rules, group lists and one player's group
 * memberships, which travel in custom packets and are displayed by the permission screens. Each
 * type has a static read that first checks a presence flag (false yields null) and then rebuilds
 * the object field by field, and a write that emits the fields in that same order. Nested records
 * are read through the nested type's own read, so each nested record carries its own flag.
 * PermissionState extends PermissionGroupState and writes the base fields first, so its wire
 * layout begins with the same four fields.
 */
package brad16840.common.permissions.gui;

import brad16840.common.CustomPacket;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionPlayer;

import java.io.IOException;
import java.util.ArrayList;

public class ClientState {

	public static class PermissionGroupState implements CustomPacket.Serializable, Comparable<Object> {
		
		/**
		 * Shared by every group state built with the quick constructor; each takes the current
		 * value and then decrements it, so the first gets -325, the next -326, and so on.
		 */
		public static int clientTempId = -325;
		
		public String name, id;
		public int tempId;
		public boolean canView;
		
		// Used to quickly create new group states for the client to display
		public PermissionGroupState(String name, boolean player) {
			this.name = name;
			// Prefixes the id by kind, e.g. name "Builders" becomes "G_Builders", or "P_Builders"
			// when player is true; canView is left false.
			this.id = (player ? "P_" : "G_") + name;
			this.tempId = clientTempId;
			clientTempId--;
		}
		
		// Used to recreate permission groups from data sent
		public PermissionGroupState(String name, String id, int tempId, boolean canView) {
			this.name = name;
			this.id = id;
			this.tempId = tempId;
			this.canView = canView;
		}
		
		// Used to create permission groups from a server permission group
		public PermissionGroupState(PermissionGroup group, boolean canView) {
			this.name = group.name;
			this.id = group.getId();
			this.tempId = group.tempId;
			this.canView = canView;
			// Special groups and player groups are never viewable, whatever canView was passed.
			if (group instanceof PermissionGroup.SpecialPermissionGroup || group instanceof PermissionPlayer)
				this.canView = false;
		}
		
		// Tries to create a permission group from the data provided
		public static PermissionGroupState read(CustomPacket.CustomPacketReader reader) throws IOException {
			// Java evaluates constructor arguments left to right, so the argument order here is
			// the wire order: name, id, tempId, canView.
			if (!reader.readBoolean())
				return null;
			return new PermissionGroupState(reader.readString(), reader.readString(), reader.readInt(), reader.readBoolean());
		}

		@Override
		public void write(CustomPacket packet) throws IOException {
			// Must stay in step with read: name, id, tempId, canView.
			packet.write(name);
			packet.write(id);
			packet.write(tempId);
			packet.write(canView);
		}
		
		@Override
		public boolean equals(Object obj) {
			if (obj == this)
				return true;
			if (!(obj instanceof PermissionGroupState))
				return false;
			PermissionGroupState state = (PermissionGroupState)obj;
			// Equality uses only name and id; tempId and canView are ignored.
			return name.equals(state.name) && id.equals(state.id);
		}

		@Override
		public int compareTo(Object other) {
			if (other instanceof PermissionGroupState) {
				// Orders by name ignoring case, which is how Collections.sort orders the lists in
				// PlayerView; any object that is not a group state compares as -1.
				return name.compareToIgnoreCase(((PermissionGroupState)other).name);
			}
			return -1;
		}
	}
	
	public static class PermissionRuleState implements CustomPacket.Serializable {

		public PermissionGroupState group;
		/**
		 * A counter separate from the group counter, also starting at -325 and decremented by the
		 * quick constructor.
		 */
		public static int clientTempId = -325;
		public boolean allowed;
		public int tempId;
		
		// Used to quickly create new rule states for the client to display
		public PermissionRuleState(PermissionGroupState group, boolean allowed) {
			this.group = group;
			this.allowed = allowed;
			this.tempId = clientTempId;
			clientTempId--;
		}

		// Used to reproduce a permission rule from data sent
		public PermissionRuleState(PermissionGroupState group, boolean allowed, int tempId) {
			this.group = group;
			this.allowed = allowed;
			this.tempId = tempId;
		}

		// Tries to create a permission rule from the data provided
		public static PermissionRuleState read(CustomPacket.CustomPacketReader reader) throws IOException {
			if (!reader.readBoolean())
				return null;
			// The group is read through its own read, so it has its own presence flag and may come
			// back null; allowed and tempId follow it.
			return new PermissionRuleState(PermissionGroupState.read(reader), reader.readBoolean(), reader.readInt());
		}
		
		/**
		 * Writes group, allowed and tempId in the order read consumes them.
		 */
		@Override
		public void write(CustomPacket packet) throws IOException { packet.write(group).write(allowed).write(tempId); }
	}
	
	/**
	 * Adds owner, parent, rules, admin level and visibility to a group state; equals and compareTo
	 * are inherited, so they still look only at name and id.
	 */
	public static class PermissionState extends PermissionGroupState implements CustomPacket.Serializable {

		public PermissionGroupState owner, parent;
		public ArrayList <PermissionRuleState> rules;
		public int adminLevel;
		public int visibility;
		
		// Used to reproduce a permission from data sent
		public PermissionState(String name, String id, int tempId, boolean canView, int visibility, PermissionGroupState owner, PermissionGroupState parent, int adminLevel) {
			super(name, id, tempId, canView);
			this.owner = owner;
			this.parent = parent;
			this.visibility = visibility;
			this.rules = new ArrayList <PermissionRuleState> ();
			this.adminLevel = adminLevel;
		}
		
		// Tries to create a permission from the data provided
		public static PermissionState read(CustomPacket.CustomPacketReader reader) throws IOException {
			if (!reader.readBoolean())
				return null;
			// Wire order: name, id, tempId, canView, visibility, owner, parent, adminLevel, then a
			// rule count and that many rule records.
			PermissionState state = new PermissionState(reader.readString(), reader.readString(), reader.readInt(), reader.readBoolean(), reader.readInt(), PermissionGroupState.read(reader), PermissionGroupState.read(reader), reader.readInt());
			int count = reader.readInt();
			state.rules = new ArrayList <PermissionRuleState> ();
			for (int i = 0; i < count; i++) {
				state.rules.add(PermissionRuleState.read(reader));
			}
			return state;
		}

		@Override
		public void write(CustomPacket packet) throws IOException { 
			// The base fields go first, so they sit ahead of visibility exactly where read expects
			// them.
			super.write(packet);
			packet.write(visibility).write(owner).write(parent).write(adminLevel).write(rules.size());
			for (PermissionRuleState state : rules) {
				packet.write(state);
			}
		}
		
	}
	
	/**
	 * Carries an allow state, the viewing player, a default group and two lists, groups and
	 * players.
	 */
	public static class PermissionGroups implements CustomPacket.Serializable {
		
		public int allowState;
		public PermissionGroupState player;
		public ArrayList <PermissionGroupState> groups, players;
		public PermissionGroupState defaultGroup;
		
		public PermissionGroups() {
			groups = new ArrayList <PermissionGroupState> ();
			players = new ArrayList <PermissionGroupState> ();
		}
		
		public PermissionGroups(int allowState, PermissionGroupState player, PermissionGroupState defaultGroup) {
			this.allowState = allowState;
			this.player = player;
			this.defaultGroup = defaultGroup;
			this.groups = new ArrayList <PermissionGroupState> ();
			this.players = new ArrayList <PermissionGroupState> ();
		}
		
		public static PermissionGroups read(CustomPacket.CustomPacketReader reader) throws IOException {
			if (!reader.readBoolean())
				return null;
			// Reads allowState, player and defaultGroup, then a count followed by that many
			// groups, then a count followed by that many players.
			PermissionGroups groups = new PermissionGroups(reader.readInt(), PermissionGroupState.read(reader), PermissionGroupState.read(reader));
			int size = reader.readInt();
			for (int i = 0; i < size; i++) {
				groups.groups.add(PermissionGroupState.read(reader));
			}
			size = reader.readInt();
			for (int i = 0; i < size; i++) {
				groups.players.add(PermissionGroupState.read(reader));
			}
			return groups;
		}

		@Override
		public void write(CustomPacket packet) throws IOException { 
			packet.write(allowState).write(this.player).write(defaultGroup).write(groups.size());
			for (PermissionGroupState group : groups) {
				packet.write(group);
			}
			packet.write(players.size());
			for (PermissionGroupState group : players) {
				packet.write(group);
			}
		}
		
	}
	
	/**
	 * One player's view of the groups: owner, admin and member hold the groups the player owns,
	 * administers or only uses.
	 */
	public static class PermissionPlayerData implements CustomPacket.Serializable {

		public int allowState;
		public PermissionGroupState player;
		public ArrayList <PermissionGroupState> owner, admin, member;
		
		public PermissionPlayerData(int allowState, PermissionGroupState player) {
			this.allowState = allowState;
			this.player = player;
			this.owner = new ArrayList <PermissionGroupState> ();
			this.admin = new ArrayList <PermissionGroupState> ();
			this.member = new ArrayList <PermissionGroupState> ();
		}
		
		public static PermissionPlayerData read(CustomPacket.CustomPacketReader reader) throws IOException {
			if (!reader.readBoolean())
				return null;
			// Reads allowState and player, then three count-prefixed lists in the order owner,
			// admin, member, matching write.
			PermissionPlayerData player = new PermissionPlayerData(reader.readInt(), PermissionGroupState.read(reader));
			int size = reader.readInt();
			for (int i = 0; i < size; i++) {
				player.owner.add(PermissionGroupState.read(reader));
			}
			size = reader.readInt();
			for (int i = 0; i < size; i++) {
				player.admin.add(PermissionGroupState.read(reader));
			}
			size = reader.readInt();
			for (int i = 0; i < size; i++) {
				player.member.add(PermissionGroupState.read(reader));
			}
			return player;
		}

		@Override
		public void write(CustomPacket packet) throws IOException { 
			packet.write(allowState).write(this.player).write(owner.size());
			for (PermissionGroupState group : owner) {
				packet.write(group);
			}
			packet.write(admin.size());
			for (PermissionGroupState group : admin) {
				packet.write(group);
			}
			packet.write(member.size());
			for (PermissionGroupState group : member) {
				packet.write(group);
			}
		}
		
	}
	
}
