/*
 * Abstract callback bound to an ALJDK at construction, reachable through getJdk.
 */
package com.lanveto.license;

public abstract class ALJDKCallback
{
  private ALJDK m_jdk;

  public ALJDKCallback(ALJDK jdk)
  {
    m_jdk = jdk;
  }

  abstract public void callback(Object... args);

  public ALJDK getJdk()
  {
    return m_jdk;
  }
}
