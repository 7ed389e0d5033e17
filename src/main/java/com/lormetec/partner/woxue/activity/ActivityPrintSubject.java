/*
 * Subject picker that opens the print screen: tapping a subject in the SubjectSelector starts
 * ActivityPrint for that subject, and the nav icon goes back.
 */
package com.lormetec.partner.woxue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.view.SubjectSelector;

public class ActivityPrintSubject extends BaseActivity {
    private SubjectSelector subject_selector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_subject);
        ((TextView)findViewById(R.id.tv_title)).setText("错题打印");
        findViewById(R.id.iv_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        subject_selector = (SubjectSelector) findViewById(R.id.subject_selector);
        subject_selector.setTitle("请选择需要打印的科目");
        // The subject id from the selector is passed unchanged as ActivityPrint's PARA_SUBJECT
        // extra. This screen stays on the back stack, so returning from the print screen comes
        // back here.
        subject_selector.setOnItemClickListener(new SubjectSelector.OnItemClickListener() {
            @Override
            public void onItemClick(int subject) {
                ActivityPrint.actionStart(ActivityPrintSubject.this, subject);
            }
        });
    }
}
