/*
 * Shows one image full screen and closes on a tap. actionStart puts the URL into the intent under
 * PARA_URL, and onCreate reads it back and hands it to Glide.
 */
package com.lormetec.partner.woxue.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.activity.BaseActivity;

/**
 * 全屏查看图片，点击关闭
 */
public class ActivityCommonImg extends BaseActivity {

    private static final String PARA_URL = "PARA_URL";

    public static void actionStart(Context context, String url) {
        Intent intent = new Intent(context, ActivityCommonImg.class);
        intent.putExtra(PARA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_common_img);

        ImageView iv_img = (ImageView) findViewById(R.id.iv_img);
        // The activity is the click listener, and onClick finishes without checking which view was
        // tapped.
        iv_img.setOnClickListener(this);
        // A missing extra yields a null URL, which Glide is given as is.
        Glide.with(this).load(getIntent().getStringExtra(PARA_URL)).into(iv_img);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
