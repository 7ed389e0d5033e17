/*
 * Base for pages with a toolbar. Subclasses call setupToolBar after setContentView, because it
 * looks up R.id.toolbar in the current layout. The up arrow and the toolbar's navigation click
 * both lead to onBackPressed, so back handling stays in one place.
 */
package com.lormetec.partner.woxue.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lormetec.partner.woxue.R;

/**
 * ActivityBaseProgress
 * <p> [ 带标题栏的页面基类：标题栏返回键走 onBackPressed ]</p>
 */
public class ActivityBaseProgress extends BaseActivity {

    /**
     * 把布局里的 Toolbar 设为标题栏，返回键交给 onBackPressed
     */
    protected void setupToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The up arrow is enabled only when an action bar exists; the click listener is attached
        // either way.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
