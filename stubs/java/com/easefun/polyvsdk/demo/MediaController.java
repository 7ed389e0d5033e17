// Stands in for the Polyv demo's MediaController: the player's control bar (play/pause, progress
// and times, bitrate label, picture layout, portrait/landscape switch). The subclass supplies the
// layout (makeControllerView) and places the bar.
package com.easefun.polyvsdk.demo;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easefun.polyvsdk.SDKUtil;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.lormetec.partner.woxue.R;

public abstract class MediaController extends FrameLayout {
    private static final int sDefaultTimeout = 3000;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int PROGRESS_MAX = 1000;

    protected Context mContext;
    protected View mRoot;
    protected View mAnchor;
    protected boolean mFromXml;
    protected boolean mShowing;
    protected ImageButton mPauseButton;
    protected LinearLayout bitrateLinearLayout;
    protected OnShownListener mShownListener;
    protected OnHiddenListener mHiddenListener;
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    int pos = setProgress();
                    if (mShowing && mPlayer.isPlaying())
                        sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
                    break;
            }
        }
    };

    private IjkVideoView mPlayer;
    private SeekBar mProgress;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private TextView mBitRate;
    private boolean mSelectBitRate;
    private int mVideoLayout = IjkVideoView.VIDEO_LAYOUT_SCALE;
    private OnBoardChangeListener mOnBoardChangeListener;
    private OnVideoChangeListener mOnVideoChangeListener;
    private OnResetViewListener mOnResetViewListener;
    private OnUpdateStartNow mOnUpdateStartNow;

    // 布局里的控制条：自身即控制条
    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mFromXml = true;
        initControllerView(makeControllerView());
    }

    // 控制条没有上一个/下一个按钮，usePrevNext不起作用
    public MediaController(Context context, boolean usePrevNext) {
        super(context);
        mContext = context;
    }

    protected abstract View makeControllerView();

    public void setAnchorView(View view) {
        mAnchor = view;
        removeAllViews();
        initControllerView(makeControllerView());
    }

    public void setIjkVideoView(IjkVideoView player) {
        mPlayer = player;
    }

    protected void initControllerView(View v) {
        mPauseButton = (ImageButton) v.findViewById(R.id.mediacontroller_play_pause);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doPauseResume();
            }
        });
        mProgress = (SeekBar) v.findViewById(R.id.mediacontroller_seekbar);
        mProgress.setMax(PROGRESS_MAX);
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser)
                    mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / PROGRESS_MAX));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                show(0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                show(sDefaultTimeout);
            }
        });
        mCurrentTime = (TextView) v.findViewById(R.id.mediacontroller_time_current);
        mEndTime = (TextView) v.findViewById(R.id.mediacontroller_time_total);
        bitrateLinearLayout = (LinearLayout) v.findViewById(R.id.mediacontroller_bitrate_layout);
        mBitRate = (TextView) v.findViewById(R.id.mediacontroller_bitrate);
        v.findViewById(R.id.mediacontroller_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // ORIGIN -> SCALE -> STRETCH -> ZOOM -> ORIGIN
                mVideoLayout = (mVideoLayout + 1) % 4;
                if (mOnVideoChangeListener != null)
                    mOnVideoChangeListener.onVideoChange(mVideoLayout);
            }
        });
        v.findViewById(R.id.mediacontroller_board).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnBoardChangeListener == null)
                    return;
                // 竖屏时切到横屏，横屏时切回竖屏
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    mOnBoardChangeListener.onLandscape();
                else
                    mOnBoardChangeListener.onPortrait();
            }
        });
    }

    private void doPauseResume() {
        boolean start = !mPlayer.isPlaying();
        if (start)
            mPlayer.start();
        else
            mPlayer.pause();
        if (mOnUpdateStartNow != null)
            mOnUpdateStartNow.onUpdate(start);
        show(sDefaultTimeout);
    }

    private int setProgress() {
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (duration > 0)
            mProgress.setProgress((int) ((long) PROGRESS_MAX * position / duration));
        mCurrentTime.setText(SDKUtil.getVideoDisplayTime(position));
        mEndTime.setText(SDKUtil.getVideoDisplayTime(duration));
        return position;
    }

    // 播放完毕：进度条拉满
    public void setProgressMax() {
        mProgress.setProgress(PROGRESS_MAX);
        mCurrentTime.setText(mEndTime.getText());
    }

    protected void updatePausePlay() {
        mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    // 不能选码率时（url播放）不显示码率
    protected void disableUnsupportedButtons() {
        bitrateLinearLayout.setVisibility(mSelectBitRate ? View.VISIBLE : View.GONE);
    }

    // 换了新视频：进度归零，通知重置界面
    private void resetView() {
        mProgress.setProgress(0);
        if (mOnResetViewListener != null)
            mOnResetViewListener.onReset();
    }

    public void setViewBitRate(String vid, int bitRate) {
        mSelectBitRate = true;
        mBitRate.setText(mContext.getString(R.string.polyv_bitrate, bitRate));
        resetView();
    }

    public void enableSelectBitRate(boolean enable) {
        mSelectBitRate = enable;
        resetView();
    }

    public void show(int timeout) {
        if (!mShowing) {
            disableUnsupportedButtons();
            setVisibility(View.VISIBLE);
            mShowing = true;
        }
        updatePausePlay();
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        mHandler.removeMessages(FADE_OUT);
        if (timeout != 0)
            mHandler.sendEmptyMessageDelayed(FADE_OUT, timeout);
    }

    public void hide() {
        if (mShowing) {
            mHandler.removeMessages(SHOW_PROGRESS);
            setVisibility(View.GONE);
            mShowing = false;
        }
    }

    public void toggleVisiblity() {
        if (mShowing)
            hide();
        else
            show(sDefaultTimeout);
    }

    public void setOnBoardChangeListener(OnBoardChangeListener l) {
        mOnBoardChangeListener = l;
    }

    public void setOnVideoChangeListener(OnVideoChangeListener l) {
        mOnVideoChangeListener = l;
    }

    public void setOnResetViewListener(OnResetViewListener l) {
        mOnResetViewListener = l;
    }

    public void setOnUpdateStartNow(OnUpdateStartNow l) {
        mOnUpdateStartNow = l;
    }

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    public interface OnBoardChangeListener {
        void onPortrait();

        void onLandscape();
    }

    public interface OnVideoChangeListener {
        void onVideoChange(int videoLayout);
    }

    public interface OnResetViewListener {
        void onReset();
    }

    public interface OnUpdateStartNow {
        void onUpdate(boolean isStartNow);
    }
}
