package brad16840.common.permissions;

import java.util.ArrayList;
import java.util.HashSet;

import unnamed.abw;
import unnamed.uf;

public class PermissionGroup
{
	public String name;
	public int tempId;
	public PermissionGroup owner;
	public PermissionGroup parent;
	public int visibility;
	public boolean deleted;
	public ArrayList<PermissionRule> rules = new ArrayList<PermissionRule>();
	public HashSet<PermissionGroup> subscribedGroups = new HashSet<PermissionGroup>();
	
	public String getId() { return "G_" + this.name; }
	public void markDirty(abw world) {}
	public int getEditPrivilige(PermissionPlayer player) { return -1; }
	public boolean canView(PermissionPlayer player, boolean showSubscribed) { return false; }
	public boolean canEdit(PermissionPlayer player) { return false; }
	public boolean canUse(PermissionPlayer player) { return false; }
	public boolean isOwner(PermissionPlayer player) { return false; }
	public int getAccessLevel(PermissionPlayer player) { return 0; }
	public void deleteGroup(abw world) {}
	
	public static PermissionGroup getGroup(abw world, String id) { return null; }
	public static PermissionPlayer getPlayerPermission(uf player) { return null; }
	public static boolean isOp(PermissionPlayer player) { return false; }
	public static PermissionGroup createGroup(abw world, String name, String owner) { return null; }
	
	public static class SpecialPermissionGroup extends PermissionGroup {}
	
	public static class ModeratorPermissionGroup extends SpecialPermissionGroup
	{
		public static String id = "S_moderators";
		public void setModerationStatus(abw world, PermissionPlayer player, boolean moderate) {}
	}
}
