/*
 * Shows one permission group to a player: its name, visibility tabs, owner and parent buttons and
 * the ordered rule list. The server builds the client's copy in refreshData; client actions change
 * that copy at once, send the change through PacketHandler and set waitingForResponse. Adding,
 * editing and choosing owner or parent open a RuleView on top, which edits this view's state when
 * confirmed.
 */
package brad16840.common.permissions.gui;

import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.gui.ContainerList;
import brad16840.common.gui.RadioButtonGroup;
import brad16840.common.permissions.PacketHandler;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionPlayer;
import brad16840.common.permissions.PermissionRule;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;
import brad16840.common.permissions.gui.ClientState.PermissionRuleState;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

import unnamed.aut;
import unnamed.bjo;
import unnamed.uf;

public class GroupView extends StackableContainer {

	/**
	 * The client's copy of the group; rules holds null for the divider, as on the server.
	 */
	public ClientState.PermissionState state;
	/**
	 * While set, moveRule and action do nothing.
	 */
	public boolean waitingForResponse;
	/**
	 * Index into state.rules, or -1 for none.
	 */
	public int selectedRule = -1;

	/** Set once the view is covered or closed, so the next init rebuilds the state on the server. */
	public boolean needsUpdating = false;

	@SideOnly(Side.CLIENT)
	public ContainerList list;

	@SideOnly(Side.CLIENT)
	private RadioButtonGroup visibilityTab;

	@SideOnly(Side.CLIENT)
	private ContainerButton ownerButton, parentButton;

	private static final bjo texture = new bjo("brad16840", "textures/gui/permissiongroup.png");

	public GroupView(ClientState.PermissionState state) {
		super(176, 192);
		this.state = state;
	}

	// Rebuilds the group's state on the server and sends it to the client; a group that is gone or
	// no longer viewable sends null, which closes the view on both sides.
	public boolean refreshData(uf player) {
		if (!player.q.I) {
			PermissionPlayer p = PermissionGroup.getPlayerPermission(player);
			PermissionGroup group = PermissionGroup.getGroup(player.q, state.id);
			ClientState.PermissionState s = null;
			if (group != null && group.canView(p, true)) {
				// The last value becomes adminLevel: 0 owner, above 0 an editor, -1 none.
				s = new ClientState.PermissionState(group.name, group.getId(), group.tempId, group.canEdit(p), group.visibility, new PermissionGroupState(group.owner, group.owner.canView(p, true)), new PermissionGroupState(group.parent, group.parent.canView(p, true)), group.getEditPrivilige(p));
				for (PermissionRule rule : group.rules) {
					// Rules naming a disbanded group are left out; the divider is kept.
					if (rule != null && rule.group != null && rule.group.deleted)
						continue;
					s.rules.add(rule == null ? null : new PermissionRuleState(new PermissionGroupState(rule.group, rule.group.canView(p, true)), rule.isAllowed, rule.tempId));
				}
			}
			PacketHandler.updateClientGroup(container.stacks[stackId].size() - 1, s, player);
			if (s == null)
				return false;
			state = s;
		}
		return true;
	}

	@Override
	public boolean initContainer(uf player) {
		// The first init uses the state the view was opened with; later ones rebuild it, and false
		// means the group can no longer be shown.
		return !needsUpdating || refreshData(player);
	}

	@Override
	public void onClosed(uf player) {
		needsUpdating = true;
	}

	private PermissionRuleState selected() {
		// An index past the list, or the divider's row, gives null, so Edit and Delete ignore it.
		return selectedRule >= 0 && selectedRule < state.rules.size() ? state.rules.get(selectedRule) : null;
	}

	// Moves the row last clicked by step (1 down, -1 up): the upper of the two rules is the one sent
	// to be lowered, and raise tells the server's undo that the clicked row went down.
	@SideOnly(Side.CLIENT)
	public void moveRule(int step) {
		int from = list.rowClicked, to = from + step;
		if (waitingForResponse || from < 0 || to < 0 || to >= state.rules.size())
			return;
		// Example: rules [A, B, C] with row 2 moved up: to is 1, B is sent, and the list becomes
		// [A, C, B].
		PermissionRuleState sent = state.rules.get(Math.min(from, to));
		state.rules.add(to, state.rules.remove(from));
		// The selection follows the moved row, or takes its old place if it was the row swapped
		// with.
		if (selectedRule == from)
			selectedRule = to;
		else if (selectedRule == to)
			selectedRule = from;
		list.rowClicked = to;
		waitingForResponse = true;
		PacketHandler.lowerRule(state.id, sent, step > 0);
		updateScreen();
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void actionPerformed(StackableContainer.ContainerButton button) {
		action(button.g);
	}

	// openRule's last value is the RuleView's ruleId (see there); allow -1 offers no allowed/denied.
	@SideOnly(Side.CLIENT)
	private void action(int id) {
		PermissionRuleState rule = selected();
		if (waitingForResponse)
			return;
		switch (id) {
			// Add starts on allowed with ruleId -1, which inserts after the selected row.
			case 1: PacketHandler.openRule(stackId, null, 1, -1); break;
			case 2: if (rule != null) PacketHandler.openRule(stackId, rule.group, rule.allowed ? 1 : 0, rule.tempId); break;
			// Up and Down move the selected row, not the last clicked one.
			case 3: list.rowClicked = selectedRule; moveRule(-1); break;
			case 4: list.rowClicked = selectedRule; moveRule(1); break;
			case 5:
				if (rule != null) {
					// The row goes before the server answers; later indexes shift down by one.
					state.rules.remove(selectedRule);
					waitingForResponse = true;
					PacketHandler.deleteRule(state.id, rule);
					updateScreen();
				}
				break;
			// Owner and parent have no allowed or denied choice, so allowState is -1.
			case 6: PacketHandler.openRule(stackId, state.owner, -1, -2); break;
			case 7: PacketHandler.openRule(stackId, state.parent, -1, -3); break;
			case 8: waitingForResponse = true; PacketHandler.deleteGroup(state.id); break;
		}
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons() {

		// Rows are 11 pixels high, the figure rowDragged divides by.
		list = new ContainerList(this, 7, 58, 161, 83, new ContainerList.DataProvider(this) {

			@Override
			public int size() {
				return GroupView.this.state.rules.size();
			}

			@Override
			public int getRowHeight(int row) {
				return 11;
			}

			@Override
			public void drawRowForeground(int row, int x, int y, int width, int mx, int my) {
				PermissionRuleState rule = GroupView.this.state.rules.get(row);
				// Allowed rules are green, denied red; the divider has no text.
				if (rule != null)
					GroupView.this.gui.text(container, rule.group.name).truncateString(width).drawCenteredString(x + width / 2, y + 1, rule.allowed ? 0xff20a020 : 0xffc02020);
			}

			@Override
			public void drawRowBackground(int row, int x, int y, int width, int mx, int my) {
				boolean hovered = mx >= x && mx < x + width && my >= y && my < y + 11;
				// The divider is a line through the row's middle rather than a box.
				if (GroupView.this.state.rules.get(row) == null)
					GroupView.this.gui.drawHorizontalLine(container, x, x + width, y + 5, row == selectedRule ? 0xff1ee81e : 0xff404040);
				else
					GroupView.this.gui.drawRectangle(container, x, y, x + width, y + 10, row == selectedRule ? 0xff1ee81e : (hovered ? 0xff78f472 : 0xff8b8b8b));
			}

			@Override
			public void rowSelected(int row, boolean doubleClicked) {
				// A second click on the selected row or a double-click edits the rule.
				int old = GroupView.this.selectedRule;
				GroupView.this.selectedRule = row;
				if (doubleClicked || old == row)
					GroupView.this.action(2);
			}

			@Override
			public void rowDragged(int row, int mx, int my) {
				// The row is held and dragged: it moves one step towards the row under the mouse.
				int under = (my + GroupView.this.list.scrollPos - 1) / 11;
				// Example: my 25 with scrollPos 0 gives row 24 / 11 = 2; each call moves at most
				// one step.
				if (under != row)
					GroupView.this.moveRule(under < row ? -1 : 1);
			}
		});

		visibilityTab = new RadioButtonGroup(7, 18, 16, new RadioButtonGroup.RadioButtons() {

			@Override
			public int size() {
				return 3;
			}

			@Override
			public int getButtonWidth(int button) {
				return 54;
			}

			@Override
			public void drawButtonForeground(int button, int x, int y, int width, int height, int mouseX, int mouseY) {}

			@Override
			public void drawButtonBackground(int button, int x, int y, int width, int height, int mouseX, int mouseY) {
				// 0 is the current visibility, 2 hovered, 1 otherwise; the sprite row is 90 +
				// (button*3 + state)*(height-1), so button 1 hovered is 90 + 5*15 = 165.
				int state = GroupView.this.state.visibility == button ? 0 : ((mouseY > y && mouseY < y + height && mouseX > x && mouseX < x + width) ? 2 : 1);
				GroupView.this.gui.bindTexture(texture);
				GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
				GroupView.this.gui.drawTexture(GroupView.this, x + 1, y + 1, width - 1, height - 1, GroupView.this.guiWidth, 90 + (button * 3 + state) * (height - 1));
			}

			@Override
			public void buttonClicked(int button) {
				// Only a request is sent; state.visibility is not changed here.
				PacketHandler.changeVisibility(GroupView.this.state.id, button);
			}
		});

		// Ids 6 and 7 are the cases action opens owner and parent with.
		gui.addButton(ownerButton = new ContainerButton(6, 7, 36, 80, 20, ""));
		gui.addButton(parentButton = new ContainerButton(7, 89, 36, 80, 20, ""));
		String[] names = { "Add", "Edit", "Up", "Down", "Delete" };
		for (int i = 0; i < 5; ++i)
			gui.addButton(new ContainerButton(i + 1, 7 + 33 * i, 143, 31, 20, names[i]));
		gui.addButton(new ContainerButton(8, 90, 165, 79, 20, "Disband"));

		// Close this view
		gui.addButton(new StackableContainer.ContainerButton(0, 7, 165, 79, 20, "Back", new ContainerStack.Callback() {
			@Override
			public void call() {
				GroupView.this.gui.closeContainer(GroupView.this.stackId);
			}
		}));

		list.addButtons();
		// Keeps the selected rule in view after the buttons are rebuilt.
		list.scrollToVisible(selectedRule);
		labels();
	}

	// The owner and parent labels, and the buttons the viewer's admin level allows: the rule
	// buttons (1 to 5) at any level, Owner, Parent and Disband (6 to 8) at level 0 (owner) only.
	@SideOnly(Side.CLIENT)
	private void labels() {
		ownerButton.f = "Owner: " + state.owner.name;
		parentButton.f = "Parent: " + state.parent.name;
		for (aut b : gui.buttonList)
			if (b instanceof ContainerButton && ((ContainerButton)b).getContainer() == this && b.g > 0)
				b.h = b.g < 6 ? state.adminLevel >= 0 : state.adminLevel == 0;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY) {
		// Run each frame, so an owner or parent set from a RuleView shows at once.
		labels();
		gui.text(this, state.name).truncateString(160).drawCenteredString(86, 7, 0xff4040b0);
		list.drawForeground(mouseX, mouseY);
		visibilityTab.drawForeground(mouseX, mouseY);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY) {
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
		list.drawBackground(mouseX, mouseY);
		visibilityTab.drawBackground(mouseX, mouseY);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseWheel(int x, int y, int delta) {
		return list.mouseWheel(x, y, delta);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDown(int x, int y, int button) {
		// Only the left button reaches the list and tabs.
		return button == 0 && (list.mouseDown(x, y) || visibilityTab.mouseDown(x, y));
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDragged(int x, int y, int button) {
		return list.mouseDragged(x, y);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseUp(int x, int y, int button) {
		return list.mouseUp(x, y);
	}

	public void updateScreen() {
		// Only the client has a list and gui to refresh.
		if (isClient()) {
			this.list.updateData();
			this.gui.c();
		}
	}
}
