/*
 * Picks the newest cached location from the enabled providers without requesting a new fix.
 */
package com.lormetec.partner.woxue.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 位置信息
 */
public class LocationUtil {

    /**
     * 各定位源中最新的已知位置，返回 {经度, 纬度}；没有位置或没有权限时为 {0, 0}
     */
    public static double[] getLocation(Context context) {
        // Index 0 is longitude and index 1 is latitude, the reverse of the usual order.
        double[] res = new double[]{0, 0};
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                // Compares fix times, so a stale GPS fix loses to a fresher network fix and a
                // provider with no fix is skipped.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                res[0] = best.getLongitude();
                res[1] = best.getLatitude();
            }
        } catch (SecurityException e) {
            MyDebug.e("no location permission: " + e);
        }
        return res;
    }
}
