/*
 * Drives one activation kit per test through its public calls and checks each return value
 * together with getLastErrorCode and getErrorString, read straight after the call they concern.
 * Each test gets a new kit from open and loses it in close, so proxy entries, options and the last
 * error never carry over between tests. The server licence store is pointed at a JUnit temporary
 * folder, so the licences the tests store land there and not in a machine-wide store. Refused
 * calls return null or a failure status instead of throwing; only a value of the wrong type for a
 * proxy entry or option throws.
 */
package com.lanveto.license;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The activation kit: proxy and options, sign-in, licence stores, activation and connection tests.
 * The stand-in's sign-in and activation services refuse everything; connections go to this
 * machine only.
 */
public class ALAKitTest
{
	/**
	 * JUnit makes a new empty folder for each test and deletes it afterwards; it becomes the
	 * server store through ALAKIT_OPT_SERVER_STORE_PATH.
	 */
	@TempDir
	Path m_serverStore;

	private ALAKit m_kit;

	@BeforeEach
	public void open() throws Exception
	{
		// If the kit cannot open, the constructor throws and the test fails before it runs.
		m_kit = new ALAKit();
	}

	@AfterEach
	public void close()
	{
		// Runs after every test, failing ones too; OpenCloseTest shows a second cleanUp is
		// harmless.
		m_kit.cleanUp();
	}

	@Test
	public void proxySettingsConfigureTheProxy() throws Exception
	{
		assertFalse(m_kit.isProxyConfigured());
		// Host, user name and password are given as Strings and the port as an int;
		// isProxyConfigured turns true only after all four are set.
		assertEquals(ALAKitStatus.ALAKIT_SUCCESS, m_kit.setProxyEnt(ALAKitProxyEnt.ALAKIT_PROXY_HOST, "proxy.local", false));
		assertEquals(ALAKitStatus.ALAKIT_SUCCESS, m_kit.setProxyEnt(ALAKitProxyEnt.ALAKIT_PROXY_USERNAME, "alice", false));
		assertEquals(ALAKitStatus.ALAKIT_SUCCESS, m_kit.setProxyEnt(ALAKitProxyEnt.ALAKIT_PROXY_PASSWORD, "secret", false));
		assertEquals(ALAKitStatus.ALAKIT_SUCCESS, m_kit.setProxyEnt(ALAKitProxyEnt.ALAKIT_PROXY_PORT, 3128, false));
		assertTrue(m_kit.isProxyConfigured());
	}

	@Test
	public void aProxyEntryOfTheWrongTypeOrRangeIsRefused()
	{
		// A value of the wrong type throws, with a message built from the entry name; the host
		// message has no space before "is", and this assertion pins that exact text.
		assertEquals("ALAKIT_PROXY_HOSTis not a valid numeric proxy setting.", assertThrows(InvalidTypeForProxyEnt.class,
				() -> m_kit.setProxyEnt(ALAKitProxyEnt.ALAKIT_PROXY_HOST, 1, false)).getMessage());
		assertEquals("ALAKIT_PROXY_PORT is not a valid String proxy setting type.", assertThrows(InvalidTypeForProxyEnt.class,
				() -> m_kit.setProxyEnt(ALAKitProxyEnt.ALAKIT_PROXY_PORT, "3128", false)).getMessage());
		// 70000 has the right type but lies above 65535, the largest TCP port, so it comes back as
		// ALAKIT_BAD_PARAM without an exception.
		assertEquals(ALAKitStatus.ALAKIT_BAD_PARAM, assertDoesNotThrow(() -> m_kit.setProxyEnt(ALAKitProxyEnt.ALAKIT_PROXY_PORT, 70000, false)));
		// Neither refused entry counts towards a configured proxy.
		assertFalse(m_kit.isProxyConfigured());
	}

	@Test
	public void optionsTakeOnlyTheirOwnType() throws Exception
	{
		assertEquals(ALAKitStatus.ALAKIT_SUCCESS, m_kit.setOption(ALAKitOption.ALAKIT_OPT_SOURCE_NAME, "tests"));
		assertEquals(ALAKitStatus.ALAKIT_SUCCESS, m_kit.setOption(ALAKitOption.ALAKIT_OPT_ANYHOST, 1));
		assertEquals("ALAKIT_OPT_ANYHOST is not a valid String option for setOption.", assertThrows(InvalidTypeForALAKitOption.class,
				() -> m_kit.setOption(ALAKitOption.ALAKIT_OPT_ANYHOST, "1")).getMessage());
		assertEquals("ALAKIT_OPT_SOURCE_NAME is not a valid numeric option for setOption.", assertThrows(InvalidTypeForALAKitOption.class,
				() -> m_kit.setOption(ALAKitOption.ALAKIT_OPT_SOURCE_NAME, 1)).getMessage());
		// ALAKIT_OPT_UNKNOWN is refused with the same message whether its value is an int or a
		// String.
		assertEquals("ALAKIT_OPT_UNKNOWN is not a valid option for setOption.", assertThrows(InvalidTypeForALAKitOption.class,
				() -> m_kit.setOption(ALAKitOption.ALAKIT_OPT_UNKNOWN, 1)).getMessage());
		assertEquals("ALAKIT_OPT_UNKNOWN is not a valid option for setOption.", assertThrows(InvalidTypeForALAKitOption.class,
				() -> m_kit.setOption(ALAKitOption.ALAKIT_OPT_UNKNOWN, "x")).getMessage());
	}

	@Test
	public void signingTheMachineInIsRefused()
	{
		// Each sign-in call returns null and leaves ALAKIT_REJECTED with an error string naming
		// the user or code that was given.
		assertNull(m_kit.getAuthCode(ALAKitAuthSource.ALAKIT_SOURCE_ALTAIR_ONE, "alice", "secret"));
		assertRefused(ALAKitStatus.ALAKIT_REJECTED, "alice");
		assertNull(m_kit.authMachine("code-123"));
		assertRefused(ALAKitStatus.ALAKIT_REJECTED, "code-123");
		assertNull(m_kit.authMachineSTPortal("bob", "secret"));
		assertRefused(ALAKitStatus.ALAKIT_REJECTED, "bob");
		// An empty user name is caught as ALAKIT_BAD_PARAM, a different code from the refusal.
		assertNull(m_kit.getAuthCode(ALAKitAuthSource.ALAKIT_SOURCE_ALTAIR_ONE, "", "secret"));
		assertEquals(ALAKitStatus.ALAKIT_BAD_PARAM, m_kit.getLastErrorCode());
		// After only refused sign-ins the kit holds no valid authentication.
		assertFalse(m_kit.testAuth());
	}

	private void assertRefused(ALAKitStatus status, String named)
	{
		assertEquals(status, m_kit.getLastErrorCode());
		// The error string is also the failure message, so a mismatch shows what the kit actually
		// reported.
		assertTrue(m_kit.getErrorString().contains(named), m_kit.getErrorString());
	}

	@Test
	public void eachStoreHasItsFolder() throws Exception
	{
		assertNull(m_kit.getLicStorePath(ALAKitLicenseStore.NONE));
		assertEquals(ALAKitStatus.ALAKIT_INVALID_LIC_STORE, m_kit.getLastErrorCode());
		// Without ALAKIT_OPT_SERVER_STORE_PATH the server store has no folder, and the code says
		// it could not be detected.
		assertNull(m_kit.getLicStorePath(ALAKitLicenseStore.SERVER));
		assertEquals(ALAKitStatus.ALAKIT_UNABLE_TO_DETECT_SERVER_DIR, m_kit.getLastErrorCode());
		// The user store lies under the HOME folder and the system store at an absolute path, so
		// these checks assume a Unix-style machine.
		assertTrue(m_kit.getLicStorePath(ALAKitLicenseStore.USER).startsWith(System.getenv("HOME") + "/"));
		assertTrue(m_kit.getLicStorePath(ALAKitLicenseStore.SYSTEM).startsWith("/"));
		// Once the option is set, the server store path is exactly the option value.
		m_kit.setOption(ALAKitOption.ALAKIT_OPT_SERVER_STORE_PATH, m_serverStore.toString());
		assertEquals(m_serverStore.toString(), m_kit.getLicStorePath(ALAKitLicenseStore.SERVER));
	}

	@Test
	public void licencesAreStoredListedAndKeptWhenDeactivationIsRefused() throws Exception
	{
		ALAKitLicenseStore server = ALAKitLicenseStore.SERVER;
		// The store subfolder does not exist yet, and storing still succeeds.
		m_kit.setOption(ALAKitOption.ALAKIT_OPT_SERVER_STORE_PATH, m_serverStore.resolve("store").toString());
		assertEquals(ALAKitStatus.ALAKIT_SUCCESS, m_kit.storeLicense(server, "KEY-A", "licence A", false));
		assertEquals(ALAKitStatus.ALAKIT_SUCCESS, m_kit.storeLicense(server, "KEY-B", "licence B", false));
		assertEquals("licence A", m_kit.getLicense(server, "KEY-A"));
		assertEquals("licence B", m_kit.getLicense(server, "KEY-B"));

		// Storing a key a second time with the last argument false is refused and keeps the first
		// text; with true it replaces it.
		assertEquals(ALAKitStatus.ALAKIT_LICENSE_ALREADY_IN_STORE, m_kit.storeLicense(server, "KEY-A", "licence A2", false));
		assertEquals("licence A", m_kit.getLicense(server, "KEY-A"));
		assertEquals(ALAKitStatus.ALAKIT_SUCCESS, m_kit.storeLicense(server, "KEY-A", "licence A2", true));
		assertEquals("licence A2", m_kit.getLicense(server, "KEY-A"));
		// An empty activation key is a bad parameter.
		assertEquals(ALAKitStatus.ALAKIT_BAD_PARAM, m_kit.storeLicense(server, "", "licence C", false));

		List<String> listed = new ArrayList<String>();
		for(ALAKitLicense license : m_kit.listActivatedLicenses())
		{
			// Licences from the user and system stores may be listed too, so only server-store
			// entries are collected; each is in state ALAS_FIRST_RUN.
			if(license.getStore() == server)
			{
				assertEquals(ALASHBStatus.ALAS_FIRST_RUN, license.getState());
				listed.add(license.getActivationKey());
			}
		}
		// The listing order is not asserted, so the keys are sorted into natural order before
		// comparing.
		listed.sort(null);
		assertEquals(Arrays.asList("KEY-A", "KEY-B"), listed);

		// The activation service refuses the deactivation, and the licence stays in the store with
		// its latest text.
		assertEquals(ALAKitStatus.ALAKIT_ERROR_DEACTIVATING_LICENSE, m_kit.deactivateLicense(server, "KEY-A"));
		assertEquals("licence A2", m_kit.getLicense(server, "KEY-A"));
		// An unknown key gives ALAKIT_LICENSE_NOT_FOUND from deactivateLicense, and getLicense
		// returns null and sets the same code as the last error.
		assertEquals(ALAKitStatus.ALAKIT_LICENSE_NOT_FOUND, m_kit.deactivateLicense(server, "KEY-C"));
		assertNull(m_kit.getLicense(server, "KEY-C"));
		assertEquals(ALAKitStatus.ALAKIT_LICENSE_NOT_FOUND, m_kit.getLastErrorCode());
	}

	@Test
	public void activationIsRefused()
	{
		assertNull(m_kit.autoActivateLicense(ALAKitLicenseStore.USER, "SERIAL-1", false));
		assertRefused(ALAKitStatus.ALAKIT_REJECTED, "SERIAL-1");

		// manualActivateLicense copies each of these host IDs into its request.
		ALMHostID ethernet = new ALMHostID();
		ethernet.setType(ALMHostIDType.ETHERNET);
		ethernet.setTypeStr("ETHERNET");
		ethernet.setValue("02:00:00:00:00:01");
		ALMHostID user = new ALMHostID();
		user.setType(ALMHostIDType.USERNAME);
		user.setTypeStr("USERNAME");
		user.setValue("alice");
		assertNull(m_kit.manualActivateLicense(ALAKitLicenseStore.USER, "KEY-A", new ALMHostID[] {ethernet, user}, false));
		// The error string lists the host IDs in the order given, as TYPE=value pairs joined by
		// one space.
		assertRefused(ALAKitStatus.ALAKIT_REJECTED, "ETHERNET=02:00:00:00:00:01 USERNAME=alice");
		// With no host IDs the error string still names the activation key.
		assertNull(m_kit.manualActivateLicense(ALAKitLicenseStore.USER, "KEY-A", new ALMHostID[0], false));
		assertRefused(ALAKitStatus.ALAKIT_REJECTED, "KEY-A");
	}

	@Test
	public void connectionTestsReachOnlyAListeningHost() throws Exception
	{
		// With no auth host set, ping has no URL to reach.
		assertEquals(ALAKitStatus.ALAKIT_URL_ERROR, m_kit.ping());
		List<String> lines = new ArrayList<String>();
		// Collects each progress line, which testConnection passes as the callback's first
		// argument.
		ALAKitCallback callback = new ALAKitCallback(m_kit)
		{
			@Override
			public void callback(Object... args)
			{
				lines.add((String)args[0]);
			}
		};
		String host;
		// Port 0 lets the system pick a free port on the loopback address; the socket listens only
		// inside this block, so connections succeed in it and fail after it.
		try(ServerSocket listening = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1")))
		{
			// For example, a chosen port of 41234 gives the loopback address followed by ":41234",
			// and the substring after the colon later gives back "41234".
			host = "127.0.0.1:" + listening.getLocalPort();
			m_kit.setOption(ALAKitOption.ALAKIT_OPT_AUTH_HOST, host);
			assertEquals(ALAKitStatus.ALAKIT_SUCCESS, m_kit.ping());
			assertEquals(ALAKitStatus.ALAKIT_SUCCESS, m_kit.testConnection(ALAKitCloudService.ALAS, callback));
		}
		String port = host.substring(host.indexOf(':') + 1);
		assertTrue(lines.stream().anyMatch(line -> line.contains("127.0.0.1 port " + port)), lines.toString());
		// The last progress line reports the successful connection.
		assertTrue(lines.get(lines.size() - 1).startsWith("connected"), lines.toString());

		// Once the socket is closed, ping and the PORTAL test both report ALAKIT_NETWORK_ERROR.
		assertEquals(ALAKitStatus.ALAKIT_NETWORK_ERROR, m_kit.ping());
		assertEquals(ALAKitStatus.ALAKIT_NETWORK_ERROR, m_kit.testConnection(ALAKitCloudService.PORTAL, callback));
		// NONE is refused as an unknown service.
		assertEquals(ALAKitStatus.ALAKIT_UNKNOWN_SERVICE, m_kit.testConnection(ALAKitCloudService.NONE, callback));
	}
}
