/*
 * Exists only for the life of one permission prompt and finishes as soon as the answer arrives,
 * granted or denied. Any follow-up work happens inside ImagePicker.
 */
package com.lormetec.partner.woxue.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.lormetec.partner.woxue.utils.ImagePicker;

/**
 * 透明页面：申请读存储权限（201），结果交给 ImagePicker 继续裁剪
 */
public class TransActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ImagePicker.permissionResultCheck(requestCode, grantResults);
        finish();
    }
}
