/*
 * Checks name overrides given at construction, the trial record that checkouts leave, and sign-in
 * by device code. Each test opens its own client or kit and closes it in a finally block, so a
 * failed assertion still releases it.
 */
package com.lanveto.license;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Name overrides, trial info and sign-in by device code.
 */
public class OverridesTrialsAndSignInTest
{
	@Test
	public void nameOverridesBecomeTheHostIDs() throws Exception
	{
		ALJDKInitAttr attrs = new ALJDKInitAttr();
		// Overrides set on the attributes before construction become the first two host IDs.
		attrs.setUsernameOverride("carol");
		attrs.setHostnameOverride("render-07");
		ALJDK jdk = new ALJDK(attrs);
		try
		{
			ALMHostID[] ids = jdk.getHostIDs();
			assertEquals(ALMHostIDType.USERNAME, ids[0].getType());
			assertEquals("carol", ids[0].getValue());
			assertEquals(ALMHostIDType.HOSTNAME, ids[1].getType());
			assertEquals("render-07", ids[1].getValue());
		}
		finally
		{
			jdk.cleanUp();
		}
	}

	@Test
	public void trialInfoListsEachFeatureCheckedOut() throws Exception
	{
		ALJDK jdk = new ALJDK();
		try
		{
			// No trials are listed before any checkout.
			assertEquals(0, jdk.getTrialInfo().length);
			// Each checkout, though refused, adds one trial in checkout order; "2.1" splits into
			// major 2 and minor 1, and "1.0" into 1 and 0.
			jdk.checkoutFeatureLicense("solver", "2.1", "27000@127.0.0.1");
			jdk.checkoutTokens("mesher", "1.0", "27000@127.0.0.1", 1, ALJDK.LM_DUP_NONE);
			ALMTrialInfo[] trials = jdk.getTrialInfo();
			assertEquals(2, trials.length);
			assertTrial(trials[0], "solver", 2, 1);
			assertTrial(trials[1], "mesher", 1, 0);
		}
		finally
		{
			jdk.cleanUp();
		}
	}

	private static void assertTrial(ALMTrialInfo trial, String feature, int major, int minor)
	{
		assertEquals(feature, trial.getFeatureName());
		assertEquals(major, trial.getMajorVer());
		assertEquals(minor, trial.getMinorVer());
		// Every listed trial is expired with no days left.
		assertEquals(ALMTrialStatus.EXPIRED, trial.getStatus());
		assertEquals(0, trial.getDaysRemaining());
	}

	@Test
	public void signInByDeviceCodeStaysPending() throws Exception
	{
		ALAKit kit = new ALAKit();
		try
		{
			// Without an auth host there is no URL, so requestSSO returns null with
			// ALAKIT_URL_ERROR.
			assertNull(kit.requestSSO());
			assertEquals(ALAKitStatus.ALAKIT_URL_ERROR, kit.getLastErrorCode());

			kit.setOption(ALAKitOption.ALAKIT_OPT_AUTH_HOST, "127.0.0.1");
			ALAKitSSO sso = kit.requestSSO();
			assertNotNull(sso);
			assertFalse(sso.getUserCode().isEmpty());
			assertFalse(sso.getDeviceCode().isEmpty());
			// The full URL starts with the base URL and carries the user code, which the message
			// also shows.
			assertTrue(sso.getVerificationFullURL().startsWith(sso.getVerificationBaseURL()));
			assertTrue(sso.getVerificationFullURL().contains(sso.getUserCode()));
			assertTrue(sso.getMessage().contains(sso.getUserCode()));
			assertTrue(sso.getPollInterval() > 0);
			assertTrue(sso.getRequestExpirySeconds() > 0);
			// Polling before anyone signs in leaves the request pending and the access token
			// empty.
			assertEquals(ALAKitStatus.ALAKIT_REQUEST_PENDING, kit.pollSSO(sso));
			assertEquals("", sso.getAccessToken());
		}
		finally
		{
			kit.cleanUp();
		}
	}
}
