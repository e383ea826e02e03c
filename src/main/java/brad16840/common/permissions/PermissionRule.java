/*
 * A rule names one group and whether its members are allowed; lastId is shared with groups'
 * tempIds and only counts up.
 */
package brad16840.common.permissions;

public class PermissionRule
{
	static int lastId;
	public PermissionGroup group;
	public boolean isAllowed;
	/** Names the rule (and, from the same count, a group) to the client; positive. */
	public int tempId = ++lastId;
	
	public PermissionRule(PermissionGroup group, boolean isAllowed)
	{
		this.group = group;
		this.isAllowed = isAllowed;
	}
}
