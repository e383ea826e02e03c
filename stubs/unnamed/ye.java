// Stand-in for the game's item stack (not the game's code): an item, a size and an NBT tag.
package unnamed;

public class ye
{
	private final yc item;
	public int stackSize;
	public by tag;

	public ye(yc item, int size)
	{
		this.item = item;
		this.stackSize = size;
	}

	public ye(aqz block, int size)
	{
		this(yc.g[block.id], size);
	}

	public yc b() { return this.item; }

	public ye m()
	{
		ye copy = new ye(this.item, this.stackSize);
		if (this.tag != null) copy.tag = this.tag.copy();
		return copy;
	}

	public static boolean b(ye a, ye b)
	{
		if (a == null || b == null) return a == b;
		return a.stackSize == b.stackSize && sameItem(a, b);
	}

	public static boolean sameItem(ye a, ye b)
	{
		return a.item == b.item && (a.tag == null ? b.tag == null : a.tag.equals(b.tag));
	}

	public by write(by nbt)
	{
		// Stored as ints with no damage here; the game writes a short id, a byte count and a short
		// damage.
		nbt.setInteger("id", this.item.id);
		nbt.setInteger("Count", this.stackSize);
		if (this.tag != null) nbt.setCompoundTag("tag", this.tag);
		return nbt;
	}

	public static ye read(by nbt)
	{
		yc item = yc.g[nbt.getInteger("id")];
		if (item == null) return null;
		ye stack = new ye(item, nbt.getInteger("Count"));
		if (nbt.b("tag")) stack.tag = nbt.l("tag");
		return stack;
	}
}
