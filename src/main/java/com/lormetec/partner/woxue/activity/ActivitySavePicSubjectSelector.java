/*
 * Shows a subject picker titled for saving an image and finishes with RESULT_OK and the chosen
 * subject. The back arrow leaves through onBackPressed with no result set.
 */
package com.lormetec.partner.woxue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.view.SubjectSelector;

/**
 * 保存未识别的图片：选择科目，以 RESULT_OK 和 int 型 "subject" 返回
 */
public class ActivitySavePicSubjectSelector extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_subject);
        ((TextView) findViewById(R.id.tv_title)).setText("保存图片");
        findViewById(R.id.iv_nav).setOnClickListener(this);
        SubjectSelector subject_selector = (SubjectSelector) findViewById(R.id.subject_selector);
        subject_selector.setTitle("请选择图片所属的科目");
        subject_selector.setOnItemClickListener(new SubjectSelector.OnItemClickListener() {
            @Override
            public void onItemClick(int subject) {
                setResult(RESULT_OK, new Intent().putExtra("subject", subject));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the nav icon is registered with this listener, so every click here means back.
        onBackPressed();
    }
}
