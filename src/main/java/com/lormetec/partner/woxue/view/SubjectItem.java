/*
 * Subject tile that shows an icon, a name and a question count, with the icons and the name taken
 * from XML attributes. A count below 1 hides the count badge and shows the normal icon, while 1 or
 * more shows the count and the highlight icon.
 */
package com.lormetec.partner.woxue.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.partner.woxue.R;

public class SubjectItem extends RelativeLayout {

    private ImageView iv_content;
    private TextView tv_name;
    private TextView tv_count;

    /**
     * Starts at 0, so a freshly inflated tile always shows the normal icon and no count until
     * setDeclareSubjectCount is called.
     */
    private long mDeclareSubjectCount = 0;

    private int declareIconResIdNm;
    private int declareIconResIdHl;

    public SubjectItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    public SubjectItem(Context context) {
        this(context,null);
    }

    public SubjectItem(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr){
        View vRes = LayoutInflater.from(getContext()).inflate(R.layout.subject_item,this);
        iv_content = (ImageView) vRes.findViewById(R.id.iv_content);
        tv_name = (TextView) vRes.findViewById(R.id.tv_name);
        tv_count = (TextView) vRes.findViewById(R.id.tv_count);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SubjectItem);
        // Missing icons fall back to the chinese drawables.
        declareIconResIdNm = ta.getResourceId(R.styleable.SubjectItem_subjectIcon,R.drawable.icon_nav_subject_chinese_nm);
        declareIconResIdHl = ta.getResourceId(R.styleable.SubjectItem_subjectIconHighlight,R.drawable.icon_nav_subject_chinese);
        String declareSubjectName = ta.getString(R.styleable.SubjectItem_subjectName);
        // The attribute array must be recycled after the last read, which is why every value is
        // copied into a field or local first.
        ta.recycle();

        //设置名字
        if (!TextUtils.isEmpty(declareSubjectName)){
            // An empty or missing subjectName attribute keeps whatever text the layout gives
            // tv_name.
            tv_name.setText(declareSubjectName);
        }


        // The count is still 0 at this point, so this branch always takes the normal-icon path.
        if (mDeclareSubjectCount < 1){
            tv_count.setVisibility(GONE);
            iv_content.setImageResource(declareIconResIdNm);
        }else{
            tv_count.setVisibility(VISIBLE);
            tv_count.setText(String.valueOf(mDeclareSubjectCount));
            iv_content.setImageResource(declareIconResIdHl);
        }
    }


    /**
     * Re-applies the same rule as init: 0 or -2 hides the badge and uses the normal icon, while 5
     * shows "5" with the highlight icon.
     */
    public void setDeclareSubjectCount(long declareSubjectCount) {
        this.mDeclareSubjectCount = declareSubjectCount;
        if (mDeclareSubjectCount < 1){
            tv_count.setVisibility(GONE);
            iv_content.setImageResource(declareIconResIdNm);
        }else{
            tv_count.setVisibility(VISIBLE);
            tv_count.setText(String.valueOf(mDeclareSubjectCount));
            iv_content.setImageResource(declareIconResIdHl);
        }
    }



}
