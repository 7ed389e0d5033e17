/*
 * Single-choice dialog that lists strings in a ListView, with the first row checked at start.
 * setData must come before the dialog is created, because the adapter is built in getContentView.
 * OK reports the checked position to OnSingleChoiceListener, and cancel closes without a call.
 * Rows are SingleChoiceView items reused through a ViewHolder.
 */
package com.lormetec.partner.woxue.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.lormetec.partner.woxue.R;

import java.util.List;

/**
 * 单选
 */
public class DialogSingleChoice extends DialogBase {
    private ListView lv_content;
    private Button bt_show;

    public interface OnSingleChoiceListener {
        void onChecked(int poi);
    }

    /**
     * 数据
     */
    private List<String> mDataList;

    /**
     * 内容的适配器
     */
    private ContentAdapter mAdapter;

    private OnSingleChoiceListener mListener;


    public DialogSingleChoice(Context context) {
        super(context);
    }

    /**
     * Only stores the reference; the adapter reads mDataList on every call rather than copying it.
     */
    public void setData(List<String> dataList) {
        mDataList = dataList;
    }

    public void setOnSingleChoiceListener(OnSingleChoiceListener lis) {
        mListener = lis;
    }

    @Override
    protected View getContentView() {
        View vRes = getLayoutInflater().inflate(R.layout.dialog_single_choice, null);
        lv_content = (ListView) vRes.findViewById(R.id.lv_content);
        mAdapter = new ContentAdapter();
        lv_content.setAdapter(mAdapter);
        // With a null or empty list, getCount is 0, so nothing is checked and OK reports nothing.
        if (mAdapter.getCount() > 0) {
            lv_content.setItemChecked(0, true);
        }

        // Installed here, this replaces any dismiss listener set before onCreate.
        setBaseDialogDismissListener(new BaseDialogDismissListener() {
            @Override
            public boolean onDialogDismiss(boolean isOkButton) {
                if (isOkButton && mListener != null) {
                    int poiChecked = lv_content.getCheckedItemPosition();
                    // INVALID_POSITION means nothing is checked, for example an empty list; then the
                    // listener is not called.
                    if (ListView.INVALID_POSITION != poiChecked) {
                        mListener.onChecked(poiChecked);
                    }
                }
                //true代表自动消失
                return true;
            }
        });
        return vRes;
    }

    /**
     * Both overrides return the base defaults, so OK and cancel appear whenever their text ids are
     * set.
     */
    @Override
    protected boolean shouldShowButtonOk() {
        return true;
    }

    @Override
    protected boolean shouldShowButtonCancel() {
        return true;
    }

    public class ContentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as empty, so the dialog can open before setData.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vRes = convertView;
            ViewHolder holder = null;
            // A row view is inflated only when the list has none to recycle. Its ViewHolder is
            // kept as the tag, so later reuse skips findViewById.
            if (vRes == null) {
                vRes = getLayoutInflater().inflate(R.layout.list_item_single_choice_new, null);
                holder = new ViewHolder();
                holder.scv_content = (SingleChoiceView) vRes.findViewById(R.id.scv_content);
                vRes.setTag(holder);
            } else {
                holder = (ViewHolder) vRes.getTag();
            }

            holder.scv_content.setText(mDataList.get(position));
            //默认选中第一项
            if (position == 0) {
                holder.scv_content.setChecked(true);
            }
            return vRes;
        }

        /**
         * Caches the row's SingleChoiceView lookup for reuse.
         */
        public class ViewHolder {
            SingleChoiceView scv_content;
        }
    }
}
