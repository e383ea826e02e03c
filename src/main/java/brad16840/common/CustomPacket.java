/*
 * Builds a payload in memory through chained write calls. The bytes are then wrapped in an ea with
 * a channel name and handed to PacketDispatcher for the server or for one player.
 * CustomPacketReader reads the same bytes back. The stream carries no field tags, so the reader
 * must call readString first for the type and then match the writer's order and types exactly.
 */
package brad16840.common;

import cpw.mods.fml.common.network.PacketDispatcher;
import cpw.mods.fml.common.network.Player;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.by;
import unnamed.ea;

/**
 * A packet of one custom channel: its type string, then the fields in the order they are written.
 * A nullable field (a Serializable or an NBT compound) is led by a boolean that is false for null.
 */
public class CustomPacket
{
	public interface Serializable
	{
		public void write(CustomPacket packet) throws IOException;
	}
	
	/**
	 * Bytes pile up across writes, and each send copies everything written so far, so one packet
	 * can be sent more than once.
	 */
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(this.bytes);
	
	public CustomPacket(String type) throws IOException
	{
		// writeUTF stores a two-byte length followed by modified UTF-8, so a string longer than
		// 65535 encoded bytes throws UTFDataFormatException.
		this.out.writeUTF(type);
	}
	
	public CustomPacket write(String value) throws IOException
	{
		this.out.writeUTF(value);
		return this;
	}
	
	public CustomPacket write(int value) throws IOException
	{
		this.out.writeInt(value);
		return this;
	}
	
	public CustomPacket write(boolean value) throws IOException
	{
		this.out.writeBoolean(value);
		return this;
	}
	
	public CustomPacket write(by tag) throws IOException
	{
		this.out.writeBoolean(tag != null);
		if (tag != null) tag.write(this.out);
		return this;
	}
	
	public CustomPacket write(Serializable value) throws IOException
	{
		this.out.writeBoolean(value != null);
		// The value writes its own fields through this packet, so any nested nullable fields carry
		// their own leading booleans.
		if (value != null) value.write(this);
		return this;
	}
	
	public CustomPacket write(BlockPos pos) throws IOException
	{
		// There is no presence flag here, so pos must not be null; the position takes 12 bytes,
		// which readBlockPos reads as three ints.
		return this.write(pos.x).write(pos.y).write(pos.z);
	}
	
	public void sendToServer(String channel) throws IOException
	{
		PacketDispatcher.sendPacketToServer(new ea(channel, this.bytes.toByteArray()));
	}
	
	public void sendToPlayer(String channel, Player player) throws IOException
	{
		PacketDispatcher.sendPacketToPlayer(new ea(channel, this.bytes.toByteArray()), player);
	}
	
	public static CustomPacketReader read(byte[] data)
	{
		return new CustomPacketReader(data);
	}
	
	public static class CustomPacketReader
	{
		private final DataInputStream in;
		
		public CustomPacketReader(byte[] data)
		{
			this.in = new DataInputStream(new ByteArrayInputStream(data));
		}
		
		public String readString() throws IOException { return this.in.readUTF(); }
		
		public int readInt() throws IOException { return this.in.readInt(); }
		
		public boolean readBoolean() throws IOException { return this.in.readBoolean(); }
		
		public by readNBTTagCompound() throws IOException
		{
			// Mirrors write(by): a false flag gives null, and a true flag means a compound
			// follows.
			return this.in.readBoolean() ? by.read(this.in) : null;
		}
		
		public BlockPos readBlockPos() throws IOException
		{
			// Java evaluates arguments left to right, so the three ints come back as x, y, z in
			// the order they were written.
			return new BlockPos(this.readInt(), this.readInt(), this.readInt());
		}
	}
}
