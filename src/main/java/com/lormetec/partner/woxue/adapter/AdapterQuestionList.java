/*
 * A RecyclerView adapter that lists QuesInfoSimple questions, each row showing LaTeX content, a
 * date, a view count and a difficulty star count. The caller passes the list to setListData, which
 * redraws all rows. Each bind attaches click and long-click handlers that report the bind-time
 * position, but only when a listener is already set. Each bind also builds fresh margins, so rows
 * are spaced evenly with no doubled gap.
 */
package com.lormetec.partner.woxue.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dallara.retex.renderer.android.LaTeXView;
import com.lormetec.ctb.gen.QuesInfoSimple;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.utils.DateUtil;

import java.util.List;

/**
 * @Description: 试题列表所使用的adapter
 */
public class AdapterQuestionList extends RecyclerView.Adapter<AdapterQuestionList.ViewHolder>{

    /**
     * The list is held by reference, and null counts as zero rows.
     */
    private List<QuesInfoSimple> mQuesInfoSimples;
    /**
     * This is read only during binding, so it must be set before rows bind for them to get
     * handlers.
     */
    private OnItemClickListener mListener;
    private Activity mActivity;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public AdapterQuestionList(Activity activity) {
        mActivity = activity;
    }

    public void setListData(List<QuesInfoSimple> quesInfoSimples){
        mQuesInfoSimples = quesInfoSimples;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; the root's layout
        // attributes are replaced by the margins set in onBindViewHolder.
        View itemView = mActivity.getLayoutInflater().inflate(R.layout.list_item_question_list, parent, false);

        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The handlers capture the position at bind time, so a row that has not been rebound since
        // the list changed reports its older index.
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
                    return true;
                }
            });
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int commonMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.item_question_list_margin);

        // Every row has side and bottom margins, but only the first has a top margin. With an 8px
        // margin, the first row sits 8px below the top and each later row sits 8px below the one
        // above, not 16px.
        if (position == 0){ // 第一条item前使用dimen定义的边距
            lp.setMargins(commonMargin,commonMargin,commonMargin,commonMargin);
            holder.itemView.setLayoutParams(lp);
        }else { // 其他条目不加顶部边距
            lp.setMargins(commonMargin,0,commonMargin,commonMargin);
            holder.itemView.setLayoutParams(lp);
        }


        QuesInfoSimple info = mQuesInfoSimples.get(position);
        // 试题内容为空时显示占位文字
        if (!TextUtils.isEmpty(info.getQContent())){
            holder.ltx_question_desc.setLatexText(info.getQContent());
        }else {
            holder.ltx_question_desc.setLatexText("此题为图片试题");
        }

        // DateUtil.YMD selects the format used for the creation date.
        holder.tv_date.setText(DateUtil.sec2DateStr(info.getCDate(), DateUtil.YMD));
        holder.tv_browse_times.setText(String.format(mActivity.getString(R.string.browse_times), info.getViewCount()));
        // Levels 0 and 1 both show one star. Out-of-range values keep the star count from whatever
        // the recycled view showed last.
        switch (info.getHardLevel()){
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
    }

    @Override
    public int getItemCount() {
        return mQuesInfoSimples == null ? 0 : mQuesInfoSimples.size();
    }

    /**
     * 自定义 ViewHolder
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_date,tv_browse_times;
        RatingBar rb_difficult;
        LaTeXView ltx_question_desc;

        /**
         * The font size and style are set once per holder, not on every bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tv_date =  itemView.findViewById(R.id.tv_date);
            tv_browse_times =  itemView.findViewById(R.id.tv_browse_times);
            rb_difficult =  itemView.findViewById(R.id.rb_difficult);
            ltx_question_desc =  itemView.findViewById(R.id.ltx_question_desc);
            // 字体size和style均为常量，
            ltx_question_desc.setSize(15f);
            ltx_question_desc.setStyle(2);
        }

    }

}
