package com.lanveto.license;

import java.util.Vector;

/**
 * Background thread that calls check() on the ALJDK every 50 seconds until it returns nonzero or
 * is stopped, then reports the code to listeners.
 */
public class ALJDKLicenseChecker extends Thread
{

  protected Vector<ALJDKLicenseEventListener> m_vectListeners = new Vector<ALJDKLicenseEventListener>();

  protected boolean m_bRun = true;

  protected ALJDK m_ALJDKInstance = null;

  public void StopCheck()
  {
    String strDebug = System.getProperty("debug");
    if (strDebug != null && strDebug.compareToIgnoreCase("true") == 0) System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^Stop running the s-check");

    // The interrupt wakes a sleeping loop at once, so it sees m_bRun false and ends without
    // waiting out the 50 seconds.
    m_bRun = false;
    interrupt();
  }

  public void StartCheck()
  {
    m_bRun = true;
    String strDebug = System.getProperty("debug");
    if (strDebug != null && strDebug.compareToIgnoreCase("true") == 0) System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^Start running the s-check");
    // A Thread can be started only once, so calling this a second time throws
    // IllegalThreadStateException. A stopped checker cannot be restarted.
    start();
  }

  /**
   * Create a Checker for the given ALJDK instance
   * 
   * @param ALJDKInstance
   */
  public ALJDKLicenseChecker(ALJDK ALJDKInstance)
  {
    super();
    this.m_ALJDKInstance = ALJDKInstance;
  }

  /**
   * Add an event listener to the Checker
   * 
   * @param jdkEL
   */
  public synchronized void addALJDKEventListener(ALJDKLicenseEventListener jdkEL)
  {
    m_vectListeners.add(jdkEL);
  }

  /**
   * Remove an event listener from the Checker
   * 
   * @param jdkEL
   */
  public synchronized void removeALJDKEventListener(ALJDKLicenseEventListener jdkEL)
  {
    m_vectListeners.remove(jdkEL);
  }

  /**
   * Notify all listeners about the exit of the s-check server
   * 
   * @param nErrCode
   */
  protected synchronized void fireEvent(int nErrCode)
  {
    // Iterates over a copy, so a listener that removes itself while being notified does not make
    // the next one be skipped. A listener that throws stops the remaining ones from being notified.
    ALJDKLicenseEventListener[] listeners = m_vectListeners.toArray(new ALJDKLicenseEventListener[0]);
    for (int nIndex = 0; nIndex < listeners.length; nIndex++)
    {
      ALJDKLicenseEventListener jdkEL = listeners[nIndex];
      jdkEL.onServerExit(nErrCode);
    }
  }

  @Override
  public void run()
  {
    try
    {
      // An interrupt ends the loop only if m_bRun is already false. Otherwise the next check runs
      // immediately.
      while (m_bRun)
      {
        try
        {
          String strDebug = System.getProperty("debug");
          if (strDebug != null && strDebug.compareToIgnoreCase("true") == 0) System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^running the s-check");

          int nErrCode = 0;
          // Any nonzero code is final: listeners get it once and the thread ends.
          if ((nErrCode = m_ALJDKInstance.check()) != 0)
          {
            if (System.getProperty("JD_DEBUG") != null)
            {
              System.out.println("Error code = " + nErrCode);
            }
            fireEvent(nErrCode);
            break;
          }
          else
          {
            // 50000 ms is 50 seconds between successful checks.
            sleep(50000);
          }
        }
        catch (InterruptedException e)
        {
        }
        catch (Throwable th)
        {
          // Unlike a nonzero code, a thrown failure reports -1 but keeps looping without sleeping.
          // A check that keeps throwing fires -1 on every pass.
          th.printStackTrace();
          fireEvent(-1);
        }
      }
    }
    catch (Throwable thr)
    {
      thr.printStackTrace();
      fireEvent(-1);
    }
  }
}
