/*
 * Runs the login screen, where the user signs in with a phone number and password or through QQ or
 * WeChat via the Umeng SDK. The password path checks the fields locally, sends a login request
 * with the JPush registration ID, and waits behind a progress dialog. The QQ and WeChat paths take
 * the profile map that Umeng returns and forward it to the server as a third-party login request.
 * Every successful path stores the returned UserInfo under its WSID in Engine, turns on Umeng
 * account statistics, tells YJApplication, then opens ActivityMain and finishes this screen. The
 * shared field rw always holds the request most recently started. Umeng's auth flow depends on
 * this activity passing its saved state and activity results on to UMShareAPI.
 */
package com.lormetec.partner.woxue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lormetec.ctb.gen.CONSTNETWORK;
import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.JsonToBean;
import com.lormetec.ctb.gen.ReqJsonCallback;
import com.lormetec.ctb.gen.ReqLogin;
import com.lormetec.ctb.gen.ReqLogin3Qq;
import com.lormetec.ctb.gen.ReqLogin3Wechat;
import com.lormetec.ctb.gen.RequestWrapper;
import com.lormetec.ctb.gen.RspResult;
import com.lormetec.ctb.gen.UserInfo;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.application.YJApplication;
import com.lormetec.partner.woxue.storage.CTStorage;
import com.lormetec.partner.woxue.utils.MyDebug;
import com.lormetec.partner.woxue.utils.ToastManager;
import com.lormetec.partner.woxue.utils.UmengUtils;
import com.lormetec.partner.woxue.view.EditTextClear;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles every click on this screen itself, dispatching on the view id in onClick.
 */
public class ActivityLogin extends BaseActivity implements View.OnClickListener {
    private EditTextClear et_phone, et_pwd;//手机号
    /**
     * Compared in onActivityResult, so only a successful return from the registration screen skips
     * straight to the main window.
     */
    public static final int REQ_REGISTER = 1001;//注册请求码
    private final static String USER_NUM = "user_num";//用户手机号

    private ReqLogin rl;
    /**
     * Replaced by each login path before its request is sent, so it always refers to the latest
     * request.
     */
    private RequestWrapper rw;

    private ReqLogin3Qq reqLogin3Qq;
    private ReqLogin3Wechat reqLogin3Wechat;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Hands the bundle to Umeng before the superclass saves, so a third-party login still in
        // progress can restore its state if the activity is recreated.
        UMShareAPI.get(this).onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Uptime timestamps of the last three taps on the head image, oldest at index 0. It starts as
     * zeros, so the first two taps can never pass the time check.
     */
    private long[] hits = new long[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the phone field may be
        // prefilled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_login);
        initView();
        initData();
    }

    private void initView() {
        et_phone = (EditTextClear) findViewById(R.id.et_phone);
        et_pwd = (EditTextClear) findViewById(R.id.et_pwd);

        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.ll_login_qq).setOnClickListener(this);
        findViewById(R.id.ll_login_wechat).setOnClickListener(this);
        findViewById(R.id.iv_head).setOnClickListener(this);
    }

    /**
     * Prefills the phone field with the number cached after the last successful password login.
     * Nothing is filled in when no number is cached.
     */
    private void initData() {
        String last_phone = CTStorage.getInstance(this).getLastPhoneNumber();
        if (!TextUtils.isEmpty(last_phone)) {
            et_phone.setText(last_phone);
            // Puts the cursor after the prefilled digits so the user can keep typing or delete
            // from the end.
            et_phone.setSelection(last_phone.length());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.iv_head:
                // Hidden entry to ActivityConfig, active only when Engine reports debug mode.
                // Three taps must fall within one second. For example, taps at 100, 400 and 800 ms
                // leave hits as [100, 400, 800], and 100 >= 800 - 1000, so the screen opens. A
                // third tap at 1200 ms with the first at 0 gives 0 >= 200, which is false.
                if (Engine.isDebug()) {
                    // Shifts the window left by one, dropping the oldest tap so the newest can go
                    // in the last slot.
                    System.arraycopy(hits, 1, hits, 0, hits.length - 1);
                    hits[hits.length - 1] = SystemClock.uptimeMillis();
                    if (hits[0] >= (SystemClock.uptimeMillis() - 1000)) {
                        intent = new Intent(this, ActivityConfig.class);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.bt_login://登录
                doLogin();
                break;

            case R.id.tv_forget://忘记密码
                intent = new Intent(this, ActivityForget.class);
                startActivity(intent);
                break;

            case R.id.tv_register://立即注册
                intent = new Intent(this, ActivityRegister.class);
                // Started for a result so that a completed registration lands in onActivityResult
                // and goes to the main window.
                startActivityForResult(intent, REQ_REGISTER);
                break;

            case R.id.ll_login_qq://qq登录
                doLoginQQ();
                break;
            case R.id.ll_login_wechat://微信登录
                doLoginWeChat();
                break;

            default:
                break;
        }
    }

    private void doLogin() {
        // Checks the raw, untrimmed text, so a field holding only spaces counts as non-empty here.
        if (TextUtils.isEmpty(et_phone.getText()) || TextUtils.isEmpty(et_pwd.getText())) {
            ToastManager.getInstance(getApplication()).show("手机号或密码不能为空");
            return;
        }

        // Only the first character and the length are checked: an 11-character value beginning
        // with 1 passes, and its other characters are not tested.
        if (!et_phone.getText().toString().startsWith("1") || et_phone.getText().toString()
                .length() != 11) {
            ToastManager.getInstance(getApplication()).show("手机号格式不正确");
            return;
        }

        String pwd_str = et_pwd.getText().toString().trim();
        // The trimmed password must be 6 to 16 characters long, ends included.
        if (pwd_str.length() < 6 || pwd_str.length() > 16) {
            ToastManager.getInstance(getApplication()).show("密码长度不正确");
            return;
        }

        // Sends the credentials together with this device's JPush registration ID.
        rl = new ReqLogin(et_phone.getText().toString(), et_pwd.getText().toString(),
                JPushInterface.getRegistrationID(this));
        rw = RequestWrapper.createRequestLogin(rl);

        ReqJsonCallback rjc = new ReqJsonCallback() {
            @Override
            public boolean onJsonResponse(RspResult result, RequestWrapper wrapper) {
                // Closes the dialog first, so it is dismissed on both the success and the error
                // branch.
                closeProgress();
                MyDebug.e("onJsonResponse_login:" + result);

                int resCode = result.getCode();
                if (resCode == CONSTNETWORK.HTTP_ERROR_SERVER_OK) {
                    UserInfo ui = JsonToBean.createUserInfo(result.getData());
                    //保存当前的WSID到engine
                    Engine.resetCurrentUserId(ui.getWSID());

                    Engine engine = Engine.getInstance();
                    // Stores the profile keyed by the same WSID that was just made the current
                    // user, so later lookups by the current id find it.
                    engine.saveUserInfo(ui.getWSID(), ui);

                    UmengUtils.openAccountStatistics(ui.getWSID());

                    //保存上次登录的手机号
                    CTStorage.getInstance(ActivityLogin.this).cacheLastPhoneNumber(et_phone.getText().toString().trim());

                    // Lets the application run its own post-login work for this WSID before the
                    // main window is opened.
                    YJApplication.getInstance().onLoginSuccess(ui.getWSID());

                    //登录成功后进入主窗口
                    Intent intent = new Intent(ActivityLogin.this, ActivityMain.class);
                    startActivity(intent);
                    // Finishes the login screen so that Back from the main window does not return
                    // here.
                    finish();

                } else {
                    ToastManager.getInstance(getApplication()).show(result.getMsg());
                }
                return false;
            }
        };
        rw.setJsonCallback(rjc);
        // Shows the dialog before sending; the response callback closes it.
        showProgress();
        rw.doRequest();
    }

    /**
     * 登录
     */
    public void doLoginQQ() {
        // Starts Umeng's QQ authorization, then installs the listener that receives the provider's
        // user map or a cancel.
        UmengUtils.umengLogin(SHARE_MEDIA.QQ, this);
        UmengUtils.setOnThirdLoginOkListener(new UmengUtils.OnThirdLoginOkListener() {
            @Override
            public void onLoginSuccess(SHARE_MEDIA type, Map<String, String> data) {
                ToastManager.getInstance(getApplication()).show("登录成功");
                Gson gson = new Gson();
                // 日志中不输出令牌
                Map<String, String> logData = new HashMap<>(data);
                logData.remove("access_token");
                String jsonStr = gson.toJson(logData);
                MyDebug.e(jsonStr);
                String UID = data.get("uid");
                String OpenID = data.get("openid");
                String AccessToken = data.get("access_token");
                // Long.parseLong throws NumberFormatException if expiration is missing or not
                // numeric. The numeric fields below work the same way, and trim() on a missing key
                // throws NullPointerException, so any absent field aborts the request.
                long Expiration = Long.parseLong(data.get("expiration"));
                String Name = data.get("name");
                String City = data.get("city");
                String Province = data.get("province");
                String Gender = data.get("gender");
                String IconUrl = data.get("iconurl");
                String ScreenName = data.get("screen_name");
                String ProfileImageUrl = data.get("profile_image_url");
                int VIP = Integer.parseInt(data.get("vip").trim());
                int Level = Integer.parseInt(data.get("level").trim());
                int IsYellowVIP = Integer.parseInt(data.get("is_yellow_vip").trim());
                int IsYellowYearVIP = Integer.parseInt(data.get("is_yellow_year_vip").trim());
                int YellowVIPLevel = Integer.parseInt(data.get("yellow_vip_level").trim());
                int Ret = Integer.parseInt(data.get("ret").trim());
                String Msg = data.get("msg");
                String PushId = JPushInterface.getRegistrationID(ActivityLogin.this);
                reqLogin3Qq = new ReqLogin3Qq(UID, OpenID, AccessToken, (int) Expiration, Name, City, Province, Gender,
                        IconUrl, ScreenName, ProfileImageUrl, VIP, Level, IsYellowVIP, IsYellowYearVIP, YellowVIPLevel,
                        Ret, Msg, PushId);
                // Overwrites the shared rw, so it now refers to the QQ request instead of any
                // earlier password request.
                rw = RequestWrapper.createRequestLogin3Qq(reqLogin3Qq);
                // Follows the same success steps as the password login, but caches no phone number
                // and shows no progress dialog.
                ReqJsonCallback callback = new ReqJsonCallback() {
                    @Override
                    public boolean onJsonResponse(RspResult result, RequestWrapper wrapper) {
                        int resCode = result.getCode();
                        if (resCode == CONSTNETWORK.HTTP_ERROR_SERVER_OK) {
                            UserInfo ui = JsonToBean.createUserInfo(result.getData());
                            Engine.resetCurrentUserId(ui.getWSID());
                            Engine engine = Engine.getInstance();
                            engine.saveUserInfo(ui.getWSID(), ui);
                            UmengUtils.openAccountStatistics(ui.getWSID());
                            YJApplication.getInstance().onLoginSuccess(ui.getWSID());
                            Intent intent = new Intent(ActivityLogin.this, ActivityMain.class);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastManager.getInstance(getApplication()).show(result.getMsg());
                        }

                        return false;
                    }
                };
                rw.setJsonCallback(callback);
                rw.doRequest();
            }

            @Override
            public void onUserCancel(SHARE_MEDIA type) {
                // Only shows the provider name; no request is sent and no state changes.
                ToastManager.getInstance(getApplication()).show("用户取消" + type.toString());
            }
        });
    }

    /**
     * 登录
     */
    public void doLoginWeChat() {
        // Starts Umeng's WeChat authorization and installs a listener that builds the WeChat login
        // request.
        UmengUtils.umengLogin(SHARE_MEDIA.WEIXIN, this);
        UmengUtils.setOnThirdLoginOkListener(new UmengUtils.OnThirdLoginOkListener() {
            @Override
            public void onLoginSuccess(SHARE_MEDIA type, Map<String, String> data) {
                ToastManager.getInstance(getApplication()).show("登录成功");
                Gson gson = new Gson();
                // 日志中不输出令牌
                Map<String, String> logData = new HashMap<>(data);
                // Removes the token under all three key spellings this handler reads or forwards,
                // so none of them reaches the log.
                logData.remove("accessToken");
                logData.remove("access_token");
                logData.remove("refresh_token");
                String jsonStr = gson.toJson(logData);
                MyDebug.e(jsonStr);
                String OpenID = data.get("openid");
                String UnionID = data.get("unionid");
                // Reads the camelCase key, while access_token is left out of the request, so the
                // token sent is whatever Umeng puts under accessToken.
                String AccessToken = data.get("accessToken");
                String RefreshToken = data.get("refresh_token");
                // Kept as a string and passed through unparsed, unlike the QQ path, so a missing
                // value does not throw here.
                String Expiration = data.get("expiration");
                String Name = data.get("name");
                String City = data.get("city");
                String Prvinice = data.get("province");
                String Country = data.get("country");
                String Gender = data.get("gender");
                String IconUrl = data.get("iconurl");
                String PushId = JPushInterface.getRegistrationID(ActivityLogin.this);
                reqLogin3Wechat = new ReqLogin3Wechat(OpenID, UnionID, AccessToken, RefreshToken, Expiration,
                        Name, City, Prvinice, Country, Gender, IconUrl, PushId);
                rw = RequestWrapper.createRequestLogin3Wechat(reqLogin3Wechat);
                // Same success steps as the QQ callback: store the user, enable statistics, notify
                // the application, open the main window and finish.
                ReqJsonCallback callback = new ReqJsonCallback() {
                    @Override
                    public boolean onJsonResponse(RspResult result, RequestWrapper wrapper) {
                        int resCode = result.getCode();
                        if (resCode == CONSTNETWORK.HTTP_ERROR_SERVER_OK) {
                            UserInfo ui = JsonToBean.createUserInfo(result.getData());
                            Engine.resetCurrentUserId(ui.getWSID());
                            Engine engine = Engine.getInstance();
                            engine.saveUserInfo(ui.getWSID(), ui);
                            UmengUtils.openAccountStatistics(ui.getWSID());
                            YJApplication.getInstance().onLoginSuccess(ui.getWSID());
                            Intent intent = new Intent(ActivityLogin.this, ActivityMain.class);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastManager.getInstance(getApplication()).show(result.getMsg());
                        }
                        return false;
                    }
                };
                rw.setJsonCallback(callback);
                rw.doRequest();
            }

            @Override
            public void onUserCancel(SHARE_MEDIA type) {
                ToastManager.getInstance(getApplication()).show("用户取消" + type.toString());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to Umeng first, so QQ or WeChat authorization results reach the SDK whatever
        // request code they carry.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // A finished registration goes straight to the main window without a login request being
        // sent from here.
        if (requestCode == REQ_REGISTER && resultCode == RESULT_OK) {
            //直接跳转到主窗口
            Intent intent = new Intent(this, ActivityMain.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Triggers the login button's click when run, which goes through onClick and so performs the
     * same validation and request as a manual tap.
     */
    private Runnable tLogin = new Runnable() {
        @Override
        public void run() {
            findViewById(R.id.bt_login).callOnClick();
        }
    };

}
