package com.torveria.new_pink;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.torveria.newpink";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "product";
    public static final int VERSION_CODE = 32;
    public static final String VERSION_NAME = "2.1.8.07.2";
}
