package network.bm.monitor.bmclient;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "network.bm.monitor.bmclient";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "BMClient";
    public static final int VERSION_CODE = 9;
    public static final String VERSION_NAME = "2.7.5";
}
