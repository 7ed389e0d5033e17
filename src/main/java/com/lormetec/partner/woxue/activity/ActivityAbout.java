/*
 * Shows the about page with the toolbar set up for back navigation. The version label comes from
 * the str_about_version format, filled with the app's version name and then its version code.
 */
package com.lormetec.partner.woxue.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.utils.DeviceInfoUtil;

/**
 * ActivityAbout
 * <p> [ 关于：应用名称和版本 ]</p>
 */
public class ActivityAbout extends ActivityBaseProgress {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setupToolBar();
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(getString(R.string.str_about_version, DeviceInfoUtil.getVersionName(this),
                DeviceInfoUtil.getVersionCode(this)));
    }
}
