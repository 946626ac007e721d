/*
 * Maps license store kinds to integer codes. NONE takes its code from ALAKit, and each later
 * constant takes the previous code plus one, so if NONE is 5, then USER, SYSTEM and SERVER are 6,
 * 7 and 8.
 */
package com.lanveto.license;

public enum ALAKitLicenseStore {
  NONE(ALAKit.ALAKIT_LIC_STORE_NONE_get()), 
  USER, 
  SYSTEM, 
  SERVER;

  @SuppressWarnings("unused")
  private static class SwigNext {
    /**
     * Constructors run in declaration order, so this counter carries the next code from one
     * constant to the next.
     */
    private static int next = 0;
  }

  public final int swigValue() {
    return swigValue;
  }

  public static ALAKitLicenseStore swigToEnum(int swigValue) {
    ALAKitLicenseStore[] swigValues = ALAKitLicenseStore.class.getEnumConstants();
    // Takes a fast path when the code is a valid ordinal and that constant holds it; otherwise it
    // scans every constant, and an unmatched code throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ALAKitLicenseStore swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ALAKitLicenseStore.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ALAKitLicenseStore() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ALAKitLicenseStore(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue + 1;
  }

  @SuppressWarnings("unused")
  private ALAKitLicenseStore(ALAKitLicenseStore swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue + 1;
  }

  private final int swigValue;
}
