/*
 * Starts app-wide services when the process is created. It stores itself as a static instance and
 * initialises the engine through Bridge.primaryInit with three platform adapters. It then
 * configures UpdateManager and starts a background update check. MainEventLoop posts engine tasks
 * to the main looper, AppThreadLauncher runs them on new named threads, and AppPlatformUtil
 * supplies device data, version data, signing, UUIDs and AES. Screens call onLoginSuccess once a
 * user is current, and it starts an engine sync.
 */
package com.lormetec.partner.woxue.application;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.lormetec.ctb.gen.AsyncTask;
import com.lormetec.ctb.gen.Bridge;
import com.lormetec.ctb.gen.DeviceInfo;
import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.EventLoop;
import com.lormetec.ctb.gen.PlatformUtil;
import com.lormetec.ctb.gen.ThreadLauncher;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.network.DefaultUpdateConfig;
import com.lormetec.partner.woxue.utils.AESUtils;
import com.lormetec.partner.woxue.utils.DeviceInfoUtil;
import com.lormetec.partner.woxue.utils.MyDebug;
import com.lormetec.partner.woxue.utils.UUIDUtil;
import com.yj.homework.update.UpdateManager;

/**
 * YJApplication
 * <p> [ 应用入口：启动引擎，后台检查更新 ]</p>
 */
public class YJApplication extends Application {

    private static YJApplication sInstance;

    public static YJApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before primaryInit, so getInstance is already non-null for anything that runs during
        // initialisation.
        sInstance = this;
        Bridge.primaryInit(getString(R.string.app_name), new MainEventLoop(), new AppThreadLauncher(), new AppPlatformUtil());
        UpdateManager.getInstance(this).setUpdateConfig(DefaultUpdateConfig.class);
        UpdateManager.getInstance(this).checkUpdateBack();
    }

    /**
     * 登录成功（用户已保存并设为当前用户）
     */
    public void onLoginSuccess(String wsid) {
        MyDebug.i("login: " + wsid);
        // The 1 is passed to doSync as given.
        Engine.getInstance().doSync(1);
    }

    /**
     * 引擎回调在主线程执行
     */
    private static class MainEventLoop extends EventLoop {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void post(final AsyncTask task) {
            // Each task is a separate message, so tasks posted from any thread run one at a time
            // on the main thread in posting order.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    task.execute();
                }
            });
        }
    }

    private static class AppThreadLauncher extends ThreadLauncher {
        @Override
        public void startThread(String name, final AsyncTask runFn) {
            // Creates a fresh thread for every call, with no pool, named by the engine.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runFn.execute();
                }
            }, name).start();
        }
    }

    private class AppPlatformUtil extends PlatformUtil {
        @Override
        public DeviceInfo getDeviceInfo() {
            return new DeviceInfo(DeviceInfoUtil.getDeviceModel(), DeviceInfoUtil.getIMEI(YJApplication.this),
                    DeviceInfoUtil.getPlatform(), Build.VERSION.RELEASE);
        }

        @Override
        public String getAppVersionName() {
            return DeviceInfoUtil.getVersionName(YJApplication.this);
        }

        @Override
        public long getAppVersionCode() {
            return DeviceInfoUtil.getVersionCode(YJApplication.this);
        }

        @Override
        public String getAppPkgId() {
            return getPackageName();
        }

        @Override
        public String createAppSignature(String stringToSign, String signKey) {
            // The signature is the hex SHA-1 of stringToSign followed directly by signKey, in the
            // platform default charset. For example, "abc" with key "k" hashes "abck".
            return AESUtils.toHex(AESUtils.sha1((stringToSign + signKey).getBytes()));
        }

        @Override
        public String createUuid() {
            return UUIDUtil.getRandomUUID();
        }

        @Override
        public byte[] aesEncrypt(byte[] value, byte[] key) {
            try {
                // AESUtils takes the key first and the value second, the reverse of this method's
                // parameters.
                return AESUtils.encrypt(key, value);
            } catch (Exception e) {
                MyDebug.e("aesEncrypt: " + e);
                // Failures become null, so callers receive null instead of an exception.
                return null;
            }
        }

        @Override
        public byte[] aesDecrypt(byte[] value, byte[] key) {
            try {
                return AESUtils.decrypt(key, value);
            } catch (Exception e) {
                MyDebug.e("aesDecrypt: " + e);
                return null;
            }
        }
    }
}
