package brad16840.common.permissions;

public class PermissionPlayer extends PermissionGroup
{
	public boolean isModerator(PermissionPlayer player) { return false; }
}
