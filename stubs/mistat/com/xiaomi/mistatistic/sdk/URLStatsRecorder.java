/*
 * Stand-in for the Xiaomi statistics SDK (com.xiaomi.mistatistic.sdk), which is not served
 * anywhere. It keeps what it is told in memory and records or sends nothing.
 */
package com.xiaomi.mistatistic.sdk;

import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;

public class URLStatsRecorder {
    public static boolean autoRecord;
    public static HttpEventFilter eventFilter;

    public static void enableAutoRecord() {
        autoRecord = true;
    }

    public static void setEventFilter(HttpEventFilter filter) {
        eventFilter = filter;
    }
}
