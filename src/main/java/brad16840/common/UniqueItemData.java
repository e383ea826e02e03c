package brad16840.common;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.abw;
import unnamed.by;
import unnamed.uf;

public class UniqueItemData
{
	public HashMap<String, by> items = new HashMap<String, by>();
	
	public static UniqueItemData get(abw world) { return new UniqueItemData(); }
	public void subscribePlayer(uf player, String uuid, ArrayList<by> tags, boolean restoring) {}
	public void updateData(by tag) {}
	public by getItemData(String uuid, boolean create) { return null; }
}
