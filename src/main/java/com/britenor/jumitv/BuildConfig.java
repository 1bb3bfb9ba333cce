package com.britenor.jumitv;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.britenor.jumitv";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "SHAFA";
    public static final int VERSION_CODE = 10;
    public static final String VERSION_NAME = "2.0.3";
}
