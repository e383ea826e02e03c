/*
 * Container button drawn from a region of its texture whose top-left corner is offsetX, offsetY;
 * the source x shifts by a state-dependent multiple, so each state's sprite sits side by side.
 */
package brad16840.common.gui;

import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

import unnamed.atv;
import unnamed.bjo;

@SideOnly(Side.CLIENT)
public class ImageButton extends StackableContainer.ContainerButton
{
    private final int offsetX;
    private final int offsetY;
    private final bjo texture;

    /**
     * Calls the container's inner button constructor with an empty label.
     */
    public ImageButton(StackableContainer container, int id, int x, int y, int w, int h, bjo texture, int offsetX, int offsetY)
    {
        container.super(id, x, y, w, h, "");
        this.texture = texture;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Draws this button to the screen.
     */
    public void a(atv minecraft, int mouseX, int mouseY)
    {
        if (this.i)
        {
            GL11.glColor4f(1.0F,1.0F,1.0F,1.0F);
            minecraft.N.a(this.texture);
            // Source x is offsetX plus b times the value of a(c(minecraft, mouseX, mouseY)); the
            // source y and the size stay fixed.
            this.b(this.d, this.e, this.offsetX+a(this.c(minecraft, mouseX, mouseY)) * this.b, this.offsetY, this.b, this.c);
        }
    }
}
