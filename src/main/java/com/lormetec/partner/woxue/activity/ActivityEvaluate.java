/*
 * Shows a vertical list from AdapterEvaluate topped by a RecyclerViewHeader. A click or long press
 * on an item only shows a toast containing its position.
 */
package com.lormetec.partner.woxue.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.adapter.AdapterEvaluate;
import com.lormetec.partner.woxue.adapter.OnItemClickListener;
import com.lormetec.partner.woxue.utils.ToastManager;

public class ActivityEvaluate extends BaseActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);

        RecyclerView rv_content = (RecyclerView)findViewById(R.id.rv_content);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_content.setLayoutManager(mLayoutManager);
        AdapterEvaluate adapter = new AdapterEvaluate();
        rv_content.setAdapter(adapter);

        // The listener set here reports the adapter position of each item tapped.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                ToastManager.getInstance(getApplication()).show("单击" + position);
            }

            @Override public void onItemLongClick(View view, int position) {
                ToastManager.getInstance(getApplication()).show("长按"+ position);
            }
        });

        // The header is attached only after the layout manager and adapter are set on the list.
        RecyclerViewHeader header = (RecyclerViewHeader)findViewById(R.id.header);
        header.attachTo(rv_content);
    }
}
