/*
 * Gives callers the SDK build string, read from ESdkDefine.BUILD.
 */
package com.dalvevo.android;

import com.dalvevo.android.ui.ESdkDefine;

public final class ESdk {

    private ESdk() {
    }

    public static String getSdkVersion() {
        return ESdkDefine.BUILD;
    }
}
