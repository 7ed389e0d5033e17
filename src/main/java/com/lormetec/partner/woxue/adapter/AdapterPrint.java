/*
 * A ListView adapter for building a test paper, with one checkable row per PrintQuesInfo. getView
 * reuses convert views through a ViewHolder kept in the view tag. Each bind sets the holder's
 * position, and the holder then serves as the checkbox listener. A tick or untick is written
 * straight into the shared list item, and ItemCheckedListener is notified only when the stored
 * state actually changes. Only the first row shows the top offset view.
 */
package com.lormetec.partner.woxue.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dallara.retex.renderer.android.LaTeXView;
import com.lormetec.ctb.gen.QuesInfoSimple;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.beans.PrintQuesInfo;
import com.lormetec.partner.woxue.utils.DateUtil;

import java.util.List;

/**
 * 试卷制作使用的adapter
 */
public class AdapterPrint extends BaseAdapter{
    /**
     * The caller's list is shared, not copied, so checkbox changes appear in the caller's
     * PrintQuesInfo items.
     */
    private List<PrintQuesInfo> mInfos;
    private Activity mActivity;

    public AdapterPrint(Activity activity) {
        mActivity = activity;
    }
    public void setData(List<PrintQuesInfo> infos){
        mInfos = infos;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mInfos == null ? 0 : mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null guard; ListView only asks for positions below
        // getCount.
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vRes = convertView;
        ViewHolder holder;
        if (vRes == null){
            // Inflating with a null root drops the layout_* attributes of the row's root element.
            vRes = mActivity.getLayoutInflater().inflate(R.layout.list_item_print,null);
            holder = new ViewHolder();
            holder.cb_check = vRes.findViewById(R.id.cb_check);
            holder.view_offset = vRes.findViewById(R.id.view_offset);
            holder.tv_date =  vRes.findViewById(R.id.tv_date);
            holder.tv_browse_times = vRes.findViewById(R.id.tv_browse_times);
            holder.rb_difficult = vRes.findViewById(R.id.rb_difficult);
            holder.ltx_question_desc = vRes.findViewById(R.id.ltx_question_desc);
            // 字体size和style均为常量，
            holder.ltx_question_desc.setSize(15f);
            holder.ltx_question_desc.setStyle(2);
            // The holder is stored in the tag so recycled rows skip the findViewById lookups.
            vRes.setTag(holder);
        }else {
            holder = (ViewHolder) vRes.getTag();
        }

        // The position is refreshed on every bind, so the checkbox listener updates the item now
        // shown rather than an earlier one.
        holder.position = position;
        if (position == 0){
            // 将顶部遮挡view显示出来
            holder.view_offset.setVisibility(View.VISIBLE);
        }else {
            holder.view_offset.setVisibility(View.GONE);
        }
        PrintQuesInfo info = mInfos.get(position);
        boolean isChecked = info.isChecked();
        QuesInfoSimple infoSimple = info.getInfoSimple();
        long date = infoSimple.getCDate();
        int hardLevel = infoSimple.getHardLevel();
        long viewCount = infoSimple.getViewCount();
        String questionContent = infoSimple.getQContent();
        // On a recycled row the holder is still the checkbox listener. setChecked may fire it, but
        // it compares against the new position's own stored state, finds them equal and does
        // nothing.
        holder.cb_check.setChecked(isChecked);
        if (!TextUtils.isEmpty(questionContent)){
            holder.ltx_question_desc.setLatexText(questionContent);
        }else {
            // Questions with no text content show this fixed placeholder text instead of LaTeX.
            holder.ltx_question_desc.setLatexText("此题为图片试题");
        }
        holder.tv_date.setText(DateUtil.sec2DateStr(date,DateUtil.YMD));
        // The browse_times resource must contain a format placeholder that takes the long
        // viewCount.
        holder.tv_browse_times.setText(String.format(mActivity.getString(R.string.browse_times),viewCount));
        // Levels 0 and 1 both show one star. Any value outside 0 to 5 leaves the star count the
        // view already had.
        switch (hardLevel){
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

        holder.cb_check.setOnCheckedChangeListener(holder);
        return vRes;
    }

    /**
     * The callback carries no arguments, so the listener has to read the checked flags back from
     * the list.
     */
    private ItemCheckedListener mListener;
    public interface ItemCheckedListener{
        void onCheckChanged();
    }
    public void setOnItemCheckedListener(ItemCheckedListener listener){
        mListener = listener;
    }
    class ViewHolder implements CompoundButton.OnCheckedChangeListener{
        CheckBox cb_check;
        View view_offset;
        TextView tv_date,tv_browse_times;
        RatingBar rb_difficult;
        LaTeXView ltx_question_desc;

        int position;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // This equality check stops the write and the callback when setChecked in getView only
            // restores the stored state.
            if (mInfos.get(position).isChecked() != isChecked){
                mInfos.get(position).setChecked(isChecked);
                if (mListener != null)
                    mListener.onCheckChanged(); // 当check状态改变时，通知监听者
            }
        }
    }
}
