// Stand-in for the game's world (not the game's code): which side it is on, the inventories of
// blocks, and saved data kept in the save folder (none on a client).
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class abw
{
	public final boolean I;
	public final File saveDir;
	private final HashMap<String, ali> data = new HashMap<String, ali>();
	private final HashMap<String, mo> inventories = new HashMap<String, mo>();

	public abw(boolean remote, File saveDir)
	{
		this.I = remote;
		this.saveDir = saveDir;
	}

	/** The inventory of the block at a position, or null. */
	public mo r(int x, int y, int z) { return this.inventories.get(x + "," + y + "," + z); }

	public void setInventory(int x, int y, int z, mo inventory) { this.inventories.put(x + "," + y + "," + z, inventory); }

	/** Loads saved data by name, from the save folder the first time. */
	public ali a(Class<? extends ali> type, String name)
	{
		ali value = this.data.get(name);
		if (value != null || this.saveDir == null) return value;
		File file = new File(this.saveDir, "data/" + name + ".dat");
		if (!file.exists()) return null;
		try (DataInputStream in = new DataInputStream(new FileInputStream(file)))
		{
			value = type.getConstructor(String.class).newInstance(name);
			value.a(by.read(in));
		}
		catch (Exception e)
		{
			throw new RuntimeException("Couldn't load " + file, e);
		}
		this.data.put(name, value);
		return value;
	}

	public void a(String name, ali value) { this.data.put(name, value); }

	/** Writes the dirty saved data. */
	public void save() throws IOException
	{
		for (ali value : this.data.values())
		{
			if (!value.d() || this.saveDir == null) continue;
			File file = new File(this.saveDir, "data/" + value.a + ".dat");
			file.getParentFile().mkdirs();
			by nbt = new by();
			// The data is written plain here; the game's storage nests it under a "data" compound
			// and compresses the file.
			value.b(nbt);
			try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file)))
			{
				nbt.write(out);
			}
			value.a(false);
		}
	}
}
