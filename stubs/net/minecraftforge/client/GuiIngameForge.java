// Stand-in for Forge's in-game overlay (not Forge's code): the crosshair flag.
package net.minecraftforge.client;

public class GuiIngameForge
{
	public static boolean renderCrosshairs = true;
}
