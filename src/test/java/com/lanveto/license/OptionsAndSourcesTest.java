/*
 * Each test opens a new licence client. Options go in through setOption and come back from
 * getOptions as NAME=value lines, messages go to the server through msgServer, licence sources are
 * parsed from ALM_LICENSE_PATH, and host IDs come from getHostIDs. A value of the wrong type
 * throws InvalidTypeForOption and keeps nothing.
 */
package com.lanveto.license;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Options, messages to the licence server, licence sources and host IDs.
 */
public class OptionsAndSourcesTest
{
	private ALJDK m_jdk;

	@BeforeEach
	public void open() throws Exception
	{
		m_jdk = new ALJDK();
	}

	@AfterEach
	public void close()
	{
		m_jdk.cleanUp();
	}

	@Test
	public void optionsAreKeptAndListed() throws Exception
	{
		// setOption returns 0 on success; the interval takes an int and the module name a String.
		assertEquals(0, m_jdk.setOption(ALJDK.ALM_OPT_HEARTBEAT_INTERVAL, 120));
		assertEquals(0, m_jdk.setOption(ALJDK.ALM_OPT_MODULE_NAME, "mesher"));
		// With an empty argument getOptions lists the kept options, each ending in a newline, so
		// an interval of 120 gives "ALM_OPT_HEARTBEAT_INTERVAL=120\n".
		String options = m_jdk.getOptions("");
		assertTrue(options.contains("ALM_OPT_HEARTBEAT_INTERVAL=120\n"), options);
		assertTrue(options.contains("ALM_OPT_MODULE_NAME=mesher\n"), options);
	}

	@Test
	public void anOptionOfTheWrongTypeThrowsAndKeepsNothing()
	{
		// The empty body is enough, since this callback only serves as a value of the wrong type.
		ALJDKCallback callback = new ALJDKCallback(m_jdk)
		{
			@Override
			public void callback(Object... args)
			{
			}
		};
		// A type mismatch names the given type and value; ALM_OPT_RES_TOKEN takes neither an int
		// nor a String, and only its int message ends in a newline, so these assertions pin both
		// exact texts.
		assertEquals("Incorrect type (integer: 5) specified for an option that requires a String.",
				assertThrows(InvalidTypeForOption.class, () -> m_jdk.setOption(ALJDK.ALM_OPT_MODULE_NAME, 5)).getMessage());
		assertEquals("Incorrect type (String: x) specified for an option that requires an integer.",
				assertThrows(InvalidTypeForOption.class, () -> m_jdk.setOption(ALJDK.ALM_OPT_HEARTBEAT_INTERVAL, "x")).getMessage());
		assertEquals("Type not supported for setOption\n",
				assertThrows(InvalidTypeForOption.class, () -> m_jdk.setOption(ALJDK.ALM_OPT_RES_TOKEN, 1)).getMessage());
		assertEquals("Type not supported for setOption",
				assertThrows(InvalidTypeForOption.class, () -> m_jdk.setOption(ALJDK.ALM_OPT_RES_TOKEN, "x")).getMessage());
		// A callback for a plain option is refused with the option's number in the message.
		assertEquals(String.format("Incorrect option argument(%d) for setting a callback.", ALJDK.ALM_OPT_MODULE_NAME),
				assertThrows(InvalidTypeForOption.class, () -> m_jdk.setOption(ALJDK.ALM_OPT_MODULE_NAME, callback)).getMessage());
		assertEquals("Option type not supported.",
				assertThrows(InvalidTypeForOption.class, () -> m_jdk.setOption(ALJDK.ALM_OPT_RES_TOKEN, callback)).getMessage());
		// After all the throws no option was kept.
		assertEquals("", m_jdk.getOptions(""));
	}

	@Test
	public void aMessageOutsideTheFourTypesNeverReachesTheServer()
	{
		// ALM_MSG_TTF is not accepted, so msgServer returns ALM_MESSAGE_ERROR and the error code
		// stays at success.
		assertEquals(ALJDK.ALM_MESSAGE_ERROR, m_jdk.msgServer(ALJDK.ALM_MSG_TTF, "time to failure"));
		assertEquals(ALMStatus.ALM_SUCCESS.toInt(), m_jdk.getErrorCode());
		// A general message goes out and fails with a network error; an empty one is a bad
		// parameter.
		assertEquals(ALMStatus.ALM_NETWORK_ERROR.toInt(), m_jdk.msgServer(ALJDK.ALM_MSG_GEN, "hello"));
		assertEquals(ALMStatus.ALM_BAD_PARAM.toInt(), m_jdk.msgServer(ALJDK.ALM_MSG_GEN, ""));
	}

	@Test
	public void anAsynchronousMessageReachesTheCallback() throws Exception
	{
		List<Object[]> calls = new ArrayList<Object[]>();
		assertEquals(0, m_jdk.setOption(ALJDK.ALM_OPT_ASYNC_MSG_CALLBACK, new ALJDKCallback(m_jdk)
		{
			@Override
			public void callback(Object... args)
			{
				calls.add(args);
			}
		}));
		// The asynchronous message returns 0, and the call is checked straight after, so the
		// callback has run by then with the handle, the message type and the network error as its
		// outcome.
		assertEquals(0, m_jdk.msgServer(ALJDK.ALM_MSG_UP_ASYNC, "usage report"));
		assertEquals(1, calls.size());
		assertArrayEquals(new Object[] {m_jdk.getNetLibToCHandle(), ALJDK.ALM_MSG_UP_ASYNC, ALMStatus.ALM_NETWORK_ERROR.toInt()}, calls.get(0));
	}

	@Test
	public void licenceSourcesAreListedInOrder()
	{
		// Two sources separated by a colon: a port@host network source and a local licence file.
		assertEquals(0, ALJDK.putenv("ALM_LICENSE_PATH=27000@licsrv:/opt/licenses/site.lic"));
		// getLicensePath and getLicenseInfo must give the same list.
		for(ALMLicenseInfo[] sources : new ALMLicenseInfo[][] {m_jdk.getLicensePath(), m_jdk.getLicenseInfo()})
		{
			assertEquals(2, sources.length);
			// Sources are numbered from 1 in path order; the network source splits into port 27000
			// and the host as its path, while the file has port 0 and type "local".
			assertSource(sources[0], 1, 27000, "licsrv", "network");
			assertSource(sources[1], 2, 0, "/opt/licenses/site.lic", "local");
		}
		assertEquals(ALMStatus.ALM_BAD_PARAM.toInt(), ALJDK.putenv("ALM_LICENSE_PATH"));
	}

	private static void assertSource(ALMLicenseInfo source, int id, int port, String path, String type)
	{
		// Fields every source of an unused path shares: LMX, not in use, no features and a licence
		// UUID present.
		assertEquals(ALMSubsystemType.ALM_SUBSYS_LMX, source.getSubsystem());
		assertEquals(id, source.getLicenseID());
		assertEquals(port, source.getPort());
		assertEquals(path, source.getPath());
		assertEquals(type, source.getType());
		assertFalse(source.isInuse());
		assertEquals(0, source.getFeatures().length);
		assertEquals(0, source.getConsumableFeatures().length);
		assertNotNull(source.getLicenseUUID());
	}

	@Test
	public void hostIDsNameThisMachineOrItsOverrides()
	{
		ALMHostID[] ids = m_jdk.getHostIDs();
		// The user name comes first and the host name second, and every later entry is an Ethernet
		// ID.
		assertEquals(ALMHostIDType.USERNAME, ids[0].getType());
		assertEquals(System.getProperty("user.name"), ids[0].getValue());
		assertEquals(ALMHostIDType.HOSTNAME, ids[1].getType());
		assertFalse(ids[1].getValue().isEmpty());
		for(int i = 2; i < ids.length; i++)
			assertEquals(ALMHostIDType.ETHERNET, ids[i].getType());

		// setUHDOverride returns 0 and replaces the first two host ID values; its third value is
		// not checked here.
		assertEquals(0, m_jdk.setUHDOverride("alice", "build-host", ":0"));
		ids = m_jdk.getHostIDs();
		assertEquals("alice", ids[0].getValue());
		assertEquals("build-host", ids[1].getValue());
	}
}
