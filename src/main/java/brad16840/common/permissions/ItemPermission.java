/*
 * Gives a unique item its own permission group, stored under "I_" plus the uuid and owned by the
 * player's group; create returns any group already there.
 */
package brad16840.common.permissions;

import unnamed.abw;

public class ItemPermission extends PermissionGroup
{
	@Override public String getId() { return "I_" + this.name; }
	
	/** The group of a unique item, "I_" + uuid, owned by the player; the existing one if there is one. */
	public static ItemPermission create(abw world, String uuid, String ownerName) {
		PermissionGroup g = getGroup(world, "I_" + uuid);
		return g != null ? (ItemPermission)g : add(world, new ItemPermission(), uuid, ownerName);
	}
}
