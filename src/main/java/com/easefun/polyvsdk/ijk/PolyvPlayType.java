/*
 * Playback modes the player can be in; isNetPlay is true only for the on-demand and live modes.
 */
package com.easefun.polyvsdk.ijk;

/**
 * 区分播放类型
 */
enum PolyvPlayType {
    /**
     * 空闲播放
     */
    IDLE,
    /**
     * uri播放
     */
    URI_PLAY,
    /**
     * 本地播放
     */
    LOCAL_PLAY,
    /**
     * 点播播放
     */
    ONLINE_PLAY,
    /**
     * 直播播放
     */
    LIVE_PLAY;

    public static boolean isNetPlay(PolyvPlayType type) {
        return type == ONLINE_PLAY || type == LIVE_PLAY;
    }
}
