// Stand-in for the game's custom payload packet (not the game's code): a channel and its bytes.
package unnamed;

public class ea
{
	public String a;
	public int b;
	public byte[] c;

	public ea(String channel, byte[] data)
	{
		this.a = channel;
		this.c = data;
		this.b = data.length;
	}
}
