/*
 * A RecyclerView view holder that wraps its item view and keeps no child view references.
 */
package com.lormetec.partner.woxue.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HolderEvaluate extends RecyclerView.ViewHolder{
    public HolderEvaluate(View itemView) {
        super(itemView);
    }
}
