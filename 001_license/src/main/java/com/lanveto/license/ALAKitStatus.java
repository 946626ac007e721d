package com.lanveto.license;

/**
 * Status codes from native calls. ALAKIT_SUCCESS is read from the library and the rest count up
 * from it: if it is 0, ALAKIT_NO_MEMORY is 1 and ALAKIT_BAD_PARAM is 3.
 */
public enum ALAKitStatus {
  // The first value comes from the native library, the rest follow it in sequence
  ALAKIT_SUCCESS(ALAKit.ALAKIT_SUCCESS_get()),
  ALAKIT_NO_MEMORY,
  ALAKIT_CANNOT_LOAD_SHARED_LIBRARY,
  ALAKIT_BAD_PARAM,
  ALAKIT_HHWU_CONFIG_READ_ERROR,
  ALAKIT_HHWU_CONFIG_WRITE_ERROR,
  ALAKIT_HHWU_NO_TOKEN,
  ALAKIT_HHWU_GENERIC_ERROR,
  ALAKIT_REJECTED,
  ALAKIT_NETWORK_ERROR,
  ALAKIT_MUST_BE_ADMIN,
  ALAKIT_INVALID_LIC_STORE,
  ALAKIT_CANNOT_ACCESS_LIC_STORE,
  ALAKIT_UNABLE_TO_DETECT_SERVER_DIR,
  ALAKIT_UNKNOWN_ERROR,
  ALAKIT_ERROR_GETTING_HOSTID,
  ALAKIT_ERROR_SUBMITTING_ACTIVATE_REQ,
  ALAKIT_ERROR_GETTING_LICENSE,
  ALAKIT_LICENSE_NOT_FOUND,
  ALAKIT_ERROR_READING_LICENSE,
  ALAKIT_UNABLE_TO_DETECT_LICENSE_ID,
  ALAKIT_UNABLE_TO_DETECT_ACTIVATION_KEY,
  ALAKIT_ERROR_WRITING_LIC_TO_DISK,
  ALAKIT_LICENSE_ALREADY_IN_STORE,
  ALAKIT_UNABLE_TO_REMOVE_DEACTIVATED_LIC,
  ALAKIT_NOT_A_LICENSE_FILE,
  ALAKIT_LMX_ERROR,
  ALAKIT_ERROR_DEACTIVATING_LICENSE,
  ALAKIT_URL_ERROR,
  ALAKIT_DNS_ERROR,
  ALAKIT_UNKNOWN_SERVICE,
  ALAKIT_SLOW_RESPONSE;

  @SuppressWarnings("unused")
  private static class SwigNext {
    private static int next = 0;
  }

  public final int swigValue() {
    return swigValue;
  }

  public static ALAKitStatus swigToEnum(int swigValue) {
    ALAKitStatus[] swigValues = ALAKitStatus.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ALAKitStatus swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // A status number with no constant here throws IllegalArgumentException, so code converting
    // raw native results must be ready to catch it.
    throw new IllegalArgumentException("No enum " + ALAKitStatus.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ALAKitStatus() {
    // A new status must be added where its native number falls in the sequence, or it and every
    // later constant get the wrong number.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ALAKitStatus(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue + 1;
  }

  @SuppressWarnings("unused")
  private ALAKitStatus(ALAKitStatus swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue + 1;
  }

  private final int swigValue;
}
