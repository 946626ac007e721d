/*
 * Global zone values with codes read from ALJDK, looked up by byCode through a map built once at
 * class load.
 */
package com.lanveto.license;

import java.util.HashMap;

public enum ALMGlobalZone
{
  ALM_GZ_AM(ALJDK.ALM_GZ_AM_get()),
  ALM_GZ_EU(ALJDK.ALM_GZ_EU_get()),
  ALM_GZ_AP(ALJDK.ALM_GZ_AP_get()),
  ALM_GZ_AUTO(ALJDK.ALM_GZ_AUTO_get()),
  ALM_GZ_DISABLED(ALJDK.ALM_GZ_DISABLED_get());

  private int m_code;
  private static HashMap<Integer, ALMGlobalZone> codeMap = new HashMap<Integer, ALMGlobalZone>();

  static
  {
    for (ALMGlobalZone current : ALMGlobalZone.values())
    {
      codeMap.put(current.toInt(), current);
    }
  }

  ALMGlobalZone(int code)
  {
    m_code = code;
  }

  public int toInt()
  {
    return m_code;
  }

  public static ALMGlobalZone byCode(int code)
  {
    // An unknown code gives null rather than an exception, unlike swigToEnum in the option enums.
    return codeMap.get(code);
  }

}
