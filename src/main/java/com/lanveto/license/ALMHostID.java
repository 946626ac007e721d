package com.lanveto.license;

/**
 * Value holder for one host ID. ALJDK.getHostIDs fills it from the native list, and
 * ALAKit.manualActivateLicense copies it back into one.
 */
public class ALMHostID {

  private String m_description;
  private ALMHostIDType m_type;
  private String m_typeStr;
  private String m_value;

  public ALMHostID() {
  }

  public String getDescription() {
    return m_description;
  }

  public void setDescription(String description) {
    m_description = description;
  }

  public ALMHostIDType getType() {
    return m_type;
  }

  public void setType(ALMHostIDType type) {
    m_type = type;
  }

  public String getTypeStr() {
    return m_typeStr;
  }

  public void setTypeStr(String typeStr) {
    m_typeStr = typeStr;
  }

  public String getValue() {
    return m_value;
  }

  public void setValue(String value) {
    m_value = value;
  }

}
