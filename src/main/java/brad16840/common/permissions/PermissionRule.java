package brad16840.common.permissions;

public class PermissionRule
{
	public PermissionGroup group;
	public boolean isAllowed;
	public int tempId;
	
	public PermissionRule(PermissionGroup group, boolean isAllowed)
	{
		this.group = group;
		this.isAllowed = isAllowed;
	}
}
