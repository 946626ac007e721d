/*
 * Maps native trial status codes to constants; each constant takes its code from an ALJDK getter,
 * and a table built from values() maps codes back.
 */
package com.lanveto.license;

import java.util.HashMap;

public enum ALMTrialStatus {

  UNKNOWN(
  ALJDK.ALM_TRIAL_STATUS_UNKNOWN_get()
  ),
  ELIGIBLE(
  ALJDK.ALM_TRIAL_STATUS_ELIGIBLE_get()
  ),
  ACTIVE(
  ALJDK.ALM_TRIAL_STATUS_ACTIVE_get()
  ),
  EXPIRED(
  ALJDK.ALM_TRIAL_STATUS_EXPIRED_get()
  ),
  NO_VIRTUAL(
  ALJDK.ALM_TRIAL_STATUS_NO_VIRTUAL_get()
  ),
  NO_TERMINAL(
  ALJDK.ALM_TRIAL_STATUS_NO_TERMINAL_get()
  );
  private int m_code;

  private ALMTrialStatus(int code) {
    m_code = code;
  }

  public int toInt()   {
    return m_code;
  }

  private static HashMap<Integer, ALMTrialStatus> codeMap = new HashMap<Integer, ALMTrialStatus>();

  static {
    for ( ALMTrialStatus current : ALMTrialStatus.values() )
      codeMap.put( current.toInt(), current );
  }

  public static ALMTrialStatus byCode( int code )
  {
    // Returns null for an unmapped code; if two constants share a code, the later-declared one
    // wins.
    return codeMap.get( code );
  }
}
