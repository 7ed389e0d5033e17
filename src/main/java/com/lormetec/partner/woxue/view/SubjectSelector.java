/*
 * Grid of twelve subject tiles that shows how many questions each subject has and reports which
 * subject the user taps. At construction it inflates the layout and wires every tile to one click
 * handler. It then asks the Engine singleton for per-subject question counts and pushes each count
 * into the matching tile. A tap is translated from the tile's view id into a QUESTIONSUBJECT code
 * and passed to the OnItemClickListener, if one is set. Counts are read only during construction;
 * nothing in this class reads them again.
 */
package com.lormetec.partner.woxue.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.QUESTIONSUBJECT;
import com.lormetec.ctb.gen.QuesTypeCount;
import com.lormetec.partner.woxue.R;

import java.util.List;

public class SubjectSelector extends LinearLayout implements View.OnClickListener {

    private TextView tv_title;

    /**
     * Each tile must be paired with one case in itemUILogic and one in onClick, both keyed by the
     * same QUESTIONSUBJECT code.
     */
    private SubjectItem item_chinese;//语文
    private SubjectItem item_math;//数学
    private SubjectItem item_english;//英语
    private SubjectItem item_physics;//物理
    private SubjectItem item_chemistry;//化学
    private SubjectItem item_biology;//生物
    private SubjectItem item_law;//政治
    private SubjectItem item_science;//科学
    private SubjectItem item_geography;//地理
    private SubjectItem item_history_society;//历史与社会
    private SubjectItem item_history;//历史
    private SubjectItem item_unknow;//其他（学科不明）

    /**
     * Receives the subject code of a tapped tile; while null, taps are ignored.
     */
    private OnItemClickListener mListener;

    public SubjectSelector(Context context) {
        this(context,null);
    }

    public SubjectSelector(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SubjectSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's children here. Each id below must name
        // a SubjectItem in subject_selector, because a missing id leaves null and the
        // setOnClickListener call that follows then throws.
        View vRes = LayoutInflater.from(getContext()).inflate(R.layout.subject_selector, this);
        tv_title = (TextView) vRes.findViewById(R.id.tv_title);
        item_chinese = (SubjectItem) vRes.findViewById(R.id.item_chinese);
        item_math = (SubjectItem) vRes.findViewById(R.id.item_math);
        item_english = (SubjectItem) vRes.findViewById(R.id.item_english);
        item_physics = (SubjectItem) vRes.findViewById(R.id.item_physics);
        item_chemistry = (SubjectItem) vRes.findViewById(R.id.item_chemistry);
        item_biology = (SubjectItem) vRes.findViewById(R.id.item_biology);
        item_history_society = (SubjectItem) vRes.findViewById(R.id.item_history_society);
        item_science = (SubjectItem) vRes.findViewById(R.id.item_science);
        item_geography = (SubjectItem) vRes.findViewById(R.id.item_geography);
        item_law = (SubjectItem) vRes.findViewById(R.id.item_law);
        item_history = (SubjectItem) vRes.findViewById(R.id.item_history);
        item_unknow = (SubjectItem) vRes.findViewById(R.id.item_unknow);


        // Every tile shares this handler, which tells them apart by view id in onClick.
        item_chinese.setOnClickListener(this);
        item_math.setOnClickListener(this);
        item_english.setOnClickListener(this);
        item_physics.setOnClickListener(this);
        item_chemistry.setOnClickListener(this);
        item_biology.setOnClickListener(this);
        item_history_society.setOnClickListener(this);
        item_science.setOnClickListener(this);
        item_geography.setOnClickListener(this);
        item_law.setOnClickListener(this);
        item_history.setOnClickListener(this);
        item_unknow.setOnClickListener(this);


        // Runs only after every tile has been found, because it writes counts straight into them.
        itemUILogic();

    }

    /**
     * Copies the Engine's per-subject question counts into the tiles. A tile switches to its
     * highlight icon and shows the number when its count is 1 or more; for example, MATH with 7
     * shows 7.
     */
    private void itemUILogic(){
        //item count
        Engine engine = Engine.getInstance();
        // Each QuesTypeCount pairs a subject code with that subject's question count.
        List<QuesTypeCount> list = engine.getQuesCount();

        // A null or empty list leaves every tile at its default of 0, which means the normal icon
        // and no badge.
        if (list!=null && list.size()>=1){
            for (int i=0;i<list.size();i++){
                // Subjects missing from the list keep count 0. If a code appears twice the later
                // entry wins, and codes that match no case are skipped.
                QuesTypeCount tc = list.get(i);
                // The type codes here must match those sent in onClick.
                switch (tc.getQuesType()){
                    case QUESTIONSUBJECT.CHINESE:
                        item_chinese.setDeclareSubjectCount(tc.getQuesCount());
                        break;
                    case QUESTIONSUBJECT.MATH:
                        item_math.setDeclareSubjectCount(tc.getQuesCount());
                        break;
                    case QUESTIONSUBJECT.ENGLISH:
                        item_english.setDeclareSubjectCount(tc.getQuesCount());
                        break;
                    case QUESTIONSUBJECT.PHYSICS:
                        item_physics.setDeclareSubjectCount(tc.getQuesCount());
                        break;
                    case QUESTIONSUBJECT.CHEMISTRY:
                        item_chemistry.setDeclareSubjectCount(tc.getQuesCount());
                        break;
                    case QUESTIONSUBJECT.BIOLOGY:
                        item_biology.setDeclareSubjectCount(tc.getQuesCount());
                        break;
                    case QUESTIONSUBJECT.LAW:
                        item_law.setDeclareSubjectCount(tc.getQuesCount());
                        break;
                    case QUESTIONSUBJECT.HISTORY:
                        item_history.setDeclareSubjectCount(tc.getQuesCount());
                        break;
                    case QUESTIONSUBJECT.GEOGRAPHY:
                        item_geography.setDeclareSubjectCount(tc.getQuesCount());
                        break;
                    case QUESTIONSUBJECT.HISTORY_SOCIETY:
                        item_history_society.setDeclareSubjectCount(tc.getQuesCount());
                        break;
                    case QUESTIONSUBJECT.SCIENCE:
                        item_science.setDeclareSubjectCount(tc.getQuesCount());
                        break;
                    case QUESTIONSUBJECT.UNKNOW:
                        item_unknow.setDeclareSubjectCount(tc.getQuesCount());
                        break;
                }
            }
        }
    }

    /**
     * Only changes the header text; tiles and counts are unaffected.
     */
    public void setTitle(String title){
        tv_title.setText(title);
    }

    /**
     * Replaces any earlier listener; passing null stops tap reporting.
     */
    public void setOnItemClickListener(OnItemClickListener l){
        this.mListener = l;
    }

    @Override
    public void onClick(View v) {
        // Each branch maps a tile id to its QUESTIONSUBJECT code, so tapping item_math reports
        // QUESTIONSUBJECT.MATH; with no listener set, the tap does nothing.
        switch (v.getId()){
            case R.id.item_chinese:
                if (mListener!=null){
                    mListener.onItemClick(QUESTIONSUBJECT.CHINESE);
                }
                break;
            case R.id.item_math:
                if (mListener!=null){
                    mListener.onItemClick(QUESTIONSUBJECT.MATH);
                }
                break;
            case R.id.item_english:
                if (mListener!=null){
                    mListener.onItemClick(QUESTIONSUBJECT.ENGLISH);
                }
                break;
            case R.id.item_physics:
                if (mListener!=null){
                    mListener.onItemClick(QUESTIONSUBJECT.PHYSICS);
                }
                break;
            case R.id.item_chemistry:
                if (mListener!=null){
                    mListener.onItemClick(QUESTIONSUBJECT.CHEMISTRY);
                }
                break;
            case R.id.item_biology:
                if (mListener!=null){
                    mListener.onItemClick(QUESTIONSUBJECT.BIOLOGY);
                }
                break;
            case R.id.item_law:
                if (mListener!=null){
                    mListener.onItemClick(QUESTIONSUBJECT.LAW);
                }
                break;
            case R.id.item_science:
                if (mListener!=null){
                    mListener.onItemClick(QUESTIONSUBJECT.SCIENCE);
                }
                break;
            case R.id.item_geography:
                if (mListener!=null){
                    mListener.onItemClick(QUESTIONSUBJECT.GEOGRAPHY);
                }
                break;
            case R.id.item_history_society:
                if (mListener!=null){
                    mListener.onItemClick(QUESTIONSUBJECT.HISTORY_SOCIETY);
                }
                break;
            case R.id.item_history:
                if (mListener!=null){
                    mListener.onItemClick(QUESTIONSUBJECT.HISTORY);
                }
                break;
            // item_unknow reports QUESTIONSUBJECT.UNKNOW just like any other subject tile.
            case R.id.item_unknow:
                if (mListener!=null){
                    mListener.onItemClick(QUESTIONSUBJECT.UNKNOW);
                }
                break;
        }

    }

    /**
     * Implemented by the host to learn which subject was tapped; subjectType is one of the
     * QUESTIONSUBJECT codes also used in itemUILogic.
     */
    public interface OnItemClickListener{
        void onItemClick(int subjectType);
    }
}
