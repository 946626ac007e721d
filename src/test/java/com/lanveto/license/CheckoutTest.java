/*
 * Each test opens a new licence client after clearing ALM_LICENSE_PATH through ALJDK.putenv, so
 * licence sources come only from the argument a test passes or from a value the test sets itself.
 * Every checkout here is refused, and the tests read the status back through getErrorCode and
 * getErrorString, which checkin resets. The watch tests register listeners, start the checker
 * thread and wait on a latch for its exit report before checking that the thread has ended.
 */
package com.lanveto.license;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Checking out and in, feature queries, the background licence watch and the session. The stand-in
 * grants no licence.
 */
public class CheckoutTest
{
	private ALJDK m_jdk;

	@BeforeEach
	public void open() throws Exception
	{
		// Clearing the variable before construction keeps a value set by an earlier test out of
		// this client.
		ALJDK.putenv("ALM_LICENSE_PATH=");
		m_jdk = new ALJDK();
	}

	@AfterEach
	public void close()
	{
		m_jdk.cleanUp();
	}

	@Test
	public void checkoutsAreRefusedNamingFeatureVersionAndSources()
	{
		// The refusal comes back as an int and is also kept as the client's error code.
		int refused = ALMStatus.ALM_NO_VALID_LIC_SOURCES.toInt();
		assertEquals(refused, m_jdk.checkoutFeatureLicense("solver", "2.1", "27000@127.0.0.1"));
		assertEquals(refused, m_jdk.getErrorCode());
		String error = m_jdk.getErrorString();
		assertTrue(error.contains("solver") && error.contains("2.1") && error.contains("27000@127.0.0.1"), error);

		// An empty source with the variable cleared leaves no sources at all, and the message says
		// so; the refusal sets no warning.
		assertEquals(refused, m_jdk.checkoutTokens("mesher", "1.0", "", 5, ALJDK.LM_DUP_NONE));
		error = m_jdk.getErrorString();
		assertTrue(error.contains("mesher") && error.contains("1.0") && error.contains("no licence sources"), error);
		assertEquals("", m_jdk.getWarning());

		// checkin resets the error code to success and clears the error string, even after only
		// refused checkouts.
		m_jdk.checkin();
		assertEquals(ALMStatus.ALM_SUCCESS.toInt(), m_jdk.getErrorCode());
		assertEquals("", m_jdk.getErrorString());
	}

	@Test
	public void withoutALicenceFileTheSourcesComeFromTheEnvironment()
	{
		// putenv returns 0 on success; with a null source the client falls back to
		// ALM_LICENSE_PATH, so the error names that source.
		assertEquals(0, ALJDK.putenv("ALM_LICENSE_PATH=27001@127.0.0.1"));
		assertEquals(ALMStatus.ALM_NO_VALID_LIC_SOURCES.toInt(), m_jdk.checkoutFeatureLicense("solver", "2.1", null));
		assertTrue(m_jdk.getErrorString().contains("27001@127.0.0.1"), m_jdk.getErrorString());
	}

	@Test
	public void anEmptyFeatureIsABadParameter()
	{
		int badParam = ALMStatus.ALM_BAD_PARAM.toInt();
		assertEquals(badParam, m_jdk.checkoutFeatureLicense("", "1.0", "27000@127.0.0.1"));
		assertEquals(badParam, m_jdk.checkoutTokens("", "1.0", "27000@127.0.0.1", 1, ALJDK.LM_DUP_NONE));
		assertEquals(badParam, m_jdk.getErrorCode());
	}

	@Test
	public void featureQueriesFindNoLicence()
	{
		// The static and instance queries both report 0 for a feature with no licence.
		assertEquals(0, ALJDK.doesFeatureExist("solver", "2.1", "27000@127.0.0.1"));
		assertEquals(0, m_jdk.doesFeatureExistEx("solver", "2.1", "27000@127.0.0.1"));
		for(int type : new int[] {ALJDK.ALM_COUNT_TOTAL, ALJDK.ALM_COUNT_AVAIL, ALJDK.ALM_COUNT_USED})
			assertEquals(0, m_jdk.getTotalForFeature(type, "solver"));
		// 99 is refused as a count type: ALM_BAD_PARAM comes back in place of a count and the
		// error string names the feature.
		assertEquals(ALMStatus.ALM_BAD_PARAM.toInt(), m_jdk.getTotalForFeature(99, "solver"));
		assertTrue(m_jdk.getErrorString().contains("solver"), m_jdk.getErrorString());
		// The int returned by getLicenseType maps back to ALM_TYPE_ERROR.
		assertEquals(ALMLicenseType.ALM_TYPE_ERROR, ALMLicenseType.byCode(m_jdk.getLicenseType("solver")));
		assertEquals(0, m_jdk.getBorrowStatus());
	}

	@Test
	public void theLicenceWatchReportsTheServerExitOnceToEachListener() throws Exception
	{
		List<Integer> first = Collections.synchronizedList(new ArrayList<Integer>());
		List<Integer> second = Collections.synchronizedList(new ArrayList<Integer>());
		List<Integer> removed = Collections.synchronizedList(new ArrayList<Integer>());
		// Counts one report from each of the two listeners that stay registered; the third is
		// removed before the watch starts and must hear nothing.
		CountDownLatch reported = new CountDownLatch(2);
		// The first listener removes itself when told, as a one-shot listener would; the second
		// must still hear of the exit.
		m_jdk.addALJDKEventListener(new ALJDKLicenseEventListener()
		{
			public void onServerExit(int code)
			{
				first.add(code);
				// Removing itself during the report must not stop the second listener from hearing
				// it.
				m_jdk.removeALJDKEventListener(this);
				reported.countDown();
			}
		});
		m_jdk.addALJDKEventListener(code -> { second.add(code); reported.countDown(); });
		ALJDKLicenseEventListener gone = code -> removed.add(code);
		m_jdk.addALJDKEventListener(gone);
		m_jdk.removeALJDKEventListener(gone);

		m_jdk.startCheck();
		// await gives false after ten seconds without both reports, so the test fails instead of
		// hanging.
		assertTrue(reported.await(10, TimeUnit.SECONDS));
		// Checker threads are found by type among all live threads, and each must end within five
		// seconds of reporting.
		for(Thread thread : Thread.getAllStackTraces().keySet())
		{
			if(thread instanceof ALJDKLicenseChecker)
			{
				thread.join(5000);
				assertFalse(thread.isAlive());
			}
		}
		// Each remaining listener heard exactly one ALM_HB_EXIT_DISCONNECTED report.
		List<Integer> disconnected = Collections.singletonList(ALMStatus.ALM_HB_EXIT_DISCONNECTED.toInt());
		assertEquals(disconnected, first);
		assertEquals(disconnected, second);
		assertTrue(removed.isEmpty());
	}

	@Test
	public void theWatchWithoutListenersDoesNothing()
	{
		// Removing a listener that was never added is harmless.
		m_jdk.removeALJDKEventListener(code -> fail("never added"));
		m_jdk.startCheck();
		// With no listeners, starting and stopping the watch leaves no checker thread alive.
		m_jdk.stopCheck();
		for(Thread thread : Thread.getAllStackTraces().keySet())
			assertFalse(thread instanceof ALJDKLicenseChecker && thread.isAlive());
	}

	@Test
	public void aHandleIsIdleUntilMarkedActive()
	{
		// isIdle answers with an int, 1 until isActive is called and 0 after.
		assertEquals(1, m_jdk.isIdle());
		m_jdk.isActive();
		assertEquals(0, m_jdk.isIdle());
	}

	@Test
	public void theSessionKeepsItsSubsystemAndID() throws Exception
	{
		assertEquals(ALMSubsystemType.ALM_SUBSYS_LMX, m_jdk.getSubsystem());
		assertEquals("", m_jdk.getSessionID());

		// HHWU needs an auth token to open, as OpenCloseTest shows; the session ID given here is
		// what getSessionID returns.
		ALJDKInitAttr attrs = new ALJDKInitAttr();
		attrs.setSubSystem(ALMSubsystemType.ALM_SUBSYS_HHWU);
		attrs.setHHWUAuthToken("token-1");
		attrs.setHHWUSessionID("session-42");
		ALJDK hhwu = new ALJDK(attrs);
		try
		{
			assertEquals(ALMSubsystemType.ALM_SUBSYS_HHWU, hhwu.getSubsystem());
			assertEquals("session-42", hhwu.getSessionID());
		}
		finally
		{
			// The second client is closed even when an assertion above fails.
			hhwu.cleanUp();
		}
	}
}
