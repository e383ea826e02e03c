package brad16840.common.permissions;

import unnamed.abw;

public class ItemPermission extends PermissionGroup
{
	/** The group of a unique item, "I_" + uuid, owned by the player; the existing one if there is one. */
	public static ItemPermission create(abw world, String uuid, String ownerName) { return null; }
}
