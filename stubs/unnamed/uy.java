// Stand-in for the game's container (not the game's code): slots, what was last sent to the client,
// slot clicks (pick up, put down, swap, shift-click) and merging a stack into a slot range.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class uy
{
	public List<ye> b = new ArrayList<ye>();
	public List<we> c = new ArrayList<we>();
	public int d;
	/** The server players told of changes. */
	public final List<jv> e = new ArrayList<jv>();

	public we a(we slot)
	{
		slot.g = this.c.size();
		this.c.add(slot);
		this.b.add(null);
		return slot;
	}

	public boolean a(ye stack, int start, int end, boolean reverse)
	{
		boolean merged = false;
		for (int pass = 0; pass < 2 && stack.stackSize > 0; pass++)
		{
			for (int k = start; k < end && stack.stackSize > 0; k++)
			{
				we slot = this.c.get(reverse ? end - 1 - (k - start) : k);
				ye there = slot.d();
				int max = Math.min(stack.b().maxStackSize, slot.f.d());
				if (pass == 0 && there != null && ye.sameItem(there, stack) && there.stackSize < max)
				{
					int n = Math.min(max - there.stackSize, stack.stackSize);
					there.stackSize += n;
					stack.stackSize -= n;
					slot.e();
					merged = true;
				}
				else if (pass == 1 && there == null)
				{
					slot.c(stack.m());
					stack.stackSize = 0;
					merged = true;
				}
			}
		}
		return merged;
	}

	/**
	 * Closing does nothing here; the game's container drops the stack on the player's cursor.
	 */
	public void b(uf player) {}

	public boolean a(uf player) { return true; }

	public ye b(uf player, int slot) { return null; }

	public ye a(int slotId, int button, int modifier, uf player)
	{
		// Slot -999, a click outside the window, does nothing here; the game drops the cursor
		// stack.
		if (slotId < 0) return null;
		we slot = this.a(slotId);
		ye inSlot = slot.d();
		ye result = inSlot == null ? null : inSlot.m();
		if (modifier == 1)
		{
			ye moved = inSlot == null ? null : this.b(player, slotId);
			return moved == null ? null : moved.m();
		}
		// Other modes, such as number keys, middle click, throwing and dragging in the game, do
		// nothing here and give null.
		if (modifier != 0) return null;
		ud inventory = player.bn;
		ye held = inventory.o();
		if (inSlot == null)
		{
			if (held != null && slot.a(held))
			{
				ye put = held.m();
				put.stackSize = Math.min(button == 0 ? held.stackSize : 1, Math.min(held.b().maxStackSize, slot.f.d()));
				held.stackSize -= put.stackSize;
				slot.c(put);
				if (held.stackSize <= 0) inventory.b(null);
			}
		}
		else if (held == null)
			inventory.b(slot.a(button == 0 ? inSlot.stackSize : (inSlot.stackSize + 1) / 2));
		else if (ye.sameItem(inSlot, held))
		{
			int n = Math.min(button == 0 ? held.stackSize : 1, Math.min(held.b().maxStackSize, slot.f.d()) - inSlot.stackSize);
			if (n > 0)
			{
				inSlot.stackSize += n;
				held.stackSize -= n;
				if (held.stackSize <= 0) inventory.b(null);
				slot.e();
			}
		}
		else if (slot.a(held))
		{
			slot.c(held);
			inventory.b(inSlot);
		}
		return result;
	}

	public boolean a(ye stack, we slot) { return true; }

	public void a(mo inventory) { this.b(); }

	public we a(int index) { return this.c.get(index); }

	public void a(int index, ye stack) { this.a(index).c(stack); }

	public void a(ye[] stacks)
	{
		for (int i = 0; i < stacks.length; i++) this.a(i).c(stacks[i]);
	}

	public void b()
	{
		for (int i = 0; i < this.c.size(); i++)
		{
			ye now = this.c.get(i).d();
			if (!ye.b(this.b.get(i), now))
			{
				ye sent = now == null ? null : now.m();
				this.b.set(i, sent);
				for (jv player : this.e) player.sendSlot(this, i, sent);
			}
		}
	}
}
