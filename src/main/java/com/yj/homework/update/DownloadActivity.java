/*
 * Update prompt screen driven by the shared UpdateManagerImp instance. It renders the release
 * notes, starts the download with itself as the DownloadEvent listener, and follows progress until
 * install can be offered. The force flag from the intent hides skip and cancel and makes the back
 * key do nothing. On success, the download callbacks swap the update button for the install
 * button.
 */
package com.yj.homework.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;

/**
 * 新版本提示：更新说明，立即更新 / 跳过此版本 / 取消（强制更新时没有跳过和取消）；下载完成后提供安装
 */
public class DownloadActivity extends Activity implements View.OnClickListener, UpdateManagerImp.DownloadEvent
{
    private UpdateManagerImp mUpdate;

    private boolean mIsForce;

    private ProgressBar mProgress;

    private View mBtnUpdate;

    private View mBtnInstall;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        mUpdate = UpdateManagerImp.getInstance(getApplicationContext());
        mIsForce = getIntent().getBooleanExtra(UpdateManagerImp.PAR_IS_FORCE, false);
        // The notes come from the update info the manager holds, drawn into ll_msg by the
        // manager's message renderer.
        mUpdate.getMsgRender().onCreate(mUpdate.getUpdateInfo(), (ViewGroup) findViewById(R.id.ll_msg));
        mProgress = (ProgressBar) findViewById(R.id.pb_download);
        mBtnUpdate = findViewById(R.id.btn_update);
        mBtnInstall = findViewById(R.id.btn_install);
        mBtnUpdate.setOnClickListener(this);
        mBtnInstall.setOnClickListener(this);
        findViewById(R.id.btn_skip).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setVisibility(mIsForce ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_skip).setVisibility(mIsForce ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_update)
        {
            // Stays disabled while the download runs so repeated taps don't restart it;
            // onApkDownloadEnd re-enables it on failure or cancel.
            mBtnUpdate.setEnabled(false);
            mUpdate.startUpdate(this);
        }
        else if (id == R.id.btn_skip)
        {
            // Skip records the version and also stops any running download before closing.
            mUpdate.skipThisVersion();
            mUpdate.stopUpdate();
            finish();
        }
        else if (id == R.id.btn_cancel)
        {
            mUpdate.stopUpdate();
            finish();
        }
        else if (id == R.id.btn_install)
        {
            Intent it = new Intent(Intent.ACTION_VIEW);
            // Installs from the manager's target path, which the download service copies the
            // package into, using the APK MIME type; FLAG_ACTIVITY_NEW_TASK starts the installer
            // as a new task.
            it.setDataAndType(Uri.fromFile(new File(mUpdate.getTargetPath())), "application/vnd.android.package-archive");
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        }
    }

    /** 强制更新时返回键不关闭 */
    @Override
    public void onBackPressed()
    {
        if (!mIsForce)
        {
            // Back acts exactly like cancel, so it also stops the download.
            onClick(findViewById(R.id.btn_cancel));
        }
    }

    @Override
    public void onApkDownloadStart()
    {
        mProgress.setProgress(0);
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onApkDownloading(float percent)
    {
        // The fractional percent is truncated, so 42.7 shows as 42.
        mProgress.setProgress((int) percent);
    }

    @Override
    public void onApkDownloadEnd(int result)
    {
        // An already cached package counts as success. A cancel re-enables the button silently,
        // and every other failure also shows a toast.
        if (result == RES_OK || result == RES_ALREADY_EXISTS)
        {
            // The bar is filled by hand because a cached package produces no progress events.
            mProgress.setProgress(mProgress.getMax());
            mBtnUpdate.setVisibility(View.GONE);
            mBtnInstall.setVisibility(View.VISIBLE);
        }
        else
        {
            mBtnUpdate.setEnabled(true);
            if (result != RES_CANCELED)
            {
                Toast.makeText(this, R.string.update_download_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
