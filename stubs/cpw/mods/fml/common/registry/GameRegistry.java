// Stand-in for FML's game registry (not FML's code): player trackers, told of each login.
package cpw.mods.fml.common.registry;

import cpw.mods.fml.common.IPlayerTracker;

import java.util.ArrayList;

import unnamed.uf;

public class GameRegistry
{
	private static final ArrayList<IPlayerTracker> trackers = new ArrayList<IPlayerTracker>();

	public static void registerPlayerTracker(IPlayerTracker tracker) { trackers.add(tracker); }

	public static void onPlayerLogin(uf player)
	{
		for (IPlayerTracker tracker : trackers) tracker.onPlayerLogin(player);
	}
}
