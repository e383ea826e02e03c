package brad16840.common;

import java.util.ArrayList;

import unnamed.uf;
import unnamed.ye;

/** The layer put on a stack that a push of several layers left without one. */
public class EmptyContainer extends StackableContainer
{
	public EmptyContainer()
	{
		super(0, 0);
	}
	
	@Override
	public boolean initContainer(uf player) { return true; }
	
	@Override
	public int getSlotCount() { return 0; }
	
	@Override
	public int getRowSize() { return 0; }
	
	@Override
	public String getId() { return "none"; }
	
	@Override
	public ye transferStackInSlot(uf player, ContainerSlot slot) { return null; }
	
	@Override
	public boolean static_refreshInventories(uf player, ArrayList<StackableContainer> containers) { return true; }
	
	@Override
	public void static_saveInventories(uf player, ArrayList<StackableContainer> containers) {}
	
	@Override
	public void drawForeground(int mouseX, int mouseY) {}
	
	@Override
	public void drawBackground(int mouseX, int mouseY) {}
}
