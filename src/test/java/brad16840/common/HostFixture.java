/*
 * Starts a fresh ExampleHost on a new temporary world directory and logs in Player1, keeping that
 * client and its server player; as runs code as that client.
 */
package brad16840.common;

import host.ExampleHost;

import java.nio.file.Files;

import unnamed.atv;
import unnamed.jv;

/** A fresh example host with one player logged in, for the tests. */
public class HostFixture
{
	public final ExampleHost host;
	public final atv client;
	public final jv player;
	
	public HostFixture() throws Exception
	{
		this.host = new ExampleHost(Files.createTempDirectory("world").toFile());
		this.client = this.host.login("Player1");
		this.player = ExampleHost.player(this.client);
	}
	
	public void as(Runnable code)
	{
		this.host.as(this.client, code);
	}
}
