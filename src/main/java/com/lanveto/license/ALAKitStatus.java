package com.lanveto.license;

/**
 * Status codes returned by ALAKit.
 */
public enum ALAKitStatus {

  /**
   * Success.
   */
  ALAKIT_SUCCESS(ALAKit.ALAKIT_SUCCESS_get()),

  /**
   * No memory.
   */
  ALAKIT_NO_MEMORY,

  /**
   * Cannot load the ALAKit shared library.
   */
  ALAKIT_CANNOT_LOAD_SHARED_LIBRARY,

  /**
   * Bad parameter.
   */
  ALAKIT_BAD_PARAM,

  /**
   * Error trying to read HHWU config file.
   */
  ALAKIT_HHWU_CONFIG_READ_ERROR,

  /**
   * Error trying to write HHWU config file.
   */
  ALAKIT_HHWU_CONFIG_WRITE_ERROR,

  /**
   * No HHWU token has been provided.
   */
  ALAKIT_HHWU_NO_TOKEN,

  /**
   * Generic HHWU error.
   */
  ALAKIT_HHWU_GENERIC_ERROR,
  
  /**
   * Activation was rejected.
   */
  ALAKIT_REJECTED,

  /**
   * A network error prevented the request from being sent.
   */
  ALAKIT_NETWORK_ERROR,

  /**
   * This request requires Admin privileges.
   */
  ALAKIT_MUST_BE_ADMIN,

  /**
   * The target License store is invalid.
   */
  ALAKIT_INVALID_LIC_STORE,

  /**
   * ALAKit cannot access the License store.
   */
  ALAKIT_CANNOT_ACCESS_LIC_STORE,

  /**
   * ALAKit was unable to determine where the Altair License Server has been installed.
   */
  ALAKIT_UNABLE_TO_DETECT_SERVER_DIR,

  /**
   * An unknown Error occurred.
   */
  ALAKIT_UNKNOWN_ERROR,

  /**
   * ALAKit is unable to get the HOSTID.
   */
  ALAKIT_ERROR_GETTING_HOSTID,

  /**
   * ALAKit is unable to submit the activation request.
   */
  ALAKIT_ERROR_SUBMITTING_ACTIVATE_REQ,

  /**
   * Error getting the license.
   */
  ALAKIT_ERROR_GETTING_LICENSE,

  /**
   * The requested license was not found.
   */
  ALAKIT_LICENSE_NOT_FOUND,

  /**
   * Error occurred reading the license.
   */
  ALAKIT_ERROR_READING_LICENSE,

  /**
   * Unable to determine the license ID.
   */
  ALAKIT_UNABLE_TO_DETECT_LICENSE_ID,

  /**
   * Unable to determine the activation key.
   */
  ALAKIT_UNABLE_TO_DETECT_ACTIVATION_KEY,

  /**
   * Error occurred writing license to disk in store.
   */
  ALAKIT_ERROR_WRITING_LIC_TO_DISK,

  /**
   * The license is already in the store.
   */
  ALAKIT_LICENSE_ALREADY_IN_STORE,

  /**
   * Unable to remove the deactivated license.
   */
  ALAKIT_UNABLE_TO_REMOVE_DEACTIVATED_LIC,

  /**
   * The file provided is not a license file.
   */
  ALAKIT_NOT_A_LICENSE_FILE,

  /**
   * An LMX error occurred.
   */
  ALAKIT_LMX_ERROR,
  
  /**
   * Error occurred deactivating the license.
   */
  ALAKIT_ERROR_DEACTIVATING_LICENSE,

  /**
   * A URL error occurred.
   */
  ALAKIT_URL_ERROR,

  /**
   * A network error where the server is unknown, likely DNS resolution error.
   */
  ALAKIT_DNS_ERROR,

   /**
    * The server does not recognize the requested service.
    */
  ALAKIT_UNKNOWN_SERVICE,

  /**
   * Communication between the client and the server is slow.
   */
  ALAKIT_SLOW_RESPONSE,

  /**
   * The request is pending user authorization.
   */
  ALAKIT_REQUEST_PENDING;

  /**
   * The native status code. It can differ from ordinal() whenever a constant sets its value
   * explicitly.
   */
  public final int swigValue() {
    return swigValue;
  }

  /**
   * Fast path: when codes run 0, 1, 2… in declaration order, the code equals the array index.
   * Otherwise it falls back to a linear scan. An unknown code throws rather than returning null.
   */
  public static ALAKitStatus swigToEnum(int swigValue) {
    ALAKitStatus[] swigValues = ALAKitStatus.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ALAKitStatus swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ALAKitStatus.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ALAKitStatus() {
    // A constant with no explicit value takes the previous code plus one. If ALAKIT_SUCCESS reads
    // 0 from native, ALAKIT_NO_MEMORY gets 1, ALAKIT_CANNOT_LOAD_SHARED_LIBRARY gets 2, and so on.
    // Inserting or reordering constants shifts every later code.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ALAKitStatus(int swigValue) {
    this.swigValue = swigValue;
    // Restarts the counter so the constants after this one continue from the explicit value.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ALAKitStatus(ALAKitStatus swigEnum) {
    // Makes this constant an alias with the same code, and continues numbering after it.
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives in a nested class because enum constructors may not read the enum's own
   * non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }

}
