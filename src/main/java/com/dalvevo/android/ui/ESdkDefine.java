/*
 * Holds SDK-wide string constants: the SDK build string, key names built on the class name, and
 * user-facing error messages grouped by device checks and app checks.
 */
package com.dalvevo.android.ui;

public final class ESdkDefine {
    private static final String TAG = ESdkDefine.class.getSimpleName();
    /**
     * BUILD is sent as sdk_version in the general block of every compressed property payload.
     */
    public static final String BUILD = "1.0.0";
    /**
     * TAG is the simple class name, so this key is "ESdkDefine_payment_param"; the other prefixed
     * keys follow the same pattern, while OPEN_TYPE has no prefix.
     */
    public static final String PAYMENT_PAYLOAD = TAG + "_payment_param";
    public static final String CURRENT_STEP = TAG + "_current_step";
    public static final String OPEN_TYPE = "open_type";
    public static final String KEY_ALBUM = TAG + "_key_album";
    public static final String KEY_CLICK_URL = TAG + "_key_click_url";
    public static final String KEY_TITLE = TAG + "_key_title";
    /**
     * Message texts for device values that could not be read.
     */
    public static class DEVICE_ERROR {
        public static final String MISS_TEL_INFO = "Missing tel info.";
        public static final String MISS_CARRIER = "Missing carrier.";
        public static final String MISS_OPERATOR = "Missing operator.";
        public static final String MISS_ANDROID_ID = "Missing android id.";
    }

    public static class APP_ERROR {
        public static final String SDK_COULD_NOT_BE_INSTALLED = "The SDK has not been initialized, make sure to install SDK first.";
        public static final String MISS_APP_CODE = "Missing app code.";
        public static final String INVALID_ADS_ID = "Can not get advertiser id.";
        public static final String MISS_APP_VERSION = "Missing app version.";
        public static final String MISS_INSTALL_TIME = "Missing install time.";
        public static final String MISS_LAST_UPDATE_TIME = "Missing last update time.";
        public static final String CAN_NOT_GET_APP_SETTING = "Can not get app setting.";
    }
}
