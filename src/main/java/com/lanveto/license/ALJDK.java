/*
 * Wraps a native licensing library through JNI. A static initializer loads a platform-specific
 * shared library from the directory in the NATIVE_LIB_PATH system property. Public int constants
 * and the sets of accepted option ids are then filled from native getter calls. Each ALJDK
 * instance holds one native handle, created by NetlibToCInit or NetlibToCInitEx, and each instance
 * method passes it to its native counterpart; cleanUp releases it and resets it to zero, and
 * finalize releases it if it is still nonzero. Linked native result lists are walked node by node
 * into Java arrays, and async messages reach an instance through a static map keyed by its handle.
 */
package com.lanveto.license;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class ALJDK
{
	/**
	 * Tested by the first static block; it starts false, so that block loads the library when the
	 * class is initialized.
	 */
	private static boolean libLoaded = false;
	/**
	 * Option ids that setOption(int, String) accepts, filled by the last static block with values
	 * read from the library.
	 */
	private static HashSet<Integer> validForString;
	/**
	 * Option ids that setOption(int, int) accepts, filled by the last static block; ids in neither
	 * set make setOption throw before any native call.
	 */
	private static HashSet<Integer> validForInt;
	/**
	 * Union of the int and string option sets, built at the end of the last static block.
	 */
	private static HashSet<Integer> validOptionTypes;
	/**
	 * Hands out a new set copied from validOptionTypes, so a caller who adds or removes ids does
	 * not change the class's own set.
	 */
	public static HashSet<Integer> getValidOptionTypes()
	{
		return new HashSet<Integer>(validOptionTypes);
	}
	
	private static final String ALJDK_REVISION = "$Change$ $Revision$";
	
	static {
		if(libLoaded == false)
		{
			// Expected as a -D option on the JVM command line; there is no fallback directory, so
			// a missing property stops the class from loading.
			String nativePath = System.getProperty("NATIVE_LIB_PATH");
			if (nativePath == null) {
				throw new NativeLibraryException("Native Library location not specified.  Use -DNATIVE_LIB_PATH");	
			}
			
			// Lowercased so the prefix tests below ignore case, e.g. "Windows 10" becomes "windows
			// 10" and matches "win".
			String osName = System.getProperty("os.name").toLowerCase();
			
			// Any os.name that starts with none of win, mac or hp keeps "so", e.g. "linux" or
			// "sunos".
			String ext = "so"; //UNIX 
			if (osName.startsWith("win"))
				ext = "dll";
			else if (osName.startsWith("mac"))
				ext = "dylib";
			else if(osName.startsWith("hp"))
				ext = "sl";
		
			// Builds the file name from the directory and the extension, e.g.
			// NATIVE_LIB_PATH=/opt/lib on Linux gives /opt/lib/libaljdk.so, and on macOS gives
			// libaljdk.dylib in that directory.
			File lib = new File(nativePath, "libaljdk."+ext);
						
			// System.load needs an absolute path name, so a relative NATIVE_LIB_PATH is resolved
			// against the working directory here; the same path also appears in the error
			// messages.
			String fullLibName = lib.getAbsolutePath();
			// The library is loaded only when the file both exists and is readable; otherwise an
			// exception naming the full path is thrown.
			if (lib.exists() && lib.canRead()) {
				System.load(fullLibName);
			}
			else {
				if (lib.canRead() == false) 
					throw new NativeLibraryException("Can not read native library!("+fullLibName+")");
				else
					throw new NativeLibraryException("Can not find native library!("+fullLibName+")");
				
			}
		}
	}
 
	//NOTE: These values are read from the native library through JNI accessors.
	public static final int	ALM_MESSAGE_ERROR = -5,
	LM_DUP_NONE = LM_DUP_NONE_get(),
	LM_DUP_USER = LM_DUP_USER_get(),
	LM_DUP_HOST = LM_DUP_HOST_get(),
	LM_DUP_DISP = LM_DUP_DISP_get(),
	LM_DUP_VENDOR = LM_DUP_VENDOR_get(),
	NETLIBTOC_MAX_BUFFER_SIZE = NETLIBTOC_MAX_BUFFER_SIZE_get(),
	NetlibToCConnected = NetlibToCConnected_get(),
	NetlibToCDisconnected = NetlibToCDisconnected_get(),
	NetlibToCAutomaticHeartbeat = NetlibToCAutomaticHeartbeat_get(),
	NetlibToCManualHeartbeat = NetlibToCManualHeartbeat_get(),
	ALM_MSG_MAX_LEN = (ALM_MSG_MAX_LEN_get() - 1),
	ALM_MSG_GEN = ALM_MSG_GEN_get(),
	ALM_MSG_UP = ALM_MSG_UP_get(),
	ALM_MSG_TTF = ALM_MSG_TTF_get(),
	ALM_MSG_CT = ALM_MSG_CT_get(),
	ALM_MSG_GEN_ASYNC = ALM_MSG_GEN_ASYNC_get(),
	ALM_MSG_UP_ASYNC = ALM_MSG_UP_ASYNC_get(),
	ALM_COUNT_TOTAL = ALM_COUNT_TOTAL_get(),
	ALM_COUNT_AVAIL = ALM_COUNT_AVAIL_get(),
	ALM_COUNT_USED = ALM_COUNT_USED_get(),
	ALM_OPT_ABUSE_THRESHOLD = ALM_OPT_ABUSE_THRESHOLD_get(),
	ALM_OPT_DECAY_GROUP = ALM_OPT_DECAY_GROUP_get(),
	ALM_OPT_DECAY_HOST = ALM_OPT_DECAY_HOST_get(),
	ALM_OPT_COUNT = ALM_OPT_COUNT_get(),
	MAX_DECAY_HOSTNAME = MAX_DECAY_HOSTNAME_get(),
	ALM_OPT_HEARTBEAT_INTERVAL = ALM_OPT_HEARTBEAT_INTERVAL_get(),
	ALM_OPT_HEARTBEAT_RETRIES = ALM_OPT_HEARTBEAT_RETRIES_get(),
	ALM_OPT_DUPGROUP = ALM_OPT_DUPGROUP_get(),
	ALM_OPT_RES_TIMEOUT = ALM_OPT_RES_TIMEOUT_get(),
	ALM_OPT_RES_TOKEN = ALM_OPT_RES_TOKEN_get(),
	ALM_OPT_MODULE_NAME = ALM_OPT_MODULE_NAME_get(),
	ALM_OPT_MODULE_VER = ALM_OPT_MODULE_VER_get(),
	ALM_OPT_BORROW_HOURS = ALM_OPT_BORROW_HOURS_get(),
	ALM_OPT_DISABLE_GLOBALZONE = ALM_OPT_DISABLE_GLOBALZONE_get(),
	ALM_OPT_ASYNC_MSG_CALLBACK = ALM_OPT_ASYNC_MSG_CALLBACK_get(),
	ALM_OPT_TRIAL_DAYS = ALM_OPT_TRIAL_DAYS_get(),
	ALM_OPT_TRIAL_ALLOW_VIRTUAL = ALM_OPT_TRIAL_ALLOW_VIRTUAL_get(),
	ALM_OPT_TRIAL_ALLOW_TERMINAL = ALM_OPT_TRIAL_ALLOW_TERMINAL_get(),
	ALM_BORROW_HOURS_MAX = ALM_BORROW_HOURS_MAX_get(),
	ALM_BORROW_RETURN = ALM_BORROW_RETURN_get(),
	ALM_TYPE_ERROR = ALM_TYPE_ERROR_get(),
	ALM_TYPE_NETWORK = ALM_TYPE_NETWORK_get(),
	ALM_TYPE_LOCAL = ALM_TYPE_LOCAL_get(),
	ALM_TYPE_BORROW = ALM_TYPE_BORROW_get(),
	ALM_TYPE_TRIAL = ALM_TYPE_TRIAL_get(),
	ALM_TYPE_CONSUMABLE = ALM_TYPE_CONSUMABLE_get(),
	MAX_VER_LEN    = MAX_VER_LEN_get(),
	MAX_FEATURE_LEN = MAX_FEATURE_LEN_get(),
	MAX_LONGNAME_SIZE = MAX_LONGNAME_SIZE_get(),
	MAX_USER_NAME = MAX_USER_NAME_get(),
	MAX_HOSTNAME = MAX_HOSTNAME_get(),
	MAX_DISPLAY_NAME = MAX_DISPLAY_NAME_get(),
	LMX_MAX_LONG_STRING_LENGTH = LMX_MAX_LONG_STRING_LENGTH_get(),
	ALM_OPT_DECAY_CORE_COUNT = ALM_OPT_DECAY_CORE_COUNT_get(),
	ALM_OPT_DECAY_CORE_COST = ALM_OPT_DECAY_CORE_COST_get();
	
	/**
	 * Getters behind the constant fields above, called during class initialization. Because the
	 * constants are set from method calls, they are not compile-time constants: their values exist
	 * only at runtime, and code that uses them reads them from this class rather than inlining
	 * them.
	 */
	private static final native int ALM_OPT_DECAY_CORE_COUNT_get();
	private static final native int ALM_OPT_DECAY_CORE_COST_get();
	private static final native int LM_DUP_NONE_get();
	private static final native int LM_DUP_USER_get();
	private static final native int LM_DUP_HOST_get();
	private static final native int LM_DUP_DISP_get();
	private static final native int LM_DUP_VENDOR_get();
	private static final native int NETLIBTOC_MAX_BUFFER_SIZE_get();
	private static final native int NetlibToCConnected_get();
	private static final native int NetlibToCDisconnected_get();
	private static final native int NetlibToCAutomaticHeartbeat_get();
	private static final native int NetlibToCManualHeartbeat_get();
	/**
	 * The constant ALM_MSG_MAX_LEN stores one less than this result, e.g. a reported 1024 gives
	 * 1023.
	 */
	private static final native int ALM_MSG_MAX_LEN_get();
	private static final native int ALM_MSG_GEN_get();
	private static final native int ALM_MSG_UP_get();
	private static final native int ALM_MSG_TTF_get();
	private static final native int ALM_MSG_CT_get();
	private static final native int ALM_MSG_GEN_ASYNC_get();
	private static final native int ALM_MSG_UP_ASYNC_get();
	private static final native int ALM_COUNT_TOTAL_get();
	private static final native int ALM_COUNT_AVAIL_get();
	private static final native int ALM_COUNT_USED_get();
	private static final native int ALM_OPT_ABUSE_THRESHOLD_get();
	private static final native int ALM_OPT_DECAY_GROUP_get();
	private static final native int ALM_OPT_HEARTBEAT_INTERVAL_get();
	private static final native int ALM_OPT_HEARTBEAT_RETRIES_get();
	private static final native int ALM_OPT_DUPGROUP_get();
	private static final native int ALM_OPT_RES_TIMEOUT_get();
	private static final native int ALM_OPT_RES_TOKEN_get();
	private static final native int ALM_OPT_MODULE_NAME_get();
	private static final native int ALM_OPT_MODULE_VER_get();
	private static final native int ALM_OPT_DECAY_HOST_get();
	private static final native int ALM_OPT_COUNT_get();
	private static final native int ALM_OPT_BORROW_HOURS_get();
	private static final native int ALM_OPT_TRIAL_DAYS_get();
	private static final native int ALM_OPT_TRIAL_ALLOW_VIRTUAL_get();
	private static final native int ALM_OPT_TRIAL_ALLOW_TERMINAL_get();
	private static final native int ALM_BORROW_HOURS_MAX_get();
	private static final native int ALM_BORROW_RETURN_get();
	private static final native int ALM_OPT_DISABLE_GLOBALZONE_get();
	private static final native int MAX_DECAY_HOSTNAME_get();
	private static final native int ALM_TYPE_ERROR_get();
	private static final native int ALM_TYPE_NETWORK_get();
	private static final native int ALM_TYPE_LOCAL_get();
	private static final native int ALM_TYPE_BORROW_get();
	private static final native int ALM_TYPE_CHWU_get();			
	private static final native int ALM_TYPE_TRIAL_get();
	private static final native int ALM_TYPE_CONSUMABLE_get();
	private static final native int MAX_VER_LEN_get();
	private static final native int MAX_FEATURE_LEN_get();
	private static final native int MAX_LONGNAME_SIZE_get();
	private static final native int MAX_USER_NAME_get();
	private static final native int MAX_HOSTNAME_get();
	private static final native int MAX_DISPLAY_NAME_get();
	//START: ALM_SUBSYS
	protected static final native int ALM_SUBSYS_ERROR_get();
	protected static final native int ALM_SUBSYS_UNKNOWN_get();
	protected static final native int ALM_SUBSYS_LMX_get();
	protected static final native int ALM_SUBSYS_HHWU_get();
	//END: ALM_SUBSYS
	//START: ALM_STATUS enum
	protected static final native int ALM_SUCCESS_get();
	protected static final native int ALM_LMX_ZERO_REMAP_get();
	protected static final native int ALM_PRODUCT_DISABLED_get();
	protected static final native int ALM_BORROW_TOO_LONG_get();
	protected static final native int ALM_UNKNOWN_ERROR_get();
	protected static final native int ALM_MESSAGE_ERROR_get();
	protected final static native int ALM_BAD_PARAM_get();
	protected static final native int ALM_LOCAL_ONLY_get();
	protected static final native int ALM_INVALID_OPERATION_get();
	protected static final native int ALM_RES_NOT_FOUND_get();
	protected static final native int ALM_RES_NO_SIG_get();
	protected static final native int ALM_RES_BAD_SIG_get();
	protected static final native int ALM_FILE_MMAP_ERROR_get();
	protected static final native int ALM_CANNOT_LOAD_SHARED_LIBRARY_get();
	protected static final native int ALM_NO_MEMORY_get();
	protected static final native int ALM_LMX_INIT_FAILURE_get();
	protected static final native int ALM_HHWU_INIT_FAILURE_get();
	protected static final native int ALM_ALAKIT_INIT_FAILURE_get();
	protected static final native int ALM_HB_EXIT_DISCONNECTED_get();
	protected static final native int ALM_HB_EXIT_EXPIRED_get();
	protected static final native int ALM_HB_EXIT_ALAS_REVOKED_get();
	protected static final native int ALM_HB_EXIT_ALAS_OFFLINE_EXPIRED_get();
	protected static final native int ALM_HB_EXIT_UNKNOWN_get();
	protected static final native int ALM_HHWU_INVALID_SESSION_get();
	protected static final native int ALM_HHWU_SESSION_RECOVER_FAILED_get();
	protected static final native int ALM_NETWORK_ERROR_get();
	protected static final native int ALM_SHARED_LIBRARY_SIG_VERIFY_FAILED_get();
	protected static final native int ALM_NO_VALID_LIC_SOURCES_get();
	//END: ALM_STATUS enum	
	//START: ALM_UNITS enum
	static final native int ALM_UNIT_HYPERWORKS_get();
	static final native int ALM_UNIT_SOLIDTHINKING_get();
	
	//START: ALM_ATTR_OPT_GLOBALZONE enum
	static final native int ALM_ATTR_OPT_GLOBALZONE_get();
	static final native int ALM_GZ_AUTO_get();
	static final native int ALM_GZ_DISABLED_get();
	static final native int ALM_GZ_AM_get();
	static final native int ALM_GZ_EU_get();
	static final native int ALM_GZ_AP_get();
	//END: ALM_ATTR_OPT_GLOBALZONE enum
	
	//START: ALM_TRIAL_STATUS enum
	static final native int ALM_TRIAL_STATUS_UNKNOWN_get();
	static final native int ALM_TRIAL_STATUS_ELIGIBLE_get();
	static final native int ALM_TRIAL_STATUS_ACTIVE_get();
	static final native int ALM_TRIAL_STATUS_EXPIRED_get();
	static final native int ALM_TRIAL_STATUS_NO_VIRTUAL_get();
	static final native int ALM_TRIAL_STATUS_NO_TERMINAL_get();
	//END: ALM_TRIAL_STATUS enum
	
	//START: ALM_HOSTID_TYPE enum values
	protected static final native int	ALM_HOSTID_ETHERNET_get();
	protected static final native int	ALM_HOSTID_USERNAME_get();
	protected static final native int	ALM_HOSTID_HOSTNAME_get();
	protected static final native int	ALM_HOSTID_IPADDRESS_get();
	protected static final native int	ALM_HOSTID_CUSTOM_get();
	protected static final native int	ALM_HOSTID_DONGLE_HASPHL_get();
	protected static final native int	ALM_HOSTID_HARDDISK_get();
	protected static final native int	ALM_HOSTID_LONG_get();
	protected static final native int	ALM_HOSTID_BIOS_get();
	protected static final native int	ALM_HOSTID_WIN_PRODUCT_ID_get();
	protected static final native int	ALM_HOSTID_AWS_INSTANCE_ID_get();
	protected static final native int	ALM_HOSTID_WIN_INSTALL_ID_get();
	protected static final native int	ALM_HOSTID_GCE_INSTANCE_ID_get();
	protected static final native int	ALM_HOSTID_AZURE_INSTANCE_ID_get();
	protected static final native int	ALM_HOSTID_OCI_INSTANCE_ID_get();
	protected static final native int	ALM_HOSTID_UNKNOWN_get();
	protected static final native int	ALM_HOSTID_ALL_get();
	//END: ALM_HOSTID_TYPE enum values
	
	protected final static native void      ALM_HOSTID_type_set(long hostid, Object self, int type);
	protected final static native int       ALM_HOSTID_type_get(long hostid, Object self);
	
	protected final static native void      ALM_HOSTID_type_str_set(long hostid, Object self, String type_str_buffer);
	protected final static native String    ALM_HOSTID_type_str_get(long hostid, Object self);
	
	protected final static native void      ALM_HOSTID_description_set(long hostid, Object self, String desc_buffer);
	protected final static native String	ALM_HOSTID_description_get(long hostid, Object self);
	
	protected final static native void      ALM_HOSTID_value_set(long hostid, Object self, String value_buffer);
	protected final static native String    ALM_HOSTID_value_get(long hostid, Object self);
	
	protected final static native void      ALM_HOSTID_next_set(long hostid, Object self, long next, Object nextSelf);
	/**
	 * Returns the pointer of the following node, or 0 at the end of the list, which ends the loop
	 * in getHostIDs.
	 */
	protected final static native long 		ALM_HOSTID_next_get(long hostid, Object self);
	
	protected final static native long 		new_ALM_HOSTID();
	protected final static native void 		delete_ALM_HOSTID(long hostid);
	
	/**
	 * Returns the head pointer of the handle's host-id list, 0 when it is empty.
	 */
	private final static native long NetlibToCGetHostids(long netlibTocPointer);
	
	/**
	 * Returns the head pointer of the handle's trial-info list, 0 when it is empty.
	 */
	private final static native long NetlibToCGetTrialInfo(long netlibTocPointer);
	
	//START: ALJDKAttributes
	
	//START: alm_attr_opt definitions
	private static final native int ALM_ATTR_OPT_UNKNOWN_get();
	private static final native int ALM_ATTR_OPT_EXIT_ON_DLL_INIT_FAILURE_get();
	private static final native int ALM_ATTR_OPT_SUBSYS_get();
	private static final native int ALM_ATTR_OPT_UNIT_TYPE_get();
	private static final native int ALM_ATTR_OPT_HHWU_AUTH_TOKEN_get();
	private static final native int ALM_ATTR_OPT_HHWU_SESSION_ID_get();
	private static final native int ALM_ATTR_OPT_ALAS_CO_REQUIRE_FIRST_RUN_CHECK_get();
	private static final native int ALM_ATTR_OPT_SO_PATH_OVERRIDE_get();
	private static final native int ALM_ATTR_OPT_HOSTNAME_OVERRIDE_get();
	private static final native int ALM_ATTR_OPT_USERNAME_OVERRIDE_get();
	private static final native int LMX_MAX_LONG_STRING_LENGTH_get();
	//END: alm_attr_opt definitions
	
	//START: alm_attrptr
	private final static native long NetlibToCAttrInit();
	private final static native void NetlibToCAttrCleanUp(long attributesPtr);
	private final static native String NetlibToCAttrGetErrorString(long attributesPtr);
	/**
	 * Both setters return a status code that javaSetAttr compares with ALM_SUCCESS; on a mismatch
	 * the object's error string explains the failure.
	 */
	private final static native int NetlibToCSetAttr(long attributesPtr, int optFlag, long option);
	private final static native int NetlibToCSetAttrStr(long attributesPtr, int optFlag, String option);
	private final static native long NetlibToCInitEx(long attributesPtr, long almStatusPtr);
	//**** END: alm_attrptr
	
	//START: alm_status_ptr	
	//returns allocated alm_status struct
	private final static native long alm_status_init();
	//deallocate alm_status struct
	private final static native void alm_status_free(long a);
	//return underlying value of alm_status struct
	private final static native int alm_status_value(long a);
	//******END: alm_status_ptr
	
	//END: ALJDKAttributes
	
	//START: ALM_FEATURE_INFO related Native calls
	private final static native String ALM_FEATURE_INFO_feature_name_get(long thisPtr, Object almLicenseInfoObject);
	private final static native int ALM_FEATURE_INFO_major_ver_get(long thisPtr, Object almLicenseInfoObject);
	private final static native int ALM_FEATURE_INFO_minor_ver_get(long thisPtr, Object almLicenseInfoObject);
	private final static native int ALM_FEATURE_INFO_license_type_get(long thisPtr, Object almLicenseInfoObject);
	private final static native String ALM_FEATURE_INFO_start_date_get(long thisPtr, Object almLicenseInfoObject);
	private final static native String ALM_FEATURE_INFO_expire_date_get(long thisPtr, Object almLicenseInfoObject);
	private final static native String ALM_FEATURE_INFO_options_string_get(long thisPtr, Object almLicenseInfoObject);
	private final static native String ALM_FEATURE_INFO_serial_number_get(long thisPtr, Object almLicenseInfoObject);
	private final static native int ALM_FEATURE_INFO_count_get(long thisPtr, Object almLicenseInfoObject);
	private final static native int ALM_FEATURE_INFO_softlimit_get(long thisPtr, Object almLicenseInfoObject);
	private final static native String ALM_FEATURE_INFO_expire_time_get(long thisPtr, Object almLicenseInfoObject);
	private final static native int ALM_FEATURE_INFO_last_co_decayed_count_get(long thisPtr, Object almLicenseInfoObject);
	/**
	 * Returns the next feature node, 0 after the last, which ends the loop in processFeatureList.
	 */
	private final static native long ALM_FEATURE_INFO_next_get(long thisPtr, Object almLicenseInfoObject);
	private final static native int ALM_FEATURE_INFO_alas_license_id_get(long thisPtr, Object almLicenseInfoObject);
	private final static native int ALM_FEATURE_INFO_alas_offline_days_get(long thisPtr, Object almLicenseInfoObject);
	private final static native long ALM_FEATURE_INFO_feat_seconds_total_get(long thisPtr, Object almLicenseInfoObject);
	private final static native long ALM_FEATURE_INFO_feat_seconds_used_get(long thisPtr, Object almLicenseInfoObject);
	
	//END: ALM_FEATURE_INFO related Native calls
	
	//START: ALM_LICENSE_INFO related Native calls
	private final static native int ALM_LICENSE_INFO_subsystem_get(long thisPtr, Object almLicenseInfoObject);
	private final static native int ALM_LICENSE_INFO_inuse_get(long thisPtr, Object almLicenseInfoObject);
	private final static native int ALM_LICENSE_INFO_port_get(long thisPtr, Object almLicenseInfoObject);
	private final static native String ALM_LICENSE_INFO_path_get(long thisPtr, Object almLicenseInfoObject);
	private final static native int ALM_LICENSE_INFO_hhwu_customer_id_get(long thisPtr, Object almLicenseInfoObject);
	private final static native String ALM_LICENSE_INFO_altair_desc_get(long thisPtr, Object almLicenseInfoObject);
	private final static native String ALM_LICENSE_INFO_customer_desc_get(long thisPtr, Object almLicenseInfoObject);
	private final static native String ALM_LICENSE_INFO_license_uuid_get(long thisPtr, Object almLicenseInfoObject);
	private final static native String ALM_LICENSE_INFO_type_get(long thisPtr, Object almLicenseInfoObject);
	private final static native int ALM_LICENSE_INFO_license_id_get(long thisPtr, Object almLicenseInfoObject);
	private final static native long ALM_LICENSE_INFO_min_start_time_get(long thisPtr, Object almLicenseInfoObject);
	private final static native long ALM_LICENSE_INFO_max_expire_time_get(long thisPtr, Object almLicenseInfoObject);
	private final static native int ALM_LICENSE_INFO_allowed_assignments_get(long thisPtr, Object almLicenseInfoObject);
	private final static native int ALM_LICENSE_INFO_used_assignments_get(long thisPtr, Object almLicenseInfoObject);
	/**
	 * Head pointers of the node's two feature sublists; a 0 head turns into an empty
	 * ALMFeatureInfo array.
	 */
	private final static native long ALM_LICENSE_INFO_consumable_features_get(long thisPtr, Object almLicenseInfoObject);
	private final static native long ALM_LICENSE_INFO_features_get(long thisPtr, Object almLicenseInfoObject);
	private final static native long ALM_LICENSE_INFO_next_get(long thisPtr, Object almLicenseInfoObject);
	//END: ALM_LICENSE_INFO related Native calls
	
	//START: ALM_TRIAL_INFO related Native calls
	static final native int ALM_TRIAL_INFO_status_get(long thisPtr, ALMTrialInfo almTrialInfoObject);
	static final native String ALM_TRIAL_INFO_feature_name_get(long thisPtr, ALMTrialInfo almTrialInfoObject);
	static final native int ALM_TRIAL_INFO_major_ver_get(long thisPtr, ALMTrialInfo almTrialInfoObject);
	static final native int ALM_TRIAL_INFO_minor_ver_get(long thisPtr, ALMTrialInfo almTrialInfoObject);
	static final native int ALM_TRIAL_INFO_days_remaining_get(long thisPtr, ALMTrialInfo almTrialInfoObject);
	static final native long ALM_TRIAL_INFO_next_get(long thisPtr, ALMTrialInfo almTrialInfoObject);
	//END: ALM_TRIAL_INFO related Native calls
	
	//native call wrappers
	private final static native long NetlibToCInit();
	private final static native int NetlibToCCheckoutTokens(long p, String feat, String ver, String pipe, int flags, int co_aladdin, int proligLsFlags);
	private final static native int NetlibToCCheck(long p);
	private final static native void NetlibToCCleanUp(long p);
	private final static native String NetlibToCGetErrorString(long p);
	private final static native String NetlibToCGetWarning(long p);
	private final static native int NetlibToCGetErrorCode(long p);
	private final static native void NetlibToCCheckin(long p);
	private final static native int NetlibToCCheckoutFeatureLicense(long p, String feat, String ver, String pipe, int co_aladdin);
	private final static native void NetlibToCIsActive(long p);
	private final static native int NetlibToCIsIdle(long p);
	private final static native int NetlibToCDoesFeatureExist(String feature, String ver, String licfile);
	private final static native int NetlibToCDoesFeatureExistEx(long p, String feature, String ver, String licfile);
	private final static native int NetlibToCGetTotalForFeature(long p, int infotype, String feature);
	private final static native int NetlibToCSetUHDOverride(long p, String user, String host, String disp);
	private final static native int NetlibToCSetOption(long p, int option_type, long option_value);	
	private final static native String NetlibToCGetOptions(long p, String options);
	private final static native int NetlibToCMsgServer(long p, int msgtype, String msg, long hHWUCallback);
	private final static native int NetlibToCGetLicenseType(long p, String feature);
	private final static native int NetlibToCGetBorrowStatus(long p);
	private final static native int NetlibToCPutenv(String s);
	private final static native int NetlibToCGetSubsystem(long p);
	private final static native String NetlibToCGetReservationToken(long p);
	private final static native int NetlibToCDeleteReservation(long p, String token);
	private final static native int NetlibToCReserveTokens(long p, String feature, String version, int tokens);
	private final static native int NetlibToCReserveFeatureLicense(long p, String feature, String version, String license, int co_aladdin);
	private final static native int NetlibToCSetOptionInt(long p, int option_type, int option_value);
	private final static native int NetlibToCSetOptionStr(long p, int option_type, String option_value);
	private final static native long NetlibToCGetLicenseInfo(long p, long filter);
	private final static native long NetlibToCGetLicensePath(long p);
	//END: native call wrappers
	
	private static final native int ALM_OPT_ASYNC_MSG_CALLBACK_get();
	/**
	 * Registers async delivery for the given handle; setOption treats a nonzero result as failure.
	 */
	private static final native int setAsyncMsgCallback(long nltc_handle);
	
	/**
	 * Native handle owned by this instance; 0 means there is none, which isCleanedUp reports and
	 * finalize checks so it does not release the handle a second time.
	 */
	private long netLibToCHandle;
	/**
	 * Created on the first addALJDKEventListener call and then reused; it stays null until a
	 * listener is added.
	 */
	private ALJDKLicenseChecker m_ALJDKLicCheckerThread;
	/**
	 * Monitor shared by check and cleanUp, so a check never runs while the handle is being
	 * released, and a check that starts after cleanUp sees 0.
	 */
	private Object m_cleanupSync = new Object();
	
	/**
	 * Maps a native handle to the instance that owns it, for the static asyncMessageCallback; each
	 * access synchronizes on the map itself.
	 */
	private static HashMap<Long, ALJDK> s_callbackHandleMap = new HashMap<Long, ALJDK>();
	
	/**
	 * Target of async messages, set by setOption(int, ALJDKCallback) only after native
	 * registration succeeds.
	 */
	private ALJDKCallback m_asyncMsgCallback;

	/**
	 * Sets one string attribute and, on any status other than ALM_SUCCESS, throws with attr_name,
	 * the attribute object's error string and the raw status, so the caller can tell which
	 * attribute failed.
	 */
	private void javaSetAttr(long attrs, int attr_id, String attr_name, String attr_data) throws NetlibToCNativeSetAttrFailed
	{
		int setAttrStatus = 0;
		if((setAttrStatus = NetlibToCSetAttrStr(attrs, attr_id, attr_data)) != ALMStatus.ALM_SUCCESS.toInt())
			throw new NetlibToCNativeSetAttrFailed(attr_name, NetlibToCAttrGetErrorString(attrs), setAttrStatus);
	}
	
	/**
	 * Same check for numeric attributes; the constructor sends booleans here as 1 or 0 and enums
	 * as their toInt codes.
	 */
	private void javaSetAttr(long attrs, int attr_id, String attr_name, long attr_data) throws NetlibToCNativeSetAttrFailed
	{
		int setAttrStatus = 0;
		if((setAttrStatus = NetlibToCSetAttr(attrs, attr_id, attr_data)) != ALMStatus.ALM_SUCCESS.toInt())
			throw new NetlibToCNativeSetAttrFailed(attr_name, NetlibToCAttrGetErrorString(attrs), setAttrStatus);
	}	
	
	/**
	 * Builds the handle from an attribute object and reports the outcome back through
	 * initAttributes: its status and error string are set on success and on both failure paths, so
	 * a caller that catches the exception can still read them.
	 */
	public ALJDK(ALJDKInitAttr initAttributes) throws NetlibToCNativeInitFailed, NetlibToCNativeSetAttrFailed
	{
		// Both native structs are allocated before the try so that the finally block can free them
		// whatever happens inside it.
		long almStatusPtr = alm_status_init();
		long attributesPtr = NetlibToCAttrInit();
		try{
			// These three attributes are always sent; e.g. exitOnFail() true is sent as 1 and
			// false as 0.
			javaSetAttr(attributesPtr, ALJDK.ALM_ATTR_OPT_EXIT_ON_DLL_INIT_FAILURE_get(), "exitOnFail", initAttributes.exitOnFail() ? 1 : 0);
			javaSetAttr(attributesPtr, ALJDK.ALM_ATTR_OPT_ALAS_CO_REQUIRE_FIRST_RUN_CHECK_get(), "requireFirstRunCheck", initAttributes.requireFirstRunCheckForALAS() ? 1 : 0);
			javaSetAttr(attributesPtr, ALJDK.ALM_ATTR_OPT_UNIT_TYPE_get(), "unitType", initAttributes.getUnitType().toInt());
			// Optional attributes are sent only when non-null, so the library keeps its own value
			// for any that are left unset.
			if(initAttributes.getSubSystem() != null)
				javaSetAttr(attributesPtr, ALJDK.ALM_ATTR_OPT_SUBSYS_get(), "subSystem", initAttributes.getSubSystem().toInt());
			if(initAttributes.getHHWUAuthToken() != null)
				javaSetAttr(attributesPtr, ALJDK.ALM_ATTR_OPT_HHWU_AUTH_TOKEN_get(), "HHWUAuthToken", initAttributes.getHHWUAuthToken());
			// ALM_GZ_AUTO is the one zone value that is never sent; any other zone is passed as
			// its toInt code.
			if(initAttributes.getGlobalZone() != ALMGlobalZone.ALM_GZ_AUTO)
				javaSetAttr(attributesPtr, ALJDK.ALM_ATTR_OPT_GLOBALZONE_get(), "GlobalZone", initAttributes.getGlobalZone().toInt());
			if(initAttributes.getHHWUSessionID() != null)
				javaSetAttr(attributesPtr, ALJDK.ALM_ATTR_OPT_HHWU_SESSION_ID_get(), "HHWUSessionID", initAttributes.getHHWUSessionID());
			if(initAttributes.getSOPathOverride() != null)
				javaSetAttr(attributesPtr, ALJDK.ALM_ATTR_OPT_SO_PATH_OVERRIDE_get(), "SOPathOverride", initAttributes.getSOPathOverride());
			if(initAttributes.getHostnameOverride() != null)
				javaSetAttr(attributesPtr, ALJDK.ALM_ATTR_OPT_HOSTNAME_OVERRIDE_get(), "HostnameOverride", initAttributes.getHostnameOverride());
			if(initAttributes.getUsernameOverride() != null)
				javaSetAttr(attributesPtr, ALJDK.ALM_ATTR_OPT_USERNAME_OVERRIDE_get(), "UsernameOverride", initAttributes.getUsernameOverride());
			
			// The handle is stored in the field before the status is checked; the status itself
			// comes back through the separate alm_status struct.
			netLibToCHandle = NetlibToCInitEx(attributesPtr, almStatusPtr);
			// Reads the int out of the status struct and maps it to an ALMStatus through byCode.
			ALMStatus requestStatus = ALMStatus.byCode(alm_status_value(almStatusPtr));
			initAttributes.setStatus(requestStatus);
			initAttributes.setErrorString(NetlibToCAttrGetErrorString(attributesPtr));
			
			// Initialization counts as successful only with an ALM_SUCCESS status and a nonzero
			// handle; either failing throws with initAttributes, which already carries the status
			// and message.
			if(requestStatus != ALMStatus.ALM_SUCCESS || netLibToCHandle == 0)
			{
				throw new NetlibToCNativeInitFailed(initAttributes);
			}
		}
		catch(NetlibToCNativeSetAttrFailed ex)
		{
			// Copies the failing attribute's status and message into initAttributes before
			// rethrowing, matching what the init-failure path records.
			initAttributes.setStatus(ex.getStatus());
			initAttributes.setErrorString(ex.getErrMsg());
			throw ex;
		}
		finally
		{
			// Runs on success and on both failure paths, after the handle has been created or the
			// attempt has failed.
			alm_status_free(almStatusPtr);
			NetlibToCAttrCleanUp(attributesPtr);
		}		
	}
	
	/**
	 * Registers the instance under its handle; registering again with the same handle replaces the
	 * earlier entry.
	 */
	private static void addToCallbackHash(long nltc_handle, ALJDK jdk_ref)
	{
		synchronized(s_callbackHandleMap)
		{
			s_callbackHandleMap.put(nltc_handle, jdk_ref);
		}
	}
	
	/**
	 * Returns null for a handle that was never registered.
	 */
	private static ALJDK getInstanceByNLTCHandle(long nltc_handle)
	{
		ALJDK ret;
		synchronized(s_callbackHandleMap)
		{
			ret = s_callbackHandleMap.get(nltc_handle);
		}
		return ret;
	}
	
	/**
	 * Static entry point keyed by native handle: it looks up the instance that setOption
	 * registered and forwards msg and errorcode to it. It is static synchronized, so it locks
	 * ALJDK.class and calls for all instances run one at a time. An unknown handle raises an
	 * Exception instead of being ignored.
	 */
	@SuppressWarnings("unused")
	private static synchronized void asyncMessageCallback(long nltc_to_C_handle, int msg, int errorcode) throws Exception
	{
		ALJDK jdk = getInstanceByNLTCHandle(nltc_to_C_handle);
		if(jdk == null)
			throw new Exception("Could not look up JDK instance from provided handle.");
		jdk.asyncMessageCallback(msg, errorcode);
	}
	
	/**
	 * Throws when no callback has been stored; otherwise it passes this instance's own handle
	 * along with the message and error code.
	 */
	private void asyncMessageCallback(int msg, int errorcode) throws Exception
	{
		if(this.m_asyncMsgCallback == null)
			throw new Exception("No ALJDK callback set for async message system");
		m_asyncMsgCallback.callback(netLibToCHandle, msg, errorcode);
	}
	
	
	//START: Methods on NetLibToC
	public ALJDK() throws NetlibToCNativeInitFailed
	{
		// Creates the handle without attributes; a 0 result means initialization failed, and the
		// constructor throws.
		netLibToCHandle = NetlibToCInit();
		if(netLibToCHandle == 0)
		{
			throw new NetlibToCNativeInitFailed();
		}
	}
	
	/**
	 * True after cleanUp, since cleanUp resets the handle to 0.
	 */
	public boolean isCleanedUp()
	{
		return netLibToCHandle == 0;
	}
	
	/**
	 * Releases the handle only if cleanUp has not already run; it does not reset the field to 0
	 * afterward.
	 */
	@Override
	public void finalize()
	{
		if(!isCleanedUp())
			NetlibToCCleanUp(netLibToCHandle);		
	}
			
	/**
	 * Synchronized so that two threads adding the first listener at the same time cannot create
	 * two checkers; every later listener goes to the same checker.
	 */
	public synchronized void addALJDKEventListener(ALJDKLicenseEventListener jdkEL)
	{		
		if(m_ALJDKLicCheckerThread == null)
			m_ALJDKLicCheckerThread = new ALJDKLicenseChecker(this);
		m_ALJDKLicCheckerThread.addALJDKEventListener(jdkEL);
	}

	/**
	 * Does nothing when no listener was ever added, because then no checker exists.
	 */
	public synchronized void removeALJDKEventListener(ALJDKLicenseEventListener jdkEL)
	{		
		if(m_ALJDKLicCheckerThread == null)
			return;
		m_ALJDKLicCheckerThread.removeALJDKEventListener(jdkEL);
	}
	
	/**
	 * Does nothing until a listener has been added, since the checker is created only by
	 * addALJDKEventListener; stopCheck behaves the same way.
	 */
	public void startCheck()
	{
		if(m_ALJDKLicCheckerThread == null)
			return;
		m_ALJDKLicCheckerThread.StartCheck();
	}
	
	public void stopCheck()
	{
		if(m_ALJDKLicCheckerThread == null)
			return;		
		m_ALJDKLicCheckerThread.StopCheck();
	}
	
	/**
	 * tokens goes in as the sixth native argument and dupgroup as the seventh, with the flags
	 * argument fixed at 0. It locks on this, the same monitor as checkoutFeatureLicense and the
	 * listener methods, so checkouts on one instance run one at a time.
	 */
	public int checkoutTokens(String feature, String version, String licenseFile, int tokens, int dupgroup)
	{
			synchronized(this)
			{
				return NetlibToCCheckoutTokens(netLibToCHandle, feature, version, licenseFile, 0, tokens, dupgroup);
			}		
	}
	
	/**
	 * Locks m_cleanupSync, not this, so a check does not wait behind a checkout but does wait for
	 * a cleanUp in progress.
	 */
	public int check()
	{		
		synchronized(m_cleanupSync)
		{
			return NetlibToCCheck(netLibToCHandle);
		}
	}
	
	/**
	 * Releases the handle and sets it to 0 under the same lock check uses; later calls on this
	 * instance pass 0 to the library, and finalize skips its release.
	 */
	public void cleanUp()
	{		
		synchronized(m_cleanupSync)
		{
			NetlibToCCleanUp(netLibToCHandle);
			netLibToCHandle = 0;
		}
	}
		
	public String getErrorString()
	{
		return NetlibToCGetErrorString(netLibToCHandle);
	}
	
	public String getWarning()
	{
		return NetlibToCGetWarning(netLibToCHandle);
	}

	public int getErrorCode()
	{
		return NetlibToCGetErrorCode(netLibToCHandle);
	}

	public void checkin()
	{		
		NetlibToCCheckin(netLibToCHandle);
	}

	/**
	 * Sends 0 as the last native argument, while checkoutTokens passes its tokens count in that
	 * position.
	 */
	public int checkoutFeatureLicense(String feature, String version, String licenseFile)
	{
		synchronized(this)
		{
			return NetlibToCCheckoutFeatureLicense(netLibToCHandle, feature, version, licenseFile, 0);
		}		
	}
	
	public void isActive()	{
		NetlibToCIsActive(netLibToCHandle);
	}
	
	public int isIdle()	
	{		
		return NetlibToCIsIdle(netLibToCHandle);
	}
	
	/**
	 * Static, so it can be called without creating an ALJDK; it goes straight to the library with
	 * no handle.
	 */
	public static int doesFeatureExist(String feature, String version, String licFile)
	{
		return NetlibToCDoesFeatureExist(feature, version, licFile);
	}
	
	/**
	 * Variant that runs against this instance's handle.
	 */
	public int doesFeatureExistEx(String feature, String version, String licFile)
	{
		return NetlibToCDoesFeatureExistEx(netLibToCHandle, feature, version, licFile);
	}
	
	/**
	 * type is passed through without any check; ALM_COUNT_TOTAL, ALM_COUNT_AVAIL and
	 * ALM_COUNT_USED are the count constants this class defines.
	 */
	public int getTotalForFeature(int type, String feature)
	{
		return NetlibToCGetTotalForFeature(netLibToCHandle, type, feature);
	}
	
	public int setUHDOverride(String user, String host, String display)
	{
		return NetlibToCSetUHDOverride(netLibToCHandle, user, host, display);
	}
		
	/**
	 * Rejects ids outside validForInt before reaching the library, e.g. ALM_OPT_MODULE_NAME is a
	 * string option, so setOption(ALM_OPT_MODULE_NAME, 5) throws InvalidTypeForOption.
	 */
	public int setOption(int option_int, int value) throws InvalidTypeForOption
	{
		if(!validForInt.contains(option_int))
		{
			throw new InvalidTypeForOption(option_int, value);
		}
			
		return NetlibToCSetOptionInt(netLibToCHandle, option_int, value);
	}
	
	/**
	 * Same check against validForString; a string option such as ALM_OPT_DECAY_HOST passes, while
	 * an int option such as ALM_OPT_COUNT throws.
	 */
	public int setOption(int option_int, String value) throws InvalidTypeForOption
	{
		if(!validForString.contains(option_int))
		{
			throw new InvalidTypeForOption(option_int, value);
		}
		return NetlibToCSetOptionStr(netLibToCHandle, option_int, value);
	}
	
	/**
	 * Only ALM_OPT_ASYNC_MSG_CALLBACK is accepted; any other id throws InvalidTypeForOption with
	 * the callback. Returns 0 on success or the library's nonzero code.
	 */
	public int setOption(int option_int, ALJDKCallback cb) throws InvalidTypeForOption
	{
		int nativeReturn = -1;
		
		if(option_int == ALJDK.ALM_OPT_ASYNC_MSG_CALLBACK)
		{
			nativeReturn = setAsyncMsgCallback(netLibToCHandle); 
			// On a nonzero result the method returns early, so the instance is not added to the
			// map and the callback field keeps its earlier value.
			if(nativeReturn != 0)
				return nativeReturn;
			// After native registration succeeds, the instance is mapped under its handle and then
			// the callback is stored, so asyncMessageCallback can find both.
			addToCallbackHash(netLibToCHandle, this);
			this.m_asyncMsgCallback = cb;
			return nativeReturn;
		}
		else
		{
			throw new InvalidTypeForOption(option_int, cb);
		}
	}
	
	public String getOptions(String cmdLineOptions)
	{
		return NetlibToCGetOptions(netLibToCHandle, cmdLineOptions);
	}

	/**
	 * Message types msgServer forwards to the library; anything else is rejected before any native
	 * call.
	 */
	private static final HashSet<Integer> s_validMsgs;
	
	/**
	 * Comes after the constant fields in the file, so the ALM_MSG_* values are already read from
	 * the library when this set is built.
	 */
	static 
	{
		s_validMsgs = new HashSet<Integer>(Arrays.asList(new Integer[] {
				Integer.valueOf(ALJDK.ALM_MSG_GEN),
				Integer.valueOf(ALJDK.ALM_MSG_GEN_ASYNC),
				Integer.valueOf(ALJDK.ALM_MSG_UP),
				Integer.valueOf(ALJDK.ALM_MSG_UP_ASYNC)}));
	}
	
	/**
	 * A type outside the four in s_validMsgs returns ALM_MESSAGE_ERROR, the literal -5, without
	 * calling the library; e.g. ALM_MSG_TTF or ALM_MSG_CT are rejected here.
	 */
	public int msgServer(int msgtype, String msg)
	{
		if(s_validMsgs.contains(msgtype) == false)
			return ALJDK.ALM_MESSAGE_ERROR;
		
		// Passes 0 as the native callback argument.
		return NetlibToCMsgServer(netLibToCHandle, msgtype, msg, 0);
	}
	
	public int getLicenseType(String feature)
	{
		return NetlibToCGetLicenseType(netLibToCHandle, feature);
	}
	
	public int getBorrowStatus()
	{
		return NetlibToCGetBorrowStatus(netLibToCHandle);
	}

	/**
	 * Static and needs no handle; the string is passed to the library unchanged and its int result
	 * is returned.
	 */
	public static int putenv(String string)
	{
		return NetlibToCPutenv(string);
	}
	
	/**
	 * Converts the library's subsystem code to an ALMSubsystemType through byCode.
	 */
	public ALMSubsystemType getSubsystem()
	{
		return ALMSubsystemType.byCode(NetlibToCGetSubsystem(netLibToCHandle));
	}

	/**
	 * Returns the raw handle, which is 0 after cleanUp.
	 */
	public long getNetLibToCHandle()
	{
		return netLibToCHandle;
	}
	
	/**
	 * Passes 0 as the filter and turns the returned native list into an array.
	 */
	public ALMLicenseInfo[] getLicenseInfo()
	{
		long lic_info_list = NetlibToCGetLicenseInfo(netLibToCHandle,0);
		return processLicInfoStruct(lic_info_list);	
	}
	
	/**
	 * Uses the same list conversion as getLicenseInfo, so the result is again ALMLicenseInfo
	 * objects.
	 */
	public ALMLicenseInfo[] getLicensePath()
	{
		long lic_info_list = NetlibToCGetLicensePath(netLibToCHandle);
		return processLicInfoStruct(lic_info_list);
	}	
	
	/**
	 * Walks the native host-id list and copies each node's description, type, type string and
	 * value into a new ALMHostID; a 0 head gives an empty array.
	 */
	public ALMHostID[] getHostIDs()
	{
		ArrayList<ALMHostID> retVal = new ArrayList<ALMHostID>();
		long cur_hostid = NetlibToCGetHostids(netLibToCHandle);
		while(cur_hostid != 0)
		{
			ALMHostID curHostID = new ALMHostID();
			curHostID.setDescription(ALM_HOSTID_description_get(cur_hostid, null));
			// The raw type code is mapped to ALMHostIDType through byCode.
			curHostID.setType(ALMHostIDType.byCode(ALM_HOSTID_type_get(cur_hostid, null)));
			curHostID.setTypeStr(ALM_HOSTID_type_str_get(cur_hostid, null));
			curHostID.setValue(ALM_HOSTID_value_get(cur_hostid, null));			
			retVal.add(curHostID);
			// Reads the next pointer only after all four fields of the current node have been
			// copied.
			cur_hostid = ALM_HOSTID_next_get(cur_hostid, null);			
		}
		return retVal.toArray(new ALMHostID[0]);
	}
	
	/**
	 * Walks the native trial info list the same way; the list stays owned by the handle.
	 */
	public ALMTrialInfo[] getTrialInfo()
	{
		ArrayList<ALMTrialInfo> retVal = new ArrayList<ALMTrialInfo>();
		long cur_trial = NetlibToCGetTrialInfo(netLibToCHandle);
		while(cur_trial != 0)
		{
			// Unlike getHostIDs, no fields are copied here: each ALMTrialInfo is built from the
			// node pointer and itself supplies the next pointer through getNextPtr.
			ALMTrialInfo curTrial = new ALMTrialInfo(cur_trial);
			retVal.add(curTrial);
			cur_trial = curTrial.getNextPtr();
		}
		return retVal.toArray(new ALMTrialInfo[0]);
	}
	
	/**
	 * Returns the library's session id string for this handle.
	 */
	public String getSessionID()
	{
		return NetlibToCGetSessionID(netLibToCHandle);
	}
	
	private static final native String NetlibToCGetSessionID(long nltc_ptr);
	
	//********************************* START PROCESS LICENSE INFO LIST STRUCT
	private ALMFeatureInfo[] processFeatureList(long firstPtr)
	{
		// Converts a linked feature list into an array in list order; a 0 firstPtr gives an empty
		// array, which is what a license with no features or no consumable features gets.
		ArrayList<ALMFeatureInfo> retVal = new ArrayList<ALMFeatureInfo>();
		long cur = firstPtr;
		while(cur != 0)
		{
			ALMFeatureInfo curFeat = new ALMFeatureInfo();
			curFeat.setFeatureName(ALM_FEATURE_INFO_feature_name_get(cur, null));
			// The raw license-type code is mapped to ALMLicenseType through byCode; the other
			// fields are stored as the library returns them.
			curFeat.setLicenseType(ALMLicenseType.byCode(ALM_FEATURE_INFO_license_type_get(cur, null)));
			curFeat.setMajorVer(ALM_FEATURE_INFO_major_ver_get(cur, null));
			curFeat.setMinorVer(ALM_FEATURE_INFO_minor_ver_get(cur, null));			
			curFeat.setStartDate(ALM_FEATURE_INFO_start_date_get(cur, null));
			curFeat.setExpireDate(ALM_FEATURE_INFO_expire_date_get(cur, null));
			curFeat.setOptionsString(ALM_FEATURE_INFO_options_string_get(cur, null));
			curFeat.setSerialNumber(ALM_FEATURE_INFO_serial_number_get(cur, null));
			
			curFeat.setCount(ALM_FEATURE_INFO_count_get(cur, null));			
			curFeat.setSoftLimit(ALM_FEATURE_INFO_softlimit_get(cur, null));
			curFeat.setExpireTime(ALM_FEATURE_INFO_expire_time_get(cur, null));
			curFeat.setLastCODecayedCount(ALM_FEATURE_INFO_last_co_decayed_count_get(cur, null));
			
			curFeat.setAlasLicenseID(ALM_FEATURE_INFO_alas_license_id_get(cur, null));
			curFeat.setAlasOfflineDays(ALM_FEATURE_INFO_alas_offline_days_get(cur, null));
			
			curFeat.setFeatSecondsTotal(ALM_FEATURE_INFO_feat_seconds_total_get(cur, null));
			curFeat.setFeatSecondsUsed(ALM_FEATURE_INFO_feat_seconds_used_get(cur, null));
			
			retVal.add(curFeat);
			cur = ALM_FEATURE_INFO_next_get(cur, null);
		}
		return retVal.toArray(new ALMFeatureInfo[0]);
	}
	
	/**
	 * Converts a linked license-info list into an array in list order, copying each node's fields
	 * and both of its feature sublists; a 0 head gives an empty array.
	 */
	private ALMLicenseInfo[] processLicInfoStruct(long lic_info_list)
	{
		ArrayList<ALMLicenseInfo> retVal = new ArrayList<ALMLicenseInfo>();
		long cur = lic_info_list;
		while(cur!=0)
		{
			ALMLicenseInfo mine = new ALMLicenseInfo();
			mine.setSubsystem(ALMSubsystemType.byCode(ALM_LICENSE_INFO_subsystem_get(cur, null)));
			// Only a native value of exactly 1 counts as in use; 0 or any other value gives false.
			mine.setInuse(ALM_LICENSE_INFO_inuse_get(cur, null)==1);
			mine.setPort(ALM_LICENSE_INFO_port_get(cur, null));
			mine.setPath( ALM_LICENSE_INFO_path_get(cur, null));
			mine.setHHWUCustomerId(ALM_LICENSE_INFO_hhwu_customer_id_get(cur, null));
			mine.setLicenseID(ALM_LICENSE_INFO_license_id_get(cur, null));
			mine.setType(ALM_LICENSE_INFO_type_get(cur, null));
		
			mine.setAltairDesc(ALM_LICENSE_INFO_altair_desc_get(cur, null));
			mine.setCustomerDesc(ALM_LICENSE_INFO_customer_desc_get(cur, null));
			mine.setLicenseUUID(ALM_LICENSE_INFO_license_uuid_get(cur, null));
	
			mine.setAlowedAssignments(ALM_LICENSE_INFO_allowed_assignments_get(cur, null));
			mine.setUsedAssignments(ALM_LICENSE_INFO_used_assignments_get(cur, null));
		
			mine.setMinStartTime(ALM_LICENSE_INFO_min_start_time_get(cur, null));
			mine.setMaxExpireTime(ALM_LICENSE_INFO_max_expire_time_get(cur, null));		
			
			// Each sublist is walked separately by processFeatureList, so a node whose consumable
			// head is 0 gets an empty consumable array.
			mine.setFeatures(processFeatureList(ALM_LICENSE_INFO_features_get(cur, null)));
			mine.setConsumableFeatures(processFeatureList(ALM_LICENSE_INFO_consumable_features_get(cur, null)));
			
			// Advances before adding the node; the order does not matter, because mine is fully
			// filled by this point.
			cur = ALM_LICENSE_INFO_next_get(cur, null);			
			retVal.add(mine);
		}
		return retVal.toArray(new ALMLicenseInfo[0]);
	}	
	
	/**
	 * The last static initializer in the file, so every ALM_OPT_* constant it reads is already
	 * set. Until this block runs validForInt, validForString and validOptionTypes are null, but no
	 * setOption call can run before class initialization completes.
	 */
	static
	{
		validForInt = new HashSet<Integer>( Arrays.asList(new Integer[] {
				Integer.valueOf(ALJDK.ALM_OPT_ABUSE_THRESHOLD),
				Integer.valueOf(ALJDK.ALM_OPT_HEARTBEAT_INTERVAL),
				Integer.valueOf(ALJDK.ALM_OPT_HEARTBEAT_RETRIES),
				Integer.valueOf(ALJDK.ALM_OPT_COUNT),
				Integer.valueOf(ALJDK.ALM_OPT_DUPGROUP),
				Integer.valueOf(ALJDK.ALM_OPT_BORROW_HOURS),
				Integer.valueOf(ALJDK.ALM_OPT_DECAY_CORE_COST),
				Integer.valueOf(ALJDK.ALM_OPT_DECAY_CORE_COUNT),
				Integer.valueOf(ALJDK.ALM_OPT_DISABLE_GLOBALZONE),
				Integer.valueOf(ALJDK.ALM_OPT_TRIAL_ALLOW_TERMINAL),
				Integer.valueOf(ALJDK.ALM_OPT_TRIAL_ALLOW_VIRTUAL),
				Integer.valueOf(ALJDK.ALM_OPT_TRIAL_DAYS)
		}));	
		validForString = new HashSet<Integer>( Arrays.asList(new Integer[] {
				Integer.valueOf(ALJDK.ALM_OPT_DECAY_GROUP),
				Integer.valueOf(ALJDK.ALM_OPT_DECAY_HOST),
				Integer.valueOf(ALJDK.ALM_OPT_MODULE_NAME),
				Integer.valueOf(ALJDK.ALM_OPT_MODULE_VER)
		}));
			
		// Copies validForInt into a new set and adds the string ids, so validOptionTypes holds
		// every id either setOption overload accepts; an id present in both sets appears once.
		validOptionTypes = new HashSet<Integer>(validForInt);
		validOptionTypes.addAll(validForString);
	}
}
