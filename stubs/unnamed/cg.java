// Stand-in for the game's NBT list (not the game's code): a list of compounds.
package unnamed;

import java.util.ArrayList;

public class cg
{
	public final ArrayList<by> tags = new ArrayList<by>();

	public void a(by tag) { this.tags.add(tag); }
	public by b(int i) { return this.tags.get(i); }
	public int c() { return this.tags.size(); }

	@Override
	public boolean equals(Object o) { return o instanceof cg && ((cg)o).tags.equals(this.tags); }

	@Override
	public int hashCode() { return this.tags.hashCode(); }
}
