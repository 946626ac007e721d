/*
 * Maps license authentication sources to the int codes used by the native library. The first code
 * is read from the native side, and each later constant is one higher.
 */
package com.lanveto.license;

public enum ALAKitAuthSource
{

  /** Current source not set */
  ALAKIT_SOURCE_UNKNOWN( ALAKit.ALAKIT_SOURCE_UNKNOWN_get() ),
  /** Solidthinking source */
  ALAKIT_SOURCE_SOLIDTHINKING,
  /** AltairOne source */
  ALAKIT_SOURCE_ALTAIR_ONE;

  public final int swigValue()
  {
    return swigValue;
  }

  public static ALAKitAuthSource swigToEnum( int swigValue )
  {
    ALAKitAuthSource[] swigValues = ALAKitAuthSource.class.getEnumConstants();
    // Fast path when codes equal array positions: a native value of 0 gives codes 0, 1 and 2, and
    // code 1 is found by index. Otherwise a linear scan runs, and an unmatched code throws.
    if( swigValue < swigValues.length && swigValue >= 0 && swigValues[ swigValue ].swigValue == swigValue )
      return swigValues[ swigValue ];
    for( ALAKitAuthSource swigEnum : swigValues )
      if( swigEnum.swigValue == swigValue )
        return swigEnum;
    throw new IllegalArgumentException( "No enum " + ALAKitAuthSource.class + " with value " + swigValue );
  }

  @SuppressWarnings( "unused" )
  private ALAKitAuthSource()
  {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings( "unused" )
  private ALAKitAuthSource( int swigValue )
  {
    this.swigValue = swigValue;
    SwigNext.next = swigValue + 1;
  }

  @SuppressWarnings( "unused" )
  private ALAKitAuthSource( ALAKitAuthSource swigEnum )
  {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue + 1;
  }

  private final int swigValue;

  private static class SwigNext
  {
    private static int next = 0;
  }
}
