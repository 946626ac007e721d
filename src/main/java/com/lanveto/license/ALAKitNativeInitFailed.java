/*
 * Checked exception for failed native kit initialization, carrying a default or caller-supplied
 * message.
 */
package com.lanveto.license;

public class ALAKitNativeInitFailed extends Exception {
  private static final long serialVersionUID = 7719945916792579369L;

  public ALAKitNativeInitFailed() {
    super("ALAKit could not be initialized");
  }

  public ALAKitNativeInitFailed(String msg) {
    super(msg);
  }
}
