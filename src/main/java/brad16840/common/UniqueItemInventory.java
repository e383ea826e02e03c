package brad16840.common;

import unnamed.ng;
import unnamed.uf;

public class UniqueItemInventory extends ng
{
	public UniqueItemInventory(int size)
	{
		super("", size);
	}
	
	public static UniqueItemInventory getInventory(uf player, String id) { return null; }
	public void saveInventory() {}
}
