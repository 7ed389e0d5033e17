/*
 * Wraps Umeng analytics calls so they are skipped when Engine.isDebug() was true, and runs
 * third-party login through UMShareAPI. umengLogin keeps the activity in a static field. An
 * already authorized platform goes straight to fetching profile info; otherwise OAuth runs first,
 * and its success fetches the info. Success and cancel reach the registered
 * OnThirdLoginOkListener, errors are only logged, and every callback clears the stored activity.
 */
package com.lormetec.partner.woxue.utils;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lormetec.ctb.gen.Engine;

import java.util.Map;

public class UmengUtils {

    /**
     * Read once when the class loads.
     */
    private static boolean is_debug = Engine.isDebug();

    public static void onResume(Activity topActivity) {
        if (!is_debug) {
            MobclickAgent.onResume(topActivity);
        }
    }

    public static void onPause(Activity topActivity) {
        if (!is_debug) {
            MobclickAgent.onPause(topActivity);
        }
    }

    public static void openAccountStatistics(String mobile_num) {
        if (!is_debug) {
            MobclickAgent.onProfileSignIn(mobile_num);
        }
    }

    public static void closeAccountStatistics() {
        if (!is_debug) {
            MobclickAgent.onProfileSignOff();
        }
    }

    //第三方登陆回调接口

    public interface OnThirdLoginOkListener {
        void onLoginSuccess(SHARE_MEDIA platform, Map<String, String> data);

        void onUserCancel(SHARE_MEDIA platform);
    }

    /**
     * Only one listener is kept; setting a new one replaces the old, and null is allowed.
     */
    private static OnThirdLoginOkListener mListener = null;

    public static void setOnThirdLoginOkListener(OnThirdLoginOkListener listener) {
        mListener = listener;
    }

    private static Activity mActivity;

    public static void umengLogin(SHARE_MEDIA share_media, Activity activity) {
        // Stored for umAuthListener, which needs an activity to fetch profile info after OAuth
        // completes.
        mActivity = activity;
        boolean isOauth = UMShareAPI.get(activity).isAuthorize(activity, share_media);
        if (isOauth) {
            UMShareAPI.get(activity).getPlatformInfo(activity, share_media, infoListener);
        } else {
            UMShareAPI.get(activity).doOauthVerify(activity, share_media, umAuthListener);
        }
    }

    static UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
            //授权成功后获取用户资料
            UMShareAPI.get(mActivity).getPlatformInfo(mActivity, share_media, infoListener);
            // Cleared only after the info request is issued, because that request reads mActivity.
            mActivity = null;
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            MyDebug.e("Oauth " + share_media.toString() + " info error : " + throwable.toString());
            mActivity = null;
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            if (null != mListener) {
                mListener.onUserCancel(share_media);
            }
            mActivity = null;
        }
    };

    /**
     * Final step of both login paths, which passes the platform's profile map to the listener.
     */
    static UMAuthListener infoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
            if (null != mListener) {
                mListener.onLoginSuccess(share_media, data);
            }
            mActivity = null;
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            MyDebug.e("Get " + share_media.toString() + " info error : " + throwable.toString());
            mActivity = null;
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            if (null != mListener) {
                mListener.onUserCancel(share_media);
            }
            mActivity = null;
        }
    };
}
