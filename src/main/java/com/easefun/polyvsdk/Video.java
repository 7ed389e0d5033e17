/*
 * Holds the playback description of one video, built from a JSON object: stream lists per bit
 * rate, subtitles, ads grouped by placement, player colours and access settings.
 * Video.fromJSONObject reads each field with an optional-value getter, so most absent keys become
 * 0, false, "" or empty collections, then builds the instance and attaches the vid afterwards.
 * loadVideo runs a background AsyncTask that calls SDKUtil.loadVideoJSON2Video and hands the
 * result to an OnVideoLoaded listener when it finishes. Of Video's own fields, only vid, fullmp4
 * and isFromDownload can change after construction. Player, Resolution and ADMatter are value
 * holders filled in the same parsing pass, and HlsSpeedType maps speed labels to constants.
 */
package com.easefun.polyvsdk;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频模型
 */
public class Video {

    private final int outBr;
    private final String teaserUrl;
    private final String swfLink;
    private final String hlsLevel;
    private final int myBr;
    private final int status;
    private final int seed;
    private final String videoLink;
    private final Map<String, String> videoSRT;
    /**
     * The per-bit-rate lists (mp4, hls, fileSize, tsFileSize, hls15X) keep the order of their JSON
     * arrays, and the size lookups below read index bitRate - 1 from them.
     */
    private final List<String> mp4;
    private final List<Resolution> resolution;
    private final int teaserShow;
    private final String hlsIndex;
    private final List<String> hls;
    private final int dfNum;
    private final boolean interactiveVideo;
    private final List<Long> fileSize;
    private final String duration;
    private final String title;
    private final String firstImage;
    private final double ratio;
    private final String disableHost;
    private final Player player;
    private final int openDanmu;
    private final boolean outflow;
    private final Map<String, List<ADMatter>> adMatterMap;
    private final String validUrl;
    private final int settingType;
    private final String enableHost;
    private final boolean timeoutFlow;
    private final List<Long> tsFileSize;
    private final String cataTree;
    private final long cataId;
    private final String hls15XIndex;
    private final List<String> hls15X;
    /**
     * 是否下载的视频文件，即是否离线播放
     */
    private boolean isFromDownload = false;
    /**
     * Not final: fromJSONObject passes the parsed "fullmp4" value, and setFullmp4 can replace it
     * later, which changes which size list getFileSizeMatchVideoType reads.
     */
    private int fullmp4;
    /**
     * Not a constructor argument; fromJSONObject fills it through setVid right after construction,
     * so a Video built directly with the constructor has a null vid until setVid is called.
     */
    private String vid;

    /**
     * Stores every argument as given, with no copying or null checks; collections are kept by
     * reference, so later changes to the caller's lists or maps show through the getters.
     */
    public Video(int outBr, String teaserUrl, String swfLink, String hlsLevel, int myBr, int status, int seed
            , String videoLink, Map<String, String> videoSRT, List<String> mp4, List<Resolution> resolution, int teaserShow
            , String hlsIndex, List<String> hls, int dfNum, boolean interactiveVideo, List<Long> fileSize
            , String duration, String title, String firstImage, double ratio, String disableHost, Player player
            , int openDanmu, boolean outflow, Map<String, List<ADMatter>> adMatterMap, String validUrl, int settingType, String enableHost
            , boolean timeoutFlow, boolean isFromDownload, int fullmp4, List<Long> tsFileSize, String cataTree, long cataId, String hls15XIndex
            , List<String> hls15X) {
        this.fullmp4 = fullmp4;
        this.outBr = outBr;
        this.teaserUrl = teaserUrl;
        this.swfLink = swfLink;
        this.hlsLevel = hlsLevel;
        this.myBr = myBr;
        this.status = status;
        this.seed = seed;
        this.videoLink = videoLink;
        this.videoSRT = videoSRT;
        this.mp4 = mp4;
        this.resolution = resolution;
        this.teaserShow = teaserShow;
        this.hlsIndex = hlsIndex;
        this.hls = hls;
        this.dfNum = dfNum;
        this.interactiveVideo = interactiveVideo;
        this.fileSize = fileSize;
        this.duration = duration;
        this.title = title;
        this.firstImage = firstImage;
        this.ratio = ratio;
        this.disableHost = disableHost;
        this.player = player;
        this.openDanmu = openDanmu;
        this.outflow = outflow;
        this.adMatterMap = adMatterMap;
        this.validUrl = validUrl;
        this.settingType = settingType;
        this.enableHost = enableHost;
        this.timeoutFlow = timeoutFlow;
        this.isFromDownload = isFromDownload;
        this.tsFileSize = tsFileSize;
        this.cataTree = cataTree;
        this.cataId = cataId;
        this.hls15XIndex = hls15XIndex;
        this.hls15X = hls15X;
    }

    /**
     * Returns at once; the lookup runs on an AsyncTask worker thread and the listener is called on
     * the main thread when it finishes, so this must itself be called from the main thread as
     * AsyncTask.execute requires.
     */
    public static void loadVideo(String vid, OnVideoLoaded listener) {
        new LoadVideoJson(listener).execute(vid);
    }

    /**
     * A new task is created for each loadVideo call because an AsyncTask instance can be executed
     * only once.
     */
    static class LoadVideoJson extends AsyncTask<String, Void, Video> {

        private final OnVideoLoaded listener;

        public LoadVideoJson(OnVideoLoaded listener) {
            this.listener = listener;
        }

        /**
         * Only the first parameter is used, as the vid. Any exception from
         * SDKUtil.loadVideoJSON2Video is printed and swallowed, so a failure reaches the listener
         * as a null Video rather than as an error.
         */
        @Override
        protected Video doInBackground(String... params) {
            Video video = null;
            try {
                video = SDKUtil.loadVideoJSON2Video(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return video;
        }

        /**
         * Runs on the main thread with the background result; the listener must accept null, which
         * arrives at least whenever loading threw.
         */
        @Override
        protected void onPostExecute(Video v) {
            super.onPostExecute(v);
            listener.onloaded(v);
        }
    }

    public int getFullmp4() {
        return fullmp4;
    }

    public void setFullmp4(int fullmp4) {
        this.fullmp4 = fullmp4;
    }

    public interface OnVideoLoaded {
        void onloaded(Video video);
    }

    /**
     * Colour settings from the "player" JSON object, stored as the raw strings under "zColor",
     * "skincolor" and "pColor", or "" when a key is absent.
     */
    public static class Player {
        private final String zColor;
        private final String skinColor;
        private final String pColor;

        public Player(String zColor, String skinColor, String pColor) {
            this.zColor = zColor;
            this.skinColor = skinColor;
            this.pColor = pColor;
        }

        public String getzColor() {
            return zColor;
        }

        public String getSkinColor() {
            return skinColor;
        }

        public String getpColor() {
            return pColor;
        }
    }

    /**
     * Built by fromJSONObject from strings such as "1280x720", which give width 1280 and height
     * 720.
     */
    public static class Resolution {
        private final int width;
        private final int height;

        public Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * The nine constructor fields come from JSON in fromJSONObject, while the four show/click URL
     * fields start null and change only through their setters.
     */
    public static class ADMatter {
        /**
         * These values match the "location" strings that Video.fromJSONObject uses as keys of
         * adMatterMap, so getAdMatterMap().get(LOCATION_PAUSE) gives the ads with location "2", or
         * null when none were sent.
         */
        public static final String LOCATION_FIRST = "1";
        public static final String LOCATION_PAUSE = "2";
        public static final String LOCATION_LAST = "3";
        private final String addrUrl;
        private final int adHeight;
        private final String adId;
        private final int adType;
        private final int adWidth;
        private final long cataId;
        private final String location;
        private final String matterUrl;
        private final int timeSize;
        private String headAdvertShowUrl;
        private String headAdvertClickUrl;
        private String stopAdvertShowUrl;
        private String stopAdvertClickUrl;

        public ADMatter(String addrUrl, int adHeight, String adId, int adType, int adWidth, long cataId, String location, String matterUrl, int timeSize) {
            this.addrUrl = addrUrl;
            this.adHeight = adHeight;
            this.adId = adId;
            this.adType = adType;
            this.adWidth = adWidth;
            this.cataId = cataId;
            this.location = location;
            this.matterUrl = matterUrl;
            this.timeSize = timeSize;
        }

        public String getAddrUrl() {
            return addrUrl;
        }

        public int getAdHeight() {
            return adHeight;
        }

        public String getAdId() {
            return adId;
        }

        public int getAdType() {
            return adType;
        }

        public int getAdWidth() {
            return adWidth;
        }

        public long getCataId() {
            return cataId;
        }

        public String getLocation() {
            return location;
        }

        public String getMatterUrl() {
            return matterUrl;
        }

        public int getTimeSize() {
            return timeSize;
        }

        public String getHeadAdvertShowUrl() {
            return headAdvertShowUrl;
        }

        public void setHeadAdvertShowUrl(String headAdvertShowUrl) {
            this.headAdvertShowUrl = headAdvertShowUrl;
        }

        public String getHeadAdvertClickUrl() {
            return headAdvertClickUrl;
        }

        public void setHeadAdvertClickUrl(String headAdvertClickUrl) {
            this.headAdvertClickUrl = headAdvertClickUrl;
        }

        public String getStopAdvertShowUrl() {
            return stopAdvertShowUrl;
        }

        public void setStopAdvertShowUrl(String stopAdvertShowUrl) {
            this.stopAdvertShowUrl = stopAdvertShowUrl;
        }

        public String getStopAdvertClickUrl() {
            return stopAdvertClickUrl;
        }

        public void setStopAdvertClickUrl(String stopAdvertClickUrl) {
            this.stopAdvertClickUrl = stopAdvertClickUrl;
        }

        /**
         * Missing keys fall back to "" or 0 rather than failing; there is no null check, so the
         * caller must pass a non-null object.
         */
        @NonNull
        public static ADMatter fromJSONObject(@NonNull JSONObject jsonObject) {
            String addrUrl = jsonObject.optString("addrurl", "");
            int adHeight = jsonObject.optInt("adheight", 0); // 广告高度
            String adId = jsonObject.optString("adid", ""); // 广告ID
            int adType = jsonObject.optInt("adtype", 0); // 广告类型，图片类型等
            int adWidth = jsonObject.optInt("adwidth", 0); // 广告宽度
            long cataId = jsonObject.optLong("cataid", 0); // 广告组
            String location = jsonObject.optString("location", ""); // 广告位置 1为头广告 2为暂停广告 3为尾广告
            String matterUrl = jsonObject.optString("matterurl", ""); // 广告素材地址
            int timeSize = jsonObject.optInt("timesize", 0); // 广告展示的时间
            ADMatter adMatter = new ADMatter(addrUrl, adHeight, adId, adType, adWidth, cataId, location, matterUrl, timeSize);
            return adMatter;
        }
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getOutBr() {
        return outBr;
    }

    public String getTeaserUrl() {
        return teaserUrl;
    }

    public String getSwfLink() {
        return swfLink;
    }

    public String getHlsLevel() {
        return hlsLevel;
    }

    public int getMyBr() {
        return myBr;
    }

    public int getStatus() {
        return status;
    }

    public int getSeed() {
        return seed;
    }

    /**
     * bitRate counts from 1: with fileSize [100, 200, 300], bitRate 2 returns 200 and bitRate 4
     * returns -1 because the list is too short. bitRate must be at least 1, since 0 or less passes
     * the size test and makes get throw.
     */
    public long getFileSize(int bitRate) {
        return fileSize.size() >= bitRate ? fileSize.get(bitRate - 1) : -1;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public Map<String, String> getVideoSRT() {
        return videoSRT;
    }

    public List<String> getMp4() {
        return mp4;
    }

    public List<Resolution> getResolution() {
        return resolution;
    }

    public int getTeaserShow() {
        return teaserShow;
    }

    public String getHlsIndex() {
        return hlsIndex;
    }

    public List<String> getHls() {
        return hls;
    }

    public int getDfNum() {
        return dfNum;
    }

    public boolean isInteractiveVideo() {
        return interactiveVideo;
    }

    public List<Long> getFileSize() {
        return fileSize;
    }

    public String getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstImage() {
        return firstImage;
    }

    public double getRatio() {
        return ratio;
    }

    public String getDisableHost() {
        return disableHost;
    }

    public Player getPlayer() {
        return player;
    }

    public int getOpenDanmu() {
        return openDanmu;
    }

    public boolean isOutflow() {
        return outflow;
    }

    public Map<String, List<ADMatter>> getAdMatterMap() {
        return adMatterMap;
    }

    public String getValidUrl() {
        return validUrl;
    }

    public int getSettingType() {
        return settingType;
    }

    public String getEnableHost() {
        return enableHost;
    }

    public boolean isTimeoutFlow() {
        return timeoutFlow;
    }

    public boolean isFromDownload() {
        return isFromDownload;
    }

    /**
     * 设置是否下载的视频文件，即是否离线播放
     */
    public void setFromDownload(boolean isFromDownload) {
        this.isFromDownload = isFromDownload;
    }

    public List<Long> getTsFileSize() {
        return tsFileSize;
    }

    /**
     * Same 1-based lookup as getFileSize, over the TS sizes; -1 means the list has no entry for
     * that bit rate.
     */
    public long getTsFileSize(int bitRate) {
        return tsFileSize.size() >= bitRate ? tsFileSize.get(bitRate - 1) : -1;
    }

    public String getCataTree() {
        return cataTree;
    }

    public long getCataId() {
        return cataId;
    }

    public String getHls15XIndex() {
        return hls15XIndex;
    }

    public List<String> getHls15X() {
        return hls15X;
    }

    /**
     * Example: seed 1 and fullmp4 0 with bitRate 1 returns tsFileSize[0]; seed 1 with fullmp4 1,
     * or any other seed, returns fileSize[0]. In either case -1 comes back when the chosen list is
     * shorter than bitRate.
     */
    public long getFileSizeMatchVideoType(int bitRate) {
        // seed=1（有hls）且fullmp4不为1（不是只有mp4）时使用ts文件大小，否则使用mp4文件大小
        return getSeed() == 1 && getFullmp4() != 1 ? getTsFileSize(bitRate) : getFileSize(bitRate);
    }

    @Nullable
    public static Video fromJSONObject(@NonNull String vid, @NonNull JSONObject jsonObject) {
        return fromJSONObject(vid, jsonObject, false);
    }

    /**
     * Returns null for an empty vid or a null object; otherwise the values read are passed
     * straight into the constructor, and isFromDownload comes from the caller rather than from the
     * JSON.
     */
    @Nullable
    public static Video fromJSONObject(@NonNull String vid, @NonNull JSONObject jsonObject, boolean isFromDownload) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(vid)) {
            return null;
        }
        if (jsonObject == null) {
            return null;
        }
        int outBr = jsonObject.optInt("out_br", 0); // 可以下载的码率
        String teaserUrl = jsonObject.optString("teaser_url", ""); // 片头地址
        String swfLink = jsonObject.optString("swf_link", ""); // swf播放
        String hlsLevel = jsonObject.optString("hlsLevel", ""); // hls级别信息
        int myBr = jsonObject.optInt("my_br", 0); // 对应的普通码率
        int status = jsonObject.optInt("status", 0); // 转码后的状态
        int seed = jsonObject.optInt("seed", 0); // 是否有hls
        int fullmp4 = jsonObject.optInt("fullmp4", 0); // 是否只有mp4
        String videoLink = jsonObject.optString("videolink", ""); // html 5播放
        // Copies every subtitle key to its string value as sent; an absent "video_srt" object
        // leaves the map empty.
        Map<String, String> videoSRT = new HashMap<>();
        JSONObject childJSONObject = jsonObject.optJSONObject("video_srt"); // 字幕
        if (childJSONObject != null) {
            Iterator<String> iterator = childJSONObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                videoSRT.put(key, childJSONObject.optString(key, ""));
            }
        }
        // An absent or empty "mp4" array leaves the list empty; the length check only skips a loop
        // that would not run.
        List<String> mp4 = new ArrayList<>();
        JSONArray childJSONArray = jsonObject.optJSONArray("mp4"); // 存储每个码率的mp4地址
        int length;
        if (childJSONArray != null) {
            if ((length = childJSONArray.length()) != 0) {
                for (int i = 0; i < length; i++) {
                    mp4.add(childJSONArray.optString(i, ""));
                }
            }
        }
        // Empty strings are skipped, so this list can be shorter than the mp4 list and its
        // positions need not line up with it. Each kept entry needs two numeric parts around "x";
        // otherwise parseInt or the pair[1] access throws out of fromJSONObject.
        List<Resolution> resolution = new ArrayList<>();
        childJSONArray = jsonObject.optJSONArray("resolution"); // 存储每个码率的分辨率信息
        if (childJSONArray != null) {
            if ((length = childJSONArray.length()) != 0) {
                for (int i = 0; i < length; i++) {
                    String resolutionStr = childJSONArray.optString(i, "");
                    if (!TextUtils.isEmpty(resolutionStr)) {
                        String[] pair = resolutionStr.split("x");
                        resolution.add(new Resolution(Integer.parseInt(pair[0]), Integer.parseInt(pair[1])));
                    }
                }
            }
        }
        int teaserShow = jsonObject.optInt("teaser_show", 0); // 0无
        String hlsIndex = jsonObject.optString("hlsIndex", ""); // hls索引地址
        List<String> hls = new ArrayList<>();
        childJSONArray = jsonObject.optJSONArray("hls"); // 存储每个码率的hls地址
        if (childJSONArray != null) {
            if ((length = childJSONArray.length()) != 0) {
                for (int i = 0; i < length; i++) {
                    hls.add(childJSONArray.optString(i, ""));
                }
            }
        }
        int dfNum = jsonObject.optInt("df_num", 0); // 默认选择码率
        boolean interactiveVideo = jsonObject.optBoolean("interactive_video", false); // 是否有交互视频
        List<Long> fileSize = new ArrayList<>();
        childJSONArray = jsonObject.optJSONArray("filesize"); // 存储每个码率的大小
        if (childJSONArray != null) {
            if ((length = childJSONArray.length()) != 0) {
                for (int i = 0; i < length; i++) {
                    fileSize.add(childJSONArray.optLong(i, 0));
                }
            }
        }
        String duration = jsonObject.optString("duration", ""); // 视频时间
        String title = jsonObject.optString("title", ""); // 视频名称
        String firstImage = jsonObject.optString("first_image", ""); // 视频首图
        double ratio = jsonObject.optDouble("ratio", 0); // 视频宽高比
        String disableHost = jsonObject.optString("disable_host", ""); // 防盗链信息
        childJSONObject = jsonObject.optJSONObject("player"); // 播放器配置参数
        String zColor = childJSONObject.optString("zColor", "");
        String skinColor = childJSONObject.optString("skincolor", "");
        String pColor = childJSONObject.optString("pColor", "");
        Player player = new Player(zColor, skinColor, pColor);
        int openDanmu = jsonObject.optInt("openDanmu", 0); // 1开启弹幕，0表示关闭弹幕
        boolean outflow = jsonObject.optBoolean("outflow", false); // 流量控制
        // Groups ads by their "location" string, keeping array order within each group. Example:
        // locations "1", "2", "1" give key "1" with two ads and key "2" with one; an entry without
        // a location goes under "". Elements that are not objects are skipped.
        Map<String, List<ADMatter>> adMatterMap = new HashMap<>();
        childJSONArray = jsonObject.optJSONArray("adMatter");
        if (childJSONArray != null) {
            if ((length = childJSONArray.length()) != 0) {
                for (int i = 0; i < length; i++) {
                    childJSONObject = childJSONArray.optJSONObject(i);
                    if (childJSONObject != null) {
                        String location = childJSONObject.optString("location", "");
                        List<ADMatter> adMatterList;
                        if (adMatterMap.containsKey(location)) {
                            adMatterList = adMatterMap.get(location);
                        } else {
                            adMatterList = new ArrayList<>();
                            adMatterMap.put(location, adMatterList);
                        }
                        // ADMatter.fromJSONObject reads "location" with the same default, so the
                        // map key always equals the stored ADMatter location.
                        adMatterList.add(ADMatter.fromJSONObject(childJSONObject));
                    }
                }
            }
        }
        String validUrl = jsonObject.optString("validUrl", ""); // 私有协议校验地址
        int settingType = jsonObject.optInt("setting_type", 0); // 是否开启防盗链0未开启 1用白名单 2用黑名单
        String enableHost = jsonObject.optString("enable_host", ""); // 可用源信息
        boolean timeoutFlow = jsonObject.optBoolean("timeoutflow", false); // 流量控制时长控制
        List<Long> tsFileSize = new ArrayList<>();
        childJSONArray = jsonObject.optJSONArray("tsfilesize"); // 存储每个码率的ts文件大小
        if (childJSONArray != null) {
            if ((length = childJSONArray.length()) != 0) {
                for (int i = 0; i < length; i++) {
                    tsFileSize.add(childJSONArray.optLong(i, 0));
                }
            }
        }
        String cataTree = jsonObject.optString("catatree", ""); // 所属目录
        long cataId = jsonObject.optLong("cataid", 0); // 所属目录ID
        String hls15XIndex = jsonObject.optString("hls_15x_Index", ""); // hls 1.5倍速
        List<String> hls15X = new ArrayList<>();
        childJSONArray = jsonObject.optJSONArray("hls_15x");
        if (childJSONArray != null) {
            if ((length = childJSONArray.length()) != 0) {
                for (int i = 0; i < length; i++) {
                    String value = childJSONArray.optString(i, "");
                    // An element whose text is "null" is stored as "", so it keeps its position in
                    // the list while callers can test it with isEmpty.
                    if ("null".equals(value)) {
                        hls15X.add("");
                    } else {
                        hls15X.add(value);
                    }
                }
            }
        }
        // The two-argument overload reaches this point with isFromDownload false.
        Video video = new Video(outBr, teaserUrl, swfLink, hlsLevel, myBr, status, seed, videoLink, videoSRT, mp4, resolution
                , teaserShow, hlsIndex, hls, dfNum, interactiveVideo, fileSize, duration, title, firstImage, ratio, disableHost, player
                , openDanmu, outflow, adMatterMap, validUrl, settingType, enableHost, timeoutFlow, isFromDownload, fullmp4, tsFileSize, cataTree, cataId
                , hls15XIndex, hls15X);
        // The caller's vid, not anything in the JSON, becomes this video's id.
        video.setVid(vid);
        return video;
    }

    public enum HlsSpeedType {
        SPEED_1X("1x"),
        SPEED_1_5X("15x");

        private final String name;

        HlsSpeedType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Exact, case-sensitive comparison with the two labels: "15x" gives SPEED_1_5X, while
         * "1.5x", "15X", any other text or null give null.
         */
        @Nullable
        public static HlsSpeedType getHlsSpeedType(@NonNull String name) {
            if (SPEED_1X.getName().equals(name)) {
                return SPEED_1X;
            } else if (SPEED_1_5X.getName().equals(name)) {
                return SPEED_1_5X;
            }
            return null;
        }
    }
}
