/*
 * Groups generic callback interfaces: one with success and failure methods for requests, and one
 * that receives a Pair.
 */
package com.dalvevo.android.ui;

import android.util.Pair;

/**
 * Separate base interface callback function
 */
public interface CallBack {
    interface RequestWith<T, E> {
        void successful(T result);

        void failure(E result);
    }

    interface WithPair<T, V> {
        void run(Pair<T, V> pairData);
    }
}
