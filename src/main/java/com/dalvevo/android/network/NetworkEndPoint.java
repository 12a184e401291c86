/*
 * Builds the server URLs, each of which can be overridden through a JVM system property. Also
 * holds the HTTP timeouts in seconds that NetworkProvider reads when it builds the client.
 */
package com.dalvevo.android.network;

public final class NetworkEndPoint {

    public final static String getBASE_URL() {
        return System.getProperty("esdk.base_url", "https://api.sdk.example/");
    }

    public final static String getVersion() {
        return "netalo-v1/";
    }

    public final static String getAPI_URL() {
        return getBASE_URL() + getVersion();
    }

    public final static String getRESOURCE_URL() {
        return getBASE_URL() + "upload/image/";
    }

    public final static String getTRACKING_URL() {
        return System.getProperty("esdk.tracking_url", "https://tracking.sdk.example/tracking");
    }

    /**
     * For Timeout
     */
    static long DEFAULT_READ_TIMEOUT = 60;
    static long DEFAULT_CONNECT_TIMEOUT = 60;
    static long DEFAULT_WRITE_TIMEOUT = 60;
}
