package com.lanveto.license;

/**
 * Instances of this class are used to set properties of ALM initialization
 * behavior.
 *
 */
public class ALJDKInitAttr {

  /**
   * Defaults apply until a setter runs: no exit on failure and no first-run check. The string
   * fields stay null unless set.
   */
  private boolean m_exitOnFail = false;
  private boolean m_requireFirstRunCheckForALAS = false;
  private String m_errorString;
  /**
   * Unit type defaults to ALM_UNIT_HYPERWORKS, and global zone defaults to ALM_GZ_AUTO.
   */
  private ALMUnitType m_unitType = ALMUnitType.ALM_UNIT_HYPERWORKS;
  /**
   * Null by default, so getSubSystem() returns null unless a subsystem is set.
   */
  private ALMSubsystemType m_subSystem = null;
  /**
   * Starts as ALM_SUCCESS, so reading the status before initialization has run reports success.
   */
  private ALMStatus m_status = ALMStatus.ALM_SUCCESS;
  private ALMGlobalZone m_globalZone = ALMGlobalZone.ALM_GZ_AUTO;
  private String m_HHWUAuthToken;
  private String m_HHWUSessionID;
  private String m_SOPathOverride;
  private String m_hostnameOverride;
  private String m_usernameOverride;

  /**
   * Default constructor
   */
  public ALJDKInitAttr() {
  }

  /**
   * Indicates whether to exit the application upon failure
   */
  public boolean exitOnFail() {
    return m_exitOnFail;
  }

  /**
   * Sets whether to exit the application upon failure
   *
   * @param exitOnFail
   */
  public void setExitOnFail( boolean exitOnFail ) {
    m_exitOnFail = exitOnFail;
  }

  /**
   * Gets the error string from the initialization attempt
   */
  public String getErrorString() {
    return m_errorString;
  }

  /**
   * Package-private: only the library fills in the error string. It is null until then.
   */
  void setErrorString( String errorString ) {
    m_errorString = errorString;
  }

  /**
   * Gets the unit type to use while initializing
   */
  public ALMUnitType getUnitType() {
    return m_unitType;
  }

  /**
   * Sets the unit type to use while initializing
   *
   * @param unitType
   */
  public void setUnitType( ALMUnitType unitType ) {
    // The setters store values as given, including null, with no validation.
    m_unitType = unitType;
  }

  /**
   * Gets the sub-system type to use while initializing
   */
  public ALMSubsystemType getSubSystem() {
    return m_subSystem;
  }

  /**
   * Sets the sub-system type to use while initializing
   *
   * @param subSystem
   */
  public void setSubSystem( ALMSubsystemType subSystem ) {
    m_subSystem = subSystem;
  }

  /**
   * Gets the status produced by the initialization
   */
  public ALMStatus getStatus() {
    return m_status;
  }

  /**
   * Package-private so callers can read the status but not change it.
   */
  void setStatus( ALMStatus status ) {
    m_status = status;
  }

  /*
   * HHWU Authentication Token
   */
  public String getHHWUAuthToken() {
    return m_HHWUAuthToken;
  }

  /**
   * Sets the HHWU authentication token
   *
   * @param HHWUAuthToken
   */
  public void setHHWUAuthToken( String HHWUAuthToken ) {
    m_HHWUAuthToken = HHWUAuthToken;
  }

  /**
   * Gets the global zone setting.
   */
  public ALMGlobalZone getGlobalZone() {
    return m_globalZone;
  }

  public void setGlobalZone( ALMGlobalZone globalZone ) {
    m_globalZone = globalZone;
  }

  /*
   * HHWU Session ID
   */
  public String getHHWUSessionID() {
    return m_HHWUSessionID;
  }

  /**
   * Sets the HHWU session ID
   *
   * @param sessionID
   */
  public void setHHWUSessionID( String sessionID ) {
    m_HHWUSessionID = sessionID;
  }

  /**
   * Gets a value indicating whether to require a first run check for ALAS
   */
  public boolean requireFirstRunCheckForALAS() {
    return m_requireFirstRunCheckForALAS;
  }

  /**
   * Sets a value indicating whether to require a first run check for ALAS.
   *
   * @param requireFirstRunCheckForALAS
   */
  public void setRequireFirstRunCheckForALAS( boolean requireFirstRunCheckForALAS ) {
    m_requireFirstRunCheckForALAS = requireFirstRunCheckForALAS;
  }

  /**
   * Sets the SO path override
   *
   * @param sOPathOverride
   */
  public void setSOPathOverride( String sOPathOverride ) {
    m_SOPathOverride = sOPathOverride;
  }

  /**
   * Gets the SO path override
   */
  public String getSOPathOverride() {
    return m_SOPathOverride;
  }

  /**
   * Gets the hostname override
   */
  public String getHostnameOverride() {
    return m_hostnameOverride;
  }
  
  /**
   * Sets the hostname override
   *
   * @param hostname
   */
  public void setHostnameOverride( String hostname ) {
    m_hostnameOverride = hostname;
  }

  /**
   * Gets the username override
   */
  public String getUsernameOverride() {
    return m_usernameOverride;
  }
  
  /**
   * Sets the username override
   *
   * @param username
   */
  public void setUsernameOverride( String username ) {
    m_usernameOverride = username;
  }
}
