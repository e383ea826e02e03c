/*
 * Holds every permission group of a world, writes them to the world's saved data as a list of tags
 * and rebuilds them from it. Saved groups point at one another by id but loaded ones by reference,
 * so reading builds every group first and links them second. loadAllPermissions makes this world's
 * map the static one that PermissionGroup and the views look groups up in.
 */
package brad16840.common.permissions;

import brad16840.common.permissions.PermissionGroup.ModeratorPermissionGroup;
import brad16840.common.permissions.PermissionGroup.SpecialPermissionGroup;

import java.util.HashMap;

import unnamed.abw;
import unnamed.ali;
import unnamed.by;
import unnamed.cg;

/** A world's permission groups, saved with it. */
public class PermissionData extends ali
{
	public static final String NAME = "permissions";
	/** The groups of the world last loaded, by id. */
	public static HashMap<String, PermissionGroup> groups = new HashMap<String, PermissionGroup>();
	private HashMap<String, PermissionGroup> own = new HashMap<String, PermissionGroup>();
	
	public PermissionData(String name) {
		super(name);
		// The three built-in groups exist before loading, and reading skips their saved entries,
		// so they are always these constructed objects.
		for(PermissionGroup g : new PermissionGroup[] {new SpecialPermissionGroup("everyone"), new SpecialPermissionGroup("ops"), new ModeratorPermissionGroup()}) own.put(g.getId(), g);
	}
	
	public static PermissionData get(abw world) {
		PermissionData data = (PermissionData)world.a(PermissionData.class, NAME);
		// With no saved data yet, a new instance is created and registered under NAME.
		if(data == null) world.a(NAME, data = new PermissionData(NAME));
		return data;
	}
	public void loadAllPermissions(abw world) { groups = own; }
	
	@Override
	public void a(by nbt) {
		cg list = nbt.getTagList("groups");
		for(int i=0; i<list.c(); ++i) {
			String id = list.b(i).i("id");
			if(own.containsKey(id)) continue;
			PermissionGroup g = id.startsWith("P_") ? new PermissionPlayer() : id.startsWith("I_") ? new ItemPermission() : new PermissionGroup();
			// The two-character prefix is stripped, so id "P_abc" gives name "abc"; getId adds it
			// back.
			g.name = id.substring(2);
			own.put(id, g);
		}
		for(int i=0; i<list.c(); ++i) {
			by t = list.b(i);
			PermissionGroup g = own.get(t.i("id"));
			(g.owner = own.get(t.i("owner"))).subscribedGroups.add(g);
			(g.parent = own.get(t.i("parent"))).subscribedGroups.add(g);
			g.visibility = t.getInteger("visibility");
			g.deleted = t.getBoolean("deleted");
			cg rules = t.getTagList("rules");
			for(int j=0; j<rules.c(); ++j) {
				by r = rules.b(j);
				// A tag without "group" is the null divider, which b saves as an empty tag.
				PermissionRule rule = r.b("group") ? new PermissionRule(own.get(r.i("group")), r.getBoolean("allowed")) : null;
				g.rules.add(rule);
				if(rule != null) rule.group.subscribedGroups.add(g);
			}
		}
	}
	
	@Override
	public void b(by nbt) {
		cg list = new cg();
		for(PermissionGroup g : own.values()) {
			by t = new by();
			cg rules = new cg();
			t.setString("id", g.getId());
			t.setString("owner", g.owner.getId());
			t.setString("parent", g.parent.getId());
			t.setInteger("visibility", g.visibility);
			t.setBoolean("deleted", g.deleted);
			for(PermissionRule r : g.rules) {
				by x = new by();
				if(r != null) {
					x.setString("group", r.group.getId());
					x.setBoolean("allowed", r.isAllowed);
				}
				rules.a(x);
			}
			t.setTag("rules", rules);
			list.a(t);
		}
		nbt.setTag("groups", list);
	}
}
