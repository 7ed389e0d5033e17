/*
 * List item showing one image note with its date. Tapping opens the image in ActivityCommonImg,
 * and a long press is forwarded to an optional listener.
 */
package com.lormetec.partner.woxue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.application.YJApplication;
import com.lormetec.partner.woxue.common.ActivityCommonImg;
import com.lormetec.partner.woxue.utils.DateUtil;
import com.lormetec.partner.woxue.utils.PreventContinueClickUtil;

public class NoteItemImg extends LinearLayout implements View.OnClickListener,View.OnLongClickListener{

    private ImageView iv_content;
    private TextView tv_date;

    /**
     * Kept from setContentAndDate so that a tap opens the same url that Glide loaded.
     */
    private String mUrl;

    private OnImgLongClickListener mListener;

    public NoteItemImg(Context context) {
        this(context,null);
    }

    public NoteItemImg(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NoteItemImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View vRes = LayoutInflater.from(getContext()).inflate(R.layout.item_note_img,this);
        iv_content = (ImageView) vRes.findViewById(R.id.iv_content);
        tv_date = (TextView) vRes.findViewById(R.id.tv_date);
        iv_content.setOnClickListener(this);
        iv_content.setOnLongClickListener(this);
    }

    public void setContentAndDate(String url, long date){
        mUrl = url;
        // Glide is given the application context, so this load is not tied to the lifecycle of the
        // hosting Activity.
        Glide.with(YJApplication.getInstance()).load(url).into(iv_content);
        // The date uses the same YMDHM pattern as the other note items.
        tv_date.setText(DateUtil.sec2DateStr(date, DateUtil.YMDHM));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_content:
                // Rapid repeat taps are filtered out so a double tap does not open the viewer
                // twice.
                if (!PreventContinueClickUtil.isFastDoubleClick()){
                    ActivityCommonImg.actionStart(getContext(),mUrl);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mListener!=null){
            mListener.onLongClick();
        }
        // Consuming the long press keeps the tap handler from also opening the image.
        return true;
    }

    public void setOnImgLongClickListener(OnImgLongClickListener l){
        this.mListener = l;
    }

    public interface OnImgLongClickListener{
        void onLongClick();
    }



}
