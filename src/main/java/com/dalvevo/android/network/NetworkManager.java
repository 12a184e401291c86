/*
 * Wraps the Retrofit service in a lazily created singleton with one method per server call. Each
 * method fills in the app id, push token and authorization from ESdkProperties, so callers pass
 * only the values specific to the request. Most methods hand the call to NetworkProvider.enqueue;
 * getPayments and quickPlayUpdate handle responses themselves because they also read or write
 * ESdkProperties state. isVideoRewardAvailable alone runs synchronously. The client and its
 * timeouts are built once in the constructor, so the timeout setters must run before the first
 * self() call to have an effect.
 */
package com.dalvevo.android.network;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dalvevo.android.internal.model.ESDKAdInfo;
import com.dalvevo.android.internal.model.ESDKConfig;
import com.dalvevo.android.internal.model.ESDKPayment;
import com.dalvevo.android.internal.model.ESDKUser;
import com.dalvevo.android.ui.CallBack;
import com.dalvevo.android.ui.ESdkProperties;
import com.dalvevo.android.utils.CommonUtil;
import com.dalvevo.android.utils.LoggerUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Entry point for all requests of the SDK to the server.
 */
public final class NetworkManager {

    private NetworkInterface service = null;
    private static NetworkManager mInstance = null;

    private NetworkManager() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(NetworkEndPoint.getAPI_URL())
                .addConverterFactory(NetworkProvider.requireGSON())
                .client(NetworkProvider.requireHttpClient());

        Retrofit retrofit = builder.build();
        if (service == null) {
            service = retrofit.create(NetworkInterface.class);
        }
    }

    /**
     * The instance is created on the first call and reused by every later call, with no locking.
     */
    public static NetworkManager self() {
        if (mInstance == null) {
            mInstance = new NetworkManager();
        }

        return mInstance;
    }

    /**
     * Writes a shared timeout value in seconds. These values are read only when NetworkProvider
     * builds a client, which the singleton does once.
     */
    public static void readTimeout(long timeout){
        NetworkEndPoint.DEFAULT_READ_TIMEOUT = timeout;
    }

    public static void connectTimeout(long timeout){
        NetworkEndPoint.DEFAULT_CONNECT_TIMEOUT = timeout;
    }

    public static void writeTimeout(long timeout){
        NetworkEndPoint.DEFAULT_WRITE_TIMEOUT = timeout;
    }

    /**
     * Sends a tracking event as a GET to the tracking URL. The query carries app id, app key,
     * event type, user id, and the payload serialized by Gson into "data"; for example, a map
     * {level=3} goes out as data={"level":3}.
     */
    public void send(String appId, String appKey, String userId, int key, Map<String, Object> map, RequestCallBack<Object> callBack) {
        LoggerUtil.i(String.format("ESdkProperties %s: %s", key, map));
        Map<String, Object> data = new HashMap<>();
        data.put("app_id", appId);
        data.put("app_key", appKey);
        data.put("event_type", key);
        data.put("user_id", userId);
        Log.d("check123", userId);
        data.put("data", new Gson().toJson(map));

        NetworkProvider.enqueue(service.send(NetworkEndPoint.getTRACKING_URL(), data), callBack);
    }

    /**
     * The app id is passed in by the caller here, while most other methods read it from
     * ESdkProperties.
     */
    public void getAppConfig(String appId, RequestCallBack<ESDKConfig> callBack) {
        NetworkProvider.enqueue(service.getAppConfig(appId), callBack);
    }

    public void login(String appId, String email, String hashPassword, RequestCallBack<ESDKUser> callBack) {
        NetworkProvider.enqueue(service.login(ESdkProperties.self().getFcm(), appId, email, hashPassword), callBack);
    }

    /**
     * The app id for social sign-in comes from ESdkProperties rather than from a parameter, unlike
     * login and register.
     */
    public void facebook(String fbToken, RequestCallBack<ESDKUser> callBack) {
        NetworkProvider.enqueue(service.facebookAuth(fbToken, ESdkProperties.self().getFcm(), ESdkProperties.self().getAppId()), callBack);
    }

    public void google(String ggToken, RequestCallBack<ESDKUser> callBack) {
        NetworkProvider.enqueue(service.googleAuth(ggToken, ESdkProperties.self().getFcm(), ESdkProperties.self().getAppId()), callBack);
    }

    public void register(String appId, String username, String password, String email, String name, RequestCallBack<ESDKUser> callBack) {
        NetworkProvider.enqueue(service.register(ESdkProperties.self().getFcm(), appId, username, email, name, password), callBack);
    }

    /**
     * The callback can fire twice: first with the cached list if one parses, then with the server
     * result. A cache that fails to parse is skipped without notifying the caller.
     */
    public void getPayments(String payload, CallBack.RequestWith<List<ESDKPayment>, String> mCallBack) {
        /*
         * Deliver cached items first
         */
        String value = ESdkProperties.self().getItems();

        if (!TextUtils.isEmpty(value)) {
            try {
                Gson gson = new Gson();
                List<ESDKPayment> list = gson.fromJson(value, ESDKPayment.getType());
                mCallBack.successful(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs even when the cache was already delivered, so the items are refreshed from the
        // server on every call.
        Call<NetworkResponse<List<ESDKPayment>>> call = service
                .getInApps(payload, ESdkProperties.self().authorization());

        call.enqueue(new Callback<NetworkResponse<List<ESDKPayment>>>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<NetworkResponse<List<ESDKPayment>>> call, @NonNull Response<NetworkResponse<List<ESDKPayment>>> response) {
                if (response.isSuccessful()) {
                    NetworkResponse<List<ESDKPayment>> res = response.body();
                    if (res != null) {
                        if (res.isSuccessful()) {
                            try {
                                // The fresh list is cached before delivery so the next call can
                                // answer from the cache at once. An exception here, including one
                                // thrown by the callback itself, is reported through failure.
                                ESdkProperties.self().cacheItems(new Gson().toJson(res.getData(), ESDKPayment.getType()));
                                mCallBack.successful(res.getData());
                            } catch (Exception e) {
                                e.printStackTrace();
                                mCallBack.failure(e.getMessage());
                            }

                        } else {
                            mCallBack.failure(res.message());
                        }
                    } else {
                        // A 2xx reply with no body is reported with a null message.
                        mCallBack.failure(null);
                    }
                } else {
                    // A non-2xx status passes on the HTTP reason phrase from Response.message.
                    mCallBack.failure(response.message());
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<NetworkResponse<List<ESDKPayment>>> call, @NonNull Throwable t) {
                // Transport errors log the call and the request before reporting the throwable's
                // message.
                LoggerUtil.e(call.toString());
                LoggerUtil.e(call.request().toString());
                mCallBack.failure(t.getMessage());
            }
        });
    }

    public void getUserInfo(RequestCallBack<ESDKUser> callBack) {
        NetworkProvider.enqueue(service.getUserInfo(ESdkProperties.self().getAppId(), ESdkProperties.self().authorization()), callBack);
    }

    public void quickPlay(RequestCallBack<ESDKUser> callBack) {
        String appId = ESdkProperties.self().getAppId();
        NetworkProvider.enqueue(service.quickPlay(appId, ESdkProperties.self().getFcm()), callBack);
    }

    public void updatePlayerInfo(String playerEmail, String playerPhoneNo, RequestCallBack<Object> callBack) {
        NetworkProvider.enqueue(
                service.update(ESdkProperties.self().authorization(),
                        ESdkProperties.self().getFcm(),
                        playerEmail,
                        playerPhoneNo), callBack);
    }

    public void changePassword(String oldPassword, String newPassword1, String newPassword2, RequestCallBack<Object> callBack) {
        NetworkProvider.enqueue(
                service.changePassword(ESdkProperties.self().authorization(),
                        ESdkProperties.self().getFcm(),
                        oldPassword,
                        newPassword1,
                        newPassword2), callBack);
    }

    /**
     * The token comes from the stored user; with no stored user, the request is sent with a null
     * authorization.
     */
    public void quickPlayUpdate(String email, String password, RequestCallBack<ESDKUser> requestCallBack) {
        String auth = null;
        if (ESdkProperties.self().getUser2() != null)
            auth = ESdkProperties.self().getUser2().getAuthorization();

        Call<NetworkResponse> call = service.quickplayUpdate(auth, email, password);

        call.enqueue(new Callback<NetworkResponse>() {
            @Override
            public void onResponse(@NonNull Call<NetworkResponse> call, @NonNull Response<NetworkResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        NetworkResponse res = response.body();
                        if (res != null) {
                            if (res.isSuccessful()) {
                                // On success the flag is set to 1, the new password is stored
                                // through setKey, and the stored user's email is replaced, so
                                // later reads see the converted account.
                                ESdkProperties.self().setIsUpdatedQuickPlay(1);
                                ESdkProperties.self().setKey(password);

                                ESDKUser user = ESdkProperties.self().getUser2();
                                if (user != null) {
                                    user.setEmail(email);
                                    ESdkProperties.self().setUser2(user);
                                }

                                // Passes whatever getUser2 now returns, which is null when no user
                                // was stored.
                                requestCallBack.onSuccessful(ESdkProperties.self().getUser2());
                            } else {
                                requestCallBack.onFailure(res.message());
                            }
                        } else {
                            requestCallBack.onFailure(null);
                        }
                    } else {
                        requestCallBack.onFailure(response.message());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestCallBack.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<NetworkResponse> call, @NonNull Throwable t) {
                // Only a transport failure resets the flag to 0; a rejection by the server leaves
                // it unchanged.
                ESdkProperties.self().setIsUpdatedQuickPlay(0);
                requestCallBack.onFailure(t.getMessage());
            }
        });
    }

    public void forgotPassword(String playerEmail, RequestCallBack<Object> requestCallBack) {
        NetworkProvider.enqueue(service.forgotPassword(ESdkProperties.self().getAppId(), playerEmail), requestCallBack);
    }

    public void verifyReceipt(String receipt, String productId, String payload, RequestCallBack<Object> requestCallBack) {

        NetworkProvider.enqueue(service.verifyReceipt(ESdkProperties.self().authorization(), receipt, productId, payload), requestCallBack);

    }

    /**
     * Blocks on call.execute, so it must run off the Android main thread. It returns false for a
     * null body, and also for any exception, including the one raised when the reply carries no
     * data.
     */
    public boolean isVideoRewardAvailable(String appId, String playerId) {
        Call<NetworkResponse<ESDKAdInfo>> call = service.isVideoRewardAvailable(appId, playerId);

        try {
            Response<NetworkResponse<ESDKAdInfo>> response = call.execute();
            NetworkResponse<ESDKAdInfo> data = response.body();
            if (data == null) return false;
            ESDKAdInfo adInfo = data.getData();
            return adInfo.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Builds a signed request. timestamp is Unix time in seconds, and sign is CommonUtil.md5 of
     * appId + authorization + timestamp + app key concatenated; for example, app id "a", token
     * "t", timestamp "100" and key "s" hash the string "at100s".
     */
    public void refreshToken(RequestCallBack<ESDKUser> callBack) {
        String authorization = ESdkProperties.self().authorization();
        String appId  = ESdkProperties.self().getAppId();
        String appSecret = ESdkProperties.self().getAppKey();
        String timestamp = String.valueOf(System.currentTimeMillis()/1000);
        String sign = CommonUtil.md5(appId + authorization + timestamp + appSecret);

        NetworkProvider.enqueue(service.refreshToken(appId, authorization, sign, timestamp), callBack);
    }
}
