/*
 * Stand-in for the Xiaomi statistics SDK (com.xiaomi.mistatistic.sdk), which is not served
 * anywhere. It has only the members the app calls, keeps what it is told in memory and sends
 * nothing.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MiStatInterface {
    public static Context context;
    public static String appId;
    public static String appKey;
    public static String channel;
    public static int uploadPolicy;
    public static long uploadInterval;
    public static boolean logEnabled;
    public static boolean exceptionCatcherEnabled;
    /** The page now open, null after recordPageEnd. */
    public static String currentPage;
    /** Each recorded event as {category, key, value}, oldest first. */
    public static final List<String[]> events = new ArrayList<String[]>();

    public static void initialize(Context context, String appId, String appKey, String channel) {
        MiStatInterface.context = context;
        MiStatInterface.appId = appId;
        MiStatInterface.appKey = appKey;
        MiStatInterface.channel = channel;
    }

    public static void setUploadPolicy(int policy, long interval) {
        uploadPolicy = policy;
        uploadInterval = interval;
    }

    public static void enableLog() {
        logEnabled = true;
    }

    public static void enableExceptionCatcher(boolean enable) {
        exceptionCatcherEnabled = enable;
    }

    public static void recordPageStart(Context context, String pageName) {
        currentPage = pageName;
    }

    public static void recordPageEnd() {
        currentPage = null;
    }

    public static void recordStringPropertyEvent(String category, String key, String value) {
        events.add(new String[] { category, key, value });
    }
}
