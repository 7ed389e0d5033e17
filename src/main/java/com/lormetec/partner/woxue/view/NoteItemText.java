/*
 * List item showing a text note and its formatted date, forwarding long presses on the text to an
 * optional listener.
 */
package com.lormetec.partner.woxue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.utils.DateUtil;

public class NoteItemText extends LinearLayout implements View.OnLongClickListener {

    private TextView tv_date;
    private TextView tv_content;

    private OnTextLongClickListener mListener;

    public NoteItemText(Context context) {
        this(context,null);
    }

    public NoteItemText(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NoteItemText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View vRes = LayoutInflater.from(getContext()).inflate(R.layout.item_note_text,this);
        tv_date = (TextView) vRes.findViewById(R.id.tv_date);
        tv_content = (TextView) vRes.findViewById(R.id.tv_content);
        // Only the content text reacts to long presses; the date line does not.
        tv_content.setOnLongClickListener(this);
    }

    /**
     * Each call overwrites both views, so calling it again fully replaces what the item shows.
     */
    public void setContentAndDate(String content, long date){
        tv_date.setText(DateUtil.sec2DateStr(date,DateUtil.YMDHM));
        tv_content.setText(content);
    }


    @Override
    public boolean onLongClick(View v) {
        if (mListener!=null){
            mListener.onLongClick();
        }
        // Always consumes the long press, even when no listener is set.
        return true;
    }

    /**
     * Passing null detaches the listener; long presses are still consumed but then do nothing.
     */
    public void setOnTextLongClickListener(OnTextLongClickListener l){
        this.mListener = l;
    }

    public interface OnTextLongClickListener{
        void onLongClick();
    }
}
