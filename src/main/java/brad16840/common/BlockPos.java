/*
 * Holds three mutable integer coordinates, which CustomPacket writes and reads back as x, y, z.
 */
package brad16840.common;

public class BlockPos
{
	public int x;
	public int y;
	public int z;
	
	public BlockPos(int x, int y, int z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
