/*
 * A player's group: only that player uses it. isModerator reads the moderators group from the
 * static map, so a world's groups must already be loaded.
 */
package brad16840.common.permissions;

import brad16840.common.permissions.PermissionGroup.ModeratorPermissionGroup;

/** A player's own group: it holds just that player. */
public class PermissionPlayer extends PermissionGroup
{
	@Override public String getId() { return "P_" + this.name; }
	@Override public boolean canUse(PermissionPlayer player) { return player == this; }
	public boolean isModerator(PermissionPlayer player) { return PermissionData.groups.get(ModeratorPermissionGroup.id).canUse(player); }
}
