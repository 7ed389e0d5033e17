// Stand-in for the Umeng social SDK's sign-in service (com.umeng.socialize.UMShareAPI). The QQ
// and WeChat services can't be reached here, so authorizing signs in a stand-in account: one
// fixed openid per platform and a fresh access token per authorization. Callbacks arrive on the
// main thread, after the caller's current message, as from the real service.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static UMShareAPI sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Access token of each authorized platform. */
    private final Map<SHARE_MEDIA, String> mTokens = new EnumMap<>(SHARE_MEDIA.class);

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return mTokens.containsKey(platform);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        mTokens.put(platform, newToken());
        complete(platform, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (!mTokens.containsKey(platform)) {
            mTokens.put(platform, newToken());
        }
        complete(platform, listener);
    }

    /** Sign-in finishes without another app's screen, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** No sign-in screen is ever left half way, so there is no state to keep. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Every sign-in here succeeds. onError and onCancel are never called, but the real SDK calls
     * them when the user backs out or the sign-in fails.
     */
    private void complete(final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> profile = profile(platform);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 0, profile);
            }
        });
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The stand-in account's profile, under the keys each platform's profile has. */
    private Map<String, String> profile(SHARE_MEDIA platform) {
        String openid = "standin-" + platform.name().toLowerCase() + "-openid";
        String token = mTokens.get(platform);
        // token lifetime: 90 days, in Unix seconds
        String expiration = String.valueOf(System.currentTimeMillis() / 1000 + 90L * 24 * 3600);
        Map<String, String> m = new HashMap<>();
        m.put("openid", openid);
        m.put("expiration", expiration);
        m.put("name", "测试用户");
        m.put("city", "北京");
        m.put("province", "北京");
        m.put("gender", "男");
        m.put("iconurl", "");
        if (platform == SHARE_MEDIA.QQ) {
            m.put("uid", openid);
            m.put("access_token", token);
            m.put("screen_name", "测试用户");
            m.put("profile_image_url", "");
            m.put("vip", "0");
            m.put("level", "0");
            m.put("is_yellow_vip", "0");
            m.put("is_yellow_year_vip", "0");
            m.put("yellow_vip_level", "0");
            m.put("ret", "0");
            m.put("msg", "");
        } else {
            m.put("unionid", "standin-weixin-unionid");
            m.put("accessToken", token);
            m.put("refresh_token", newToken());
            m.put("country", "中国");
        }
        return m;
    }
}
