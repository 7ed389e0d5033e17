/*
 * A ListView adapter that shows a search history held as a String array, one text row per entry.
 * Views are recycled through a Holder stored in the tag.
 */
package com.lormetec.partner.woxue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormetec.partner.woxue.R;

/**
 * 搜索页的历史记录结果适配器
 */
public class AdapterSearchHistory extends BaseAdapter{
	private Context context ;
	/**
	 * The array is null after the one-argument constructor, and getCount treats null as empty.
	 */
	private String[] hisArray;
	
	public AdapterSearchHistory(Context context) {
		this.context = context;
	}
	
	public AdapterSearchHistory(Context context,String[] hisArray){
		this.context = context;
		this.hisArray = hisArray;
	}
	
	public void setSearchHistoryData(String[] hisArray){
		this.hisArray = hisArray;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the same array the adapter displays, not a copy.
	 */
	public String[] getHisArray(){
		return hisArray;
	}
	
	@Override
	public int getCount() {
		return hisArray == null ? 0 : hisArray.length;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this has no null guard.
		return hisArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		if(convertView == null){
			// Inflating with a null root drops the layout_* attributes of the row's root element.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, null);	
			
			holder = new Holder();
			holder.tv_ser_his = (TextView) convertView.findViewById(R.id.tv_ser_his);
			// Keeping the holder in the tag avoids findViewById on reused rows.
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		String s = hisArray[position];
		holder.tv_ser_his.setText(s);
		
		return convertView;
	}

	class Holder {
		TextView tv_ser_his;
	}
}
