/*
 * Serves as the stack's listener: initGui sets it on the stack and calls the stack's
 * updateContainers, and updateContainers here sizes the screen and rebuilds every button. Each
 * event is offered to the layers in stack order, using coordinates converted by left and top, and
 * reaches the game's own handling only if no layer takes it. Scrolling shifts slot and button
 * positions directly, so those shifts must stay in step with getScrollY. Right clicks on layer
 * slots go to PacketHandler, with a running transaction number.
 */
package brad16840.common.gui;

import brad16840.common.ContainerStack;
import brad16840.common.Logger;
import brad16840.common.PacketHandler;
import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import unnamed.aut;
import unnamed.avk;
import unnamed.awy;
import unnamed.bjo;
import unnamed.we;

/**
 * The client's screen of a ContainerStack. It centres the stack's layout, or starts it at the top
 * and scrolls it when it is taller than the screen, hands mouse events to each top layer in
 * coordinates relative to that layer, and gives the layers their drawing calls in the same
 * coordinates.
 */
@SideOnly(Side.CLIENT)
public class GuiContainerStack extends awy implements ContainerStack.ContainerStackListener
{
	public final ContainerStack stack;
	/**
	 * Incremented once for each tryRightClick sent; as a short, it wraps after 32767.
	 */
	private short transactionId = 0;
	/**
	 * The raw scroll request. getScrollY clamps it, so it can lie outside the range after the
	 * layout shrinks.
	 */
	private int scrollY = 0;
	
	public GuiContainerStack(ContainerStack stack)
	{
		super(stack);
		this.stack = stack;
	}
	
	@Override
	public void initGui()
	{
		super.initGui();
		this.stack.listener = this;
		this.stack.updateContainers(this.mc.h);
	}
	
	@Override
	public void updateContainers()
	{
		this.xSize = this.stack.layout.getTotalWidth();
		this.ySize = this.stack.layout.getTotalHeight();
		this.guiLeft = (this.width - this.xSize) / 2;
		// The layout is centred when it fits. A taller layout starts at 0 instead of a negative
		// top: a height of 240 with ySize 300 gives -30, clamped to 0.
		this.guiTop = Math.max(0, (this.height - this.ySize) / 2);
		// Every button is rebuilt, and each layer's gui is set first because initButtons adds its
		// buttons through this.gui.
		this.buttonList.clear();
		for (int i = 0; i < this.stack.stacks.length; ++i)
		{
			StackableContainer container = this.stack.getContainer(i);
			container.gui = this;
			container.initButtons();
		}
	}
	
	/** Layers lie one above another and are no wider than the screen, so it never scrolls sideways. */
	@Override
	public int getScrollX() { return 0; }
	
	/** The vertical scroll, kept between the top and the bottom of the layout. */
	@Override
	public int getScrollY() { return Math.min(this.scrollY, Math.max(0, this.stack.layout.getTotalHeight() - this.height)); }
	
	private int left(StackableContainer container) { return this.guiLeft + this.stack.getOffsetX(container); }
	
	/**
	 * Subtracting the scroll moves every layer up as the screen scrolls down.
	 */
	private int top(StackableContainer container) { return this.guiTop + this.stack.getOffsetY(container) - this.getScrollY(); }
	
	public void addButton(StackableContainer.ContainerButton button)
	{
		// A button's coordinates are relative to its layer when made and are screen coordinates
		// from here on, so adding the same button twice shifts it twice.
		button.d += this.left(button.getContainer());
		button.e += this.top(button.getContainer());
		this.buttonList.add(button);
	}
	
	@Override
	public void actionPerformed(aut button)
	{
		// The cast holds because updateContainers clears the list and addButton takes only
		// ContainerButtons.
		StackableContainer.ContainerButton b = (StackableContainer.ContainerButton)button;
		if (b.callback != null) b.callback.call();
		else b.getContainer().actionPerformed(b);
	}
	
	/** Closes a layer here and on the server. */
	public void closeContainer(int stackId)
	{
		// The server is told first, then the local stack closes the same stack id.
		PacketHandler.closeContainer(stackId);
		this.stack.closeContainer(this.mc.h, stackId);
	}
	
	/** Buttons come first, then the layers, then the slots. */
	@Override
	public void mouseClicked(int x, int y, int button)
	{
		// Only button 0 can press buttons, and the first pressed button ends the click.
		for (aut b : this.buttonList)
			if (button == 0 && b.c(this.mc, x, y))
			{
				this.actionPerformed(b);
				return;
			}
		for (int i = 0; i < this.stack.stacks.length; ++i)
		{
			StackableContainer c = this.stack.getContainer(i);
			// Layers are asked in stack index order, and a layer returning true ends the click.
			if (c.mouseDown(x - this.left(c), y - this.top(c), button)) return;
		}
		// A click no button or layer takes goes to the base screen's slot handling.
		super.mouseClicked(x, y, button);
	}
	
	@Override
	public void mouseClickMove(int x, int y, int button, long time)
	{
		for (int i = 0; i < this.stack.stacks.length; ++i)
		{
			StackableContainer c = this.stack.getContainer(i);
			// A drag that no layer takes goes nowhere; this override does not pass it to the base
			// screen.
			if (c.mouseDragged(x - this.left(c), y - this.top(c), button)) return;
		}
	}
	
	@Override
	public void mouseMovedOrUp(int x, int y, int button)
	{
		// Negative button values are ignored, so mouseUp only ever sees non-negative buttons.
		if (button < 0) return;
		for (int i = 0; i < this.stack.stacks.length; ++i)
		{
			StackableContainer c = this.stack.getContainer(i);
			if (c.mouseUp(x - this.left(c), y - this.top(c), button)) return;
		}
	}
	
	/** A wheel turn goes to the layers at the mouse position, after the game's own handling. */
	@Override
	public void handleMouseInput()
	{
		super.handleMouseInput();
		int delta = Mouse.getEventDWheel();
		// LWJGL counts y from the bottom of the window, so the position is scaled to screen units
		// and flipped; the final -1 puts the bottom pixel row at height - 1.
		if (delta != 0) this.mouseWheel(Mouse.getEventX() * this.width / this.mc.d, this.height - Mouse.getEventY() * this.height / this.mc.e - 1, delta);
	}
	
	/** A turn that no layer takes scrolls the screen by a slot's height. */
	public void mouseWheel(int x, int y, int delta)
	{
		for (int i = 0; i < this.stack.stacks.length; ++i)
		{
			StackableContainer c = this.stack.getContainer(i);
			if (c.mouseWheel(x - this.left(c), y - this.top(c), delta)) return;
		}
		// Slots and buttons move with the layers; the layers keep their state.
		int scroll = this.getScrollY();
		// One wheel notch scrolls one 18-pixel row. A positive delta lowers scrollY, which never
		// goes below 0.
		this.scrollY = Math.max(0, scroll - Integer.signum(delta) * 18);
		// shift is the change after clamping: at a scroll of 60 out of a maximum of 60, another
		// downward turn gives a shift of 0 and nothing moves.
		int shift = this.getScrollY() - scroll;
		// Every slot of the stack moves by the same amount, whichever layer it belongs to.
		for (Object slot : this.stack.c) ((we)slot).i -= shift;
		for (aut b : this.buttonList) b.e -= shift;
	}
	
	@Override
	public void keyTyped(char c, int key)
	{
		// Layers get each key before the base screen does, and the first layer that returns true
		// keeps the key from the rest.
		for (int i = 0; i < this.stack.stacks.length; ++i)
			if (this.stack.getContainer(i).keyTyped(c, key)) return;
		super.keyTyped(c, key);
	}
	
	/** A right click on a layer's slot is offered to the layers first, here and on the server. */
	@Override
	protected void handleMouseClick(we slot, int slotId, int button, int modifier)
	{
		// Only right clicks on ContainerSlots take this path; every other click gets the base
		// handling.
		if (button == 1 && slot instanceof StackableContainer.ContainerSlot)
		{
			// A modifier of 1 is taken to mean shift is held.
			boolean shift = modifier == 1;
			// When overrideRightClick returns true the click goes out through sendRightClick;
			// otherwise tryRightClick sends it with the next transaction id.
			if (this.stack.overrideRightClick(slotId, button, shift, this.mc.h)) PacketHandler.sendRightClick(slotId, button, shift);
			else PacketHandler.tryRightClick(slotId, button, shift, this.transactionId++);
			return;
		}
		super.handleMouseClick(slot, slotId, button, modifier);
	}
	
	@Override
	public void drawScreen(int mouseX, int mouseY, float partialTicks)
	{
		// Backgrounds come first, then the base screen's drawing, then foregrounds, so titles are
		// drawn over what the base screen draws.
		for (int i = 0; i < this.stack.stacks.length; ++i)
		{
			StackableContainer c = this.stack.getContainer(i);
			c.drawBackground(mouseX - this.left(c), mouseY - this.top(c));
		}
		super.drawScreen(mouseX, mouseY, partialTicks);
		for (int i = 0; i < this.stack.stacks.length; ++i)
		{
			StackableContainer c = this.stack.getContainer(i);
			c.drawForeground(mouseX - this.left(c), mouseY - this.top(c));
		}
		ArrayList<String> log = Logger.getLog();
		// At most the last five log lines are shown, 10 pixels apart from the top left. With 7
		// lines, entries 2 to 6 are drawn at y 2 to 42.
		for (int i = Math.max(0, log.size() - 5); i < log.size(); ++i)
			this.mc.fontRenderer.b(log.get(i), 2, 2 + 10 * (i - Math.max(0, log.size() - 5)), 0xffffffff);
	}
	
	public void bindTexture(bjo texture)
	{
		this.mc.N.a(texture);
	}
	
	public void drawTexture(StackableContainer c, int x, int y, int w, int h, int u, int v)
	{
		// Texture coordinates u and v pass through unchanged; only x and y are moved onto the
		// screen.
		this.b(this.left(c) + x, this.top(c) + y, u, v, w, h);
	}
	
	public void drawRectangle(StackableContainer c, int x1, int y1, int x2, int y2, int color)
	{
		avk.a(this.left(c) + x1, this.top(c) + y1, this.left(c) + x2, this.top(c) + y2, color);
	}
	
	public void drawHorizontalLine(StackableContainer c, int x1, int x2, int y, int color)
	{
		// The line covers x1 to x2 inclusive and is one pixel tall, drawn as a rectangle that ends
		// one past each edge.
		this.drawRectangle(c, x1, y, x2 + 1, y + 1, color);
	}
	
	/** Limits drawing to a rectangle of a layer, within outer (x, y, w, h on the screen) if given. */
	public void clipScreen(StackableContainer c, int x, int y, int w, int h, int[] outer)
	{
		// The rectangle is moved to screen coordinates and then cut to outer. For example, a layer
		// rectangle from 10 to 110 inside an outer range of 0 to 50 becomes 10 to 50.
		int x1 = this.left(c) + x, y1 = this.top(c) + y, x2 = x1 + w, y2 = y1 + h;
		if (outer != null)
		{
			x1 = Math.max(x1, outer[0]);
			y1 = Math.max(y1, outer[1]);
			x2 = Math.min(x2, outer[0] + outer[2]);
			y2 = Math.min(y2, outer[1] + outer[3]);
		}
		GL11.glEnable(GL11.GL_SCISSOR_TEST);
		// GL counts scissor y from the bottom, so the bottom edge is flipped; width and height
		// stay at 0 or more when outer lies outside the rectangle.
		GL11.glScissor(x1, this.height - y2, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
	}
	
	public void unclipScreen()
	{
		// Each clipScreen must be followed by this call, because scissoring stays on until it
		// runs.
		GL11.glDisable(GL11.GL_SCISSOR_TEST);
	}
	
	public Text text(StackableContainer c, String text)
	{
		return new Text(c, text);
	}
	
	public class Text
	{
		private final StackableContainer container;
		private String text;
		
		public Text(StackableContainer container, String text)
		{
			this.container = container;
			this.text = text;
		}
		
		/** Cuts the text to fit a width, ending it with ".." where it was cut. */
		public Text truncateString(int width)
		{
			// Text that already fits is returned unchanged, without dots.
			if (mc.fontRenderer.a(this.text) <= width) return this;
			// Characters are removed from the end until the text plus ".." fits. If even ".."
			// alone is too wide, the text empties and only ".." remains.
			while (this.text.length() > 0 && mc.fontRenderer.a(this.text + "..") > width)
				this.text = this.text.substring(0, this.text.length() - 1);
			this.text += "..";
			return this;
		}
		
		public void drawString(int x, int y, int color)
		{
			mc.fontRenderer.b(this.text, left(this.container) + x, top(this.container) + y, color);
		}
		
		public void drawCenteredString(int x, int y, int color)
		{
			// Centres the text on x by moving it left half its width; for an odd width the half
			// rounds toward zero.
			this.drawString(x - mc.fontRenderer.a(this.text) / 2, y, color);
		}
	}
}
