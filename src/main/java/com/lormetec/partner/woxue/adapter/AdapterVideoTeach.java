/*
 * A ListView adapter that inflates list_item_video rows for a list of VideoInfo objects. getView
 * reuses or inflates the row and reads nothing from the list, so every row looks the same.
 */
package com.lormetec.partner.woxue.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.beans.VideoInfo;

import java.util.List;

/**
 * 视频讲解 列表适配器
 */
public class AdapterVideoTeach extends BaseAdapter{
    private List<VideoInfo> mList;
    private Activity mActivity;

    public AdapterVideoTeach(List<VideoInfo> list, Activity activity) {
        mActivity = activity;
        mList = list;
    }
    @Override
    public int getCount() {
        // A null list reports ten rows. Those rows still display because getView never touches the
        // list, but getItem would throw a NullPointerException.
        return mList == null ? 10 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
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
            vRes = mActivity.getLayoutInflater().inflate(R.layout.list_item_video,null);
            holder = new ViewHolder();

            vRes.setTag(holder);
        }else {
            holder = (ViewHolder) vRes.getTag();
        }

        return vRes;
    }

    /**
     * The holder has no fields, so the tag only marks the view as already inflated.
     */
    class ViewHolder {

    }
}
