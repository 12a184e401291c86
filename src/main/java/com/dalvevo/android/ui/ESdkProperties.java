/*
 * Keeps the SDK's properties. Device, app and event values live in a static in-memory map, while
 * user records, config, tokens and flags go through CacheUtils. install() must run first: it
 * builds the single instance, starts CacheUtils and seeds the platform, app id and app key, and
 * only then do self() and the cache-backed methods work. compress(step) turns the map into the
 * payload for one kind of event, adding step-specific values and an event_value object to a shared
 * block of general fields. flush() copies the map into the cache as strings.
 */
package com.dalvevo.android.ui;

import android.content.Context;
import android.text.TextUtils;

import com.dalvevo.android.internal.kit.KitType;
import com.dalvevo.android.internal.model.ESDKConfig;
import com.dalvevo.android.internal.model.ESDKUser;
import com.dalvevo.android.utils.CacheUtils;
import com.dalvevo.android.utils.CommonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ESdkProperties {
    public static final String P_COUNTRY_CODE = "country_code";
    public static final String P_BUNDLE_ID = "bundle_identifier";
    public static final String P_PAYMENT_PRICE = "payment_price";
    public static final String P_PAYMENT_CURRENCY = "payment_currency";
    public static final String P_PAYMENT_RECEIPT = "payment_receipt";
    public static final String P_PAYMENT_PRODUCT_ID = "payment_product_id";
    public static final String P_LANGUAGE = "language";
    private static final String TAG = ESdkProperties.class.getSimpleName();
    private static final String P_FCM_KEY = "fcm";
    public static final String P_BRAND = "brand";
    public static final String P_MODEL = "device_model";
    public static final String P_CPU_ABI = "cpu_abi";
    public static final String P_PRODUCT = "product";
    public static final String P_DISPLAY = "display";
    public static final String P_OPERATOR = "operator";
    public static final String P_CPU_ABI2 = "cpu_abi2";
    public static final String P_APP_CODE = "app_code";
    public static final String P_OS_VERSION = "os_version";
    public static final String P_CARRIER = "carrier";
    public static final String P_APP_VERSION = "app_version";
    public static final String P_INSTALL_TYPE = "install_type";
    public static final String P_ANDROID_ID = "android_id";
    public static final String P_SDK = "sdk";
    public static final String P_INSTALL_TIME = "install_time";
    public static final String P_LAST_UPDATE_TIME = "last_update_time";
    public static final String P_REFERRER = "referrer";
    public static final String P_MEDIA_SOURCE = "media_source";
    public static final String P_REFERRER_DATE = "referrer_date";
    public static final String P_FINGER_PRINT = "finger_print";
    public static final String P_DEVICE_TYPE = "device_type";
    public static final String P_ADVERTISER_ID = "advertiser_id";
    public static final String P_TRIGGER_CLASS_REFERRER = "trigger_class_referer";
    public static final String P_DIALOG_PAYMENT_SUCCESS = "payment_success_time";
    public static final String P_DEVICE = "device";
    private static final String P_APP_KEY = "app_key";
    private static final String P_APP_ID = "app_id";
    private static final String P_KEY_USER_1 = "key_user_1";
    private static final String P_KEY_USER_2 = "key_user_2";
    public static final String P_PAYLOAD = "payload";
    private static final String P_CACHE_IN_APP = "cache_in_app";
    private static final String P_KEY_QUICK_PLAY = "is_quick_play";
    private static final String P_IS_FIRST_LAUNCH = "is_first_launch";
    private static final String P_DIALOG_PAYMENT_OPEN = "payment_open_time";
    private static final String P_DIALOG_PAYMENT_CANCEL = "payment_cancel_time";
    private static final String P_DIALOG_LOGIN_TIME_FIRST_LAUNCH = "login_time_open";
    private static final String P_DIALOG_LOGIN_TIME_OK_CLICK = "login_time_ok_click";
    private static final String P_KEY_IS_UPDATE_QUICK_PLAY = "is_update_quick_play";
    private static final String P_DIALOG_QUICK_PLAY_TIME_CLICK = "quick_play_time_click";
    private static final String P_DIALOG_LOGIN_TIME_CANCEL_CLICK = "login_time_cancel_click";
    private static final String P_DIALOG_LOGIN_TIME_REGISTER_CLICK = "login_time_register_click";
    private static final String P_PLATFORM = "platform";
    private static final String P_TIME_STAMP = "timestamp";
    private static final String P_TIME_ZONE = "time_zone";
    private static final String P_APP_CONFIG = "app_setting";
    private static final String P_SDK_VERSION = "sdk_version";
    private static final String P_EVENT_VALUE = "event_value";
    private static final String P_INSTALL_EVENT = "install_event";
    /**
     * TAG is the simple class name, so this key is "ESdkProperties_url".
     */
    public static final String T_URL = TAG + "_url";
    public static final String T_IS_CLOSED = TAG + "_isClosed";
    private static final String P_FB_TOKEN_KEY = "fb_business_token";
    private static final String P_FB_ID_KEY = "fb_user_id";

    /**
     * Single shared instance; install() creates it once and self() returns it.
     */
    private static ESdkProperties instance = null;

    /**
     * Static map kept in insertion order and shared by all callers; only the constructor clears
     * it. The getters below turn a missing key or a value of the wrong type into a default.
     */
    private static LinkedHashMap<String, Object> properties = null;

    /**
     * Runs only from install() while no instance exists. CacheUtils.install has to run here,
     * before any CacheUtils.self() call made by the other methods.
     */
    private ESdkProperties(Context ctx, String appId, String appKey) {
        if (properties == null) properties = new LinkedHashMap<>();
        properties.clear();
        CacheUtils.install(ctx);
        put(P_PLATFORM, "android");
        put(P_APP_ID, appId);
        put(P_APP_KEY, appKey);
    }

    /**
     * Install.
     *
     * @param context the context
     * @param appId   the app id
     * @param appKey  the app key
     * @return the properties
     */
    public static ESdkProperties install(Context context, String appId, String appKey) {
        // Later calls return the first instance and ignore their arguments, so a different app id
        // or key passed afterwards is not applied.
        if (instance == null) instance = new ESdkProperties(context, appId, appKey);
        return instance;
    }

    /**
     * Gets the installed instance.
     */
    public static ESdkProperties self() {
        // Throws if install() has not run yet, so callers must install first.
        if (instance == null)
            throw new NullPointerException();
        return instance;
    }

    /**
     * Whether the install event has not been marked as sent yet.
     */
    public boolean isUpdateInstallEvent() {
        // Reads only the in-memory map, so a missing key counts as 0 and gives true, and after
        // setUpdateInstallEvent(1) it gives false. A value that is not an Integer also falls back
        // to 0.
        return getInt(P_INSTALL_EVENT, 0) == 0;
    }

    /**
     * Set upload install status
     *
     * @param status the status
     */
    public void setUpdateInstallEvent(int status) {
        // Stored only in the in-memory map; the value reaches the cache only if flush() runs
        // afterwards.
        put(P_INSTALL_EVENT, status);
    }

    /**
     * Put.
     *
     * @param <T>   parameter
     * @param key   the key
     * @param value the value
     */
    public <T> void put(String key, T value) {
        // Does nothing if the map has not been created. Putting an existing key replaces its value
        // but keeps its first position in the order.
        if (properties != null) properties.put(key, value);
    }

    /**
     * Get string string.
     *
     * @param key the key
     * @return the string
     */
    public String getString(String key) {
        try {
            // A missing key returns null. A value that is not a String makes the cast throw, and
            // the catch returns an empty string instead.
            return (String) properties.get(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Get double
     */
    private Double getDouble(String key) {
        try {
            Object data = properties.get(key);
            // A missing key gives 0.0. A stored value of another boxed type, such as an Integer,
            // fails the cast and also gives 0.0.
            return data == null ? 0.0 : (Double) data;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0;
        }
    }

    /**
     * Get integer
     */
    private int getInt(String key, int def) {
        try {
            Object data = properties.get(key);
            // Unboxes through an Integer cast. A missing key gives def, and any other type, for
            // example a String, throws and also gives def.
            return data == null ? def : (int) data;
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    /**
     * Compress properties
     * @return Map<String, Object>
     */

    public Map<String, Object> compress(int step) {
        // Each call builds a new map, so the caller gets the values as they are at this moment,
        // including a fresh timestamp.
        Map<String, Object> map = new HashMap<>();
        // A step value that matches no case falls through and returns an empty map.
        switch (step) {
            // UNDEFINED and OPEN share one branch: only the login count plus the general fields.
            case KitType.UNDEFINED:
            case KitType.OPEN: {
                // The EventValue goes into the map as an object; its toString() renders it as JSON
                // with Gson.
                map.put(P_EVENT_VALUE, new EventValue(getLoginCount()));
                map.putAll(compressGeneralProperties());
                break;
            }
            case KitType.INSTALL: {
                // The install payload adds the referral values. getString returns null for keys
                // that were never put, so those entries carry null values.
                map.put(P_REFERRER, getString(P_REFERRER));
                map.put(P_MEDIA_SOURCE, getString(P_MEDIA_SOURCE));
                map.put(P_INSTALL_TYPE, getString(P_INSTALL_TYPE));
                map.put(P_REFERRER_DATE, getString(P_REFERRER_DATE));
                map.put(P_IS_FIRST_LAUNCH, getString(P_IS_FIRST_LAUNCH));
                map.put(P_TRIGGER_CLASS_REFERRER, getString(P_TRIGGER_CLASS_REFERRER));
                map.put(P_EVENT_VALUE, new EventValue(getLoginCount()));
                map.putAll(compressGeneralProperties());
                break;
            }
            case KitType.LOGIN: {
                // Login events add the timing values for the first launch, the OK click and the
                // cancel click.
                map.put(P_DIALOG_LOGIN_TIME_OK_CLICK, getString(P_DIALOG_LOGIN_TIME_OK_CLICK));
                map.put(P_DIALOG_LOGIN_TIME_CANCEL_CLICK, getString(P_DIALOG_LOGIN_TIME_CANCEL_CLICK));
                map.put(P_DIALOG_LOGIN_TIME_FIRST_LAUNCH, getString(P_DIALOG_LOGIN_TIME_FIRST_LAUNCH));
                map.put(P_EVENT_VALUE, new EventValue(getLoginCount()));
                map.putAll(compressGeneralProperties());
                break;
            }
            case KitType.REGISTER: {
                // Register events use the register click time in place of the OK click time.
                map.put(P_DIALOG_LOGIN_TIME_CANCEL_CLICK, getString(P_DIALOG_LOGIN_TIME_CANCEL_CLICK));
                map.put(P_DIALOG_LOGIN_TIME_FIRST_LAUNCH, getString(P_DIALOG_LOGIN_TIME_FIRST_LAUNCH));
                map.put(P_DIALOG_LOGIN_TIME_REGISTER_CLICK, getString(P_DIALOG_LOGIN_TIME_REGISTER_CLICK));
                map.put(P_EVENT_VALUE, new EventValue(getLoginCount()));
                map.putAll(compressGeneralProperties());
                break;
            }
            case KitType.QUICK_PLAY: {
                // Quick play events add the quick play click time to the shared login timing
                // values.
                map.put(P_DIALOG_QUICK_PLAY_TIME_CLICK, getString(P_DIALOG_QUICK_PLAY_TIME_CLICK));
                map.put(P_DIALOG_LOGIN_TIME_CANCEL_CLICK, getString(P_DIALOG_LOGIN_TIME_CANCEL_CLICK));
                map.put(P_DIALOG_LOGIN_TIME_FIRST_LAUNCH, getString(P_DIALOG_LOGIN_TIME_FIRST_LAUNCH));
                map.put(P_EVENT_VALUE, new EventValue(getLoginCount()));
                map.putAll(compressGeneralProperties());
                break;
            }
            case KitType.PAYMENT: {
                map.put(P_PAYMENT_RECEIPT, getString(P_PAYMENT_RECEIPT));
                map.put(P_DIALOG_PAYMENT_OPEN, getString(P_DIALOG_PAYMENT_OPEN));
                map.put(P_DIALOG_PAYMENT_SUCCESS, getString(P_DIALOG_PAYMENT_SUCCESS));
                map.put(P_DIALOG_PAYMENT_CANCEL, getString(P_DIALOG_PAYMENT_CANCEL));
                // The payment event value also carries price, currency and product id. A price
                // that was never put, or was put as something other than a Double, is sent as 0.0.
                map.put(P_EVENT_VALUE, new EventValue(getLoginCount(), getDouble(P_PAYMENT_PRICE), getString(P_PAYMENT_CURRENCY), getString(P_PAYMENT_PRODUCT_ID)));
                map.putAll(compressGeneralProperties());
                break;
            }
        }
        return map;
    }


    /**
     * Compress all properties
     * @return Map
     */

    private Map<String, Object> compressGeneralProperties() {
        // Common block merged into every non-empty compress result. None of its keys overlap the
        // step-specific keys, so the order of putAll does not change any value.
        Map<String, Object> map = new HashMap<>();
        map.put(P_FCM_KEY, getFcm());
        // Platform and SDK version come from constants rather than from the map.
        map.put(P_PLATFORM, "android");
        map.put(P_SDK, getString(P_SDK));
        map.put(P_ANDROID_ID, getString(P_ANDROID_ID));
        map.put(P_SDK_VERSION, ESdkDefine.BUILD);
        map.put(P_MODEL, getString(P_MODEL));
        map.put(P_BRAND, getString(P_BRAND));
        map.put(P_DEVICE, getString(P_DEVICE));
        map.put(P_APP_ID, getString(P_APP_ID));
        map.put(P_BUNDLE_ID, getString(P_BUNDLE_ID));
        map.put(P_CARRIER, getString(P_CARRIER));
        // The timestamp is taken at compress time, not read from the map.
        map.put(P_TIME_STAMP, System.currentTimeMillis());
        map.put(P_TIME_ZONE, CommonUtil.getTimeZone());
        // OS version falls back to 14 when it was never put or is not an Integer.
        map.put(P_OS_VERSION, getInt(P_OS_VERSION, 14));
        map.put(P_COUNTRY_CODE, getString(P_COUNTRY_CODE));
        map.put(P_APP_KEY, getString(P_APP_KEY));
        map.put(P_CPU_ABI, getString(P_CPU_ABI));
        map.put(P_PRODUCT, getString(P_PRODUCT));
        map.put(P_DISPLAY, getString(P_DISPLAY));
        map.put(P_OPERATOR, getString(P_OPERATOR));
        map.put(P_APP_CODE, getString(P_APP_CODE));
        map.put(P_LANGUAGE, getString(P_LANGUAGE));
        map.put(P_CPU_ABI2, getString(P_CPU_ABI2));
        map.put(P_APP_VERSION, getString(P_APP_VERSION));
        map.put(P_DEVICE_TYPE, getString(P_DEVICE_TYPE));
        map.put(P_FINGER_PRINT, getString(P_FINGER_PRINT));
        map.put(P_INSTALL_TIME, getString(P_INSTALL_TIME));
        map.put(P_ADVERTISER_ID, getString(P_ADVERTISER_ID));
        map.put(P_LAST_UPDATE_TIME, getString(P_LAST_UPDATE_TIME));
        // The Facebook token and id are read from the cache rather than from the map.
        map.put(P_FB_TOKEN_KEY, CacheUtils.self().getString(CacheUtils.KEY_FB_TOKEN));
        map.put(P_FB_ID_KEY, CacheUtils.self().getString(CacheUtils.KEY_FB_ID));
        return map;
    }

    /**
     * Set app config
     */
    public void setAppConfig(String data) {
        // The config text is kept in the cache; getAppConfig later parses it into an ESDKConfig.
        CacheUtils.self().putToCache(P_APP_CONFIG, data);
    }

    /**
     * Get app config
     */
    public ESDKConfig getAppConfig() {
        try {
            // Any error while reading or parsing is swallowed and gives null. The URL and
            // force-update getters turn that null into their defaults.
            return CacheUtils.self().getFromCache(P_APP_CONFIG, ESDKConfig.class);
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gets store url.
     *
     * @return the store url
     */
    public String getStoreUrl() {
        ESDKConfig setting = getAppConfig();
        // Empty string when no config is cached.
        return setting != null ? setting.getStoreUrl() : "";
    }

    /**
     * Gets support url.
     *
     * @return the support url
     */
    public String getSupportUrl() {
        ESDKConfig setting = getAppConfig();
        return setting != null ? setting.getSupportUrl() : "";
    }

    /**
     * Is force updated boolean.
     *
     * @return the boolean
     */
    public boolean isForceUpdated() {
        ESDKConfig setting = getAppConfig();
        // False when no config is cached.
        return setting != null && setting.isForceUpdated();
    }

    /**
     * Is quick play action.
     *
     * @return the boolean
     */
    public boolean isQuickPlay() {
        try {
            // Quick play counts only when a second user record exists and the cached flag equals
            // 1; any error gives false.
            return getUser2() != null && CacheUtils.self().getInt(P_KEY_QUICK_PLAY) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Get app id
     * @return appId
     */
    public String getAppId() {
        return getString(P_APP_ID);
    }

    /**
     * Get app key
     * @return appKey
     */
    public String getAppKey() {
        return getString(P_APP_KEY);
    }

    /**
     * Get user id
     * @return UserId
     */
    public String getUserId() {
        ESDKUser user = getUser1();
        // Empty string when there is no stored first user.
        return user != null ? user.getPlayerId() : "";
    }

    /**
     * Gets authorization
     *
     * @return the authorization
     */
    public String authorization() {
        ESDKUser user = getUser1();
        // Returns null, not an empty string, when there is no first user; isLoggedIn checks for
        // this through TextUtils.isEmpty.
        return user != null ? user.getAuthorization() : null;
    }

    /**
     * Gets fcm token
     *
     * @return the fcm
     */
    public String getFcm() {
        return CacheUtils.self().getString(P_FCM_KEY);
    }

    /**
     * Sets fcm
     *
     * @param key the key
     */
    public void setFcm(String key) {
        CacheUtils.self().putToCache(P_FCM_KEY, key);
    }

    /**
     * Set user 1
     */
    public void setUser1(ESDKUser esdkUser) {
        // Stamps the update time, then saves the user's toString() text, which getUser1 reads back
        // as an ESDKUser.
        esdkUser.setTimeUpdate(System.currentTimeMillis());
        CacheUtils.self().putToCache(P_KEY_USER_1, esdkUser.toString());
    }

    /**
     * Set user key
     */
    public void setKey(String key) {
        // Update user 1
        ESDKUser user1 = getUser1();
        // Each user record is changed only if it is present, and saving it again also refreshes
        // its update time.
        if (user1 != null) {
            user1.setKey(key);
            setUser1(user1);
        }
        // Update user 2
        ESDKUser user2 = getUser2();
        if (user2 != null) {
            user2.setKey(key);
            setUser2(user2);
        }
    }

    /**
     * Set user 2
     */
    public void setUser2(ESDKUser esdkUser) {
        // Same stamping and saving as setUser1, but for the second user record.
        esdkUser.setTimeUpdate(System.currentTimeMillis());
        CacheUtils.self().putToCache(P_KEY_USER_2, esdkUser.toString());
    }

    /**
     * Set quick play action.
     *
     * @param isQuickPlay the is quick play
     */
    public void setQuickPlay(int isQuickPlay) {
        // Stores the raw int. isQuickPlay treats only 1 as on, so 2, for example, reads as off.
        CacheUtils.self().putToCache(P_KEY_QUICK_PLAY, isQuickPlay);
    }

    /**
     * Set update quick play.
     *
     * @param isUpdatedQuickPlay the is quick play
     */
    public void setIsUpdatedQuickPlay(int isUpdatedQuickPlay) {
        CacheUtils.self().putToCache(P_KEY_IS_UPDATE_QUICK_PLAY, isUpdatedQuickPlay);
    }

    /**
     * Get update quick Play.
     *
     * @return Boolean
     *
     */
    public boolean isUpdatedQuickPlay() {
        // True only when a second user record exists and the cached flag equals 1.
        return getUser2() != null && CacheUtils.self().getInt(P_KEY_IS_UPDATE_QUICK_PLAY) == 1;
    }


    /**
     * Get user 1
     * @return ESDKUser
     */
    public ESDKUser getUser1() {
        try {
            // Any error while reading or parsing gives null, the same as a missing record.
            return CacheUtils.self().getFromCache(P_KEY_USER_1, ESDKUser.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get user 2
     * @return ESDKUser
     */
    public ESDKUser getUser2() {
        try {
            return CacheUtils.self().getFromCache(P_KEY_USER_2, ESDKUser.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gives the first user's login count, or 0 when there is no such user or on any error. Every
     * compress branch uses it.
     */
    private int getLoginCount() {
        try {
            ESDKUser user = getUser1();
            return user != null ? user.getLoginCount() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Logout
     */
    public void logout() {
        // Clears the quick play flag, the first user and the Facebook id and token, but keeps the
        // second user record. isQuickPlay therefore stays false until the flag is set to 1 again.
        CacheUtils.self().putToCache(P_KEY_QUICK_PLAY, 0);
        CacheUtils.self().removes(P_KEY_USER_1);
        CacheUtils.self().removes(P_FB_ID_KEY);
        CacheUtils.self().removes(P_FB_TOKEN_KEY);
    }

    /**
     * Is logged in boolean.
     *
     * @return the boolean
     */
    public boolean isLoggedIn() {
        // True only when a first user exists and its authorization is neither null nor empty.
        return !TextUtils.isEmpty(authorization());
    }

    /**
     * Cache properties.
     */
    public void flush() {
        // Writes each map entry to the cache in insertion order as String.valueOf text, so a
        // number such as 14 is stored as "14" and a null value as the text "null".
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            CacheUtils.self().putToCache(key, String.valueOf(value));
        }
    }

    /**
     * Stores the in-app items text in the cache and swallows any error.
     */
    public void cacheItems(String item) {
        try {
            CacheUtils.self().putToCache(P_CACHE_IN_APP, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getItems() {
        try {
            return CacheUtils.self().getString(P_CACHE_IN_APP);
        } catch (Exception e) {
            // A read error is reported to Crashlytics and gives an empty string.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sets the authorization of user 1
     */
    public ESDKUser setAuthorization(String authorization) {
        // Returns the updated first user, or null when there is none or an error occurs. setUser1
        // also refreshes the update time.
        try {
            ESDKUser user = getUser1();
            if (user == null) return null;
            user.setAuthorization(authorization);
            setUser1(user);
            return user;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Event detail object serialized by Gson, whose field names become the JSON keys, such as
     * login_count and product_id.
     */
    private static class EventValue {
        private int login_count;
        // Payment
        private double price;
        private String currency;
        private String product_id;
        /**
         * Both constructors set success to true.
         */
        private boolean success;

        EventValue(int login_count) {
            this.login_count = login_count;
            success = true;
        }

        /**
         * Payment form of the event value. The one-argument constructor leaves price at 0.0 and
         * currency and product id null.
         */
        EventValue(int login_count, double price, String currency, String product_id) {
            this.login_count = login_count;
            this.price = price;
            this.currency = currency;
            this.product_id = product_id;
            success = true;
        }

        @Override
        public String toString() {
            // Builds a new Gson on each call. Gson leaves out null fields by default, so
            // non-payment values omit currency and product_id.
            return new Gson().toJson(this);
        }
    }
}
