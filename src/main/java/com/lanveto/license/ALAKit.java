/*
 * Loads the native license library from the directory named by NATIVE_LIB_PATH and wraps its
 * functions as Java calls on one native handle per ALAKit instance. The constructor obtains the
 * handle, each public method passes it to a native function and maps int results to ALAKitStatus
 * or a boolean, and cleanUp releases it and resets it to 0. Option and proxy entry codes are
 * checked against static sets before they reach native code. Native linked lists are converted in
 * both directions: host IDs are built into native nodes and freed after activation, and activated
 * licenses are copied into Java objects and freed node by node. Connection-test output reaches the
 * user's callback through a static map from handle to instance, which testConnection fills.
 */
package com.lanveto.license;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class ALAKit
{
  // ###
  // ### constants and static data
  // ###

  private static boolean libLoaded = false;

  /**
   * Must stay above the static final limits below: static initializers run in textual order, and
   * those fields call native getters that need the library already loaded.
   */
  static
  {
    if( !libLoaded )
    {
      // NativeLibraryException thrown here aborts class initialization, so the first use of ALAKit
      // fails with ExceptionInInitializerError and later uses fail with NoClassDefFoundError.
      String nativePath = System.getProperty( "NATIVE_LIB_PATH" );
      if( nativePath == null )
      {
        throw new NativeLibraryException( "Native Library location not specified.  Use -DNATIVE_LIB_PATH" );
      }

      // Matching is by prefix on the lowercased name; for example "Mac OS X" becomes "mac os x",
      // selects dylib, and the file loaded is libaljdk.dylib inside the given directory.
      String osName = System.getProperty( "os.name" ).toLowerCase();

      String ext = "so"; // default when no other platform matches, e.g. Linux
      if( osName.startsWith( "win" ) )
      {
        ext = "dll";
      }
      else if( osName.startsWith( "mac" ) )
      {
        ext = "dylib";
      }
      else if( osName.startsWith( "hp" ) )
      {
        ext = "sl";
      }

      // Only the directory and the extension vary; the base file name is fixed.
      File lib = new File( nativePath, "libaljdk." + ext );

      // System.load needs a full path, unlike System.loadLibrary, which takes a bare library name.
      String fullLibName = lib.getAbsolutePath();
      // Checking first lets the failure message name the resolved path instead of surfacing the
      // loader's own error.
      if( !lib.exists() || !lib.canRead() )
      {
        if( !lib.canRead() )
        {
          throw new NativeLibraryException( "Can not read native library!(" + fullLibName + ")" );
        }
        throw new NativeLibraryException( "Can not find native library!(" + fullLibName + ")" );
      }

      System.load( fullLibName );
    }
  }

  /**
   * Size limits read once from the native library during class initialization; they depend on the
   * static block above having loaded it.
   */
  public static final int ALAKIT_MAX_LONGNAME_SIZE      = ALAKIT_MAX_LONGNAME_SIZE_get();
  public static final int ALAKIT_MAX_BUFFER_SIZE        = ALAKIT_MAX_BUFFER_SIZE_get();
  public static final int ALAKIT_MAX_USERNAME           = ALAKIT_MAX_USERNAME_get();
  public static final int ALAKIT_MAX_PASSWORD           = ALAKIT_MAX_PASSWORD_get();
  public static final int ALAKIT_MAX_HOSTNAME           = ALAKIT_MAX_HOSTNAME_get();
  public static final int ALAKIT_MAX_TOKEN_LEN          = ALAKIT_MAX_TOKEN_LEN_get();
  public static final int ALAKIT_MAX_AUTH_CODE          = ALAKIT_MAX_AUTH_CODE_get();
  public static final int ALAKIT_MAX_LONG_STRING_LENGTH = ALAKIT_MAX_LONG_STRING_LENGTH_get();
  public static final int ALAKIT_MAX_ERROR_BUF          = ALAKIT_MAX_ERROR_BUF_get();
  public static final int ALAKIT_MAX_AUTH_HOSTNAME      = ALAKIT_MAX_AUTH_HOSTNAME_get();
  public static final int ALAKIT_DEFAULT_PROXY_PORT     = ALAKIT_DEFAULT_PROXY_PORT_get();

  /**
   * Opaque native handle from ALAKitInit; 0 means no live handle, and every native call below
   * receives this value.
   */
  private long            alakitHandle;

  // ###
  // ### native methods
  // ###

  private static final native int ALAKIT_MAX_LONGNAME_SIZE_get();

  private static final native int ALAKIT_MAX_BUFFER_SIZE_get();

  private static final native int ALAKIT_MAX_USERNAME_get();

  private static final native int ALAKIT_MAX_PASSWORD_get();

  private static final native int ALAKIT_MAX_HOSTNAME_get();

  private static final native int ALAKIT_MAX_TOKEN_LEN_get();

  private static final native int ALAKIT_MAX_AUTH_CODE_get();

  private static final native int ALAKIT_MAX_LONG_STRING_LENGTH_get();

  private static final native int ALAKIT_MAX_ERROR_BUF_get();

  private static final native int ALAKIT_MAX_AUTH_HOSTNAME_get();

  private static final native int ALAKIT_DEFAULT_PROXY_PORT_get();

  /**
   * Package-visible so that enums in this package can take their starting code from the native
   * side, as ALAKitAuthSource does with ALAKIT_SOURCE_UNKNOWN_get.
   */
  static final native int         ALAKIT_LIC_STORE_NONE_get();

  static final native int         ALAKIT_SUCCESS_get();

  static final native int         ALAKIT_PROXY_HOST_get();

  static final native int         ALAKIT_SOURCE_UNKNOWN_get();

  static final native int         ALAKIT_OPT_UNKNOWN_get();

  /**
   * Takes a status struct from alakit_status_init and returns a handle, or 0 with the reason left
   * in that struct.
   */
  private static final native long ALAKitInit( long alakitStatus );

  private static final native void ALAKitCleanup( long alakitHandle );

  private static final native String ALAKitGetErrorString( long alakitHandle );

  private static final native int   ALAKitGetLastErrorCode( long alakitHandle );

  private static final native int   ALAKitIsProxyConfigured( long alakitHandle );

  private static final native String ALAKitGetAuthCodeSafe( long alakitHandle, int source, String username,
    String password );

  private static final native String ALAKitAuthMachineSafe( long alakitHandle, String authCode );

  private static final native String ALAKitAuthMachineSTPortalSafe( long alakitHandle, String username,
    String password );

  private static final native int ALAKitTestAuth( long alakitHandle );

  private static final native int ALAKitSetProxyEntInt( long alakitHandle, int entryType, int value, int system );

  private static final native int ALAKitSetProxyEntStr( long alakitHandle, int entryType, String value, int system );

  private static final native int ALAKitSetOptionInt( long alakitHandle, int opt, int value );

  private static final native int ALAKitSetOptionStr( long alakitHandle, int opt, String value );

  private static final native long alakit_status_init();

  private static final native void alakit_status_free( long alakitStatus );

  private static final native int alakit_status_value( long alakitStatus );

  private static final native String ALAKitGetLicStorePath( long alakitHandle, int store );

  /**
   * hostIDs is the head of a native host ID list; getLicense passes 0 for an empty list.
   */
  private static final native String ALAKitGetLicense( long alakitHandle, int store, String activationKey, long hostIDs );

  private static final native int ALAKitStoreLicense( long alakitHandle, int store, String activationKey,
    String license, int allowOverwrite );

  private static final native int ALAKitDeactivateLicense( long alakitHandle, int store, String activationKey );

  private static final native String ALAKitAutoActivateLicense( long alakitHandle, int store,
    String requestSerialNumber, int replaceHB );

  /**
   * Returns the head of a native license list, which is read with the ALAKitLicense_*_get
   * accessors and freed with delete_ALAKitLicense.
   */
  private static final native long ALAKitListActivatedLicenses( long alakitHandle );

  private static final native String ALAKitManualActivateLicense( long alakitHandle, int store, String activationKey,
    long hostIDhead, int replaceHB );

  private static final native int ALAKitPing( long alakitHandle );

  private static final native long ALAKitSSORequest( long alakitHandle );

  private static final native int ALAKitSSOPoll( long alakitHandle, long ssoPtr );

  // heartbeat return codes
  protected static final native int ALAS_OK_get();

  protected static final native int ALAS_REVOKED_get();

  protected static final native int ALAS_ERROR_get();

  protected static final native int ALAS_SOAP_ERROR_get();

  protected static final native int ALAS_DISABLED_get();

  protected static final native int ALAS_OFFLINE_EXPIRED_get();

  protected static final native int ALAS_OFFLINE_get();

  protected static final native int ALAS_FIRST_RUN_get();

  private static final native int testConnectionHelper( long alakitHandle, int service );

  // test connection options
  protected static final native int ALAKIT_CLOUD_SERVICE_NONE_get();

  private static final native void delete_ALAKitLicense( long licensePtr );

  /**
   * Each accessor reads one field of the native license node at licensePtr; listActivatedLicenses
   * passes null as the owner argument.
   */
  private static final native int ALAKitLicense_store_get( long licensePtr, ALAKitLicense license );

  private static final native int ALAKitLicense_license_id_get( long licensePtr, ALAKitLicense license );

  private static final native String ALAKitLicense_activation_key_get( long licensePtr, ALAKitLicense license );

  private static final native int ALAKitLicense_state_get( long licensePtr, ALAKitLicense license );

  private static final native int ALAKitLicense_heartbeat_return_get( long licensePtr, ALAKitLicense license );

  private static final native int ALAKitLicense_offline_days_get( long licensePtr, ALAKitLicense license );

  private static final native int ALAKitLicense_offline_remaining_get( long licensePtr, ALAKitLicense license );

  private static final native long ALAKitLicense_last_heartbeat_get( long licensePtr, ALAKitLicense license );

  private static final native String ALAKitLicense_error_string_get( long licensePtr, ALAKitLicense license );

  private static final native long ALAKitLicense_next_get( long licensePtr, ALAKitLicense license );

  // SSO request accessors, read by ALAKitSSO
  static final native String ALAKit_SSO_message_get( long ssoPtr, ALAKitSSO sso );

  static final native String ALAKit_SSO_sso_error_get( long ssoPtr, ALAKitSSO sso );

  static final native String ALAKit_SSO_verification_full_url_get( long ssoPtr, ALAKitSSO sso );

  static final native String ALAKit_SSO_verification_base_url_get( long ssoPtr, ALAKitSSO sso );

  static final native int ALAKit_SSO_poll_interval_get( long ssoPtr, ALAKitSSO sso );

  static final native int ALAKit_SSO_request_expiry_seconds_get( long ssoPtr, ALAKitSSO sso );

  static final native String ALAKit_SSO_device_code_get( long ssoPtr, ALAKitSSO sso );

  static final native String ALAKit_SSO_user_code_get( long ssoPtr, ALAKitSSO sso );

  static final native String ALAKit_SSO_auth_code_get( long ssoPtr, ALAKitSSO sso );

  static final native String ALAKit_SSO_refresh_token_get( long ssoPtr, ALAKitSSO sso );

  static final native String ALAKit_SSO_access_token_get( long ssoPtr, ALAKitSSO sso );

  static final native int ALAKit_SSO_access_token_expiry_seconds_get( long ssoPtr, ALAKitSSO sso );

  // ###
  // ### static helper data/functions
  // ###

  private static HashSet<Integer> validEntForString = null;

  /**
   * Entry codes accepted by the int overload of setProxyEnt; validEntForString holds those for the
   * String overload, and validEntTypes is their union, used only to pick the error message.
   */
  private static HashSet<Integer> validEntForInt    = null;

  private static HashSet<Integer> validEntTypes     = null;

  private static HashSet<Integer> validOptionForString = null;

  /**
   * Option codes for the int overload of setOption; the String set and the union follow the same
   * scheme as the proxy entry sets.
   */
  private static HashSet<Integer> validOptionForInt = null;

  private static HashSet<Integer> validOptionTypes  = null;

  /**
   * The sets hold swigValue ints rather than enum constants, so the checks compare the same
   * numbers that are later passed to native code.
   */
  static
  {
    validEntForInt = new HashSet<Integer>( Arrays.asList( ALAKitProxyEnt.ALAKIT_PROXY_PORT.swigValue() ) );
    validEntForString = new HashSet<Integer>( Arrays.asList( ALAKitProxyEnt.ALAKIT_PROXY_HOST.swigValue(),
      ALAKitProxyEnt.ALAKIT_PROXY_USERNAME.swigValue(), ALAKitProxyEnt.ALAKIT_PROXY_PASSWORD.swigValue() ) );
    // The union is built by copying the int set and then adding the String set.
    validEntTypes = new HashSet<Integer>( validEntForInt );
    validEntTypes.addAll( validEntForString );

    validOptionForInt = new HashSet<Integer>( Arrays.asList( ALAKitOption.ALAKIT_OPT_ANYHOST.swigValue(),
      ALAKitOption.ALAKIT_OPT_CONFIG_READ_ONLY.swigValue(), ALAKitOption.ALAKIT_OPT_SYSTEM.swigValue(),
      ALAKitOption.ALAKIT_OPT_LEGACY_PROXY_CREDS.swigValue(), ALAKitOption.ALAKIT_OPT_FORCE_WININET.swigValue(),
      ALAKitOption.ALAKIT_OPT_FORCE_NO_PROXY.swigValue() ) );

    validOptionForString = new HashSet<Integer>( Arrays.asList( ALAKitOption.ALAKIT_OPT_AUTH_HOST.swigValue(),
      ALAKitOption.ALAKIT_OPT_HHWU_AUTH_TOKEN.swigValue(), ALAKitOption.ALAKIT_OPT_SOURCE_NAME.swigValue(),
      ALAKitOption.ALAKIT_OPT_SERVER_STORE_PATH.swigValue() ) );

    validOptionTypes = new HashSet<Integer>( validOptionForInt );
    validOptionTypes.addAll( validOptionForString );
  }

  /**
   * Static so that a native handle alone can be resolved to its instance; testConnection adds
   * entries, and every access locks the map.
   */
  private static HashMap<Long, ALAKit> s_callbackHandleMap = new HashMap<Long, ALAKit>();

  /**
   * Receiver for connection-test output, assigned by testConnection; it stays null until then.
   */
  private ALAKitCallback m_connTestCallback;

  /**
   * Returns null when no instance was registered for the handle through testConnection.
   */
  private static ALAKit getInstanceByNativeHandle( long alakitHandle )
  {
    ALAKit alaKit = null;
    synchronized( s_callbackHandleMap )
    {
      alaKit = s_callbackHandleMap.get( alakitHandle );
    }
    return alaKit;
  }

  /**
   * Takes output tagged with a native handle, resolves the instance that testConnection registered
   * for it and forwards the output; an unregistered handle throws. Being static synchronized, it
   * serializes deliveries for all instances on the class lock.
   */
  private static synchronized void connectionTestCallback( long fromHandle, String output ) throws Exception
  {
    ALAKit alaKit = getInstanceByNativeHandle( fromHandle );
    if( alaKit == null )
    {
      throw new Exception( "Could not look up ALAKit instance from provided handle." );
    }
    alaKit.connectionTestCallback( output );
  }

  /**
   * A registered instance reaches this check with a null callback only when testConnection was
   * passed null.
   */
  private void connectionTestCallback( String output ) throws Exception
  {
    if( m_connTestCallback == null )
    {
      throw new Exception( "No ALJDK callback set for async message system" );
    }
    m_connTestCallback.callback( output );
  }

  /**
   * A later registration for the same handle replaces the earlier instance.
   */
  private static void addToCallbackHash( long handle, ALAKit alaKit )
  {
    synchronized( s_callbackHandleMap )
    {
      s_callbackHandleMap.put( handle, alaKit );
    }
  }

  // ###
  // ### object and public methods
  // ###

  public ALAKit() throws ALAKitNativeInitFailed
  {
    // The status struct is the only source of the reason ALAKitInit fails, so it is created before
    // the call and read afterwards.
    long alakitStatusPtr = alakit_status_init();
    alakitHandle = ALAKitInit( alakitStatusPtr );

    // On failure the struct's value is read before the struct is freed, because the exception text
    // needs it.
    if( alakitHandle == 0L )
    {
      ALAKitStatus retVal = ALAKitStatus.swigToEnum( alakit_status_value( alakitStatusPtr ) );
      alakit_status_free( alakitStatusPtr );
      throw new ALAKitNativeInitFailed( "Failed to initialize native ALAKit handle with error: " + retVal );
    }
  }

  /**
   * Zeroing the handle after cleanup makes a second call a no-op, and isCleanedUp reports true
   * from then on.
   */
  public void cleanUp()
  {
    if( !isCleanedUp() )
    {
      ALAKitCleanup( alakitHandle );
      alakitHandle = 0L;
    }
  }

  /**
   * @return true once the native handle has been released by cleanUp
   */
  public boolean isCleanedUp()
  {
    return alakitHandle == 0L;
  }

  public String getErrorString()
  {
    return ALAKitGetErrorString( alakitHandle );
  }

  public ALAKitStatus getLastErrorCode()
  {
    return ALAKitStatus.swigToEnum( ALAKitGetLastErrorCode( alakitHandle ) );
  }

  /**
   * The native result is an int flag; only 1 counts as configured, and any other value gives
   * false.
   */
  public boolean isProxyConfigured()
  {
    return ALAKitIsProxyConfigured( alakitHandle ) == 1;
  }

  /**
   * The entry code is checked against the int set before any native call. A rejected code gets one
   * of two messages, depending on whether it is unknown or valid only for Strings. Example:
   * ALAKIT_PROXY_HOST with an int is in validEntTypes but not in validEntForInt, so it throws the
   * numeric-setting message. The system flag is sent as 1 or 0.
   */
  public ALAKitStatus setProxyEnt( ALAKitProxyEnt entryType, int value, boolean system ) throws InvalidTypeForProxyEnt
  {
    if( !validEntForInt.contains( entryType.swigValue() ) )
    {
      if( !validEntTypes.contains( entryType.swigValue() ) )
      {
        throw new InvalidTypeForProxyEnt( entryType + "is not a valid proxy setting type." );
      }
      else
      {
        throw new InvalidTypeForProxyEnt( entryType + "is not a valid numeric proxy setting." );
      }
    }
    int retVal = ALAKitSetProxyEntInt( alakitHandle, entryType.swigValue(), value, system ? 1 : 0 );
    return ALAKitStatus.swigToEnum( retVal );
  }

  /**
   * Mirror of the int overload using validEntForString; ALAKIT_PROXY_PORT given a String is
   * rejected as not a valid String setting.
   */
  public ALAKitStatus setProxyEnt( ALAKitProxyEnt entryType, String value, boolean system ) throws InvalidTypeForProxyEnt
  {
    if( !validEntForString.contains( entryType.swigValue() ) )
    {
      if( !validEntTypes.contains( entryType.swigValue() ) )
      {
        throw new InvalidTypeForProxyEnt( entryType + " is not a valid proxy setting type." );
      }
      else
      {
        throw new InvalidTypeForProxyEnt( entryType + " is not a valid String proxy setting type." );
      }
    }
    int retVal = ALAKitSetProxyEntStr( alakitHandle, entryType.swigValue(), value, system ? 1 : 0 );
    return ALAKitStatus.swigToEnum( retVal );
  }

  /**
   * Uses the same two-step check with the option sets: ALAKIT_OPT_ANYHOST given a String throws
   * the String-option message, and a code in neither set throws the generic one.
   */
  public ALAKitStatus setOption( ALAKitOption opt, String value ) throws InvalidTypeForALAKitOption
  {
    if( !validOptionForString.contains( opt.swigValue() ) )
    {
      if( !validOptionTypes.contains( opt.swigValue() ) )
      {
        throw new InvalidTypeForALAKitOption( opt + " is not a valid option for setOption." );
      }
      else
      {
        throw new InvalidTypeForALAKitOption( opt + " is not a valid String option for setOption." );
      }
    }
    int retVal = ALAKitSetOptionStr( alakitHandle, opt.swigValue(), value );
    return ALAKitStatus.swigToEnum( retVal );
  }

  /**
   * Int counterpart; for example ALAKIT_OPT_AUTH_HOST given an int is rejected before reaching
   * native code.
   */
  public ALAKitStatus setOption( ALAKitOption opt, int value ) throws InvalidTypeForALAKitOption
  {
    if( !validOptionForInt.contains( opt.swigValue() ) )
    {
      if( !validOptionTypes.contains( opt.swigValue() ) )
      {
        throw new InvalidTypeForALAKitOption( opt + " is not a valid option for setOption." );
      }
      else
      {
        throw new InvalidTypeForALAKitOption( opt + " is not a valid numeric option for setOption." );
      }
    }
    int retVal = ALAKitSetOptionInt( alakitHandle, opt.swigValue(), value );
    return ALAKitStatus.swigToEnum( retVal );
  }

  /**
   * The source is sent as its swigValue, the number ALAKitAuthSource derives by counting up from
   * ALAKIT_SOURCE_UNKNOWN_get.
   */
  public String getAuthCode( ALAKitAuthSource source, String username, String password )
  {
    return ALAKitGetAuthCodeSafe( alakitHandle, source.swigValue(), username, password );
  }

  public String authMachine( String authCode )
  {
    return ALAKitAuthMachineSafe( alakitHandle, authCode );
  }

  public String authMachineSTPortal( String username, String password )
  {
    return ALAKitAuthMachineSTPortalSafe( alakitHandle, username, password );
  }

  /**
   * Only a native result of 1 counts as success.
   */
  public boolean testAuth()
  {
    return ALAKitTestAuth( alakitHandle ) == 1;
  }

  public String getLicStorePath( ALAKitLicenseStore store )
  {
    return ALAKitGetLicStorePath( alakitHandle, store.swigValue() );
  }

  /**
   * Passes 0 as the host ID list head, so no host IDs are sent; manualActivateLicense is the
   * method that builds such a list.
   */
  public String getLicense( ALAKitLicenseStore store, String activationKey )
  {
    return ALAKitGetLicense( alakitHandle, store.swigValue(), activationKey, 0L );
  }

  /**
   * name is passed in the native call's activation-key position, and the overwrite flag is sent as
   * 1 or 0.
   */
  public ALAKitStatus storeLicense( ALAKitLicenseStore store, String name, String license, boolean overWrite )
  {
    int jniRet = ALAKitStoreLicense( alakitHandle, store.swigValue(), name, license, overWrite ? 1 : 0 );
    return ALAKitStatus.swigToEnum( jniRet );
  }

  public ALAKitStatus deactivateLicense( ALAKitLicenseStore store, String activationKey )
  {
    int jniRet = ALAKitDeactivateLicense( alakitHandle, store.swigValue(), activationKey );
    return ALAKitStatus.swigToEnum( jniRet );
  }

  public String autoActivateLicense( ALAKitLicenseStore store, String requestSerialNumber, boolean replaceHBID )
  {
    return ALAKitAutoActivateLicense( alakitHandle, store.swigValue(), requestSerialNumber,
      replaceHBID ? 1 : 0 );
  }

  /**
   * Copies hostIDs into a native singly linked list, passes its head to the native activation and
   * then frees every node. Example: three IDs give head A with A.next = B and B.next = C, and
   * allocatedStructs holds A, B and C for freeing. An empty array leaves the head at 0.
   */
  public String manualActivateLicense( ALAKitLicenseStore store, String activationKey, ALMHostID[] hostIDs,
    boolean replaceHBID )
  {
    // Tracking each node here lets cleanup free them all without walking the native list.
    ArrayList<Long> allocatedStructs = new ArrayList<Long>();
    // ### setup the hostid linked list ###
    long hostIDhead = 0L;
    long ptr = 0L;
    for( ALMHostID curHostID : hostIDs )
    {
      // The first element allocates the head; each later one is appended after the cursor, and the
      // cursor then advances to it.
      if( hostIDhead == 0L )
      {
        ptr = hostIDhead = ALJDK.new_ALM_HOSTID();
      }
      else
      {
        long next = 0L;
        if( ptr != 0L )
        {
          next = ALJDK.new_ALM_HOSTID();
          // The previous node is linked to the new one before the cursor moves, so the chain never
          // breaks; null fills the owner argument, as in every ALJDK call here.
          ALJDK.ALM_HOSTID_next_set( ptr, null, next, null );
          ptr = next;
        }
        else
        {
          throw new RuntimeException( "Cursor was null during hostid serialize to native" );
        }
      }
      allocatedStructs.add( ptr );
      // Each node gets the host ID's type both as an int and as a string, plus its description and
      // value.
      ALJDK.ALM_HOSTID_type_set( ptr, null, curHostID.getType().toInt() );
      ALJDK.ALM_HOSTID_type_str_set( ptr, null, curHostID.getTypeStr() );
      ALJDK.ALM_HOSTID_description_set( ptr, null, curHostID.getDescription() );
      ALJDK.ALM_HOSTID_value_set( ptr, null, curHostID.getValue() );
    }
    String license = ALAKitManualActivateLicense( alakitHandle, store.swigValue(), activationKey, hostIDhead,
      replaceHBID ? 1 : 0 );
    // Freeing waits until the native call has returned, because that call is given the list head.
    for( Long allocatedPtr : allocatedStructs )
    {
      ALJDK.delete_ALM_HOSTID( allocatedPtr );
    }
    return license;
  }

  public ALAKitStatus ping()
  {
    return ALAKitStatus.swigToEnum( ALAKitPing( alakitHandle ) );
  }

  /**
   * Starts a sign-in by device code. Null when the native side returns 0; the reason is then in
   * getLastErrorCode. The request stays owned by this handle.
   */
  public ALAKitSSO requestSSO()
  {
    long ssoPtr = ALAKitSSORequest( alakitHandle );
    return ssoPtr == 0L ? null : new ALAKitSSO( ssoPtr );
  }

  /**
   * sso must be non-null, since its native pointer is read here, and per requestSSO it belongs to
   * this handle.
   */
  public ALAKitStatus pollSSO( ALAKitSSO sso )
  {
    return ALAKitStatus.swigToEnum( ALAKitSSOPoll( alakitHandle, sso.getNativePointer() ) );
  }

  public ALAKitLicense[] listActivatedLicenses()
  {
    ArrayList<ALAKitLicense> retVal = new ArrayList<ALAKitLicense>();
    // walk the raw native license list, freeing each node once it has been copied
    long ptr = ALAKitListActivatedLicenses( alakitHandle );
    // A head of 0 yields an empty array.
    while( ptr != 0L )
    {
      ALAKitLicense curLic = new ALAKitLicense();
      curLic.setActivationKey( ALAKitLicense_activation_key_get( ptr, null ) );
      curLic.setErrorString( ALAKitLicense_error_string_get( ptr, null ) );
      // The heartbeat return and the state are both mapped through ALASHBStatus.byCode.
      curLic.setHeartbeatReturn( ALASHBStatus.byCode( ALAKitLicense_heartbeat_return_get( ptr, null ) ) );
      curLic.setLastHeartbeat( ALAKitLicense_last_heartbeat_get( ptr, null ) );
      curLic.setLicenseID( ALAKitLicense_license_id_get( ptr, null ) );
      curLic.setOfflineDays( ALAKitLicense_offline_days_get( ptr, null ) );
      curLic.setOfflineRemaining( ALAKitLicense_offline_remaining_get( ptr, null ) );
      curLic.setState( ALASHBStatus.byCode( ALAKitLicense_state_get( ptr, null ) ) );
      curLic.setStore( ALAKitLicenseStore.swigToEnum( ALAKitLicense_store_get( ptr, null ) ) );
      retVal.add( curLic );
      // The next pointer has to be read before the node is deleted, because it can't be read from
      // freed memory.
      long nextPtr = ALAKitLicense_next_get( ptr, null );
      delete_ALAKitLicense( ptr );
      ptr = nextPtr;
    }
    return retVal.toArray( new ALAKitLicense[ retVal.size() ] );
  }

  /**
   * The callback is stored and this instance registered under its handle before the native test
   * starts, so output arriving during the test finds both. Calling again replaces the callback.
   */
  public ALAKitStatus testConnection( ALAKitCloudService service, ALAKitCallback callback )
  {
    m_connTestCallback = callback;
    addToCallbackHash( alakitHandle, this );
    return ALAKitStatus.swigToEnum( testConnectionHelper( alakitHandle, service.swigValue() ) );
  }
}
