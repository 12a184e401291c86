/*
 * Handles install-referrer broadcasts. Each call first runs InstallKit.install, then does one of
 * two things: it hands the referrer to InstallKit, or it forwards the same intent to the app's
 * other install-referrer receivers. The referrer goes to InstallKit.self().setReferrer only when
 * the intent carries one and AppsFlyer's shared preferences already hold a "referrer" value. Every
 * other case, including a missing extra, takes the forwarding path.
 */
package com.dalvevo.android.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLibCore;
import com.dalvevo.android.internal.kit.InstallKit;
import com.dalvevo.android.utils.LoggerUtil;
import com.netacom.base.chat.logger.Logger;

import java.util.Iterator;
import java.util.List;

public class ESDKReceiver extends BroadcastReceiver {

    private static String TAG = ESDKReceiver.class.getSimpleName();

    public ESDKReceiver() {
        LoggerUtil.e(TAG, "ESDKReceiver");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the null check, so InstallKit is set up even when the intent is null.
        InstallKit.install(context);
        Logger.INSTANCE.e("ESDKReceiver");

        if (intent == null) {
            return;
        }

        String referrer = null;

        // Any throwable from reading the extra is logged and leaves referrer null, which sends the
        // call down the forwarding path.
        try {
            referrer = intent.getStringExtra("referrer");
        } catch (Throwable e) {
            AFLogger.afErrorLog("error in BroadcastReceiver ", e);
        }


        if (referrer != null && AppsFlyerLibCore.getSharedPreferences(context).getString("referrer", null) != null) {
            AppsFlyerLibCore.getInstance();

            InstallKit.self().setReferrer(referrer);

        } else {
            AFLogger.afInfoLog("MultipleInstallBroadcastReceiver called");


            /*
            forward the broadcast to the other install referrer receivers of this app
            */
            Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER");
            PackageManager pm = context.getPackageManager();


            List<ResolveInfo> appList = pm.queryBroadcastReceivers(broadcast, 0);
            Iterator<ResolveInfo> listIterator = appList.iterator();

            while (listIterator.hasNext()) {

                ResolveInfo resolveInfo = listIterator.next();
                String intentAction = intent.getAction();

                String packageName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;

                // Only receivers of this same app are called, and only when the incoming action is
                // the install-referrer action. This class is skipped so it never calls itself
                // again.
                if (packageName.equals(context.getPackageName()) && broadcast.getAction().equals(intentAction) && !this.getClass().getName().equals(className)) {

                    AFLogger.afInfoLog("trigger onReceive: class: " + className);

                    InstallKit.self().setClassTrigger(className);

                    try {
                        // Needs a public no-argument constructor. A failure for one receiver is
                        // logged and the loop moves on to the next.
                        BroadcastReceiver br = (BroadcastReceiver) Class.forName(className).newInstance();
                        br.onReceive(context, intent);

                    } catch (Throwable throwable) {
                        AFLogger.afErrorLog("error in BroadcastReceiver " + className, throwable);
                    }
                }
            }
        }
    }
}
