/*
 * A RecyclerView adapter for search results that shows QuesInfoSimple questions in the same row
 * layout as the question list. The caller passes the list to setSearchData or the constructor.
 * Each bind sets the margins, text and stars, and then attaches handlers if a listener exists. At
 * click time the handlers send the view, the position from getLayoutPosition and the item captured
 * when the row was bound.
 */
package com.lormetec.partner.woxue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dallara.retex.renderer.android.LaTeXView;
import com.lormetec.ctb.gen.QuesInfoSimple;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.utils.DateUtil;

import java.util.ArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.Holder> {

    private Context mContext;
    /**
     * The list is held by reference, and null counts as zero rows.
     */
    private ArrayList<QuesInfoSimple> list;


    public interface OnAdapterItemClickListener {
        void onItemClickListener(View view, int position, QuesInfoSimple quesInfoSimple);

        void onItemLongClickListener(View view, int position, QuesInfoSimple quesInfoSimple);
    }

    /**
     * This is read only during binding, so rows bound before it is set get no handlers until they
     * bind again.
     */
    private OnAdapterItemClickListener mOnItemClickListener;

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public SearchResultAdapter(Context context) {
        this.mContext = context;

    }

    public SearchResultAdapter(Context context, ArrayList<QuesInfoSimple> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setSearchData(ArrayList<QuesInfoSimple> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the root's layout attributes are dropped;
        // onBindViewHolder then supplies layout params with margins.
        Holder holder = new Holder(LayoutInflater.from(mContext).inflate(R.layout.list_item_question_list, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int commonMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.item_question_list_margin);

        // With an 8px margin, the first row has 8px above it, and each later row relies on the
        // bottom margin of the row before, so rows are 8px apart.
        if (position == 0) { //第一条item前使用dimen定义的边距
            lp.setMargins(commonMargin, commonMargin, commonMargin, commonMargin);
            holder.itemView.setLayoutParams(lp);
        } else { // 其他条目不加顶部边距
            lp.setMargins(commonMargin, 0, commonMargin, commonMargin);
            holder.itemView.setLayoutParams(lp);
        }
        final QuesInfoSimple quesInfoSimple = list.get(position);
        // This uses the browse_time resource, with the view count filled in through getString's
        // format arguments.
        holder.tv_browse_times.setText(mContext.getString(R.string.browse_time, quesInfoSimple.getViewCount()));
        holder.tv_date.setText(DateUtil.sec2DateStr(quesInfoSimple.getCDate(), DateUtil.YMD));

        // The content is passed unchanged, with no placeholder for an empty question.
        holder.ltx_question_desc.setLatexText(quesInfoSimple.getQContent());


        // Levels 0 and 1 both show one star. Out-of-range values keep the star count from the
        // view's previous bind.
        switch (quesInfoSimple.getHardLevel()) {
            case 0:
            case 1:
                holder.rb_difficult.setNumStars(1);
                break;
            case 2:
                holder.rb_difficult.setNumStars(2);
                break;
            case 3:
                holder.rb_difficult.setNumStars(3);
                break;
            case 4:
                holder.rb_difficult.setNumStars(4);
                break;
            case 5:
                holder.rb_difficult.setNumStars(5);
                break;
            default:
                break;
        }


        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getLayoutPosition is read at click time, so it follows layout changes, while
                    // quesInfoSimple stays the item captured at bind time.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClickListener(holder.itemView, pos, quesInfoSimple);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClickListener(holder.itemView, pos, quesInfoSimple);

                    // Returning true consumes the long press, so no normal click fires after it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * As a non-static inner class, each Holder keeps a reference to its adapter.
     */
    class Holder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_browse_times;
        RatingBar rb_difficult;
        LaTeXView ltx_question_desc;

        public Holder(View itemView) {
            super(itemView);

            tv_date = itemView.findViewById(R.id.tv_date);
            tv_browse_times = itemView.findViewById(R.id.tv_browse_times);
            rb_difficult = itemView.findViewById(R.id.rb_difficult);
            ltx_question_desc = itemView.findViewById(R.id.ltx_question_desc);
            // 字体size和style均为常量，
            ltx_question_desc.setSize(15f);
            ltx_question_desc.setStyle(2);

        }
    }
}
