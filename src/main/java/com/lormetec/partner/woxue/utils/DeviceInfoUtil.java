/*
 * Gathers device, build, telephony and app-version details and returns them as a JSON object or a
 * one-line UA string. Resolution, printable resolution, UA string and version name and code are
 * cached in static fields after first use, so later calls skip the system services; the UA string
 * is built once per process. Telephony lookups go through getTelephonyManager on the application
 * context.
 */
package com.lormetec.partner.woxue.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device information utility class.
 *
 */
public class DeviceInfoUtil {
    private static Point sResolution;
    private static int sVersionCode = -1;
    private static String sVersionName = null;
    private static String sPrintableResolution;
    private static String sUA;
    private static final String YJCHANNEL_NAME = "UMENG_CHANNEL";


    /**
     * Built fresh on every call, though most values come from the static caches. A null IMEI or
     * IMSI drops that key, because JSONObject.put with a null value removes the mapping.
     */
    public static JSONObject getJSONUA(Context ctx){
        JSONObject jRes = new JSONObject();
        try {
            jRes.put("platform", getPlatform())
                    .put("versionCode", getVersionCode(ctx))
                    .put("versionName", getVersionName(ctx))
                    .put("imei", getIMEI(ctx))
                    .put("imsi", getIMSI(ctx))
                    .put("bResolution", getPrintableResolution(ctx))
                    .put("model", getDeviceModel())

                    .put("bBoard", getBuildBoard())
                    .put("bDevice", getBuildDevice())
                    .put("bDisplay", getBuildDisplay())
                    .put("bHardware", getBuildHardware())
                    .put("bBuildid", getBuildId())
                    .put("bProduct", getBuildProduct())
            ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jRes;
    }
    /**
     * 获取默认的UA信息(User Agent)
     *
     * @param ctx 上下文
     * @return 设备的默认UA信息
     */
    public static String getUA(Context ctx) {
        if (sUA == null) {
            String packName = ctx.getPackageName();
            ApplicationInfo appInfo = null;
            try {
                appInfo = ctx.getPackageManager().getApplicationInfo(packName, PackageManager.GET_META_DATA);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Produces
            // "ANDROID_<channel>:<versionCode>/<versionName>,<model>,<platform>,<imei>,<imsi>".
            // Missing ApplicationInfo or metadata gives an empty channel. If the metadata lacks
            // the channel entry, getString returns null and %s prints "null".
            sUA = String.format("ANDROID_%s:%d/%s,%s,%s,%s,%s",
                    appInfo != null && appInfo.metaData != null ? appInfo.metaData.getString(YJCHANNEL_NAME) : "",
                    getVersionCode(ctx),
                    getVersionName(ctx),
                    getDeviceModel(),
                    getPlatform(),
                    getIMEI(ctx),
                    getIMSI(ctx));
        }
        return sUA;
    }

    /**
     * 获取渠道信息
     *
     * @param ctx 上下文
     * @return 渠道信息
     */
    public static String getChannel(Context ctx) {
        String packName = ctx.getPackageName();
        ApplicationInfo appInfo = null;
        try {
            appInfo = ctx.getPackageManager().getApplicationInfo(packName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "Unknown" is used only when the ApplicationInfo or its metadata is missing; a metadata
        // bundle without the channel key still yields null.
        return appInfo != null && appInfo.metaData != null ? appInfo.metaData.getString(YJCHANNEL_NAME) : "Unknown";
    }

    /**
     * 得到手机管理器
     *
     * @param ctx 上下文
     * @return 手机管理器
     */
    public static TelephonyManager getTelephonyManager(Context ctx) {
        return (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

    }

    /**
     * 获取Screen 分辩率
     *
     * @return Screen Size
     */
    public static Point getScreenResolution(Context ctx) {
        if (null == sResolution) {
            WindowManager manager = (WindowManager) ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

            Display display = manager.getDefaultDisplay();

            sResolution = new Point();
            // getSize needs API 13 (HONEYCOMB_MR2); older releases fall back to the deprecated
            // width and height getters. The point is computed once and reused for every later
            // call.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
                display.getSize(sResolution);
            } else {
                sResolution.x = display.getWidth();
                sResolution.y = display.getHeight();
            }
        }
        return sResolution;
    }

    /**
     * 获取打印的Screen 分辩率
     *
     * @return Screen Size
     */
    public static String getPrintableResolution(Context ctx) {
        if (TextUtils.isEmpty(sPrintableResolution)) {
            Point pt = getScreenResolution(ctx);
            // For example, a 1080 by 1920 display gives "1080X1920".
            sPrintableResolution = String.format("%dX%d", pt.x, pt.y);
        }
        return sPrintableResolution;
    }

    public static String getBuildBoard() {
        return android.os.Build.BOARD;
    }

    /**
     * 获取Model
     *
     * @return 设备型号
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getBuildDevice() {
        return android.os.Build.DEVICE;
    }

    public static String getBuildDisplay() {
        return Build.DISPLAY;
    }

    public static String getBuildHardware() {
        return android.os.Build.HARDWARE;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    public static String getBuildProduct() {
        return android.os.Build.PRODUCT;
    }

    /**
     * 获取IMEI
     *
     * @param ctx 上下文
     * @return 设备IMEI
     */
    public static String getIMEI(Context ctx) {
        String deviceId = "";
        try {
            // A SecurityException, such as when the phone-state permission is missing, leaves the
            // result as ""; getDeviceId itself can also return null.
            deviceId = getTelephonyManager(ctx).getDeviceId();
        } catch (SecurityException e) {
        }
        return deviceId;
    }

    /**
     * 获取IMSI
     *
     * @param ctx 上下文
     * @return 设备IMSI
     */
    public static String getIMSI(Context ctx) {
        String subscriberId = "";
        try {
            // Same fallback as getIMEI: the result is "" when the call is refused.
            subscriberId = getTelephonyManager(ctx).getSubscriberId();
        } catch (SecurityException e) {
        }
        return subscriberId;
    }

    public static String getCellID(Context ctx) {
        // -1 marks "not found" and is reported as "NONE"; the same result covers phone types other
        // than GSM and CDMA, whose location is ignored.
        int cellID = -1;

        TelephonyManager tm = getTelephonyManager(ctx);
        CellLocation location = tm.getCellLocation();
        if (location != null) {
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                GsmCellLocation loc = (GsmCellLocation) location;
                cellID = loc.getCid();
            } else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                CdmaCellLocation loc = (CdmaCellLocation) location;
                // On CDMA the base station ID stands in for the cell ID.
                cellID = loc.getBaseStationId();
            }
        }

        return cellID != -1 ? Integer.toString(cellID) : "NONE";

    }

    public static String getLAC(Context ctx) {

        int lac = -1;
        TelephonyManager tm = getTelephonyManager(ctx);
        CellLocation location = tm.getCellLocation();
        if (location != null) {
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                GsmCellLocation loc = (GsmCellLocation) location;
                lac = loc.getLac();
            } else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                CdmaCellLocation loc = (CdmaCellLocation) location;
                // On CDMA the network ID fills the LAC position, so getLAC and getNetworkID return
                // the same value there.
                lac = loc.getNetworkId();
            }
        }

        return lac != -1 ? Integer.toString(lac) : "NONE";


    }


    /**
     * get current network ID.
     *
     * @param ctx 上下文
     * @return NonNull network ID
     */
    public static String getNetworkID(Context ctx) {
        int networkId = -1;
        TelephonyManager tm = getTelephonyManager(ctx);
        CellLocation location = tm.getCellLocation();
        // Only CDMA locations carry a network ID; GSM and other phone types give "NONE".
        if (location != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            CdmaCellLocation loc = (CdmaCellLocation) location;
            networkId = loc.getNetworkId();
        }

        return networkId != -1 ? Integer.toString(networkId) : "NONE";

    }

    public static String getPlatform() {
        // The platform label is "Android_" plus the release string, for example "Android_9".
        return "Android_" + Build.VERSION.RELEASE;
    }


    /**
     * Returns the version name of the application.
     *
     * @param ctx 上下文
     * @return version name of this activity as defined in the manage file
     */
    public static String getVersionName(Context ctx) {

        // Looks the name up only while the cache is empty. A failed lookup stores "unknown", so
        // the name is not looked up again.
        if (TextUtils.isEmpty(sVersionName)) {
            initPackageInfo(ctx);
        }
        return sVersionName;

    }

    /**
     * Returns the version code of the application.
     *
     * @param ctx 上下文
     * @return version int of this activity as defined in the manage file
     */
    public static int getVersionCode(Context ctx) {
        // A failed lookup leaves the code at -1, so every later call repeats initPackageInfo until
        // a lookup succeeds.
        if (sVersionCode < 0) {
            initPackageInfo(ctx);
        }
        return sVersionCode;
    }

    private static void initPackageInfo(Context ctx) {
        PackageInfo pinfo = null;
        try {
            pinfo = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getApplicationContext().getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
        }
        // Fills both caches from a single PackageInfo; a NameNotFoundException yields -1 and
        // "unknown".
        sVersionCode = pinfo != null ? pinfo.versionCode : -1;
        sVersionName = pinfo != null ? pinfo.versionName : "unknown";
    }
}
