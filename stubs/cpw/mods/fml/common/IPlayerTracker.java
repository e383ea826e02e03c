// Stand-in for FML's player tracker (not FML's code): the login hook.
package cpw.mods.fml.common;

import unnamed.uf;

public interface IPlayerTracker
{
	/**
	 * Only the login hook exists here; FML's tracker also declares logout, dimension-change and
	 * respawn hooks.
	 */
	void onPlayerLogin(uf player);
}
