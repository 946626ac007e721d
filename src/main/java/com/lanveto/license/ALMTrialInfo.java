/*
 * Copies one native trial-information record into Java fields: the constructor reads each field
 * once through ALJDK accessors, so the getters make no native calls. The next field's native
 * address is only stored, for package code to build a following record from it.
 */
package com.lanveto.license;

public class ALMTrialInfo {

  // Members
  private ALMTrialStatus m_status;
  private String m_featureName;
  private int m_majorVer;
  private int m_minorVer;
  private int m_daysRemaining;
  private long m_nextPtr;

  protected ALMTrialInfo(long ptr)   {
    // byCode gives null when the native status code matches no constant.
    m_status = ALMTrialStatus.byCode(ALJDK.ALM_TRIAL_INFO_status_get(ptr,null));
    m_featureName = ALJDK.ALM_TRIAL_INFO_feature_name_get(ptr,null);
    m_majorVer = ALJDK.ALM_TRIAL_INFO_major_ver_get(ptr,null);
    m_minorVer = ALJDK.ALM_TRIAL_INFO_minor_ver_get(ptr,null);
    m_daysRemaining = ALJDK.ALM_TRIAL_INFO_days_remaining_get(ptr,null);
    m_nextPtr = ALJDK.ALM_TRIAL_INFO_next_get(ptr,null);
  }
    
    public ALMTrialStatus getStatus() {
    return m_status;
  }

  public String getFeatureName() {
    return m_featureName;
  }

  public int getMajorVer() {
    return m_majorVer;
  }

  public int getMinorVer() {
    return m_minorVer;
  }

  public int getDaysRemaining() {
    return m_daysRemaining;
  }

  protected long getNextPtr() {
    return m_nextPtr;
  }
}
