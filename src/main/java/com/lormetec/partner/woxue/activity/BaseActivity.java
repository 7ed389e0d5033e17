/*
 * Base for the app's screens. It reports resume and pause to UmengUtils, provides an empty onClick
 * for subclasses to override, and owns one lazily built, non-cancelable loading dialog used by
 * showProgress and closeProgress.
 */
package com.lormetec.partner.woxue.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.utils.UmengUtils;

/**
 * BaseActivity
 * <p> [ 页面基类：点击事件、加载进度框 ]</p>
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private MaterialDialog mProgressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        UmengUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtils.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy, so a dialog left open by a pending request does not
        // outlive its window.
        closeProgress();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    public void showProgress() {
        // Built once and then reused, so repeated calls show the same dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(this)
                    .content(R.string.str_common_loading)
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
        }
        mProgressDialog.show();
    }

    public void closeProgress() {
        // Does nothing when the dialog was never built or is already hidden, so callers may call
        // it unconditionally.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
