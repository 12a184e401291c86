/*
 * Declares the server API as a Retrofit service that NetworkManager creates against the API URL,
 * so the relative paths here resolve under that base. Every call returns a NetworkResponse
 * envelope. @FormUrlEncoded methods send their @Field arguments as the form body of a POST, while
 * GET methods put their arguments in the query string. The authorization token travels as a query
 * parameter in some calls and as a form field in others, as each annotation shows.
 */
package com.dalvevo.android.network;

import com.dalvevo.android.internal.model.ESDKAdInfo;
import com.dalvevo.android.internal.model.ESDKConfig;
import com.dalvevo.android.internal.model.ESDKPayment;
import com.dalvevo.android.internal.model.ESDKUser;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface NetworkInterface {

    @GET
    Call<NetworkResponse<Object>> send(
            @Url String url,
            @QueryMap Map<String, Object> data
    );

    @GET("app/config")
    Call<NetworkResponse<ESDKConfig>> getAppConfig(@Query("id") String id);

    /**
     * The email argument is posted under the form key "username".
     */
    @FormUrlEncoded
    @POST("player/auth")
    Call<NetworkResponse<ESDKUser>> login(
            @Field("fcm") String fcm,
            @Field("app_id") String app_id,
            @Field("username") String email,
            @Field("password") String hashPassword
    );

    /**
     * The argument order here is fcm, app id, username, email, name, password, while
     * NetworkManager.register takes its own parameters in a different order and reorders them when
     * it calls this.
     */
    @FormUrlEncoded
    @POST("player")
    Call<NetworkResponse<ESDKUser>> register(
            @Field("fcm") String fcm,
            @Field("app_id") String app_id,
            @Field("username") String username,
            @Field("email") String email,
            @Field("name") String name,
            @Field("password") String password
    );

    /**
     * The token goes in the query string while the profile fields go in the form body.
     */
    @FormUrlEncoded
    @POST("player/edit")
    Call<NetworkResponse<Object>> update(
            @Query("authorization") String authorization,
            @Field("fcm") String fcm,
            @Field("email") String email,
            @Field("phone_number") String phone
    );

    /**
     * Both new-password fields are sent exactly as given; this code does not compare them.
     */
    @FormUrlEncoded
    @POST("player/changepassword")
    Call<NetworkResponse<Object>> changePassword(
            @Query("authorization") String authorization,
            @Field("fcm") String fcm,
            @Field("old_password") String old,
            @Field("password1") String new1,
            @Field("password2") String new2
    );

    @GET("player/forgotpassword")
    Call<NetworkResponse<Object>> forgotPassword(@Query("app_id") String app_id, @Query("email") String email);

    @FormUrlEncoded
    @POST("player/quickplay")
    Call<NetworkResponse<ESDKUser>> quickPlay(@Field("app_id") String app_id, @Field("fcm") String fcm);


    @GET("player/info")
    Call<NetworkResponse<ESDKUser>> getUserInfo(@Query("app_id") String app_id, @Query("authorization") String authorization);

    @FormUrlEncoded
    @POST("player/facebookauth")
    Call<NetworkResponse<ESDKUser>> facebookAuth(
            @Field("fb_access_token") String fb_token,
            @Field("fcm") String fcm,
            @Field("app_id") String app_id
    );

    @FormUrlEncoded
    @POST("player/googleauth")
    Call<NetworkResponse<ESDKUser>> googleAuth(
            @Field("gg_access_token") String gg_token,
            @Field("fcm") String fcm,
            @Field("app_id") String app_id
    );

    @GET("payment/inapp")
    Call<NetworkResponse<List<ESDKPayment>>> getInApps(@Query("payload") String payload, @Query("authorization") String authorization);

    @GET("player-ads/is_available")
    Call<NetworkResponse<ESDKAdInfo>> isVideoRewardAvailable(
            @Query("app_id") String app_id,
            @Query("player_id") String player_id
    );

    @FormUrlEncoded
    @POST("payment/androidreceipt")
    Call<NetworkResponse<Object>> verifyReceipt(@Field("authorization") String authorization,
                                                @Field("receipt") String receipt,
                                                @Field("product_id") String productId,
                                                @Field("payload") String payload
    );

    /**
     * Declared with the raw NetworkResponse type, so it cannot go through NetworkProvider.enqueue,
     * and NetworkManager.quickPlayUpdate handles the response itself.
     */
    @FormUrlEncoded
    @POST("player/quickplayupdate")
    Call<NetworkResponse> quickplayUpdate(
        @Field("authorization") String authorization,
        @Field("email") String email,
        @Field("password") String pass
    );

    /**
     * sign and timestamp come from NetworkManager.refreshToken, which hashes the app id, token,
     * timestamp and app key together.
     */
    @GET("player/refresh_token")
    Call<NetworkResponse<ESDKUser>> refreshToken(
            @Query("app_id") String appId,
            @Query("authorization") String auth,
            @Query("sign") String sign,
            @Query("timestamp") String timestamp
    );

}
