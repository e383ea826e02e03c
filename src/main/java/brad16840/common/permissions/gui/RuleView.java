package brad16840.common.permissions.gui;

import brad16840.common.StackableContainer;
import brad16840.common.gui.ContainerList;

import java.util.ArrayList;

import unnamed.uf;
import unnamed.ye;

public class RuleView extends StackableContainer
{
	public ClientState.PermissionGroups groups;
	public boolean playerListDisplayed, playerListSelected;
	public int selectedRow;
	public void setSelection(boolean playerList, int row) {}
	public ContainerList list;
	
	public RuleView(GroupView groupView, ClientState.PermissionGroups groups, int ruleId)
	{
		super(176, 192);
		this.groups = groups;
	}
	
	public void updateScreen() {}
	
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
