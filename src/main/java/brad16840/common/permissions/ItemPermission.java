package brad16840.common.permissions;

public class ItemPermission extends PermissionGroup
{
}
