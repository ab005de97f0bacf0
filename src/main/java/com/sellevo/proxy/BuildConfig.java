package com.sellevo.proxy;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.sellevo.proxy";
    public static final String BUILD_TYPE = "release";
}
