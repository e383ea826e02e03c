package brad16840.common;

import java.util.ArrayList;

import unnamed.abw;
import unnamed.uf;
import unnamed.ye;

public class RestorerContainer extends StackableContainer
{
	public interface ItemRestorer
	{
		public void restore(uf player, ye stack, abw world);
	}
	
	public RestorerContainer()
	{
		super(176, 166);
	}
	
	public static void createView(uf player, String type, String selectedId, boolean addRestorer, boolean clearExisting, boolean alreadyOpened, int slot) {}
	public void specialButton(uf player, int button, String selectedStack) {}
	
	@Override public boolean initContainer(uf player) { return true; }
	@Override public int getSlotCount() { return 0; }
	@Override public int getRowSize() { return 0; }
	@Override public String getId() { return "none"; }
	@Override public ye transferStackInSlot(uf player, ContainerSlot slot) { return null; }
	@Override public boolean static_refreshInventories(uf player, ArrayList<StackableContainer> containers) { return true; }
	@Override public void static_saveInventories(uf player, ArrayList<StackableContainer> containers) {}
	@Override public void drawForeground(int mouseX, int mouseY) {}
	@Override public void drawBackground(int mouseX, int mouseY) {}
}
