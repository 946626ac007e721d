/*
 * Heartbeat status values, each holding its own code read from ALAKit. byCode finds them through a
 * map filled once when the enum loads.
 */
package com.lanveto.license;

import java.util.HashMap;

public enum ALASHBStatus {

  ALAS_OK(ALAKit.ALAS_OK_get()),

  ALAS_REVOKED(ALAKit.ALAS_REVOKED_get()),

  ALAS_ERROR(ALAKit.ALAS_ERROR_get()),

  ALAS_SOAP_ERROR(ALAKit.ALAS_SOAP_ERROR_get()),

  ALAS_DISABLED(ALAKit.ALAS_DISABLED_get()),

  ALAS_OFFLINE_EXPIRED(ALAKit.ALAS_OFFLINE_EXPIRED_get()),

  ALAS_OFFLINE(ALAKit.ALAS_OFFLINE_get()),

  ALAS_FIRST_RUN(ALAKit.ALAS_FIRST_RUN_get());

  private int m_code;
  private static HashMap<Integer, ALASHBStatus> codeMap = new HashMap<Integer, ALASHBStatus>();

  static
  {
    for (ALASHBStatus current : ALASHBStatus.values())
    {
      codeMap.put(current.toInt(), current);
    }
  }

  ALASHBStatus(int code)
  {
    m_code = code;
  }

  public int toInt()
  {
    return m_code;
  }

  public static ALASHBStatus byCode(int code)
  {
    // Returns null for an unknown code; if two constants share a code, the later one in
    // declaration order wins.
    return codeMap.get(code);
  }
}
