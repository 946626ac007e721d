/*
 * Checks the life cycle of both client types: construction opens a native handle, cleanUp closes
 * it and may be called again, and a failed construction throws with its status and message also
 * stored back into the ALJDKInitAttr that was passed in.
 */
package com.lanveto.license;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Opening and closing a licence client and an activation kit on the stand-in library.
 */
public class OpenCloseTest
{
	@Test
	public void opensAndClosesALicenceClient() throws Exception
	{
		ALJDK plain = new ALJDK();
		assertFalse(plain.isCleanedUp());
		plain.cleanUp();
		assertTrue(plain.isCleanedUp());
		// A second cleanUp leaves the client closed and does not throw.
		plain.cleanUp();
		assertTrue(plain.isCleanedUp());

		ALJDKInitAttr attrs = new ALJDKInitAttr();
		attrs.setGlobalZone(ALMGlobalZone.ALM_GZ_EU);
		attrs.setUnitType(ALMUnitType.ALM_UNIT_SOLIDTHINKING);
		ALJDK withAttrs = new ALJDK(attrs);
		// A successful open leaves ALM_SUCCESS and an empty error string in the attributes.
		assertEquals(ALMStatus.ALM_SUCCESS, attrs.getStatus());
		assertEquals("", attrs.getErrorString());
		// The native handle is nonzero while open and 0 after cleanUp.
		assertNotEquals(0, withAttrs.getNetLibToCHandle());
		withAttrs.cleanUp();
		assertTrue(withAttrs.isCleanedUp());
		assertEquals(0, withAttrs.getNetLibToCHandle());
	}

	@Test
	public void hhwuWithoutAnAuthTokenFailsToOpen()
	{
		ALJDKInitAttr attrs = new ALJDKInitAttr();
		attrs.setSubSystem(ALMSubsystemType.ALM_SUBSYS_HHWU);
		// Without setHHWUAuthToken the HHWU subsystem fails during initialisation; the exception
		// message names the auth token and equals the attributes' error string.
		NetlibToCNativeInitFailed e = assertThrows(NetlibToCNativeInitFailed.class, () -> new ALJDK(attrs));
		assertEquals(ALMStatus.ALM_HHWU_INIT_FAILURE, e.getStatus());
		assertTrue(e.getMessage().contains("auth token"), e.getMessage());
		assertEquals(ALMStatus.ALM_HHWU_INIT_FAILURE, attrs.getStatus());
		assertEquals(e.getMessage(), attrs.getErrorString());
	}

	@Test
	public void aMissingSharedLibraryFolderFailsItsAttribute()
	{
		ALJDKInitAttr attrs = new ALJDKInitAttr();
		attrs.setSOPathOverride("/no/such/folder");
		// A folder that does not exist fails while the attribute is applied, a different exception
		// from a failed initialisation; its message names the attribute and the error string names
		// the folder.
		NetlibToCNativeSetAttrFailed e = assertThrows(NetlibToCNativeSetAttrFailed.class, () -> new ALJDK(attrs));
		assertEquals(ALMStatus.ALM_CANNOT_LOAD_SHARED_LIBRARY, e.getStatus());
		assertTrue(e.getMessage().contains("attribute(SOPathOverride)"), e.getMessage());
		assertEquals(ALMStatus.ALM_CANNOT_LOAD_SHARED_LIBRARY, attrs.getStatus());
		assertTrue(attrs.getErrorString().contains("/no/such/folder"), attrs.getErrorString());
	}

	@Test
	public void opensAndClosesAnActivationKit() throws Exception
	{
		ALAKit kit = new ALAKit();
		assertFalse(kit.isCleanedUp());
		// A new kit's last error code starts at success.
		assertEquals(ALAKitStatus.ALAKIT_SUCCESS, kit.getLastErrorCode());
		kit.cleanUp();
		assertTrue(kit.isCleanedUp());
		kit.cleanUp();
		assertTrue(kit.isCleanedUp());
	}
}
