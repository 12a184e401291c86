/*
 * Provides the shared plumbing for NetworkManager: the OkHttp client with its header interceptor
 * and timeouts, the Gson converter, and enqueue, which turns a NetworkResponse envelope into a
 * RequestCallBack result. A call succeeds only when three things hold: the HTTP status is 2xx, the
 * body is present, and its success field equals 1. Every other outcome ends in onFailure with a
 * message.
 */
package com.dalvevo.android.network;

import android.util.Log;

import androidx.annotation.NonNull;

import com.dalvevo.android.ESdk;
import com.dalvevo.android.utils.LoggerUtil;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

final class NetworkProvider {

    /**
     * Exceptions raised while handling a reply, including one from onSuccessful itself, are passed
     * on to onFailure. As a result, a callback can receive both calls for one request.
     */
    public static <T> void enqueue(Call<NetworkResponse<T>> call, final RequestCallBack<T> callBack) {
        try {
            call.enqueue(new Callback<NetworkResponse<T>>() {
                @Override
                public void onResponse(@NonNull retrofit2.Call<NetworkResponse<T>> call, @NonNull Response<NetworkResponse<T>> response) {
                    try {
                        if (response.isSuccessful()) {
                            NetworkResponse<T> data = response.body();
                            if (data != null) {
                                Log.d("checkdata123", String.valueOf(data.getData()));
                                if (data.isSuccessful()) {
                                    // A null callback is tolerated here, so a request can be fired
                                    // without a listener.
                                    if (null != callBack) {
                                        Log.d("checkdata", String.valueOf(data.getData()));
                                        callBack.onSuccessful(data.getData());
                                    }
                                } else {
                                    // A rejection by the server reports the envelope's message,
                                    // such as "[0] invalid token". A missing body or a non-2xx
                                    // status reports the HTTP reason phrase instead.
                                    if (null != callBack) callBack.onFailure(data.message());
                                }
                            } else {
                                if (null != callBack) callBack.onFailure(response.message());
                            }
                        } else {
                            if (null != callBack) callBack.onFailure(response.message());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(call, e);
                    }

                }

                @Override
                public void onFailure(@NonNull retrofit2.Call<NetworkResponse<T>> call, @NonNull Throwable t) {
                    // The try block keeps any exception from the logging or from the callback
                    // inside this method.
                    try {
                        LoggerUtil.i(call.toString());
                        LoggerUtil.i(call.request().toString());
                        callBack.onFailure(t.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception ex) {
            // Errors thrown by enqueue itself, such as Retrofit's error for a call that was
            // already executed, are only printed.
            ex.printStackTrace();
        }
    }

    /**
     * Builds the HTTP client
     *
     * @return OkHttpClient
     */
    static OkHttpClient requireHttpClient() {
        // The timeouts are read at this point, so later changes to NetworkEndPoint apply only to
        // clients built afterwards.
        OkHttpClient.Builder httpClient = requireHttpClientBuilder();
        httpClient.addInterceptor(headerInterceptor());
        httpClient.readTimeout(NetworkEndPoint.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(NetworkEndPoint.DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(NetworkEndPoint.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        return httpClient.build();
    }

    /**
     * Default Header interceptor
     *
     * @return Interceptor
     */
    private static Interceptor headerInterceptor() {
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
                // Every request gets the platform and SDK version headers, and the version is read
                // from ESdk again on each request.
                Request request = chain.request()
                        .newBuilder()
                        .addHeader("X-Platform", "android")
                        .addHeader("X-Version", ESdk.getSdkVersion())
                        .build();
                return chain.proceed(request);
            }
        };
    }

    /**
     * Default JSON converter
     *
     * @return GsonConverterFactory
     */
    static GsonConverterFactory requireGSON() {
        // Uses a default Gson, so JSON keys map straight onto field names such as success, msg and
        // data in NetworkResponse.
        return GsonConverterFactory.create(new GsonBuilder()
                .create());
    }

    /**
     * OkHttpBuilder
     *
     * @return Builder
     */
    private static OkHttpClient.Builder requireHttpClientBuilder() {
        return new OkHttpClient.Builder();
    }
}
