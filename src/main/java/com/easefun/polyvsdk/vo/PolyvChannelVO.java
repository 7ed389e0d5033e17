/*
 * Holds one live channel's details as read from a JSON object: signing values, channel identity,
 * advert settings, playback addresses and report settings. fromJSONObject reads every key with a
 * default, so a missing key gives an empty string, zero or false instead of an error, and the
 * constructor copies the values into final fields. Only isStart can change after construction,
 * through setStart. getAdvertType turns the stored advert string into the AdvertType enum on each
 * call.
 */
package com.easefun.polyvsdk.vo;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONObject;

public class PolyvChannelVO {
    /**
     * Read from the JSON key ts and 0 when the key is absent; sign is an empty string when absent.
     */
    private final int ts;
    private final String sign;

    //频道信息
    private final int channelId;
    /**
     * Identity strings default to empty and channelId to 0 when their keys are missing.
     */
    private final String userId;
    private final String name;
    private final String description;
    private final String url;
    private final String stream;

    /**
     * Raw advert type string as received; read it through getAdvertType, which maps it to the
     * enum.
     */
    private final String advertType;
    /**
     * Advert dimensions and duration all default to 0 when missing.
     */
    private final int advertDuration;
    private final int advertWidth;
    private final int advertHeight;
    /**
     * Advert image, FLV address and link are plain strings, empty when their keys are absent.
     */
    private final String advertImage;
    private final String advertFlvUrl;
    private final String advertHref;

    //返回的播放地址信息
    private final String m3u8Url;
    /**
     * Further m3u8 addresses from keys m3u8Url1 to m3u8Url3; each is empty when its key is absent.
     */
    private final String m3u8Url1;
    private final String m3u8Url2;
    private final String m3u8Url3;
    private final int currentTimeSecs;

    private final String streamSign;

    private final String cameraSign;

    /**
     * Both flags are stored as booleans, although the JSON carries them as Y/N strings.
     */
    private final boolean isNgbEnabled;
    private final boolean isUrlProtected;
    private final String ngbUrl;
    private final String bakUrl;
    /**
     * Kept as a long because it is read with optLong, so values beyond int range stay whole.
     */
    private final long currentTimeMillis;
    private final int reportFreq;
    private final String headAdvertShowUrl;
    private final String headAdvertClicUrl;
    private final String stopAdvertShowUrl;
    private final String stopAdvertClicUrl;

    //直播是否已开始，默认为false
    private boolean isStart = false;

    /**
     * Takes every value by position in field order. Many neighbouring parameters share a type
     * (several Strings, several ints), so swapped arguments still compile; keep this order matched
     * with the call in fromJSONObject.
     */
    public PolyvChannelVO(int ts, String sign, int channelId, String userId, String name, String description,
                          String url, String stream, String advertType, int advertDuration,
                          int advertWidth, int advertHeight, String advertImage, String advertFlvUrl,
                          String advertHref, String m3u8Url, String m3u8Url1, String m3u8Url2,
                          String m3u8Url3, int currentTimeSecs,
                          String streamSign, String cameraSign, boolean isNgbEnabled, boolean isUrlProtected,
                          String ngbUrl, String bakUrl, long currentTimeMillis, int reportFreq, String headAdvertShowUrl,
                          String headAdvertClicUrl, String stopAdvertShowUrl, String stopAdvertClicUrl) {
        this.ts = ts;
        this.sign = sign;
        this.channelId = channelId;
        this.userId = userId;
        this.name = name;
        this.description = description;
        this.url = url;
        this.stream = stream;
        this.advertType = advertType;
        this.advertDuration = advertDuration;
        this.advertWidth = advertWidth;
        this.advertHeight = advertHeight;
        this.advertImage = advertImage;
        this.advertFlvUrl = advertFlvUrl;
        this.advertHref = advertHref;
        this.m3u8Url = m3u8Url;
        this.m3u8Url1 = m3u8Url1;
        this.m3u8Url2 = m3u8Url2;
        this.m3u8Url3 = m3u8Url3;
        this.currentTimeSecs = currentTimeSecs;
        this.streamSign = streamSign;
        this.cameraSign = cameraSign;
        this.isNgbEnabled = isNgbEnabled;
        this.isUrlProtected = isUrlProtected;
        this.ngbUrl = ngbUrl;
        this.bakUrl = bakUrl;
        this.currentTimeMillis = currentTimeMillis;
        this.reportFreq = reportFreq;
        this.headAdvertShowUrl = headAdvertShowUrl;
        this.headAdvertClicUrl = headAdvertClicUrl;
        this.stopAdvertShowUrl = stopAdvertShowUrl;
        this.stopAdvertClicUrl = stopAdvertClicUrl;
    }

    /**
     * Returns null when passed null. Otherwise it never throws on content, because each key is
     * read with an opt method and a default, so a missing or mistyped key gives the default; for
     * example "channelId":"abc" yields 0.
     */
    public static PolyvChannelVO fromJSONObject(@NonNull JSONObject jsonObject) {
        if (jsonObject == null) return null;

        int ts = jsonObject.optInt("ts", 0);
        String sign = jsonObject.optString("sign", "");

        int channelId = jsonObject.optInt("channelId", 0);
        String userId = jsonObject.optString("userId", "");
        String name = jsonObject.optString("name", "");
        String description = jsonObject.optString("description", "");
        String url = jsonObject.optString("url", "");
        String stream = jsonObject.optString("stream", "");
        String advertType = jsonObject.optString("advertType", "");
        int advertDuration = jsonObject.optInt("advertDuration", 0);
        int advertWidth = jsonObject.optInt("advertWidth", 0);
        int advertHeight = jsonObject.optInt("advertHeight", 0);
        String advertImage = jsonObject.optString("advertImage", "");
        String advertFlvUrl = jsonObject.optString("advertFlvUrl", "");
        String advertHref = jsonObject.optString("advertHref", "");

        String m3u8Url = jsonObject.optString("m3u8Url", "");
        String m3u8Url1 = jsonObject.optString("m3u8Url1", "");
        String m3u8Url2 = jsonObject.optString("m3u8Url2", "");
        String m3u8Url3 = jsonObject.optString("m3u8Url3", "");
        int currentTimeSecs = jsonObject.optInt("currentTimeSecs", 0);

        String streamSign = jsonObject.optString("streamSign", "");
        String cameraSign = jsonObject.optString("cameraSign", "");
        // Only the exact string Y gives true; N, y, any other value or a missing key gives false.
        boolean isNgbEnabled = "Y".equals(jsonObject.optString("isNgbEnabled", "N"));
        boolean isUrlProtected = "Y".equals(jsonObject.optString("isUrlProtected", "N"));
        String ngbUrl = jsonObject.optString("ngbUrl", "");
        String bakUrl = jsonObject.optString("bakUrl", "");
        long currentTimeMillis = jsonObject.optLong("currentTimeMillis", 0L);
        // Defaults to 6 when absent, unlike the other numbers here, which default to 0.
        int reportFreq = jsonObject.optInt("reportFreq", 6);

        String headAdvertShowUrl = jsonObject.optString("headAdvertShowUrl", "");
        // The JSON keys end in Click while the fields and getters end in Clic; both stop advert
        // addresses follow the same pairing.
        String headAdvertClicUrl = jsonObject.optString("headAdvertClickUrl", "");
        String stopAdvertShowUrl = jsonObject.optString("stopAdvertShowUrl", "");
        String stopAdvertClicUrl = jsonObject.optString("stopAdvertClickUrl", "");

        // isStart is not read from JSON, so every parsed instance starts with it false.
        return new PolyvChannelVO(ts, sign, channelId, userId, name, description, url,
                stream, advertType, advertDuration, advertWidth, advertHeight, advertImage,
                advertFlvUrl, advertHref, m3u8Url, m3u8Url1, m3u8Url2, m3u8Url3, currentTimeSecs,
                streamSign, cameraSign, isNgbEnabled, isUrlProtected, ngbUrl, bakUrl, currentTimeMillis,
                reportFreq, headAdvertShowUrl, headAdvertClicUrl, stopAdvertShowUrl, stopAdvertClicUrl);
    }

    public int getTs() {
        return ts;
    }

    public String getSign() {
        return sign;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getStream() {
        return stream;
    }

    /**
     * Matches case-sensitively: only exactly IMAGE or FLV give those values, and an empty string,
     * NONE or anything else gives NONE. For example "image" returns NONE.
     */
    public AdvertType getAdvertType() {
        if (TextUtils.isEmpty(advertType)) return AdvertType.NONE;
        if ("NONE".equals(advertType)) return AdvertType.NONE;
        if ("IMAGE".equals(advertType)) return AdvertType.IMAGE;
        if ("FLV".equals(advertType)) return AdvertType.FLV;
        return AdvertType.NONE;
    }

    public int getAdvertDuration() {
        return advertDuration;
    }

    public int getAdvertWidth() {
        return advertWidth;
    }

    public int getAdvertHeight() {
        return advertHeight;
    }

    public String getAdvertImage() {
        return advertImage;
    }

    public String getAdvertFlvUrl() {
        return advertFlvUrl;
    }

    public String getAdvertHref() {
        return advertHref;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public String getM3u8Url1() {
        return m3u8Url1;
    }

    public String getM3u8Url2() {
        return m3u8Url2;
    }

    public String getM3u8Url3() {
        return m3u8Url3;
    }

    public int getCurrentTimeSecs() {
        return currentTimeSecs;
    }

    public String getStreamSign() {
        return streamSign;
    }

    public String getCameraSign() {
        return cameraSign;
    }

    public boolean isNgbEnabled() {
        return isNgbEnabled;
    }

    public boolean isUrlProtected() {
        return isUrlProtected;
    }

    public String getNgbUrl() {
        return ngbUrl;
    }

    public String getBakUrl() {
        return bakUrl;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public int getReportFreq() {
        return reportFreq;
    }

    public String getHeadAdvertShowUrl() {
        return headAdvertShowUrl;
    }

    public String getHeadAdvertClicUrl() {
        return headAdvertClicUrl;
    }

    public String getStopAdvertShowUrl() {
        return stopAdvertShowUrl;
    }

    public String getStopAdvertClicUrl() {
        return stopAdvertClicUrl;
    }

    public boolean isStart() {
        return isStart;
    }

    /**
     * The only mutator; every other field is final and fixed at construction.
     */
    public void setStart(boolean start) {
        isStart = start;
    }

    /**
     * Advert kinds getAdvertType can return; NONE also covers unrecognised strings.
     */
    public enum AdvertType {NONE, IMAGE, FLV}
}
