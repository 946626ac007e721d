package com.lanveto.license;

import java.util.HashMap;

/**
 * Every code is read from ALJDK, so constant order does not affect the mapping. byCode returns
 * null for a code with no constant.
 */
public enum ALMHostIDType
{
  ETHERNET(ALJDK.ALM_HOSTID_ETHERNET_get()),
  // host ID corresponds to adapter's Ethernet hardware address

  USERNAME(ALJDK.ALM_HOSTID_USERNAME_get()),
  // host ID corresponds to username

  HOSTNAME(ALJDK.ALM_HOSTID_HOSTNAME_get()),
  // host ID corresponds to hostname

  IPADDRESS(ALJDK.ALM_HOSTID_IPADDRESS_get()),
  // host ID corresponds to IP address

  CUSTOM(ALJDK.ALM_HOSTID_CUSTOM_get()),
  // host ID corresponds to a custom value

  DONGLE_HASPHL(ALJDK.ALM_HOSTID_DONGLE_HASPHL_get()),
  // dongle host ID for use with a HASP hardkey

  HARDDISK(ALJDK.ALM_HOSTID_HARDDISK_get()),
  // host ID corresponds to disk hardware signature

  LONG(ALJDK.ALM_HOSTID_LONG_get()),
  // host ID corresponds to a long value

  BIOS(ALJDK.ALM_HOSTID_BIOS_get()),
  // host ID corresponds to BIOS ID

  WIN_PRODUCT_ID(ALJDK.ALM_HOSTID_WIN_PRODUCT_ID_get()),
  // host ID corresponds to Windows product ID

  WIN_INSTALL_ID(ALJDK.ALM_HOSTID_WIN_INSTALL_ID_get()),
  // host ID corresponds to Windows installation ID

  AWS_INSTANCE_ID(ALJDK.ALM_HOSTID_AWS_INSTANCE_ID_get()),
  // host ID corresponds to AWS instance ID

  GCE_INSTANCE_ID(ALJDK.ALM_HOSTID_GCE_INSTANCE_ID_get()),
  // host ID corresponds to GCE instance ID

  AZURE_INSTANCE_ID(ALJDK.ALM_HOSTID_AZURE_INSTANCE_ID_get()),
  // host ID corresponds to Azure instance ID

  OCI_INSTANCE_ID(ALJDK.ALM_HOSTID_OCI_INSTANCE_ID_get()),
  // host ID corresponds to Oracle Cloud instance ID

  UNKNOWN(ALJDK.ALM_HOSTID_UNKNOWN_get()),

  ALL(ALJDK.ALM_HOSTID_ALL_get());

  private int m_code;
  /**
   * Must stay declared before the static block, because static initializers run in text order and
   * the block writes into this map.
   */
  private static HashMap<Integer, ALMHostIDType> codeMap = new HashMap<Integer, ALMHostIDType>();

  static
  {
    for (ALMHostIDType current : ALMHostIDType.values())
    {
      // Codes must be distinct. A duplicate would leave only the last constant with that code
      // reachable through byCode.
      codeMap.put(current.toInt(), current);
    }
  }

  ALMHostIDType(int code)
  {
    m_code = code;
  }

  public int toInt()
  {
    return m_code;
  }

  public static ALMHostIDType byCode(int code)
  {
    return codeMap.get(code);
  }
}
