package com.lanveto.license;

public class ALJDKInitAttr
{
  private boolean m_exitOnFail;
  private boolean m_requireFirstRunCheckForALAS;
  private String m_errorString;
  private ALMUnitType m_unitType;
  private ALMSubsystemType m_subSystem;
  private ALMStatus m_status;
  private ALMGlobalZone m_globalZone;
  private String m_HHWUAuthToken;
  private String m_HHWUSessionID;
  private String m_SOPathOverride;

  /**
   * Defaults are no exit on failure, no first-run check, HyperWorks units, success status and
   * automatic global zone. The subsystem, error string, tokens, session ID and library path
   * override start null.
   */
  public ALJDKInitAttr()
  {
    m_exitOnFail = false;
    m_requireFirstRunCheckForALAS = false;
    m_unitType = ALMUnitType.ALM_UNIT_HYPERWORKS;
    m_subSystem = null;
    m_status = ALMStatus.ALM_SUCCESS;
    m_globalZone = ALMGlobalZone.ALM_GZ_AUTO;
  }

  public boolean exitOnFail()
  {
    return m_exitOnFail;
  }

  public void setExitOnFail(boolean exitOnFail)
  {
    this.m_exitOnFail = exitOnFail;
  }

  public String getErrorString()
  {
    return m_errorString;
  }

  /**
   * setErrorString and setStatus are package-private, so only this package writes results back
   * here. Callers read them afterwards through the public getters.
   */
  void setErrorString(String errorString)
  {
    this.m_errorString = errorString;
  }

  public ALMUnitType getUnitType()
  {
    return m_unitType;
  }

  public void setUnitType(ALMUnitType unitType)
  {
    this.m_unitType = unitType;
  }

  public ALMSubsystemType getSubSystem()
  {
    return m_subSystem;
  }

  public void setSubSystem(ALMSubsystemType subSystem)
  {
    this.m_subSystem = subSystem;
  }
  
  public ALMStatus getStatus()
  {
    return m_status;
  }

  void setStatus(ALMStatus status)
  {
    this.m_status = status;
  }

  public String getHHWUAuthToken()
  {
    return m_HHWUAuthToken;
  }

  public void setHHWUAuthToken(String HHWUAuthToken)
  {
    this.m_HHWUAuthToken = HHWUAuthToken;
  }

  public ALMGlobalZone getGlobalZone()
  {
    return m_globalZone;
  }

  public void setGlobalZone(ALMGlobalZone globalZone)
  {
    this.m_globalZone = globalZone;
  }
  
  public String getHHWUSessionID()
  {
    return m_HHWUSessionID;
  }

  public void setHHWUSessionID(String sessionID)
  {
    this.m_HHWUSessionID = sessionID;
  }

  public boolean requireFirstRunCheckForALAS()
  {
    return m_requireFirstRunCheckForALAS;
  }

  public void setRequireFirstRunCheckForALAS(boolean requireFirstRunCheckForALAS)
  {
    this.m_requireFirstRunCheckForALAS = requireFirstRunCheckForALAS;
  }

  public String getSOPathOverride()
  {
    return m_SOPathOverride;
  }

  public void setSOPathOverride(String sOPathOverride)
  {
    m_SOPathOverride = sOPathOverride;
  }
}
