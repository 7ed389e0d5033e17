/*
 * A callback that reports a tap or a long press on an adapter row, along with the row's position.
 */
package com.lormetec.partner.woxue.adapter;

import android.view.View;

/**
 * @Description: adapter条目点击回调接口
 */
public interface OnItemClickListener {
    public void onItemClick(View view, int postion);
    public void onItemLongClick(View view, int postion);
}
