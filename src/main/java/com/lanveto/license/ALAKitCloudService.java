/*
 * Maps the cloud services that ALAKit.testConnection can check to native int codes, starting from
 * the native value of NONE and counting up by one for each following constant.
 */
package com.lanveto.license;

public enum ALAKitCloudService
{

  NONE( ALAKit.ALAKIT_CLOUD_SERVICE_NONE_get() ),
  
  HHWU_CLIENT,
  
  HHWU_AUTH,
  
  ALAS,
  
  PORTAL;

  public final int swigValue()
  {
    return swigValue;
  }

  public static ALAKitCloudService swigToEnum( int swigValue )
  {
    ALAKitCloudService[] swigValues = ALAKitCloudService.class.getEnumConstants();
    if( swigValue < swigValues.length && swigValue >= 0 && swigValues[ swigValue ].swigValue == swigValue )
      return swigValues[ swigValue ];
    for( ALAKitCloudService swigEnum : swigValues )
      if( swigEnum.swigValue == swigValue )
        return swigEnum;
    throw new IllegalArgumentException( "No enum " + ALAKitCloudService.class + " with value " + swigValue );
  }

  @SuppressWarnings( "unused" )
  private ALAKitCloudService()
  {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings( "unused" )
  private ALAKitCloudService( int swigValue )
  {
    this.swigValue = swigValue;
    SwigNext.next = swigValue + 1;
  }

  @SuppressWarnings( "unused" )
  private ALAKitCloudService( ALAKitCloudService swigEnum )
  {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue + 1;
  }

  private final int swigValue;

  /**
   * A nested holder is needed because enum constructors may not read the enum's own non-constant
   * static fields; its counter carries each constant's code on to the next.
   */
  private static class SwigNext
  {
    private static int next = 0;
  }
}
