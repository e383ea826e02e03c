// Stand-in for the game's font renderer (not the game's code): a fixed width a character; drawing
// draws nothing.
package unnamed;

public class avi
{
	/**
	 * Every character is six wide here; the game's font renderer adds up each character's own
	 * width.
	 */
	public int a(String text) { return text == null ? 0 : text.length() * 6; }

	public void b(String text, int x, int y, int color) {}
}
