package com.lorvirio.cloud;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorvirio.cloud";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "partner";
  public static final int VERSION_CODE = 156;
  public static final String VERSION_NAME = "v0.3.62";
  // Fields from build type: release
  public static final String API_HOST_V1 = "api1.service.example";
  public static final String API_HOST_V2 = "api1.service.example";
  public static final String API_HOST_V3 = "api3.service.example";
  public static final String WEB_ADDRESS = "https://h5.service.example/address/my-address";
  public static final String WEB_MINE_ORDER = "https://h5.service.example/order/orderlist";
}
