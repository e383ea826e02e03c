// Stand-in for the game's screen (not the game's code): its buttons and the mouse and key events
// that the game hands it. shiftDown stands for the shift key.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class awe extends avk
{
	public static boolean shiftDown;
	public atv mc;
	public List<aut> buttonList = new ArrayList<aut>();
	public int width, height;

	public void setWorldAndResolution(atv mc, int width, int height)
	{
		this.mc = mc;
		this.width = width;
		this.height = height;
		this.buttonList.clear();
		this.initGui();
	}

	public void initGui() {}

	/** Called after the screen's data changed. */
	public void c() {}

	public void onGuiClosed() {}

	public void drawScreen(int mouseX, int mouseY, float partialTicks)
	{
		for (aut button : this.buttonList) button.a(this.mc, mouseX, mouseY);
	}

	public void mouseClicked(int x, int y, int button)
	{
		if (button != 0) return;
		for (aut b : new ArrayList<aut>(this.buttonList))
			if (b.c(this.mc, x, y))
			{
				this.actionPerformed(b);
				return;
			}
	}

	/** Called by the game for each mouse event; the host drives clicks through mouseClicked instead. */
	public void handleMouseInput() {}

	public void mouseClickMove(int x, int y, int button, long time) {}

	public void mouseMovedOrUp(int x, int y, int button) {}

	public void keyTyped(char c, int key) {}

	public void actionPerformed(aut button) {}
}
