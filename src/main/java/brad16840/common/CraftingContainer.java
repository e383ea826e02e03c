/*
 * Supplies crafting layers with a result inventory and a callback target. Its inner slot and grid
 * inventory classes can report the layer they belong to, so code holding only a slot or the grid
 * can reach its container.
 */
package brad16840.common;

import unnamed.mo;
import unnamed.ng;
import unnamed.uy;

/**
 * A layer with a crafting grid. Its result slots take no merged stacks, and changes to its grid
 * are handed to callbackContainer.
 */
public abstract class CraftingContainer extends StackableContainer
{
	public mo craftResult;
	public uy callbackContainer;
	
	public CraftingContainer(int guiWidth, int guiHeight)
	{
		super(guiWidth, guiHeight);
	}
	
	public class CraftingContainerSlot extends ContainerSlot
	{
		public CraftingContainerSlot(mo inventory, int index, int x, int y)
		{
			super(inventory, index, x, y);
		}
		
		public CraftingContainer getContainer()
		{
			// The qualified this returns the enclosing layer, not the slot.
			return CraftingContainer.this;
		}
	}
	
	public class CraftingContainerInventory extends ng
	{
		public CraftingContainerInventory(int size)
		{
			// The grid inventory is always named "container.crafting" and has the given number of
			// slots.
			super("container.crafting", size);
		}
		
		public CraftingContainer getContainer()
		{
			return CraftingContainer.this;
		}
	}
}
