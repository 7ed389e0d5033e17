/*
 * Reuses the registration page for password recovery and changes only the title, the submit label
 * and what submit does. On a success code it shows a toast and closes the page; otherwise it shows
 * the server's message and leaves the page open.
 */
package com.lormetec.partner.woxue.activity;

import com.lormetec.ctb.gen.CONSTNETWORK;
import com.lormetec.ctb.gen.ReqFindPwd;
import com.lormetec.ctb.gen.ReqJsonCallback;
import com.lormetec.ctb.gen.RequestWrapper;
import com.lormetec.ctb.gen.RspResult;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.utils.ToastManager;

/**
 * ActivityForget
 * <p> [ 找回密码：手机号、短信验证码、新密码；与注册页同一页面 ]</p>
 */
public class ActivityForget extends ActivityRegister {

    @Override
    protected int getTitleRes() {
        return R.string.find_pwd;
    }

    @Override
    protected int getSubmitRes() {
        return R.string.find_pwd_submit;
    }

    @Override
    protected void submit(String phone, String code, String pwd) {
        // ReqFindPwd takes phone, password, code in that order, while submit receives phone, code,
        // password.
        RequestWrapper rw = RequestWrapper.createRequestFindPwd(new ReqFindPwd(phone, pwd, code));
        rw.setJsonCallback(new ReqJsonCallback() {
            @Override
            public boolean onJsonResponse(RspResult result, RequestWrapper wrapper) {
                // Progress is closed for success and failure alike, before the result is checked.
                closeProgress();
                if (result.getCode() == CONSTNETWORK.HTTP_ERROR_SERVER_OK) {
                    ToastManager.getInstance(getApplication()).show(R.string.find_pwd_ok);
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
