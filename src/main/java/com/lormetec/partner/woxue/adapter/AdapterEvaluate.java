/*
 * Always reports a single row from a fixed layout and binds no data. The optional listener
 * receives clicks and long clicks with the row position, which can only be 0.
 */
package com.lormetec.partner.woxue.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormetec.partner.woxue.R;

/**
 * 评价列表所使用的adapter：评价还没有数据来源，列表只有一行“暂无评价内容”
 */
public class AdapterEvaluate extends RecyclerView.Adapter<HolderEvaluate> {

    private static final int ITEM_COUNT = 1;
    /**
     * Has to be set before the row binds, because onBindViewHolder attaches click handlers only
     * when it is non-null.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public HolderEvaluate onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HolderEvaluate(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_evaluate, parent, false));
    }

    @Override
    public void onBindViewHolder(HolderEvaluate holder, final int position) {
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v, position);
                }
            });
            // Returning true consumes the long press, so the plain click handler does not also
            // fire.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mListener.onItemLongClick(v, position);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return ITEM_COUNT;
    }
}
