package com.lormetec.partner.woxue.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lormetec.partner.woxue.R;
import com.yj.homework.update.RTUpdateInfo;
import com.yj.homework.update.UpdateManager;

/**
 * ActivitySetting
 * <p> [ 设置：检查更新 ]</p>
 */
public class ActivitySetting extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.tv_check_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_update:
                checkUpdate();
                break;
        }
    }

    /**
     * 手动检查更新：有新版本时 UpdateManager 打开下载页，否则提示已是最新版本；回调来自后台线程
     */
    private void checkUpdate() {
        showProgress();
        UpdateManager.getInstance(getApplicationContext()).checkUpdateMain(new UpdateManager.UpdateEvent() {
            @Override
            public boolean onNewUpdate(RTUpdateInfo updateInfo, PackageInfo pinfo) {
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
                        Toast.makeText(ActivitySetting.this, R.string.update_none, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
