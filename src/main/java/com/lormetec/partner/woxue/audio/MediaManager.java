/*
 * Plays one voice clip at a time through a single shared static MediaPlayer, running a frame
 * animation on the caller's view while it plays. Each playSound first hands the current player to
 * the previous listener so that clip can stop its animation, then releases it. The new listener is
 * kept for the next call and fires on normal completion or when setup fails.
 */
package com.lormetec.partner.woxue.audio;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;

import com.lormetec.partner.woxue.utils.MyDebug;

import java.io.IOException;

/**
 * 语音播放：同一时间只放一条，播放时在 animView 上跑帧动画，播完交给 onCompletion
 */
public class MediaManager {

    private static MediaPlayer mPlayer;
    private static MediaPlayer.OnCompletionListener mOnCompletion;

    public static void playSound(String url, MediaPlayer.OnCompletionListener onCompletion, View animView, int animRes) {
        // 正在放的那条先结束（停下它的动画）
        if (mPlayer != null && mOnCompletion != null) {
            mOnCompletion.onCompletion(mPlayer);
        }
        release();
        mOnCompletion = onCompletion;
        // animRes must be an animation-list drawable, otherwise the cast on the next line throws
        // ClassCastException.
        animView.setBackgroundResource(animRes);
        ((AnimationDrawable) animView.getBackground()).start();
        mPlayer = new MediaPlayer();
        // 没有设置出错监听时，出错也会走 onCompletion，动画随之停下
        mPlayer.setOnCompletionListener(onCompletion);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepareAsync returns at once, so playback starts only here, once preparation
                // finishes.
                mp.start();
            }
        });
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            MyDebug.e("play failed: " + e);
            // Setup failed, so the listener is called here so the caller can stop the animation
            // that was already started.
            onCompletion.onCompletion(mPlayer);
            release();
        }
    }

    public static void pause() {
        // Checked first because MediaPlayer treats pausing a player that is not started as an
        // invalid state.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public static void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
