/*
 * Decides who may use, edit and see a permission group by walking its rules and then its parents,
 * and creates groups in the world's shared map. canUse, getEditPrivilige and canView call one
 * another and other groups' versions of themselves, so static guards stop loops between groups. A
 * group made by add is owned by a player's group, and a player's own group owns itself. Subclasses
 * for players, items and computed groups change only the id prefix and these checks.
 */
package brad16840.common.permissions;

import java.util.ArrayList;
import java.util.HashSet;

import net.minecraft.server.MinecraftServer;

import unnamed.abw;
import unnamed.uf;

/**
 * A group with an owner, a parent, a visibility (0 owner and admins, 1 also members, 2 everyone)
 * and an ordered rule list whose first null parts the editing rules (above) from the using rules.
 * The first rule whose group holds the player decides, else the parent answers.
 */
public class PermissionGroup
{
	public String name;
	/**
	 * Drawn from the same counter as rule tempIds, so no group and rule share one.
	 */
	public int tempId = ++PermissionRule.lastId;
	public PermissionGroup owner;
	public PermissionGroup parent;
	public int visibility;
	public boolean deleted;
	public ArrayList<PermissionRule> rules = new ArrayList<PermissionRule>();
	/**
	 * Groups that name this one as owner or in a rule; canView lets their editors see it.
	 */
	public HashSet<PermissionGroup> subscribedGroups = new HashSet<PermissionGroup>();
	// guards against groups that hold each other
	private static HashSet<PermissionGroup> asked = new HashSet<PermissionGroup>();
	/**
	 * How many parents getEditPrivilige has climbed; past 32 the answer is -1, which also ends a
	 * group whose parent is itself.
	 */
	private static int depth;
	
	public String getId() { return "G_" + this.name; }
	public void markDirty(abw world) { PermissionData.get(world).c(); }
	
	// the index of the first rule whose group holds the player; with edit, it stops at the first null
	private int first(PermissionPlayer player, boolean edit) {
		int i = 0;
		for(PermissionRule r; i < rules.size(); ++i) {
			r = rules.get(i);
			// Without edit a null is skipped, so the using rules below the line are searched too;
			// the result is rules.size() when nothing matches.
			if(r == null ? edit : r.group.canUse(player)) break;
		}
		return i;
	}
	private PermissionRule at(int i) { return i < rules.size() ? rules.get(i) : null; }
	
	public int getEditPrivilige(PermissionPlayer player) {
		if(deleted) return -1;
		if(isOwner(player)) return 0;
		int i = first(player, true);
		PermissionRule r = at(i);
		if(r != null) return r.isAllowed ? i + 1 : -1;
		// the parent's admins may change the rules below the line
		int parentPrivilege = ++depth < 32 ? parent.getEditPrivilige(player) : -1;
		--depth;
		return parentPrivilege < 0 ? -1 : i + 1;
	}
	public boolean canView(PermissionPlayer player, boolean showSubscribed) {
		if(deleted) return false;
		if(visibility > 1 || canEdit(player) || visibility > 0 && canUse(player)) return true;
		// also seen by the admins of the groups that name it
		if(showSubscribed) for(PermissionGroup g : subscribedGroups) if(g.canEdit(player)) return true;
		return false;
	}
	public boolean canEdit(PermissionPlayer player) { return getEditPrivilige(player) >= 0; }
	public boolean canUse(PermissionPlayer player) {
		// A group already being asked in the current chain answers false, so groups whose rules
		// name each other still end.
		if(deleted || !asked.add(this)) return false;
		PermissionRule r;
		boolean uses = isOwner(player) || ((r = at(first(player, false))) != null ? r.isAllowed : parent.canUse(player));
		asked.remove(this);
		return uses;
	}
	/** Members of the owner group, and moderators, own it. */
	public boolean isOwner(PermissionPlayer player) { return !deleted && (owner.canUse(player) || player.isModerator(player)); }
	/** 4 owner, 3 admin, 2 member, 1 viewer, 0 none. */
	public int getAccessLevel(PermissionPlayer player) {
		int privilege = getEditPrivilige(player);
		// Privilege 0 is the owner; above 0 comes from an editing rule or the parent's grant.
		return privilege == 0 ? 4 : privilege > 0 ? 3 : canUse(player) ? 2 : canView(player, false) ? 1 : 0;
	}
	public void deleteGroup(abw world) {
		deleted = true;
		markDirty(world);
	}
	
	public static PermissionGroup getGroup(abw world, String id) {
		PermissionData.get(world).loadAllPermissions(world);
		return PermissionData.groups.get(id);
	}
	public static PermissionPlayer getPlayerPermission(uf player) { return player(player.q, player.bu); }
	static PermissionPlayer player(abw world, String name) {
		PermissionGroup g = getGroup(world, "P_" + name);
		return g != null ? (PermissionPlayer)g : add(world, new PermissionPlayer(), name, null);
	}
	public static boolean isOp(PermissionPlayer player) { return MinecraftServer.getServer().isPlayerOpped(player.name); }
	/** The group of that name, or a new one where there is none or it was disbanded. */
	public static PermissionGroup createGroup(abw world, String name, String owner) {
		PermissionGroup g = getGroup(world, "G_" + name);
		if(g != null && !g.deleted) return g;
		// the disbanded group moves to a free name, so what named it still names it after a restart
		if(g != null) {
			// Example: a disbanded "team" becomes "team~", or "team~~" if that is taken; the
			// "G_team" key is then overwritten by the new group.
			do g.name += "~"; while(PermissionData.groups.containsKey(g.getId()));
			PermissionData.groups.put(g.getId(), g);
		}
		return add(world, new PermissionGroup(), name, owner);
	}
	// registers a new group owned by the player's group, or a player's group owning itself
	static <T extends PermissionGroup> T add(abw world, T g, String name, String ownerName) {
		g.name = name;
		// A named owner's player group is both owner and parent; with none the group owns and
		// parents itself.
		g.owner = g.parent = ownerName == null ? g : player(world, ownerName);
		if(ownerName != null) {
			// The list starts as just the divider, so the group has no editing or using rules yet.
			g.rules.add(null);
			g.owner.subscribedGroups.add(g);
		}
		PermissionData.groups.put(g.getId(), g);
		g.markDirty(world);
		return g;
	}
	
	/** A group whose members are worked out (everyone, the ops), not ruled; nobody edits or opens it. */
	public static class SpecialPermissionGroup extends PermissionGroup {
		SpecialPermissionGroup(String name) {
			this.name = name;
			owner = parent = this;
		}
		@Override public String getId() { return "S_" + name; }
		/**
		 * "everyone" holds every player, "ops" only the server's ops.
		 */
		@Override public boolean canUse(PermissionPlayer player) { return !name.equals("ops") || isOp(player); }
		@Override public boolean isOwner(PermissionPlayer player) { return false; }
		@Override public int getEditPrivilige(PermissionPlayer player) { return -1; }
		@Override public boolean canView(PermissionPlayer player, boolean showSubscribed) { return false; }
	}
	
	/** The ops who switched moderation on, kept as rules naming them. */
	public static class ModeratorPermissionGroup extends SpecialPermissionGroup
	{
		public static String id = "S_moderators";
		ModeratorPermissionGroup() { super("moderators"); }
		@Override public boolean canUse(PermissionPlayer player) {
			// A listed player counts only while still an op.
			for(PermissionRule r : rules) if(r.group == player) return isOp(player);
			return false;
		}
		public void setModerationStatus(abw world, PermissionPlayer player, boolean moderate) {
			// Any old entry for the player goes first, so each player has at most one.
			rules.removeIf(r -> r.group == player);
			if(moderate) rules.add(new PermissionRule(player, true));
			markDirty(world);
		}
	}
}
