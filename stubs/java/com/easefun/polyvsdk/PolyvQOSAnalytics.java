// Stands in for the Polyv SDK's PolyvQOSAnalytics, its playback error reports. Nothing is sent:
// the report is only logged.
package com.easefun.polyvsdk;

import android.text.TextUtils;
import android.util.Log;

public class PolyvQOSAnalytics {
    private static final String TAG = PolyvQOSAnalytics.class.getSimpleName();

    public static String getQOSAnalyticsParam() {
        return "";
    }

    public static void error(String pid, String vid, String errorType, String param1, String param2,
                             String param3, String param4, String qosParam, String... messages) {
        Log.e(TAG, String.format("%s %s %s %s", pid, vid, errorType, TextUtils.join(" ", messages)));
    }
}
