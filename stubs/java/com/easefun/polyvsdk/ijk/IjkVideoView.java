// Stands in for the Polyv SDK's IjkVideoView: plays a URL (or a vid's first mp4) through
// android.widget.VideoView, with the buffering indicator, the control bar and the touch gestures.
// Teasers, advertisements, questions, subtitles and statuses come from the Polyv service, which is
// not rebuilt: their switches and listeners do nothing.
package com.easefun.polyvsdk.ijk;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.easefun.polyvsdk.QuestionVO;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.demo.MediaController;
import com.easefun.polyvsdk.srt.PolyvSRTItemVO;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {
    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3;

    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_LEFT_UP = 1;
    private static final int GESTURE_LEFT_DOWN = 2;
    private static final int GESTURE_RIGHT_UP = 3;
    private static final int GESTURE_RIGHT_DOWN = 4;
    private static final int GESTURE_SWIPE_LEFT = 5;
    private static final int GESTURE_SWIPE_RIGHT = 6;

    private final VideoView mVideoView;
    // 回调里交给调用方的播放器
    private final IMediaPlayer mMediaPlayer = new IMediaPlayer() {
    };
    private final GestureDetector mGestureDetector;
    private Uri mUri;
    private View mBufferingIndicator;
    private MediaController mMediaController;
    private OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private OnPlayPauseListener mOnPlayPauseListener;
    private boolean mNeedGestureDetector;
    private int mGesture = GESTURE_NONE;
    private Click mClick;
    private LeftUp mLeftUp;
    private LeftDown mLeftDown;
    private RightUp mRightUp;
    private RightDown mRightDown;
    private SwipeLeft mSwipeLeft;
    private SwipeRight mSwipeRight;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                showBuffering(false);
                // The listener gets the empty IMediaPlayer declared above, not the MediaPlayer
                // that VideoView plays, unlike the SDK, whose callbacks receive the player that
                // plays the video.
                if (mOnPreparedListener != null)
                    mOnPreparedListener.onPrepared(mMediaPlayer);
                if (mMediaController != null)
                    mMediaController.show(3000);
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
                    showBuffering(true);
                else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
                    showBuffering(false);
                return false;
            }
        });
        // false: VideoView still shows its own error message
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showBuffering(false);
                return false;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mOnPlayPauseListener != null)
                    mOnPlayPauseListener.onCompletion();
                if (mOnCompletionListener != null)
                    mOnCompletionListener.onCompletion(mMediaPlayer);
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mClick != null)
                    mClick.callback(true, true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mNeedGestureDetector)
                    return false;
                // 左半屏上下滑、右半屏上下滑、左右滑各有回调
                int gesture;
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    boolean left = e2.getX() < getWidth() / 2;
                    if (distanceY > 0)
                        gesture = left ? GESTURE_LEFT_UP : GESTURE_RIGHT_UP;
                    else
                        gesture = left ? GESTURE_LEFT_DOWN : GESTURE_RIGHT_DOWN;
                } else {
                    gesture = distanceX > 0 ? GESTURE_SWIPE_LEFT : GESTURE_SWIPE_RIGHT;
                }
                fireGesture(gesture, mGesture == GESTURE_NONE, false);
                mGesture = gesture;
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mGesture != GESTURE_NONE) {
            fireGesture(mGesture, false, true);
            mGesture = GESTURE_NONE;
        }
        return true;
    }

    private void fireGesture(int gesture, boolean isFirst, boolean isEnd) {
        switch (gesture) {
            case GESTURE_LEFT_UP:
                if (mLeftUp != null) mLeftUp.callback(isFirst, isEnd);
                break;
            case GESTURE_LEFT_DOWN:
                if (mLeftDown != null) mLeftDown.callback(isFirst, isEnd);
                break;
            case GESTURE_RIGHT_UP:
                if (mRightUp != null) mRightUp.callback(isFirst, isEnd);
                break;
            case GESTURE_RIGHT_DOWN:
                if (mRightDown != null) mRightDown.callback(isFirst, isEnd);
                break;
            case GESTURE_SWIPE_LEFT:
                if (mSwipeLeft != null) mSwipeLeft.callback(isFirst, isEnd);
                break;
            case GESTURE_SWIPE_RIGHT:
                if (mSwipeRight != null) mSwipeRight.callback(isFirst, isEnd);
                break;
        }
    }

    private void showBuffering(boolean show) {
        if (mBufferingIndicator != null)
            mBufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setVideoPath(String path) {
        mUri = Uri.parse(path);
        showBuffering(true);
        mVideoView.setVideoPath(path);
    }

    /**
     * 播放vid的第一个码率（码率1）的mp4
     */
    public void setVid(String vid) {
        Video.loadVideo(vid, new Video.OnVideoLoaded() {
            @Override
            public void onloaded(Video video) {
                if (video != null && !video.getMp4().isEmpty())
                    setVideoPath(video.getMp4().get(0));
            }
        });
    }

    /**
     * 本地文件（无scheme或file://）为离线播放
     */
    public boolean isLocalPlay() {
        return mUri != null && (mUri.getScheme() == null || "file".equals(mUri.getScheme()));
    }

    public void start() {
        mVideoView.start();
        if (mOnPlayPauseListener != null)
            mOnPlayPauseListener.onPlay();
    }

    public void pause() {
        mVideoView.pause();
        if (mOnPlayPauseListener != null)
            mOnPlayPauseListener.onPause();
    }

    /**
     * The flag belongs to the SDK's own pause handling; here it pauses like pause().
     */
    public void pause(boolean flag) {
        pause();
    }

    public void seekTo(int msec) {
        mVideoView.seekTo(msec);
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public int getDuration() {
        return mVideoView.getDuration();
    }

    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public void destroy() {
        mVideoView.stopPlayback();
    }

    /**
     * VideoView keeps the picture's ratio, so STRETCH and ZOOM fill the view like SCALE; ORIGIN
     * keeps the video's own size.
     */
    public void setVideoLayout(int layout) {
        int size = layout == VIDEO_LAYOUT_ORIGIN ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        mVideoView.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setMediaBufferingIndicator(View view) {
        mBufferingIndicator = view;
    }

    public void setMediaController(MediaController controller) {
        mMediaController = controller;
    }

    // 亮度 0..100：窗口亮度，未设置时取系统亮度
    public int getBrightness() {
        float brightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
        if (brightness < 0)
            return Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) * 100 / 255;
        return (int) (brightness * 100);
    }

    public void setBrightness(int brightness) {
        Window window = ((Activity) getContext()).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness / 100f;
        window.setAttributes(lp);
    }

    // 音量 0..100：媒体音量
    public int getVolume() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100f), 0);
    }

    public void setNeedGestureDetector(boolean need) {
        mNeedGestureDetector = need;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnPlayPauseListener(OnPlayPauseListener l) {
        mOnPlayPauseListener = l;
    }

    public void setClick(Click l) {
        mClick = l;
    }

    public void setLeftUp(LeftUp l) {
        mLeftUp = l;
    }

    public void setLeftDown(LeftDown l) {
        mLeftDown = l;
    }

    public void setRightUp(RightUp l) {
        mRightUp = l;
    }

    public void setRightDown(RightDown l) {
        mRightDown = l;
    }

    public void setSwipeLeft(SwipeLeft l) {
        mSwipeLeft = l;
    }

    public void setSwipeRight(SwipeRight l) {
        mSwipeRight = l;
    }

    // 以下来自Polyv服务（片头、广告、问答、字幕、状态），替身不提供
    public void setOpenTeaser(boolean open) {
    }

    public void setOpenAd(boolean open) {
    }

    public void setOpenQuestion(boolean open) {
    }

    public void setOpenSRT(boolean open) {
    }

    public void setOnVideoStatusListener(OnVideoStatusListener l) {
    }

    public void setOnVideoPlayErrorLisener(OnVideoPlayErrorLisener l) {
    }

    public void setOnQuestionOutListener(OnQuestionOutListener l) {
    }

    public void setOnQuestionAnswerTipsListener(OnQuestionAnswerTipsListener l) {
    }

    public void setOnAdvertisementOutListener(OnAdvertisementOutListener l) {
    }

    public void setOnAdvertisementCountDownListener(OnAdvertisementCountDownListener l) {
    }

    public void setOnVideoSRTListener(OnVideoSRTListener l) {
    }

    public static class ErrorReason {
    }

    public interface OnVideoStatusListener {
        void onStatus(int extra);
    }

    public interface OnVideoPlayErrorLisener {
        boolean onVideoPlayError(ErrorReason errorReason);
    }

    public interface OnQuestionOutListener {
        void onOut(QuestionVO questionVO);
    }

    public interface OnQuestionAnswerTipsListener {
        void onTips(String msg);
    }

    public interface OnAdvertisementOutListener {
        void onOut(Video.ADMatter adMatter);
    }

    public interface OnAdvertisementCountDownListener {
        void onCountDown(int time);

        void onEnd();
    }

    public interface OnPlayPauseListener {
        void onPlay();

        void onPause();

        void onCompletion();
    }

    public interface OnVideoSRTListener {
        void onVideoSRT(PolyvSRTItemVO polyvSRTItemVO);
    }

    public interface Click {
        void callback(boolean isFirst, boolean isEnd);
    }

    public interface LeftUp {
        void callback(boolean isFirst, boolean isEnd);
    }

    public interface LeftDown {
        void callback(boolean isFirst, boolean isEnd);
    }

    public interface RightUp {
        void callback(boolean isFirst, boolean isEnd);
    }

    public interface RightDown {
        void callback(boolean isFirst, boolean isEnd);
    }

    public interface SwipeLeft {
        void callback(boolean isFirst, boolean isEnd);
    }

    public interface SwipeRight {
        void callback(boolean isFirst, boolean isEnd);
    }
}
