/*
 * Shows one player's permission groups on a stackable container screen, split across three tabs:
 * owned, administered and member-of. On the server side, refreshData rebuilds a
 * PermissionPlayerData from every loaded group and sends it to the client, but only once onClosed
 * has set needsUpdating. On the client, initButtons builds a scrolling list whose rows come from
 * the list for the displayed tab, plus tab buttons, a moderator toggle shown only to ops, and a
 * Back button. Selecting a row and clicking it again opens the group or item behind it. The scroll
 * position of each tab is kept across tab switches and across reopening the screen.
 */
package brad16840.common.permissions.gui;

import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.gui.ContainerList;
import brad16840.common.gui.RadioButtonGroup;
import brad16840.common.permissions.PacketHandler;
import brad16840.common.permissions.PermissionData;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionPlayer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;

import org.lwjgl.opengl.GL11;

import unnamed.atv;
import unnamed.bjo;
import unnamed.by;
import unnamed.uf;
import unnamed.ye;

public class PlayerView extends StackableContainer {

	/**
	 * Tabs are 0 owner, 1 admin, 2 member. selectedRow indexes the list of selectedGroup, with -1
	 * for none. displayedGroup can differ from selectedGroup, so the highlight shows only on the
	 * tab that holds the selection.
	 */
	public int selectedRow, selectedGroup, displayedGroup;
	public boolean editingOwner;

	@SideOnly(Side.CLIENT)
	private ContainerList list;

	@SideOnly(Side.CLIENT)
	private RadioButtonGroup moderatorTab, groupTab;

	public ClientState.PermissionPlayerData data;

	/**
	 * One scroll position per tab, indexed by the tab number.
	 */
	private int[] storedScrollPos;

	public PlayerView(ClientState.PermissionPlayerData data) {
		super(176, 192);
		this.storedScrollPos = new int[3];
		this.data = data;
		selectedRow = -1;
		displayedGroup = 0;
		selectedGroup = 0;
	}
	
	/**
	 * Set by onClosed; refreshData rebuilds the data only while this is true.
	 */
	public boolean needsUpdating = false;
	
	// Rebuilds the player's data on the server and sends it to the client
	public boolean refreshData(uf player) {
		
		// When the condition fails nothing is rebuilt; both paths return true.
		if (needsUpdating && !player.q.I) {
			
			PermissionPlayer p = PermissionGroup.getPlayerPermission(player);
			
			// First check if the player is op or not
			int allowState = -1;
			if (PermissionGroup.isOp(p))
				allowState = p.isModerator(p) ? 1 : 0; // 1 for moderators, 0 otherwise
			
			// Try to create a simple view of the player's data
			ClientState.PermissionPlayerData playerData = new ClientState.PermissionPlayerData(allowState, new ClientState.PermissionGroupState(player.bu, true));
			
			// Load all of the groups owned by, administrated by, and a member of the player and place their simple views into the data object
			PermissionData data = PermissionData.get(player.q);
			// Loads every permission first so that the static groups map holds all groups before
			// it is scanned.
			data.loadAllPermissions(player.q);
			for (PermissionGroup group : PermissionData.groups.values()) {
				if (!(group instanceof PermissionPlayer) && group != null) {
					// The branches are checked in order owner, admin, member, so each group lands
					// in at most one list. Owned groups pass canView true, but the constructor
					// still clears it for special groups.
					if (group.isOwner(p)) {
						// The player owns this group, so put it in the player's owner group list.
						playerData.owner.add(new ClientState.PermissionGroupState(group, true));
					}
					else if (group.canEdit(p)) {
						// The player is an administrator of this group, so put it in the player's admin group list.
						playerData.admin.add(new ClientState.PermissionGroupState(group, group.canView(p, false)));
					}
					else if (group.canUse(p)) {
						// The player has membership of this group, so put it in the player's member group list.
						playerData.member.add(new ClientState.PermissionGroupState(group, group.canView(p, false)));
					}
				}
			}

			// Sort the lists alphabetically
			Collections.sort(playerData.owner);
			Collections.sort(playerData.admin);
			Collections.sort(playerData.member);
			
			this.data = playerData;
			// Sends the data tagged with the index of the last entry in this view's container
			// stack.
			PacketHandler.updateClientPlayer(container.stacks[stackId].size() - 1, playerData, player);
			
			updateScreen();
			return true;
		}
		
		return true;
	}

	@Override
	public boolean initContainer(uf player) {
		if (!refreshData(player))
			return false;
		
		return true;
	}
	
	public boolean viewItem(uf player, String type, String uuid) {

		UniqueItem.ContainerItem item = UniqueItem.getContainerType(type);
		if (item instanceof UniqueItem.ViewableItem) {
			this.container.addContainer(player, null, ((UniqueItem.ViewableItem) item).viewItem(player, uuid, 0));
			return true;
		}
		return false;
	}

	@SideOnly(Side.CLIENT)
	public void openGroup() {

		ClientState.PermissionGroupState selectedGroup = getSelectedGroup();
		
		// Only viewable "G_" and "I_" entries open; "P_" and "S_" entries do nothing.
		if (selectedGroup != null && selectedGroup.canView && (selectedGroup.id.startsWith("G_") || selectedGroup.id.startsWith("I_"))) {

			// Item entries other than "I_@" first try to open the item's own container, using the
			// group name as the item key.
			if (selectedGroup.id.startsWith("I_") && !selectedGroup.id.startsWith("I_@")) {

				// look up the item data
				UniqueItemData data = UniqueItemData.get(atv.w().f);
				by tag = data.getItemData(selectedGroup.name, false);

				// The item data needs an inventory compound holding a container-type; otherwise
				// control falls through to openGroup.
				if (tag != null && tag.b("inventory") && tag.l("inventory").b("container-type")) {
					
					String type = tag.l("inventory").i("container-type");
					// stackId is read before viewItem adds a container, so the server is told this
					// view's position.
					int stackPos = stackId;
					if (viewItem(atv.w().h, type, selectedGroup.name)) {
						PacketHandler.viewItem(stackPos, type, selectedGroup.name);
						return;
					}
				}
			}

			// Opens group views here and also serves as the fallback when an item cannot be viewed
			// directly.
			PacketHandler.openGroup(0, selectedGroup, true);
		}
	}

	@SideOnly(Side.CLIENT)
	private ClientState.PermissionGroupState getSelectedGroup() {
		ClientState.PermissionGroupState selectedGroup = null;
		// Picks from the list of the selected tab, not the displayed one; a row past the end gives
		// null.
		if (this.selectedGroup == 0) {
			if (selectedRow < data.owner.size()) {
				selectedGroup = data.owner.get(selectedRow);
			}
		}
		else if (this.selectedGroup == 1) {
			if (selectedRow < data.admin.size()) {
				selectedGroup = data.admin.get(selectedRow);
			}
		}
		else {
			if (selectedRow < data.member.size()) {
				selectedGroup = data.member.get(selectedRow);
			}
		}
		return selectedGroup;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons() {

		// With no moderator tab, everything moves up 20: the list starts at y 18 instead of 38 and
		// grows from 123 to 143 high.
		int yShift = data.allowState < 0 ? 20 : 0;

		// Setup the list of groups
		list = new ContainerList(this, 7, 38 - yShift, 161, 123 + yShift, new ContainerList.DataProvider(this) {

			@Override
			public int size() {
				if (PlayerView.this.displayedGroup == 0) {
					return PlayerView.this.data.owner.size();
				}
				else if (PlayerView.this.displayedGroup == 1) {
					return PlayerView.this.data.admin.size();
				}
				return PlayerView.this.data.member.size();
			}

			@Override
			public void drawRowForeground(int row, int x, int y, int width, int mx, int my) {

				boolean hovered = mx >= x && mx < x + width && my >= y && my < y + 11;
				// A row is shown as selected only while its own tab is displayed.
				boolean selected = PlayerView.this.displayedGroup == PlayerView.this.selectedGroup && PlayerView.this.selectedRow == row;

				int color = 0xffd0d040;
				if (hovered || selected) {
					color = 0xff4040d0;
				}

				ClientState.PermissionGroupState group;
				if (PlayerView.this.displayedGroup == 0) {
					if (row >= PlayerView.this.data.owner.size())
						return;
					group = PlayerView.this.data.owner.get(row);
				}
				else if (PlayerView.this.displayedGroup == 1) {
					if (row >= PlayerView.this.data.admin.size())
						return;
					group = PlayerView.this.data.admin.get(row);
				}
				else {
					if (row >= PlayerView.this.data.member.size())
						return;
					group = PlayerView.this.data.member.get(row);
				}

				// Openable rows use the same test as openGroup; on hover or selection their text
				// gets a formatting prefix.
				boolean isOpenable = ((group != null && group.canView) && (group.id.startsWith("G_") || group.id.startsWith("I_")));

				String name = group.name;
				if (group.id.startsWith("I_")) {
					if (group.id.startsWith("I_@")) {
						// "I_@" names are split at the first ";" and cut at fixed offsets on both
						// sides; other item names are shown as their first 13 characters in upper
						// case.
						int o = group.name.indexOf(";");
						name = "Block: " + group.name.substring(6, o) + ", D" + group.name.substring(o + 7);
					}
					else {
						name = group.name.substring(0, 13).toUpperCase();
					}
				}

				// "G_" and "S_" rows always use one fixed color, so hovering does not recolor
				// them.
				PlayerView.this.gui.text(container, (isOpenable && (hovered || selected) ? "§n" : "") + name).truncateString(width).drawCenteredString(x + width / 2, y + 1, (group.id.startsWith("G_") || group.id.startsWith("S_")) ? 0xff9000e0 : color);
			}

			@Override
			public void drawRowBackground(int row, int x, int y, int width, int mx, int my) {
				boolean hovered = mx >= x && mx < x + width && my >= y && my < y + 11;
				boolean selected = PlayerView.this.displayedGroup == PlayerView.this.selectedGroup && PlayerView.this.selectedRow == row;
				// The row is 11 pixels high; the background fills 10 and the divider line is drawn
				// at y + height.
				int height = 10;

				PlayerView.this.gui.drawRectangle(container, x, y, x + width, y + height, selected ? 0xff1ee81e : (hovered ? 0xff78f472 : 0xff8b8b8b));
				if (selected) {
					PlayerView.this.gui.drawHorizontalLine(container, x, x + width, y - 1, 0xff20c040);
					PlayerView.this.gui.drawHorizontalLine(container, x, x + width, y + height, 0xff20c040);
				}
				else {
					PlayerView.this.gui.drawHorizontalLine(container, x, x + width, y + height, 0xffa0a0a0);
				}
			}

			@Override
			public int getRowHeight(int slot) {
				return 11;
			}

			@Override
			public void rowSelected(int row, boolean doubleClicked) {
				// A group opens on a second click of the already selected row, or on a double
				// click, but only within the tab that holds the selection; either way the clicked
				// row then becomes the selection.
				if (PlayerView.this.displayedGroup == PlayerView.this.selectedGroup && (doubleClicked || PlayerView.this.selectedRow == row)) {
					PlayerView.this.openGroup();
				}
				PlayerView.this.selectedGroup = PlayerView.this.displayedGroup;
				PlayerView.this.selectedRow = row;
			}
		});
		list.topOffset = 17;
		
		// setup moderation controls
		moderatorTab = new RadioButtonGroup(66, 18, 16, new RadioButtonGroup.RadioButtons() {

			@Override
			public int size() {
				return 2;
			}

			@Override
			public int getButtonWidth(int button) {
				return 51;
			}

			@Override
			public void drawButtonForeground(int button, int x, int y, int width, int height, int mouseX, int mouseY) {}

			@Override
			public void drawButtonBackground(int button, int x, int y, int width, int height, int mouseX, int mouseY) {

				// State 0 marks the active button: button 0 when allowState is 1, button 1 when it
				// is 0. Otherwise state is 2 when hovered and 1 when not.
				int state = PlayerView.this.data.allowState == 1 - button ? 0 : ((mouseY > y && mouseY < y + height && mouseX > x && mouseX < x + width) ? 2 : 1);

				// Draw the button
				PlayerView.this.gui.bindTexture(texture);
				GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
				// Texture rows are height - 1 = 15 pixels apart, e.g. button 1 hovered: (3 + 2) *
				// 15 = 75.
				PlayerView.this.gui.drawTexture(PlayerView.this, x + 1, y + 1, width - 1, height - 1, PlayerView.this.guiWidth, (button * 3 + state) * (height - 1));
			}

			@Override
			public void buttonClicked(int button) {
				// Button 0 sends true and button 1 sends false.
				PacketHandler.moderatePlayer(button == 0);
			}
		});

		// Add the data categories
		groupTab = new RadioButtonGroup(7, 38 - yShift, 17, new RadioButtonGroup.RadioButtons() {

			@Override
			public int size() {
				return 3;
			}

			@Override
			public int getButtonWidth(int button) {
				return 47;
			}

			@Override
			public void drawButtonForeground(int button, int x, int y, int width, int height, int mouseX, int mouseY) {}

			@Override
			public void drawButtonBackground(int button, int x, int y, int width, int height, int mouseX, int mouseY) {

				int state = PlayerView.this.displayedGroup == button ? 0 : ((mouseY > y && mouseY < y + height && mouseX > x && mouseX < x + width) ? 2 : 1);

				// Draw the button
				PlayerView.this.gui.bindTexture(texture);
				GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
				// Same scheme from row 90 with 16-pixel steps, e.g. tab 2 not hovered: 90 + (6 +
				// 1) * 16 = 202.
				PlayerView.this.gui.drawTexture(PlayerView.this, x + 1, y + 1, width - 1, height - 1, PlayerView.this.guiWidth, 90 + (button * 3 + state) * (height - 1));
			}

			@Override
			public void buttonClicked(int button) {
				PlayerView.this.setDisplayedGroup(button);
			}
		});

		// Close this view
		gui.addButton(new StackableContainer.ContainerButton(0, 7, 165, 162, 20, "Back", new ContainerStack.Callback() {
			@Override
			public void call() {
				PlayerView.this.gui.closeContainer(PlayerView.this.stackId);
			}
		}));

		// Restores the saved scroll for the displayed tab, and jumps to the selection only when
		// the data is current and the selection's tab is the one shown.
		list.scrollPos = storedScrollPos[displayedGroup];
		list.addButtons();
		if (!needsUpdating && displayedGroup == selectedGroup) {
			list.scrollToVisible(selectedRow);
		}
	}

	@Override
	public int getSlotCount() {
		return 0;
	}

	@Override
	public void onClosed(uf player) {
		// Saves the scroll before closing; setting needsUpdating makes the next refreshData
		// rebuild the data.
		if (isClient() && list != null) {
			storedScrollPos[displayedGroup] = list.scrollPos;
		}
		
		needsUpdating = true;
	}

	@Override
	public ye transferStackInSlot(uf player, StackableContainer.ContainerSlot slot) {
		return null;
	}

	private static final bjo texture = new bjo("brad16840", "textures/gui/permissionplayer.png");

	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY) {

		gui.text(this, data.player.name).truncateString(160).drawCenteredString(86, 7, 0xff4040b0);
		list.drawForeground(mouseX, mouseY);
		groupTab.drawForeground(mouseX, mouseY);

		if (data.allowState >= 0) {
			moderatorTab.drawForeground(mouseX, mouseY);
		}
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY) {

		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		// Without the moderator tab, a 42-pixel strip from texture row 38 is drawn again at y 18,
		// over the area the moderator buttons would fill.
		if (data.allowState < 0) {
			gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
			gui.drawTexture(this, 0, 18, guiWidth, 42, 0, 38);
		}
		else {
			gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
		}

		list.drawBackground(mouseX, mouseY);
		groupTab.drawBackground(mouseX, mouseY);
		if (data.allowState >= 0) {
			moderatorTab.drawBackground(mouseX, mouseY);
		}
	}

	@Override
	public String getId() {
		return "none";
	}

	@Override
	public int getRowSize() {
		return 0;
	}

	@Override
	public boolean static_refreshInventories(uf player, ArrayList<StackableContainer> containers) {
		return true;
	}

	@Override
	public void static_saveInventories(uf player, ArrayList<StackableContainer> containers) {}

	@SideOnly(Side.CLIENT)
	public void setDisplayedGroup(int group) {
		// Where there is no list only the index changes. Otherwise the old tab's scroll is saved,
		// the new tab's scroll is restored and the rows are reloaded.
		if (!isClient()) {
			this.displayedGroup = group;
			return;
		}
		this.storedScrollPos[this.displayedGroup] = list.scrollPos;
		this.displayedGroup = group;
		list.scrollPos = this.storedScrollPos[group];
		list.updateData();
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void actionPerformed(StackableContainer.ContainerButton button) {}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseWheel(int x, int y, int delta) {
		return list.mouseWheel(x, y, delta);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDown(int x, int y, int button) {
		// Only the left button is handled. The list gets first claim, then the tabs, then the
		// moderator buttons, and those only while they are shown.
		if (button == 0) {
			if (list.mouseDown(x, y)) {
				return true;
			}
			if (groupTab.mouseDown(x, y)) {
				return true;
			}
			if (data.allowState >= 0 && moderatorTab.mouseDown(x, y)) {
				return true;
			}
		}
		return false;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDragged(int x, int y, int button) {
		if (list.mouseDragged(x, y)) {
			return true;
		}
		return false;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseUp(int x, int y, int button) {
		if (list.mouseUp(x, y)) {
			return true;
		}
		return false;
	}
	
	public void updateScreen() {
		
		// Client changes
		if (isClient()) {
			this.list.updateData();
			this.gui.c();
		}
	}
}
