// Stand-in for the game's NBT compound (not the game's code): named values, written to bytes and
// read back. Values are strings, ints, booleans, compounds and lists of compounds.
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class by
{
	public final Map<String, Object> values = new TreeMap<String, Object>();

	public boolean b(String key) { return this.values.containsKey(key); }

	public by l(String key)
	{
		Object v = this.values.get(key);
		return v instanceof by ? (by)v : new by();
	}

	public String i(String key)
	{
		Object v = this.values.get(key);
		return v instanceof String ? (String)v : "";
	}

	public int getInteger(String key)
	{
		Object v = this.values.get(key);
		return v instanceof Integer ? (Integer)v : 0;
	}

	public boolean getBoolean(String key) { return Boolean.TRUE.equals(this.values.get(key)); }

	public cg getTagList(String key)
	{
		Object v = this.values.get(key);
		return v instanceof cg ? (cg)v : new cg();
	}

	public void setString(String key, String value) { this.values.put(key, value); }
	public void setInteger(String key, int value) { this.values.put(key, value); }
	public void setBoolean(String key, boolean value) { this.values.put(key, value); }
	public void setCompoundTag(String key, by value) { this.values.put(key, value); }
	public void setTag(String key, cg value) { this.values.put(key, value); }

	public by copy()
	{
		try
		{
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			this.write(new java.io.DataOutputStream(bytes));
			return read(new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof by && ((by)o).values.equals(this.values);
	}

	@Override
	public int hashCode() { return this.values.hashCode(); }

	public void write(DataOutput out) throws IOException
	{
		// This layout (an entry count, then key, type byte and value) is not the game's NBT
		// format, which writes type, name and payload and ends with a zero byte.
		out.writeInt(this.values.size());
		for (Map.Entry<String, Object> e : this.values.entrySet())
		{
			out.writeUTF(e.getKey());
			writeValue(out, e.getValue());
		}
	}

	private static void writeValue(DataOutput out, Object v) throws IOException
	{
		if (v instanceof String) { out.writeByte(1); out.writeUTF((String)v); }
		else if (v instanceof Integer) { out.writeByte(2); out.writeInt((Integer)v); }
		else if (v instanceof Boolean) { out.writeByte(3); out.writeBoolean((Boolean)v); }
		else if (v instanceof by) { out.writeByte(4); ((by)v).write(out); }
		else
		{
			cg list = (cg)v;
			out.writeByte(5);
			out.writeInt(list.c());
			for (int i = 0; i < list.c(); i++) list.b(i).write(out);
		}
	}

	public static by read(DataInput in) throws IOException
	{
		by tag = new by();
		int n = in.readInt();
		for (int i = 0; i < n; i++)
		{
			String key = in.readUTF();
			switch (in.readByte())
			{
			case 1: tag.values.put(key, in.readUTF()); break;
			case 2: tag.values.put(key, in.readInt()); break;
			case 3: tag.values.put(key, in.readBoolean()); break;
			case 4: tag.values.put(key, read(in)); break;
			default:
				cg list = new cg();
				int size = in.readInt();
				for (int j = 0; j < size; j++) list.a(read(in));
				tag.values.put(key, list);
			}
		}
		return tag;
	}
}
