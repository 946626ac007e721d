/*
 * Holds one license record as plain mutable state: the store it lives in, its numeric ID and
 * activation key, two heartbeat statuses, offline day counts, the last heartbeat time and an error
 * message. Each field has one getter and one setter that store and return values unchanged, with
 * no checks between fields.
 */
package com.lanveto.license;

public class ALAKitLicense {

  // ------------------------------Data Members-----------------------------
  private ALAKitLicenseStore m_store;
  private int m_licenseID;
  private String m_activationKey;
  private ALASHBStatus m_state;
  /**
   * Kept apart from m_state, and nothing here keeps the two statuses in step.
   */
  private ALASHBStatus m_heartbeatReturn;
  private int m_offlineDays;
  /**
   * Not derived from m_offlineDays here, so callers must set both.
   */
  private int m_offlineRemaining;
  private long m_lastHeartbeat;
  private String m_errorString;


  // ------------------------------Set-Get Methods--------------------------

  public ALAKitLicenseStore getStore() {
    return m_store;
  }

  public void setStore(ALAKitLicenseStore store) {
    m_store = store;
  }

  public int getLicenseID() {
    return m_licenseID;
  }

  public void setLicenseID(int licenseID) {
    m_licenseID = licenseID;
  }

  public String getActivationKey() {
    return m_activationKey;
  }

  public void setActivationKey(String activationKey) {
    m_activationKey = activationKey;
  }

  public ALASHBStatus getState() {
    return m_state;
  }

  public void setState(ALASHBStatus state) {
    m_state = state;
  }

  public ALASHBStatus getHeartbeatReturn() {
    return m_heartbeatReturn;
  }

  public void setHeartbeatReturn(ALASHBStatus heartbeatReturn) {
    m_heartbeatReturn = heartbeatReturn;
  }

  public int getOfflineDays() {
    return m_offlineDays;
  }

  public void setOfflineDays(int offlineDays) {
    m_offlineDays = offlineDays;
  }

  public int getOfflineRemaining() {
    return m_offlineRemaining;
  }

  public void setOfflineRemaining(int offlineRemaining) {
    m_offlineRemaining = offlineRemaining;
  }

  public long getLastHeartbeat() {
    return m_lastHeartbeat;
  }

  public void setLastHeartbeat(long lastHeartbeat) {
    m_lastHeartbeat = lastHeartbeat;
  }

  public String getErrorString() {
    return m_errorString;
  }

  public void setErrorString(String errorString) {
    m_errorString = errorString;
  }

  @Override
  public String toString() {

    // Enum values print by constant name and null fields print as "null"; for example key "K1", ID
    // 7, store USER and state ALAS_OK give "K1(7) in USER with state ALAS_OK".
    return String.format("%s(%d) in %s with state %s", m_activationKey, m_licenseID, m_store, m_state);
  }

}
