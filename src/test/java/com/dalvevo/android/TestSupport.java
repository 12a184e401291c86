/*
 * Holds shared test helpers. backend() starts BackendStub and exports its URLs as system
 * properties. restart and reset set static singleton fields to null by reflection, so the next
 * install call builds fresh objects. eventually and Reply let tests wait for work that finishes on
 * other threads. Tests call reset first, then backend, then ESdkProperties.install.
 */
package com.dalvevo.android;

import static org.junit.Assert.assertTrue;

import com.dalvevo.android.internal.kit.InstallKit;
import com.dalvevo.android.internal.kit.LoginKit;
import com.dalvevo.android.internal.kit.OpenKit;
import com.dalvevo.android.internal.kit.RegisterKit;
import com.dalvevo.android.network.NetworkManager;
import com.dalvevo.android.network.RequestCallBack;
import com.dalvevo.android.ui.ESdkProperties;
import com.dalvevo.android.utils.CacheUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend stand-in once and points the SDK at it. */
    public static BackendStub backend() throws IOException {
        BackendStub backend = BackendStub.start();
        System.setProperty("esdk.base_url", backend.baseUrl());
        System.setProperty("esdk.tracking_url", backend.trackingUrl());
        return backend;
    }

    /** Drops the session store's singletons, as a new start of the app does. */
    public static void restart() throws ReflectiveOperationException {
        clear(ESdkProperties.class, "instance");
        // CacheUtils.install only builds when its field is null, so without this the old
        // preferences wrapper would stay in use.
        clear(CacheUtils.class, "instance");
    }

    /** A new start of the app: the store, every kit and the network client. */
    public static void reset() throws ReflectiveOperationException {
        restart();
        for (Class<?> kit : new Class<?>[] {InstallKit.class, OpenKit.class, LoginKit.class, RegisterKit.class}) {
            clear(kit, "instance");
        }
        // NetworkManager keeps its singleton in a field with a different name from the kits'
        // field.
        clear(NetworkManager.class, "mInstance");
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target sets the static field; a renamed field makes getDeclaredField throw
        // NoSuchFieldException.
        field.set(null, null);
    }

    public static void eventually(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, which is about 5 seconds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        // Checks once more, so a condition that turns true during the last sleep still passes.
        assertTrue(condition.getAsBoolean());
    }

    /** A callback that a test waits on. */
    public static class Reply<T> implements RequestCallBack<T> {
        /**
         * Counts down once, on whichever callback comes first.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        public T data;
        public String failure;

        @Override public void onSuccessful(T data) {
            this.data = data;
            done.countDown();
        }

        @Override public void onFailure(String message) {
            failure = message;
            done.countDown();
        }

        public Reply<T> await() throws InterruptedException {
            // Returns this so callers can chain await().data or await().failure.
            assertTrue("no reply", done.await(5, TimeUnit.SECONDS));
            return this;
        }
    }
}
