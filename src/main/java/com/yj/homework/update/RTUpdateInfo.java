/*
 * Server's latest-version record, parsed field by field from JSON.
 */
package com.yj.homework.update;

import org.json.JSONObject;

/**
 * 服务器返回的最新版本信息
 */
public class RTUpdateInfo
{
    public String versioncode;

    /** 1 表示强制更新 */
    public int    isforce;

    public String msg;

    public String downloadurl;

    /**
     * Returns null for null input; through optString and optInt, missing keys become empty strings
     * and isforce becomes 0.
     */
    public static RTUpdateInfo parceFromjObj(JSONObject jObj)
    {
        if (jObj == null)
        {
            return null;
        }
        RTUpdateInfo info = new RTUpdateInfo();
        info.versioncode = jObj.optString("versioncode");
        info.isforce = jObj.optInt("isforce");
        info.msg = jObj.optString("msg");
        info.downloadurl = jObj.optString("downloadurl");
        return info;
    }
}
