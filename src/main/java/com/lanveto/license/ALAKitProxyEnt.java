/*
 * Names four proxy settings by integer code. HOST's code comes from ALAKit, and each later setting
 * is one higher, so PASSWORD equals HOST plus 3.
 */
package com.lanveto.license;

public enum ALAKitProxyEnt {
  // The first value comes from the native library, the rest follow it in sequence
  ALAKIT_PROXY_HOST(ALAKit.ALAKIT_PROXY_HOST_get()), ALAKIT_PROXY_PORT, ALAKIT_PROXY_USERNAME, ALAKIT_PROXY_PASSWORD;

  @SuppressWarnings("unused")
  private static class SwigNext {
    /**
     * Each constructor reads and advances this counter as constants are built; it starts at 0, but
     * the first constant's explicit code overwrites it.
     */
    private static int next = 0;
  }

  public final int swigValue() {
    return swigValue;
  }

  public static ALAKitProxyEnt swigToEnum(int swigValue) {
    ALAKitProxyEnt[] swigValues = ALAKitProxyEnt.class.getEnumConstants();
    // If codes do not start at 0, the loop finds the match instead: for example, with HOST code
    // 10, an input of 12 returns ALAKIT_PROXY_USERNAME.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ALAKitProxyEnt swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ALAKitProxyEnt.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ALAKitProxyEnt() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ALAKitProxyEnt(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue + 1;
  }

  @SuppressWarnings("unused")
  private ALAKitProxyEnt(ALAKitProxyEnt swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue + 1;
  }

  private final int swigValue;
}
