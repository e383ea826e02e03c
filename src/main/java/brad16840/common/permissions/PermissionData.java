package brad16840.common.permissions;

import java.util.HashMap;

import unnamed.abw;

public class PermissionData
{
	public static HashMap<String, PermissionGroup> groups = new HashMap<String, PermissionGroup>();
	
	public static PermissionData get(abw world) { return new PermissionData(); }
	public void loadAllPermissions(abw world) {}
}
