package brad16840.common;

import java.util.ArrayList;

import unnamed.abw;
import unnamed.mo;
import unnamed.uf;
import unnamed.yc;
import unnamed.ye;

public class UniqueItem extends yc
{
	public interface ContainerItem {}
	
	public interface ViewableItem extends ContainerItem
	{
		public StackableContainer viewItem(uf player, String uuid, int stackId);
	}
	
	public interface OpenableItem
	{
		public void open(uf player, ye stack, abw world);
		public StackableContainer openContainer(uf player, mo inventory, int slot, ye stack, int stackToOpenIn);
		public Integer getPreferreredStack(ContainerStack container, int stackToOpenIn);
	}
	
	public UniqueItem(int id)
	{
		super(id);
	}
	
	public boolean hasUniqueData() { return false; }
	
	public static String getIdentifier(ye stack) { return null; }
	public static ye findItem(uf player, String id) { return null; }
	public static mo getInventoryContaining(uf player, String id, ArrayList<String> searched) { return null; }
	public static ContainerItem getContainerType(String type) { return null; }
}
