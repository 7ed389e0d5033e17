/*
 * Embeds a player view in any host container and wires it up. preInit or init inflates one content
 * view and moves it into the container. init then registers the player's listeners (prepare,
 * questions, ads, subtitles, gestures, completion) and the custom control bar, and loads a source
 * by play type. Callbacks share state through fields: stopPosition is saved before ads and
 * orientation requests and sought back to on prepare, mStartNow decides whether prepare pauses,
 * and mPlayingUrlOrVid marks what is loaded so a repeated init only switches source. setNewUrl
 * swaps the source on the built player, directly or via the SwitchProcesser looper thread, and
 * fini stops that thread and tears the player and overlays down.
 */
package com.easefun.polyvsdk.demo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easefun.polyvsdk.QuestionVO;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.easefun.polyvsdk.srt.PolyvSRTItemVO;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.activity.BaseActivity;
import com.lormetec.partner.woxue.utils.ThreadUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Implements OnKeyListener so init can register it on the content view, which routes keys to the
 * control bar first.
 */
public class IjkVideoViewController implements View.OnKeyListener {
	public static final String TAG = IjkVideoViewController.class.getSimpleName();

	private View mContentView = null;
	private IjkVideoView videoView = null;
	private PolyvQuestionView questionView = null;
	private PolyvAuditionView auditionView = null;
	private PolyvPlayerAdvertisementView adView = null;
	private MediaControllerEx mediaController = null;
	private TextView videoAdCountDown = null;
	private TextView srtTextView = null;
	private PolyvPlayerFirstStartView playerFirstStartView = null;
	/**
	 * w and h hold the display size in pixels and adjusted_h the 4:3 height for that width; only
	 * setShowKeepRate writes them.
	 */
	int w = 0;
	int h = 0;
	int adjusted_h = 0;

	/**
	 * Overlay parent inside the content view: question, audition, advertisement and first-start
	 * views are shown into it, and setShowKeepRate resizes it.
	 */
	private RelativeLayout rl = null;

	/**
	 * Position to seek to on the next prepare; zero means no seek, and setNewUrl resets it to
	 * zero.
	 */
	private int stopPosition = 0;
	/**
	 * When false, the prepare callback pauses playback and, for vid sources, shows the first-start
	 * overlay; the control bar can change it through onUpdate.
	 */
	private boolean mStartNow = false;

	/**
	 * Non-empty once init has run fully; later init calls then only reattach and switch source
	 * instead of rebuilding the view.
	 */
	private String mPlayingUrlOrVid;
	private Activity mHostActivity;
	/**
	 * Holds the type as passed, so it can still be auto; the prepare callback compares it with
	 * vid, so a source resolved from auto does not get the first-start overlay.
	 */
	private PlayType mPlayType;
	/**
	 * Posted to the UI thread via ThreadUtils when the player reports completion; null means
	 * nothing is posted.
	 */
	private Runnable mOnComplete;
	private boolean mShowKeepRate = false;

	/**
	 * Computes the 4:3 height from the screen width: a 1080-pixel-wide display gives 1080 / (4/3)
	 * = 810, so rl becomes 1080 by 810. When the flag is off, rl fills its parent.
	 */
	public void setShowKeepRate(boolean bKeep) {
		mShowKeepRate = bKeep;
		// The 4:3 size needs the host activity and rl. Before init rl is null, so the flag takes
		// effect when init applies it.
		if (mShowKeepRate && mHostActivity != null) {
			Point point = new Point();
			WindowManager wm = mHostActivity.getWindowManager();
			wm.getDefaultDisplay().getSize(point);
			w = point.x;
			h = point.y;
			// 4 / 3f forces float division; integer 4 / 3 would be 1 and give a square box.
			float ratio = 4 / 3f;
			// Math.ceil rounds up: width 1000 gives exactly 750, width 1001 gives 750.75 and so
			// 751.
			adjusted_h = (int) Math.ceil(w / ratio);
			if (rl != null)
				rl.setLayoutParams(new RelativeLayout.LayoutParams(w, adjusted_h));
		} else {
			if (rl != null)
				rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Inflates the content view once and puts it into container ahead of init. init reuses it only
	 * after a source has been recorded; until then init inflates a fresh view.
	 */
	public void preInit(Activity context, ViewGroup container) {
		mHostActivity = context;
		if (mContentView == null) {
			mContentView = context.getLayoutInflater().inflate(R.layout.video_small_ex, null);
		}
		// Reattaches unless the view already sits directly in this container.
		if (mContentView.getParent() == null || mContentView.getParent() != container) {
			this.attachTo(container);
		}
	}

	public void setOnComplete(Runnable onComplete) {
		mOnComplete = onComplete;
	}

	/**
	 * If a source is already loaded, only reattaches the existing view and, when urlOrVid differs,
	 * switches via setNewUrl; isStartNow is then not applied.
	 */
	public void init(Activity context, ViewGroup container, PlayType playType, boolean isStartNow, String urlOrVid) {
		if (mContentView != null) {
			if (mContentView.getParent() == null || mContentView.getParent() != container) {
				this.attachTo(container);
			}
			if (!TextUtils.isEmpty(mPlayingUrlOrVid)) {
				if (!TextUtils.equals(mPlayingUrlOrVid, urlOrVid)) {
					setNewUrl(playType, urlOrVid);
				}
				return;
			}
		}
		// Reached on the first call or while no source is recorded; every view and listener below
		// is created fresh, replacing references from any earlier inflation.
		mContentView = context.getLayoutInflater().inflate(R.layout.video_small_ex, null);
		mHostActivity = context;
		mStartNow = isStartNow;
		mPlayType = playType;
		// auto is resolved locally by prefix: a string beginning with "http", which also covers
		// "https", becomes url, anything else becomes vid. urlOrVid must be non-null here.
		if (playType == PlayType.auto) {
			if (urlOrVid.startsWith("http"))
				playType = PlayType.url;
			else
				playType = PlayType.vid;
		}
		mContentView.setOnKeyListener(this);
		this.attachTo(container);

		// Recorded before the views are looked up, so any later init takes the early-return path
		// above.
		mPlayingUrlOrVid = urlOrVid;
		rl = (RelativeLayout) mContentView.findViewById(R.id.rl);
		// Applies a flag set before init now that rl exists.
		setShowKeepRate(mShowKeepRate);
		videoView = (IjkVideoView) mContentView.findViewById(R.id.videoview);

		View progressBar = mContentView.findViewById(R.id.loadingprogress);

		videoAdCountDown = (TextView) mContentView.findViewById(R.id.count_down);
		srtTextView = (TextView) mContentView.findViewById(R.id.srt);

		videoView.setMediaBufferingIndicator(progressBar);

		// 设置播放前是否显示片头，
		videoView.setOpenTeaser(true);
		// 设置播放时是否播放广告
		videoView.setOpenAd(true);
		// 设置播放时是否弹出问答
		videoView.setOpenQuestion(true);
		// 设置播放时是否显示字幕
		videoView.setOpenSRT(true);
		// 设置是否需要自定义手势，以调节音量亮度
		videoView.setNeedGestureDetector(true);
		// 设置界面样式
		videoView.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);

		// 视频初始化完毕监听
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				// 视频自适应窗口大小
				videoView.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);

				// Restores the position saved before an ad or an orientation request; zero skips
				// the seek.
				if (stopPosition > 0) {
					Log.d(TAG, "seek to stopPosition:" + stopPosition);
					videoView.seekTo(stopPosition);
				}
				// Pauses right after prepare when autostart is off; for a vid source the
				// first-start overlay is then shown into rl, and its start button plays and hides
				// it.
				if (!mStartNow) {
					videoView.pause(true);
					if (mPlayType == PlayType.vid)
						playerFirstStartView.show(rl, mPlayingUrlOrVid);
				}
				// Whether the source is online is the negation of isLocalPlay, reported both in
				// the log and as a toast.
				String msg = String.format("是否在线播放 %b", !videoView.isLocalPlay());
				Log.d(TAG, msg);
				Toast.makeText(mHostActivity, msg, Toast.LENGTH_SHORT).show();
			}
		});
		// 播放状态监听
		videoView.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
			@Override
			public void onStatus(int extra) {
			}
		});
		// 片头视频或视频广告播放异常监听
		videoView.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {
			@Override
			public boolean onVideoPlayError(IjkVideoView.ErrorReason errorReason) {
				return false;
			}
		});
		// 设置问答监听，参数questionVO是视频问答信息
		videoView.setOnQuestionOutListener(new IjkVideoView.OnQuestionOutListener() {
			@Override
			public void onOut(final QuestionVO questionVO) {
				// 如果问答为弹题，则调用PolyvQuestionView.show()进行显示
				// 如果问答为插题，则调用PolyvAuditionView.show()进行显示
				mHostActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Only types 0 and 1 are handled; any other type shows nothing. Each view
						// is made on first use and reused for later questions.
						switch (questionVO.getType()) {
						case 0: // 弹题
							if (questionView == null) {
								questionView = new PolyvQuestionView(mHostActivity);
								questionView.setIjkVideoView(videoView);
							}
							questionView.show(rl, questionVO);
							break;
						case 1: // 插题
							if (auditionView == null) {
								auditionView = new PolyvAuditionView(mHostActivity);
								auditionView.setIjkVideoView(videoView);
							}
							auditionView.show(rl, questionVO);
							break;
						}
					}

				});
			}
		});
		videoView.setOnQuestionAnswerTipsListener(new IjkVideoView.OnQuestionAnswerTipsListener() {
			@Override
			public void onTips(String msg) {
				// Tips go to the pop-up question view made in the type 0 branch above, so they
				// rely on that view already existing.
				questionView.showAnswerTips(msg);
			}
		});

		// 广告正式播放之前的回调，记录播放位置并显示广告
		videoView.setOnAdvertisementOutListener(new IjkVideoView.OnAdvertisementOutListener() {
			@Override
			public void onOut(Video.ADMatter aDMatter) {
				// Saves the main video position before the ad takes over, so the next prepare can
				// seek back to it.
				stopPosition = videoView.getCurrentPosition();
				if (adView == null) {
					adView = new PolyvPlayerAdvertisementView(mHostActivity);
					adView.setIjkVideoView(videoView);
				}
				adView.show(rl, aDMatter);
			}
		});

		// 设置视频广告倒计时监听
		videoView.setOnAdvertisementCountDownListener(new IjkVideoView.OnAdvertisementCountDownListener() {
			@Override
			public void onEnd() {
				videoAdCountDown.setVisibility(View.GONE);
			}

			@Override
			public void onCountDown(int time) {
				// Each tick rewrites the label with the remaining count and makes it visible;
				// onEnd hides it again.
				videoAdCountDown.setText(String.format("广告也精彩：%d秒", time));
				videoAdCountDown.setVisibility(View.VISIBLE);
			}
		});

		// 设置视频开始播放或暂停的监听
		videoView.setOnPlayPauseListener(new IjkVideoView.OnPlayPauseListener() {
			@Override
			public void onPlay() {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onCompletion() {
				// Moves the control bar's progress to its end when playback completes.
				mediaController.setProgressMax();
			}
		});

		// 设置字幕显示监听
		videoView.setOnVideoSRTListener(new IjkVideoView.OnVideoSRTListener() {
			@Override
			public void onVideoSRT(PolyvSRTItemVO polyvSRTItemVO) {
				// A null item clears the text but leaves the view visible; the reset listener
				// below is what hides it.
				if (polyvSRTItemVO == null)
					srtTextView.setText("");
				else
					srtTextView.setText(polyvSRTItemVO.getSubTitle());
				srtTextView.setVisibility(View.VISIBLE);
			}
		});

		// 设置视频点击事件，切换控制条的显示
		videoView.setClick(new IjkVideoView.Click() {
			@Override
			public void callback(boolean isFirst, boolean isEnd) {
				mediaController.toggleVisiblity();
			}
		});

		// 左侧屏幕上下滑动调节亮度，右侧屏幕上下滑动调节音量
		videoView.setLeftUp(new IjkVideoView.LeftUp() {
			@Override
			public void callback(boolean isFirst, boolean isEnd) {
				Log.d(TAG, String.format("LeftUp %b %b brightness %d", isFirst, isEnd, videoView.getBrightness()));
				// Each callback steps brightness by 5, clamped to 0..100: 98 + 5 becomes 100, and
				// 3 - 5 becomes 0 in the handler below.
				int brightness = videoView.getBrightness() + 5;
				if (brightness > 100)
					brightness = 100;
				videoView.setBrightness(brightness);
			}
		});
		videoView.setLeftDown(new IjkVideoView.LeftDown() {
			@Override
			public void callback(boolean isFirst, boolean isEnd) {
				Log.d(TAG, String.format("LeftDown %b %b brightness %d", isFirst, isEnd, videoView.getBrightness()));
				int brightness = videoView.getBrightness() - 5;
				if (brightness < 0)
					brightness = 0;
				videoView.setBrightness(brightness);
			}
		});
		videoView.setRightUp(new IjkVideoView.RightUp() {
			@Override
			public void callback(boolean isFirst, boolean isEnd) {
				Log.d(TAG, String.format("RightUp %b %b volume %d", isFirst, isEnd, videoView.getVolume()));
				// Volume steps by 10 with the same clamping, so 95 goes to 100 and 5 goes to 0.
				int volume = videoView.getVolume() + 10;
				if (volume > 100)
					volume = 100;
				videoView.setVolume(volume);
			}
		});
		videoView.setRightDown(new IjkVideoView.RightDown() {
			@Override
			public void callback(boolean isFirst, boolean isEnd) {
				Log.d(TAG, String.format("RightDown %b %b volume %d", isFirst, isEnd, videoView.getVolume()));
				int volume = videoView.getVolume() - 10;
				if (volume < 0)
					volume = 0;
				videoView.setVolume(volume);
			}
		});
		videoView.setSwipeLeft(new IjkVideoView.SwipeLeft() {
			@Override
			public void callback(boolean isFirst, boolean isEnd) {
				Log.d(TAG, String.format("SwipeLeft %b %b", isFirst, isEnd));
			}
		});
		videoView.setSwipeRight(new IjkVideoView.SwipeRight() {
			@Override
			public void callback(boolean isFirst, boolean isEnd) {
				Log.d(TAG, String.format("SwipeRight %b %b", isFirst, isEnd));
			}
		});

		// 设置控制条
		mediaController = new MediaControllerEx(mHostActivity, false);
		mediaController.setIjkVideoView(this.videoView);
		mediaController.setAnchorView(this.videoView);
		videoView.setMediaController(mediaController);

		videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer iMediaPlayer) {
				// Posted rather than run directly, so the host's callback executes on the UI
				// thread.
				if (mOnComplete != null)
					ThreadUtils.postOnUiThread(mOnComplete);
			}
		});

		// 横竖屏切换监听
		mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {
			@Override
			public void onPortrait() {
				switchHostActivity(true);
			}

			@Override
			public void onLandscape() {
				switchHostActivity(false);
			}
		});

		// 画面样式切换监听
		mediaController.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {
			@Override
			public void onVideoChange(final int videoLayout) {
				mHostActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The layout is applied first; the switch only shows a toast naming it,
						// and any other value gets no toast.
						videoView.setVideoLayout(videoLayout);
						switch (videoLayout) {
						case IjkVideoView.VIDEO_LAYOUT_ORIGIN:
							Toast.makeText(mHostActivity, "VIDEO_LAYOUT_ORIGIN", Toast.LENGTH_SHORT).show();
							break;
						case IjkVideoView.VIDEO_LAYOUT_SCALE:
							Toast.makeText(mHostActivity, "VIDEO_LAYOUT_SCALE", Toast.LENGTH_SHORT).show();
							break;
						case IjkVideoView.VIDEO_LAYOUT_STRETCH:
							Toast.makeText(mHostActivity, "VIDEO_LAYOUT_STRETCH", Toast.LENGTH_SHORT).show();
							break;
						case IjkVideoView.VIDEO_LAYOUT_ZOOM:
							Toast.makeText(mHostActivity, "VIDEO_LAYOUT_ZOOM", Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
			}
		});

		mediaController.setOnResetViewListener(new MediaController.OnResetViewListener() {
			@Override
			public void onReset() {
				srtTextView.setVisibility(View.GONE);
			}
		});

		// 控制条更新是否立即播放
		mediaController.setOnUpdateStartNow(new MediaController.OnUpdateStartNow() {
			@Override
			public void onUpdate(boolean isStartNow) {
				// Keeps mStartNow in step with the control bar, so the next prepare honours it.
				mStartNow = isStartNow;
			}
		});

		// 按播放类型设置视频来源
		switch (playType) {
		case vid:
			videoView.setVid(mPlayingUrlOrVid);
			// Only vid sources get bitrate selection set up here; url sources turn it off instead.
			mediaController.setViewBitRate(mPlayingUrlOrVid, 1);
			break;
		case url:
			mediaController.enableSelectBitRate(false);
			videoView.setVideoPath(mPlayingUrlOrVid);
			break;

		default:
			break;
		}

		// 视频播放
		// The first-start view is made for every vid, since the control bar can turn autostart
		// off before a later prepare shows it.
		if (mStartNow) {
			// start is requested before prepare completes; with mStartNow false nothing starts
			// here and the prepare callback pauses.
			videoView.start();
		}
		if (playType == PlayType.vid && playerFirstStartView == null) {
			playerFirstStartView = new PolyvPlayerFirstStartView(mHostActivity);
			// 设置点击开始播放按钮后的操作
			playerFirstStartView.setCallback(new PolyvPlayerFirstStartView.Callback() {
				@Override
				public void onClickStart() {
					videoView.start();
					playerFirstStartView.hide();
				}
			});
		}
	}

	/**
	 * Runs its own Looper on a background thread started in the constructor, so switches posted
	 * with postNewUrlOrVid run off the caller's thread, one at a time.
	 */
	private class SwitchProcesser implements Runnable {
		private Handler mHandler;
		private Thread mThread;

		public SwitchProcesser() {
			// Starts when the controller is built, because mProcesser is an instance field
			// initializer.
			mThread = new Thread(this);
			mThread.start();
		}

		@Override
		public void run() {
			Looper.prepare();
			// Assigned on the worker thread; until then postNewUrlOrVid and sendQuit do nothing.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_EXIT:
						getLooper().quit();
						break;
					case MSG_SWITCH:
						// Runs setNewUrl on this worker thread with auto, so the string's prefix
						// decides the source type.
						setNewUrl(PlayType.auto, (String) msg.obj);
						break;
					}
				}
			};

			Looper.loop();
		}

		public void postNewUrlOrVid(String urlOrVid) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(MSG_SWITCH);
				msg.obj = urlOrVid;
				// Drops any queued switch before sending, so only the newest value is applied:
				// posting A, B and C while a switch runs leaves only C queued.
				mHandler.removeMessages(MSG_SWITCH);
				msg.sendToTarget();
			}
		}

		public void sendQuit() {
			if (mHandler != null) {
				try {
					Message msg = mHandler.obtainMessage(MSG_EXIT);
					// Pending switches are discarded so the exit message comes next; join then
					// waits at most 200 ms for the loop to end.
					mHandler.removeMessages(MSG_SWITCH);
					msg.sendToTarget();
					mThread.join(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each controller owns one looper thread from construction until fini calls sendQuit.
	 */
	private SwitchProcesser mProcesser = new SwitchProcesser();
	private static final int MSG_SWITCH = 0x01;
	private static final int MSG_EXIT = 0x00;

	/**
	 * Switches source on the player built by init, so videoView and mediaController must exist.
	 * auto resolves by the "http" prefix as in init, stopPosition is cleared so playback starts
	 * from the beginning, and start and end times are logged in whole seconds.
	 */
	public void setNewUrl(PlayType playType, String urlOrVid) {
		if (playType == PlayType.auto) {
			if (urlOrVid.startsWith("http"))
				playType = PlayType.url;
			else
				playType = PlayType.vid;
		}
		mPlayingUrlOrVid = urlOrVid;
		stopPosition = 0;
		Log.d(TAG, String.format("begin %s %d", urlOrVid, System.currentTimeMillis() / 1000));
		switch (playType) {
		case vid:
			videoView.setVid(urlOrVid);
			mediaController.setViewBitRate(urlOrVid, 1);
			break;
		case url:
			mediaController.enableSelectBitRate(false);
			videoView.setVideoPath(urlOrVid);
			break;
		}
		Log.d(TAG, String.format("end %s %d", urlOrVid, System.currentTimeMillis() / 1000));
	}

	/**
	 * Quits the worker thread first, then destroys the player and hides each overlay that was
	 * created; ones never created stay null and are skipped.
	 */
	public void fini() {
		mProcesser.sendQuit();
		if (videoView != null)
			videoView.destroy();
		if (questionView != null)
			questionView.hide();
		if (auditionView != null)
			auditionView.hide();
		if (playerFirstStartView != null)
			playerFirstStartView.hide();
		if (adView != null)
			adView.hide();
	}
	
	/**
	 * Empties container and the view's current parent before adding, so the content view ends up
	 * as the only child of container; a null container changes nothing.
	 */
	public void attachTo(ViewGroup container) {
		if (container != null) {
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			container.removeAllViews();
			
			ViewParent vp = mContentView.getParent();
			// Android refuses to add a view that still has a parent, so the old parent is emptied
			// first, which also detaches this view.
			if (vp != null) {
				((ViewGroup)vp).removeAllViews();
			}
			container.addView(mContentView, layoutParams);
		}
	}
	
	/**
	 * Saves the current position into stopPosition before requesting the orientation, so a later
	 * prepare can seek back to it. Does nothing after disableFullScreen.
	 */
	public void switchHostActivity(boolean isLandscape) {
		if (isFullScreenEnable) {
			stopPosition = getStopPosition();
			if (isLandscape) {
				mHostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				mHostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			Log.d(TAG, String.format("find last play position %d", stopPosition));
		}
	}

	// 获取当前的播放位置
	public int getStopPosition() {
		// Returns 0 before init, while there is no video view.
		if (videoView != null)
			return videoView.getCurrentPosition();
		return 0;
	}

	// 设置恢复播放时的位置
	public void setStopPosition(int pos) {
		stopPosition = pos;
	}

	/**
	 * Reads the current configuration, not the requested orientation, so it reflects the host at
	 * call time; needs a host activity set by preInit or init.
	 */
	public boolean isHostLandscape() {
		Configuration mConfiguration = mHostActivity.getResources()
				.getConfiguration(); // 获取设置的配置信息
		return mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	static public boolean isHostLandscape(Activity context) {
		Configuration mConfiguration = context.getResources().getConfiguration(); // 获取设置的配置信息
		return mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	// 处理video常用的按键
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// The control bar sees the event first; the view's own onKeyDown runs only if the bar does
		// not consume it.
		return mediaController.dispatchKeyEvent(event) || v.onKeyDown(keyCode, event);
	}

	public void pause() {
		if (videoView != null) {
			videoView.pause();
		}
	}
	
	/**
	 * True by default; once disableFullScreen clears it, nothing here sets it back.
	 */
	private boolean isFullScreenEnable = true;

	public void disableFullScreen() {
		this.isFullScreenEnable = false;
	}

	// 播放测试代码，用此代码结合IjkVideoViewController，可以快速完成视频播放
	public static class Demo extends BaseActivity {
		IjkVideoView videoView;
		IjkVideoViewController controler = new IjkVideoViewController();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Configuration mConfiguration = this.getResources()
					.getConfiguration(); // 获取设置的配置信息
			int ori = mConfiguration.orientation; // 获取屏幕方向

			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				setContentView(R.layout.demo_layout_land);
			} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
				setContentView(R.layout.demo_layout);
			}
			ViewGroup container = (ViewGroup) findViewById(R.id.player_container);
			// Passed with PlayType.vid, so no prefix check is made on the id.
			controler.init(this, container, PlayType.vid, true, "sl8da4jjbx80cb8878980c1626c51923_s");
		}

		@Override
		public void onBackPressed() {
			if (controler.isHostLandscape()) {
				controler.switchHostActivity(false);
			} else {
				if (controler != null)
					controler.fini();
				super.onBackPressed();
			}
		}

		@Override
		protected void onDestroy() {
			if (controler != null)
				controler.fini();
			super.onDestroy();
		}
	}

	/**
	 * auto is resolved by prefix in init and setNewUrl; getPlayType maps only codes 1 and 2 and
	 * returns null for anything else, including auto's -1.
	 */
	public static enum PlayType {
		auto(-1), vid(1), url(2);

		private final int code;

		PlayType(int code) {
			this.code = code;
		}

		public int getCode() {
			return this.code;
		}

		public static PlayType getPlayType(int code) {
			PlayType playType = null;
			switch (code) {
			case 1:
				playType = vid;
				break;
			case 2:
				playType = url;
				break;
			}
			return playType;
		}
	}

	/**
	 * Uses its own control layout and, when anchored to a ViewGroup, places the controls inside
	 * that group and shows or hides them by visibility instead of the parent class's handling.
	 */
	static class MediaControllerEx extends MediaController {

		public MediaControllerEx(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public MediaControllerEx(Context context, boolean usePrevNext) {
			super(context, usePrevNext);
		}

		@Override
		protected View makeControllerView() {
			// Inflates the layout and attaches it directly to this controller.
			mRoot = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.ijkmedia_controller_ex, this);
			return mRoot;
		}

		@Override
		public void setAnchorView(View view) {
			// Anchors that are not ViewGroups are ignored entirely: mAnchor is not set and nothing
			// is added.
			if (ViewGroup.class.isInstance(view)) {
				mAnchor = view;
				if (!mFromXml) {
					removeAllViews();
					// The root is inflated only once; a later call with another anchor leaves the
					// existing root where it was.
					if (mRoot == null) {
						mRoot = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
								.inflate(R.layout.ijkmedia_controller_ex, null);
						// Starts invisible, so the controls appear only through show.
						mRoot.setVisibility(View.INVISIBLE);
						initControllerView(mRoot);
						((ViewGroup)view).addView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
					}
				}
			}
		}

		@Override
		public void show(int timeout) {
			if (mAnchor != null)
				if (ViewGroup.class.isInstance(mAnchor)) {
					// Only the first show after a hide requests focus, runs
					// disableUnsupportedButtons and fires the shown listener, and only while the
					// anchor is attached to a window.
					if (!mShowing && mAnchor != null && mAnchor.getWindowToken() != null) {
						if (mPauseButton != null) {
							mPauseButton.requestFocus();
						}
						disableUnsupportedButtons();
						mRoot.setVisibility(View.VISIBLE);
						mShowing = true;
						if (mShownListener != null) {
							mShownListener.onShown();
						}
					}
					updatePausePlay();
					// 2: 刷新进度
					mHandler.sendEmptyMessage(2);

					// A timeout of 0 keeps the controls up; any other value restarts the hide
					// timer, so repeated shows postpone hiding.
					if (timeout != 0) {
						// 1: 延时隐藏
						mHandler.removeMessages(1);
						mHandler.sendMessageDelayed(mHandler.obtainMessage(1), timeout);
					}
					updatePausePlay();
					mHandler.sendEmptyMessage(2);

					if (timeout != 0) {
						mHandler.removeMessages(1);
						mHandler.sendMessageDelayed(mHandler.obtainMessage(1), timeout);
					}
				} else
					super.show(timeout);
		}

		@Override
		public void hide() {
			if (mAnchor != null) {
				if (ViewGroup.class.isInstance(mAnchor)) {
					if (mShowing) {
						// The bitrate list is hidden along with the controls, so it starts closed
						// the next time they appear.
						bitrateLinearLayout.setVisibility(View.INVISIBLE);
						try {
							// 停止刷新进度
							mHandler.removeMessages(2);
							// Controllers inflated from XML hide themselves; otherwise only the
							// root placed inside the anchor is made invisible.
							if (mFromXml) {
								setVisibility(View.GONE);
							} else {
								mRoot.setVisibility(View.INVISIBLE);
							}
						} catch (IllegalArgumentException ex) {
							Log.d(IjkVideoViewController.TAG, "MediaController already removed");
						}
						// Cleared outside the try, so the state is reset even when hiding the view
						// throws.
						mShowing = false;
						if (mHiddenListener != null) {
							mHiddenListener.onHidden();
						}
					}
				} else {
					super.hide();
				}
			}
		}
	}
}
