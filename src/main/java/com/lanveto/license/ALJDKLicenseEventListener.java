package com.lanveto.license;

/**
 * Notified when the s-check has terminated, with the error code it ended with.
 */
public interface ALJDKLicenseEventListener {
  /**
   * errCode is -1 when the checker caught a throwable instead of receiving a code from check().
   */
  public abstract void onServerExit(int errCode);
}
