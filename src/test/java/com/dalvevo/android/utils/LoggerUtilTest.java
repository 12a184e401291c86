/*
 * Checks, under Robolectric's ShadowLog, which LoggerUtil calls reach the "Logger" tag and with
 * what prefix.
 */
package com.dalvevo.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LoggerUtilTest {

    @After
    public void tearDown() {
        // Resets LoggerUtil's static debug setting so that it cannot carry into another test.
        LoggerUtil.setDebug(false, "LoggerUtil");
    }

    @Test
    public void dropsMessagesUnlessDebugIsOnOrForced() {
        LoggerUtil.setDebug(false, "T:");
        LoggerUtil.i("hidden");
        LoggerUtil.force("forced");
        LoggerUtil.setDebug(true);
        LoggerUtil.e("shown");
        LoggerUtil.w("");

        // Expects the hidden call and the empty warning to log nothing, and the "T:" prefix to
        // outlast setDebug(true).
        assertEquals(Arrays.asList("T:forced", "T:shown"), ShadowLog.getLogsForTag("Logger").stream()
                .map(log -> log.msg).collect(Collectors.toList()));
    }
}
