/*
 * Abstract receiver for output relayed by ALAKit, holding the ALAKit instance it was built with.
 */
package com.lanveto.license;

public abstract class ALAKitCallback
{
  private ALAKit m_alaKit;
  
  public ALAKitCallback( ALAKit alaKit )
  {
    m_alaKit = alaKit;
  }
  
  public abstract void callback( Object ... callbackArgs );
  
  public ALAKit getALAKit()
  {
    return m_alaKit;
  }
}
