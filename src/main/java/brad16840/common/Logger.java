/*
 * Keeps one message list for each object returned by atv.w(), stored in a WeakHashMap so a list
 * goes away with its key. GuiContainerStack draws the last five entries of the current list over
 * its screen.
 */
package brad16840.common;

import java.util.ArrayList;
import java.util.WeakHashMap;

import unnamed.atv;
import unnamed.uf;

/**
 * Messages for players. On a client the text is added to that client's log, which its screens
 * show; on the server it goes to the server's log.
 */
public class Logger
{
	public static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger("brad16840");
	private static final WeakHashMap<atv, ArrayList<String>> logs = new WeakHashMap<atv, ArrayList<String>>();
	
	public static void log(uf player, String text)
	{
		// player.q.I picks the branch: when it is set the text joins getLog, and otherwise it goes
		// to the java.util.logging logger, prefixed with player.bu.
		if (player.q.I) getLog().add(text);
		else logger.info(player.bu + ": " + text);
	}
	
	public static void sendLogToPlayer(uf player, String text)
	{
		PacketHandler.sendLogToPlayer(player, text);
	}
	
	/** The log of the client this code runs in. */
	public static ArrayList<String> getLog()
	{
		// The list is created on first use, so getLog never returns null.
		if (!logs.containsKey(atv.w())) logs.put(atv.w(), new ArrayList<String>());
		return logs.get(atv.w());
	}
	
	public static void clear()
	{
		getLog().clear();
	}
}
