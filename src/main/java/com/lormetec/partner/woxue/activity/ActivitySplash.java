/*
 * A non-empty current user id from Engine opens ActivityMain, otherwise ActivityLogin opens, and
 * the splash finishes so back does not return to it.
 */
package com.lormetec.partner.woxue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lormetec.ctb.gen.Engine;

/**
 * ActivitySplash
 * <p> [ 启动页：已登录进主页，否则进登录页，然后关闭 ]</p>
 */
public class ActivitySplash extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean loggedIn = !TextUtils.isEmpty(Engine.getCurrentUserId());
        startActivity(new Intent(this, loggedIn ? ActivityMain.class : ActivityLogin.class));
        finish();
    }
}
