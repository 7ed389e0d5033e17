/*
 * A RecyclerView adapter that shows CipherRecordSimple records as rows with a title, a key and a
 * round MaterialLetterIcon. The caller passes a list to setListData, which redraws every row.
 * onBindViewHolder hooks up click and long-click handlers, but only if a listener was set before
 * that bind. It then fills in the text and picks the icon in this order: the decoded icon bytes,
 * then the title's first letter on a green shape, then the launcher image. CustomerViewHolder
 * registers its own click handler, and a bind with a listener present replaces it.
 */
package com.lormetec.partner.woxue.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.akashandroid90.imageletter.MaterialLetterIcon;
import com.lormetec.ctb.gen.CipherRecordSimple;
import com.lormetec.partner.woxue.R;

import java.util.List;

public class AdapterCipherSimpleList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference. It is null until setListData is called, and getItemCount then
     * reports zero rows.
     */
    private List<CipherRecordSimple> mRecords;
    /**
     * Rows read this only while they are being bound, so rows bound before it was set get no
     * adapter click handlers until they are bound again.
     */
    private OnItemClickListener mListener;
    private Activity mActivity;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public AdapterCipherSimpleList(Activity activity) {
        mActivity = activity;
    }

    public void setListData(List<CipherRecordSimple> records) {
        mRecords = records;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with the parent so the root's layout attributes apply, and
        // attachToRoot is false because RecyclerView adds the view itself.
        View itemView = mActivity.getLayoutInflater().inflate(R.layout.list_item_cipher, parent, false);

        CustomerViewHolder holder = new CustomerViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The handlers capture position as it was at bind time, so a row that has not been rebound
        // since an insert or remove reports that older index.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mListener.onItemLongClick(v, position);
                    // Returning true consumes the long press, so no normal click fires after it.
                    return true;
                }
            });
        }


        CipherRecordSimple info = mRecords.get(position);
        CustomerViewHolder vh = (CustomerViewHolder) holder;
        vh.i_title.setText(info.getVvTitle());

        vh.i_key.setText(info.getVvKey());

        Bitmap btIcon = null;
        boolean iconSet = false;
        // decodeByteArray returns null for bytes it cannot decode, so an undecodable icon takes
        // the same fallback as a missing one.
        if (info.getVvIcon() != null)
            btIcon = BitmapFactory.decodeByteArray(info.getVvIcon(), 0, info.getVvIcon().length);

        if (btIcon != null) {
            vh.i_icon.setImageBitmap(btIcon);
            iconSet = true;
        }
        vh.i_icon.setOval(true);

        if (!TextUtils.isEmpty(info.getVvTitle())) {
            vh.i_title.setVisibility(View.VISIBLE);
            vh.i_title.setText(info.getVvTitle());

            // isEmpty already ruled out a null or empty title, so substring(0, 1) is always in
            // range; for example, the title "Mail" shows "M" on a green shape.
            if (!iconSet) {
                // A recycled row may still hold another record's icon.
                vh.i_icon.setImageDrawable(null);
                vh.i_icon.setLetter(info.getVvTitle().substring(0, 1));
                vh.i_icon.setShapeColor(Color.GREEN);
            } else {
                // A recycled holder may still carry the green shape from a letter row, so a row
                // with a bitmap resets the shape color.
                vh.i_icon.setShapeColor(Color.TRANSPARENT);
            }

        } else {
            vh.i_title.setVisibility(View.GONE);
            if (!iconSet)
                vh.i_icon.setImageResource(R.mipmap.ic_launcher);
        }

    }

    @Override
    public int getItemCount() {
        return mRecords == null ? 0 : mRecords.size();
    }

    /**
     * 自定义 ViewHolder
     */
    static class CustomerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

        MaterialLetterIcon i_icon;
        TextView i_title;
        TextView i_key;
        TextView i_value;
        ImageView i_eye;
        /**
         * Only the holder's own onClick reads this, and only when the adapter has not replaced
         * that click handler.
         */
        OnItemClickListener mItemClickListener;

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            mItemClickListener = itemClickListener;
        }

        CustomerViewHolder(View itemView) {
            super(itemView);
            i_icon = itemView.findViewById(R.id.i_icon);
            i_title = itemView.findViewById(R.id.i_title);
            i_key = itemView.findViewById(R.id.i_key);
            i_value = itemView.findViewById(R.id.i_value);
            i_eye = itemView.findViewById(R.id.i_eye);
            // A View keeps a single click listener, so the adapter's setOnClickListener in
            // onBindViewHolder overrides this one.
            itemView.setOnClickListener(this);
        }

        //处理点击事件
        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // If the item has been removed and layout has not run yet, this passes
                // RecyclerView.NO_POSITION (-1).
                mItemClickListener.onItemClick(v, getAdapterPosition()); //getAdapterPosition()得到对应点击的索引
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false leaves the touch unconsumed, so normal click handling still runs.
            return false;
        }
    }

}
