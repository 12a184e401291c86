package com.dalvevo.android.network;

public final class NetworkEndPoint {

    public final static String getBASE_URL() {
        String BASE_URL = System.getProperty("esdk.base_url", "https://api.sdk.example/");
        return BASE_URL;
    }

    public final static String getVersion() {
        String API_VERSION = "netalo-v1/";
        return API_VERSION;
    }

    public final static String getAPI_URL() {
        String API_URL = getBASE_URL() + getVersion();
        return API_URL;
    }

    public final static String getRESOURCE_URL() {
        String RESOURCE_URL = getBASE_URL() + "upload/image/";
        return RESOURCE_URL;
    }

    public final static String getTRACKING_URL() {
        String TRACKING_URL = System.getProperty("esdk.tracking_url", "https://tracking.sdk.example/tracking");
        return TRACKING_URL;
    }

    /**
     * For Timeout
     */
    static long DEFAULT_READ_TIMEOUT = 60;
    static long DEFAULT_CONNECT_TIMEOUT = 60;
    static long DEFAULT_WRITE_TIMEOUT = 60;
}
