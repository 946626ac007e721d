/*
 * Plain mutable record describing one licensed feature: its identity and version, license type,
 * validity dates and time, option and serial strings, usage counts and limits, ALAS license ID and
 * offline days, and its permitted and used seconds. Each of the sixteen fields has one getter and
 * one setter, which store and return values unchanged with no range or cross-field checks. As a
 * result, inconsistent values such as more used seconds than the total are kept as given.
 */
package com.lanveto.license;

public class ALMFeatureInfo {

  private String m_featureName;
  private int m_majorVer;
  private int m_minorVer;
  private ALMLicenseType m_licenseType;
  /**
   * Dates are kept as strings in whatever form the caller supplies, and nothing here parses or
   * compares them.
   */
  private String m_startDate;
  private String m_expireDate;
  private String m_optionsString;
  private String m_serialNumber;
  /**
   * Not checked against m_softLimit, so a soft limit above or below the count is accepted.
   */
  private int m_count;
  private int m_softLimit; // soft limit on the number of reservations of this feature
  private int m_lastCODecayedCount;
  /**
   * Stored apart from m_expireDate; the two are never combined or checked against each other here.
   */
  private String m_expireTime;
  private int m_alasLicenseID;
  private int m_alasOfflineDays;
  /**
   * A long holds totals beyond the int limit of 2,147,483,647 seconds.
   */
  private long m_featSecondsTotal; // total number of seconds permitted for this feature
  /**
   * Remaining time would be total minus used, so 3600 total and 900 used leave 2700; no method
   * here computes or caps that value.
   */
  private long m_featSecondsUsed; // total number of seconds used for this feature

  public String getFeatureName() {
    return m_featureName;
  }

  public void setFeatureName(String featureName) {
    m_featureName = featureName;
  }

  public int getMajorVer() {
    return m_majorVer;
  }

  public void setMajorVer(int majorVer) {
    m_majorVer = majorVer;
  }

  public int getMinorVer() {
    return m_minorVer;
  }

  public void setMinorVer(int minorVer) {
    m_minorVer = minorVer;
  }

  public ALMLicenseType getLicenseType() {
    return m_licenseType;
  }

  public void setLicenseType(ALMLicenseType licenseType) {
    m_licenseType = licenseType;
  }

  public String getStartDate() {
    return m_startDate;
  }

  public void setStartDate(String startDate) {
    m_startDate = startDate;
  }

  public String getExpireDate() {
    return m_expireDate;
  }

  public void setExpireDate(String expireDate) {
    m_expireDate = expireDate;
  }

  public String getOptionsString() {
    return m_optionsString;
  }

  public void setOptionsString(String optionsString) {
    m_optionsString = optionsString;
  }

  public String getSerialNumber() {
    return m_serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    m_serialNumber = serialNumber;
  }

  public int getCount() {
    return m_count;
  }

  public void setCount(int count) {
    this.m_count = count;
  }

  public int getSoftLimit() {
    return m_softLimit;
  }

  public void setSoftLimit(int softLimit) {
    m_softLimit = softLimit;
  }

  public int getLastCODecayedCount() {
    return m_lastCODecayedCount;
  }

  public void setLastCODecayedCount(int lastCODecayedCount) {
    m_lastCODecayedCount = lastCODecayedCount;
  }

  public String getExpireTime() {
    return m_expireTime;
  }

  public void setExpireTime(String expireTime) {
    m_expireTime = expireTime;
  }

  public int getAlasLicenseID() {
    return m_alasLicenseID;
  }

  public void setAlasLicenseID(int alasLicenseID) {
    m_alasLicenseID = alasLicenseID;
  }

  public int getAlasOfflineDays() {
    return m_alasOfflineDays;
  }

  public void setAlasOfflineDays(int alasOfflineDays) {
    m_alasOfflineDays = alasOfflineDays;
  }

  public long getFeatSecondsTotal() {
    return m_featSecondsTotal;
  }

  public void setFeatSecondsTotal(long featSecondsTotal) {
    m_featSecondsTotal = featSecondsTotal;
  }

  public long getFeatSecondsUsed() {
    return m_featSecondsUsed;
  }

  public void setFeatSecondsUsed(long featSecondsUsed) {
    m_featSecondsUsed = featSecondsUsed;
  }

}
