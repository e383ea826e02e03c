package brad16840.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import unnamed.atv;

public class CoreJobsTest
{
	@Test
	public void theModLoadsAndALoginClearsTheClientsLog() throws Exception
	{
		HostFixture f = new HostFixture();
		atv.runAs(f.client, () -> Logger.log(f.client.h, "old"));
		Common.instance.onPlayerLogin(f.player);
		f.host.pump();
		atv.runAs(f.client, () -> assertTrue(Logger.getLog().isEmpty()));
		
		f.as(() -> PacketHandler.openItemOnServer("inventory"));
		assertTrue(f.player.bp instanceof ContainerStack);
		assertTrue(f.client.h.bp instanceof ContainerStack);
		assertEquals(f.player.bp.d, f.client.h.bp.d);
	}
}
