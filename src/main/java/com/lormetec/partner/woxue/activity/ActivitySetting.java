/*
 * Two actions live here. Logout asks for confirmation, shows progress and sends a logout request.
 * Whatever the reply, it then closes account statistics, clears the current user and starts
 * ActivityLogin in a fresh task. Check-update runs UpdateManager's manual check, and its callbacks
 * are moved onto the UI thread before they touch the dialog or show a toast.
 */
package com.lormetec.partner.woxue.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.ReqJsonCallback;
import com.lormetec.ctb.gen.ReqLogout;
import com.lormetec.ctb.gen.RequestWrapper;
import com.lormetec.ctb.gen.RspResult;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.dialog.DialogBase;
import com.lormetec.partner.woxue.dialog.DialogMsg;
import com.lormetec.partner.woxue.utils.UmengUtils;
import com.yj.homework.update.RTUpdateInfo;
import com.yj.homework.update.UpdateManager;

/**
 * ActivitySetting
 * <p> [ 设置：检查更新、退出登录 ]</p>
 */
public class ActivitySetting extends ActivityBaseProgress {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupToolBar();
        findViewById(R.id.tv_check_update).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_check_update:
                checkUpdate();
                break;
            case R.id.tv_logout:
                confirmLogout();
                break;
        }
    }

    /**
     * 确认后退出登录：通知服务器、结束账号统计、清掉当前用户，回到登录页并关掉旧用户的所有页面
     */
    private void confirmLogout() {
        DialogMsg dialog = new DialogMsg(this);
        dialog.setMsgRes(R.string.setting_logout_confirm);
        dialog.setBtOkText(R.string.setting_logout);
        dialog.setBaseDialogDismissListener(new DialogBase.BaseDialogDismissListener() {
            @Override
            public boolean onDialogDismiss(boolean isOkButton) {
                showProgress();
                RequestWrapper rw = RequestWrapper.createRequestLogout(new ReqLogout());
                rw.setJsonCallback(new ReqJsonCallback() {
                    @Override
                    public boolean onJsonResponse(RspResult result, RequestWrapper wrapper) {
                        // 服务器不可达时本机也照样退出
                        closeProgress();
                        UmengUtils.closeAccountStatistics();
                        // An empty id is the logged-out state that ActivitySplash tests with
                        // TextUtils.isEmpty.
                        Engine.resetCurrentUserId("");
                        Intent intent = new Intent(ActivitySetting.this, ActivityLogin.class);
                        // CLEAR_TASK with NEW_TASK removes every activity in the old task, so back
                        // from the login page cannot reach the previous user's screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        return false;
                    }
                });
                rw.doRequest();
                return true;
            }
        });
        dialog.show();
    }

    /**
     * 手动检查更新：有新版本时 UpdateManager 打开下载页，否则提示已是最新版本；回调来自后台线程
     */
    private void checkUpdate() {
        showProgress();
        UpdateManager.getInstance(getApplicationContext()).checkUpdateMain(new UpdateManager.UpdateEvent() {
            @Override
            public boolean onNewUpdate(RTUpdateInfo updateInfo, PackageInfo pinfo) {
                // Only the progress dialog is closed here, on the UI thread, because the callback
                // itself is not on that thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgress();
                    }
                });
                return false;
            }

            @Override
            public void onNoUpgrade() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgress();
                        // The activity is used as the context, not the inner Runnable.
                        Toast.makeText(ActivitySetting.this, R.string.update_none, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
