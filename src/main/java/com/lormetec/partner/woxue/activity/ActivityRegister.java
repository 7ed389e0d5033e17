/*
 * Collects a phone number, SMS code and password, checks them locally, then sends a register
 * request. On a success code the returned user becomes the current user and the screen finishes
 * with RESULT_OK. The get-code action sends a verify-code request, and only after the server
 * accepts it does the button's 60-second TimeCount start. Title, submit text and the request sent
 * by submit are overridable hooks, so a subclass can reuse the layout and the validation. Replies
 * arrive through ReqJsonCallback, and the progress dialog shown before submit is closed inside
 * that callback.
 */
package com.lormetec.partner.woxue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lormetec.ctb.gen.CONSTNETWORK;
import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.JsonToBean;
import com.lormetec.ctb.gen.ReqJsonCallback;
import com.lormetec.ctb.gen.ReqRegister;
import com.lormetec.ctb.gen.ReqVerifyCode;
import com.lormetec.ctb.gen.RequestWrapper;
import com.lormetec.ctb.gen.RspResult;
import com.lormetec.ctb.gen.UserInfo;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.application.YJApplication;
import com.lormetec.partner.woxue.storage.CTStorage;
import com.lormetec.partner.woxue.utils.TimeCount;
import com.lormetec.partner.woxue.utils.ToastManager;
import com.lormetec.partner.woxue.utils.UmengUtils;
import com.lormetec.partner.woxue.view.EditTextClear;

/**
 * ActivityRegister
 * <p> [ 注册：手机号、短信验证码、密码；成功后新用户即为当前用户，返回 RESULT_OK ]</p>
 * ActivityForget 用同一页面，只换标题和提交的请求
 */
public class ActivityRegister extends BaseActivity {
    private EditTextClear et_phone, et_code, et_pwd;
    private TimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleRes());
        ((TextView) findViewById(R.id.bt_submit)).setText(getSubmitRes());
        et_phone = (EditTextClear) findViewById(R.id.et_phone);
        et_code = (EditTextClear) findViewById(R.id.et_code);
        et_pwd = (EditTextClear) findViewById(R.id.et_pwd);
        // 60000 ms in 1000 ms ticks gives 60 one-second steps on the get-code label.
        mTimeCount = new TimeCount(60000, 1000, (TextView) findViewById(R.id.tv_get_code), R.string.get_sms_code);
        findViewById(R.id.iv_nav).setOnClickListener(this);
        findViewById(R.id.tv_get_code).setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
    }

    /**
     * Read once in onCreate; a subclass overrides these to change the title and button text
     * without touching the layout.
     */
    protected int getTitleRes() {
        return R.string.register;
    }

    protected int getSubmitRes() {
        return R.string.register;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any countdown started in getCode together with the screen.
        mTimeCount.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_nav:
                onBackPressed();
                break;
            case R.id.tv_get_code:
                if (checkPhone()) {
                    getCode();
                }
                break;
            case R.id.bt_submit:
                // The password is trimmed before the length check, so "  abc123  " counts as 6
                // characters. The code is trimmed only when it is sent, and the phone is sent as
                // typed.
                String pwd = et_pwd.getText().toString().trim();
                // 与登录相同的规则：手机号、验证码、6-16 位密码，只提示第一个不对的
                if (!checkPhone()) {
                    // Leaves onClick directly, because checkPhone has already shown its toast.
                    return;
                }
                if (TextUtils.isEmpty(et_code.getText())) {
                    ToastManager.getInstance(getApplication()).show(R.string.sms_code_hint);
                } else if (pwd.length() < 6 || pwd.length() > 16) {
                    ToastManager.getInstance(getApplication()).show("密码长度不正确");
                } else {
                    // The dialog stays up until submit's callback closes it, so an overriding
                    // submit has to close it as well.
                    showProgress();
                    submit(et_phone.getText().toString(), et_code.getText().toString().trim(), pwd);
                }
                break;
            default:
                break;
        }
    }

    private boolean checkPhone() {
        String phone = et_phone.getText().toString();
        // Only the shape is checked: 11 characters and a leading "1". For example "12345678901"
        // passes, and "2345678901" fails on both counts.
        if (!phone.startsWith("1") || phone.length() != 11) {
            ToastManager.getInstance(getApplication()).show("手机号格式不正确");
            return false;
        }
        return true;
    }

    /**
     * 请求短信验证码，发出后按钮倒计时
     */
    private void getCode() {
        // The phone is read again here instead of being passed in; onClick validated it just
        // before this call. The two zeros go to ReqVerifyCode as given.
        RequestWrapper rw = RequestWrapper.createRequestVerifyCode(new ReqVerifyCode(et_phone.getText().toString(), 0, 0));
        rw.setJsonCallback(new ReqJsonCallback() {
            @Override
            public boolean onJsonResponse(RspResult result, RequestWrapper wrapper) {
                if (result.getCode() == CONSTNETWORK.HTTP_ERROR_SERVER_OK) {
                    // The countdown starts only on a success code, so a failed request leaves the
                    // button usable for a retry.
                    mTimeCount.start();
                    ToastManager.getInstance(getApplication()).show(R.string.sms_code_sent);
                } else {
                    ToastManager.getInstance(getApplication()).show(result.getMsg());
                }
                return false;
            }
        });
        rw.doRequest();
    }

    /**
     * 注册：成功后像登录一样保存用户并设为当前用户
     */
    protected void submit(final String phone, String code, String pwd) {
        // The empty strings fill the remaining ReqRegister fields by position, and the last
        // argument is this device's push registration ID.
        RequestWrapper rw = RequestWrapper.createRequestRegister(new ReqRegister(phone, pwd, code, "", "", "", "", "", "",
                JPushInterface.getRegistrationID(this)));
        rw.setJsonCallback(new ReqJsonCallback() {
            @Override
            public boolean onJsonResponse(RspResult result, RequestWrapper wrapper) {
                closeProgress();
                if (result.getCode() == CONSTNETWORK.HTTP_ERROR_SERVER_OK) {
                    // The new user is made current before the user info is saved and before
                    // onLoginSuccess, which starts an engine sync. The phone is cached as the last
                    // used number.
                    UserInfo ui = JsonToBean.createUserInfo(result.getData());
                    Engine.resetCurrentUserId(ui.getWSID());
                    Engine.getInstance().saveUserInfo(ui.getWSID(), ui);
                    UmengUtils.openAccountStatistics(ui.getWSID());
                    CTStorage.getInstance(ActivityRegister.this).cacheLastPhoneNumber(phone);
                    YJApplication.getInstance().onLoginSuccess(ui.getWSID());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastManager.getInstance(getApplication()).show(result.getMsg());
                }
                return false;
            }
        });
        rw.doRequest();
    }
}
