/*
 * Maps kit option names to integer codes. Only the first constant's code is read from ALAKit, and
 * the no-argument constructor numbers the other ten as one more than the previous code.
 * swigValue() returns a constant's code, and swigToEnum turns a code back into its constant.
 */
package com.lanveto.license;

public enum ALAKitOption {
  // The first value comes from the native library, the rest follow it in sequence
  ALAKIT_OPT_UNKNOWN(ALAKit.ALAKIT_OPT_UNKNOWN_get()), 
  ALAKIT_OPT_SYSTEM, 
  ALAKIT_OPT_ANYHOST, 
  ALAKIT_OPT_AUTH_HOST, 
  ALAKIT_OPT_HHWU_AUTH_TOKEN, 
  ALAKIT_OPT_CONFIG_READ_ONLY, 
  ALAKIT_OPT_LEGACY_PROXY_CREDS, 
  ALAKIT_OPT_SOURCE_NAME, 
  ALAKIT_OPT_SERVER_STORE_PATH, 
  ALAKIT_OPT_FORCE_WININET, 
  ALAKIT_OPT_FORCE_NO_PROXY;

  @SuppressWarnings("unused")
  private static class SwigNext {
    private static int next = 0;
  }

  public final int swigValue() {
    return swigValue;
  }

  public static ALAKitOption swigToEnum(int swigValue) {
    ALAKitOption[] swigValues = ALAKitOption.class.getEnumConstants();
    // When codes start at 0, each code equals its ordinal and this check returns without scanning.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ALAKitOption swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // A code with no matching constant is rejected here and is never mapped to null.
    throw new IllegalArgumentException("No enum " + ALAKitOption.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ALAKitOption() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ALAKitOption(int swigValue) {
    this.swigValue = swigValue;
    // Resets the counter so the constants after an explicitly coded one continue from its code.
    SwigNext.next = swigValue + 1;
  }

  @SuppressWarnings("unused")
  private ALAKitOption(ALAKitOption swigEnum) {
    // Lets a constant share another's code, with numbering continuing after it.
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue + 1;
  }

  private final int swigValue;
}
