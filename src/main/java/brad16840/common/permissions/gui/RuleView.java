/*
 * Lets the player pick a player or group from two lists, or type a new name, for a rule, owner or
 * parent of the group shown in the GroupView below it. confirm applies the choice to that view's
 * state at once, sends it through PacketHandler and closes this view, leaving the GroupView
 * waiting for the server. The server rebuilds the lists only after the view has been covered,
 * since the first lists arrive with it.
 */
package brad16840.common.permissions.gui;

import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.gui.ContainerList;
import brad16840.common.gui.RadioButtonGroup;
import brad16840.common.permissions.ItemPermission;
import brad16840.common.permissions.PacketHandler;
import brad16840.common.permissions.PermissionData;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionPlayer;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;
import brad16840.common.permissions.gui.ClientState.PermissionRuleState;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

import unnamed.bjo;
import unnamed.uf;

/**
 * Picks the player or group of a rule, or the owner or parent, for the group view below it.
 * ruleId -1 adds a rule after the group view's selected one, -2 sets the owner, -3 the parent,
 * and a rule's tempId edits that rule. groups.allowState is 1 for allowed, 0 for denied, and -1
 * where there is no such choice.
 */
public class RuleView extends StackableContainer {

	/**
	 * The player and group lists, the preselected group and allowState.
	 */
	public ClientState.PermissionGroups groups;
	/**
	 * The list shown can differ from the one holding the selection; a row is drawn selected only
	 * when they match.
	 */
	public boolean playerListDisplayed, playerListSelected;
	public int selectedRow;
	public GroupView groupView;
	public int ruleId;
	/** The name being typed, for a new group or a player not in the list. */
	public String name = "";
	public boolean needsUpdating = false;

	@SideOnly(Side.CLIENT)
	public ContainerList list;

	@SideOnly(Side.CLIENT)
	private RadioButtonGroup listTab, allowTab;

	private static final bjo texture = new bjo("brad16840", "textures/gui/permissionrule.png");

	public RuleView(GroupView groupView, ClientState.PermissionGroups groups, int ruleId) {
		super(176, 192);
		this.groupView = groupView;
		this.groups = groups;
		this.ruleId = ruleId;
		// The default group starts selected, in whichever list holds it.
		int row = groups.players.indexOf(groups.defaultGroup);
		// Example: the default group at index 3 of players gives (true, 3); one in neither list
		// gives row -1, turned into 0 below.
		setSelection(row >= 0, Math.max(row, groups.groups.indexOf(groups.defaultGroup)));
		if (selectedRow < 0)
			selectedRow = 0;
		// The list holding the selection is shown first.
		playerListDisplayed = playerListSelected;
	}

	public void setSelection(boolean playerList, int row) {
		playerListSelected = playerList;
		selectedRow = row;
	}

	/**
	 * true gives the players list, false the groups list.
	 */
	private ArrayList<PermissionGroupState> shown(boolean players) {
		return players ? groups.players : groups.groups;
	}

	// Rebuilds the lists on the server after the view was covered, and sends them to the client
	public boolean refreshData(uf player) {
		// needsUpdating is false on the first init, and the client side never rebuilds.
		if (needsUpdating && !player.q.I) {
			PermissionPlayer p = PermissionGroup.getPlayerPermission(player);
			PermissionData.get(player.q).loadAllPermissions(player.q);
			groups.players.clear();
			groups.groups.clear();
			for (PermissionGroup group : PermissionData.groups.values()) {
				// Every player and built-in group is offered, item groups never, and other groups
				// only to players who can see them.
				if (group instanceof PermissionPlayer)
					groups.players.add(new PermissionGroupState(group, false));
				else if (group instanceof PermissionGroup.SpecialPermissionGroup)
					groups.groups.add(new PermissionGroupState(group, false));
				else if (!(group instanceof ItemPermission) && group.canView(p, false))
					groups.groups.add(new PermissionGroupState(group, true));
			}
			PermissionGroupState defaultGroup = groups.defaultGroup;
			// The default group stays listed even where the player can no longer see it, among
			// players when its id starts with "P_".
			if (defaultGroup != null && !groups.players.contains(defaultGroup) && !groups.groups.contains(defaultGroup))
				shown(defaultGroup.id.startsWith("P_")).add(defaultGroup);
			Collections.sort(groups.groups);
			Collections.sort(groups.players);
			PacketHandler.updateClientRule(container.stacks[stackId].size() - 1, groups, player);
		}
		return true;
	}

	@Override
	public boolean initContainer(uf player) {
		return refreshData(player);
	}

	@Override
	public void onClosed(uf player) {
		needsUpdating = true;
	}

	// Sends the chosen group to the server, changes the group view's state to match, and returns to it
	@SideOnly(Side.CLIENT)
	public void confirm() {
		ArrayList<PermissionGroupState> rows = shown(playerListSelected);
		// A selected row no longer in its list confirms nothing, as with an empty list.
		if (selectedRow >= rows.size())
			return;
		PermissionGroupState g = rows.get(selectedRow);
		ClientState.PermissionState s = groupView.state;
		boolean allowed = groups.allowState == 1;
		if (ruleId == -1) {
			int r = groupView.selectedRule;
			// The server gets the rule to insert after: 0 for none, which puts the new rule first,
			// -1 for the divider, else that rule's tempId; so a selected divider at row 2 sends -1
			// and the rule goes in at 3.
			boolean after = r >= 0 && r < s.rules.size();
			PermissionRuleState rule = new PermissionRuleState(g, allowed);
			PacketHandler.addRule(s.id, !after ? 0 : s.rules.get(r) == null ? -1 : s.rules.get(r).tempId, g, allowed, rule.tempId);
			s.rules.add(after ? r + 1 : 0, rule);
		}
		else if (ruleId < -1) {
			// ruleId -2 or -3 tells the server whether owner or parent is set; no rule tempId is
			// needed.
			PacketHandler.addRule(s.id, ruleId, g, allowed, 0);
			if (ruleId == -2)
				s.owner = g;
			else
				s.parent = g;
		}
		else for (PermissionRuleState rule : s.rules) {
			// Matched by tempId, which comes from one shared counter.
			if (rule != null && rule.tempId == ruleId) {
				rule.group = g;
				rule.allowed = allowed;
				PacketHandler.editRule(s.id, rule);
			}
		}
		// The group view stays locked until the server answers.
		groupView.waitingForResponse = true;
		gui.closeContainer(stackId);
	}

	// Selects the typed name where it is listed, else adds it to the shown list and asks the server
	// to create the group or find the player
	@SideOnly(Side.CLIENT)
	public void create() {
		if (name.length() == 0)
			return;
		ArrayList<PermissionGroupState> rows = shown(playerListDisplayed);
		// Searches from the end, so the last row with that name is chosen.
		int row = rows.size() - 1;
		while (row >= 0 && !rows.get(row).name.equals(name))
			--row;
		if (row >= 0) {
			setSelection(playerListDisplayed, row);
			list.scrollToVisible(row);
		}
		else {
			// The new row is only listed; it is not selected until clicked.
			PermissionGroupState g = new PermissionGroupState(name, playerListDisplayed);
			rows.add(g);
			PacketHandler.createGroup(g, playerListDisplayed);
		}
		// The typed name is cleared whether or not it was found.
		name = "";
		updateScreen();
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean keyTyped(char c, int key) {
		// Return creates, Backspace deletes, printable characters are typed; other control keys
		// return false and are left to other handlers.
		if (key == Keyboard.KEY_RETURN)
			create();
		else if (key == Keyboard.KEY_BACK && name.length() > 0)
			name = name.substring(0, name.length() - 1);
		else if (c >= ' ')
			name += c;
		else
			return false;
		return true;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons() {

		list = new ContainerList(this, 7, 18, 161, 110, new ContainerList.DataProvider(this) {

			@Override
			public int size() {
				return shown(playerListDisplayed).size();
			}

			@Override
			public int getRowHeight(int row) {
				return 11;
			}

			@Override
			public void drawRowForeground(int row, int x, int y, int width, int mx, int my) {
				PermissionGroupState g = shown(playerListDisplayed).get(row);
				RuleView.this.gui.text(container, g.name).truncateString(width).drawCenteredString(x + width / 2, y + 1, g.id.startsWith("P_") ? 0xffd0d040 : 0xff9000e0);
			}

			@Override
			public void drawRowBackground(int row, int x, int y, int width, int mx, int my) {
				boolean hovered = mx >= x && mx < x + width && my >= y && my < y + 11;
				boolean selected = playerListDisplayed == playerListSelected && selectedRow == row;
				RuleView.this.gui.drawRectangle(container, x, y, x + width, y + 10, selected ? 0xff1ee81e : (hovered ? 0xff78f472 : 0xff8b8b8b));
			}

			@Override
			public void rowSelected(int row, boolean doubleClicked) {
				// A second click on the selected row or a double-click confirms it.
				boolean again = playerListDisplayed == playerListSelected && (doubleClicked || selectedRow == row);
				setSelection(playerListDisplayed, row);
				if (again)
					confirm();
			}
		});
		// Leaves room for the tabs, which are drawn at the list's own top edge and are 17 high.
		list.topOffset = 17;

		// Players or groups
		listTab = new RadioButtonGroup(7, 18, 17, new RadioButtonGroup.RadioButtons() {

			@Override
			public int size() {
				return 2;
			}

			@Override
			public int getButtonWidth(int button) {
				return 71;
			}

			@Override
			public void drawButtonForeground(int button, int x, int y, int width, int height, int mouseX, int mouseY) {}

			@Override
			public void drawButtonBackground(int button, int x, int y, int width, int height, int mouseX, int mouseY) {
				drawButton((playerListDisplayed ? 0 : 1) == button, button, x, y, width, height, mouseX, mouseY);
			}

			@Override
			public void buttonClicked(int button) {
				// Button 0 is players, 1 groups.
				playerListDisplayed = button == 0;
				// The lists differ in length, so the old scroll position may not fit the other.
				list.scrollPos = 0;
				updateScreen();
			}
		});

		// Allowed or denied
		allowTab = new RadioButtonGroup(7, 146, 16, new RadioButtonGroup.RadioButtons() {

			@Override
			public int size() {
				return 2;
			}

			@Override
			public int getButtonWidth(int button) {
				return 81;
			}

			@Override
			public void drawButtonForeground(int button, int x, int y, int width, int height, int mouseX, int mouseY) {}

			@Override
			public void drawButtonBackground(int button, int x, int y, int width, int height, int mouseX, int mouseY) {
				// Button 0 stands for allowState 1, button 1 for 0; sprites 2 and 3 follow the
				// list tab's 0 and 1.
				drawButton(groups.allowState == 1 - button, button + 2, x, y, width, height, mouseX, mouseY);
			}

			@Override
			public void buttonClicked(int button) {
				groups.allowState = 1 - button;
			}
		});

		// Create does what Return does.
		gui.addButton(new ContainerButton(1, 119, 129, 50, 16, "Create", new ContainerStack.Callback() {
			@Override
			public void call() {
				create();
			}
		}));
		gui.addButton(new ContainerButton(2, 7, 165, 79, 20, "OK", new ContainerStack.Callback() {
			@Override
			public void call() {
				confirm();
			}
		}));

		// Close this view
		gui.addButton(new StackableContainer.ContainerButton(0, 90, 165, 79, 20, "Back", new ContainerStack.Callback() {
			@Override
			public void call() {
				RuleView.this.gui.closeContainer(RuleView.this.stackId);
			}
		}));

		list.addButtons();
		// Scrolls to the selection only when it is in the list shown.
		if (playerListDisplayed == playerListSelected)
			list.scrollToVisible(selectedRow);
	}

	@SideOnly(Side.CLIENT)
	private void drawButton(boolean pressed, int sprite, int x, int y, int width, int height, int mouseX, int mouseY) {
		// 0 pressed, 2 hovered, 1 otherwise; the sprite row is (sprite*3 + state)*16, so denied
		// hovered is (9 + 2)*16 = 176.
		int state = pressed ? 0 : ((mouseY > y && mouseY < y + height && mouseX > x && mouseX < x + width) ? 2 : 1);
		gui.bindTexture(texture);
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.drawTexture(this, x + 1, y + 1, width - 1, height - 1, guiWidth, (sprite * 3 + state) * 16);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY) {
		// The title is the group being edited, not the one chosen.
		gui.text(this, groupView.state.name).truncateString(160).drawCenteredString(86, 7, 0xff4040b0);
		// The "_" marks where typing goes; the text fits 106 pixels.
		gui.text(this, name + "_").truncateString(106).drawString(10, 133, 0xffe0e0e0);
		list.drawForeground(mouseX, mouseY);
		listTab.drawForeground(mouseX, mouseY);
		// With allowState -1 the allow tab is neither drawn nor clickable.
		if (groups.allowState >= 0)
			allowTab.drawForeground(mouseX, mouseY);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY) {
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
		// The black box behind the typed name.
		gui.drawRectangle(this, 7, 129, 117, 145, 0xff000000);
		list.drawBackground(mouseX, mouseY);
		listTab.drawBackground(mouseX, mouseY);
		if (groups.allowState >= 0)
			allowTab.drawBackground(mouseX, mouseY);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseWheel(int x, int y, int delta) {
		return list.mouseWheel(x, y, delta);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDown(int x, int y, int button) {
		return button == 0 && (list.mouseDown(x, y) || listTab.mouseDown(x, y) || groups.allowState >= 0 && allowTab.mouseDown(x, y));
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
		if (isClient()) {
			this.list.updateData();
			this.gui.c();
		}
	}
}
