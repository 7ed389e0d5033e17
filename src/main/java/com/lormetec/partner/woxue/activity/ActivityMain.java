/*
 * Runs the main screen: a list of the current user's saved questions, sort tabs above it, a chart
 * below it, a drawer with per-subject counts and the profile header, and a floating menu for
 * taking or picking a picture. All data comes from the Engine singleton: counts from getQuesCount,
 * rows from getQuesRecords in a background task, and chart values from getMainChartFrequence.
 * mSubject, filterCurIndex and filterSortData are shared state, and every list refresh goes
 * through updateSortData, which reads them. A successful question-table sync, a save broadcast or
 * a delete broadcast refreshes counts, list and chart. User-info updates only redraw the drawer
 * header. onCreate must bind the drawer views in initNav before getInfo fills them and runs the
 * first query.
 */
package com.lormetec.partner.woxue.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.lormetec.ctb.gen.CONSTDB;
import com.lormetec.ctb.gen.EcbSyncComplete;
import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.EventSyncComplete;
import com.lormetec.ctb.gen.QUESTIONFILTER;
import com.lormetec.ctb.gen.QUESTIONSORT;
import com.lormetec.ctb.gen.QUESTIONSUBJECT;
import com.lormetec.ctb.gen.QuesInfoSimple;
import com.lormetec.ctb.gen.QuesTypeCount;
import com.lormetec.ctb.gen.UserInfo;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.adapter.AdapterQuestionList;
import com.lormetec.partner.woxue.adapter.OnItemClickListener;
import com.lormetec.partner.woxue.application.YJApplication;
import com.lormetec.partner.woxue.constants.BroadConstant;
import com.lormetec.partner.woxue.imagecrop.TransparentActivity;
import com.lormetec.partner.woxue.storage.CTStorage;
import com.lormetec.partner.woxue.utils.DateUtil;
import com.lormetec.partner.woxue.utils.ImagePicker;
import com.lormetec.partner.woxue.utils.MyDebug;
import com.lormetec.partner.woxue.utils.ToastManager;
import com.lormetec.partner.woxue.view.CommonEmptyView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class ActivityMain extends BaseActivity {

    private static int name = 1;

    /**
     * Stays null when Engine.getInstance() returned null in onCreate. The unregister path checks
     * the engine, not this field.
     */
    private EcbSyncComplete mSyncComplete;

    private RecyclerView rv_content;

    private CommonEmptyView common_empty_view;

    private AdapterQuestionList mAdapter;
    /**
     * Rows currently shown; only a non-empty query result in onPostExecute replaces it.
     * onItemClick indexes it by adapter position, so it must stay the same list that was handed to
     * the adapter.
     */
    private List<QuesInfoSimple> mQuesInfoSimpleList;
    /**
     * Chart points. getAxisPoints clears and refills this list on each refresh, so points from
     * earlier refreshes never pile up.
     */
    private List<PointValue> mPointValues = new ArrayList<>();
    /**
     * X-axis labels, one per date from DateUtil. They are built once in onCreate and never
     * cleared.
     */
    private List<AxisValue> mAxisXValues = new ArrayList<>();
    /**
     * Y-axis grid values 0, 30, 60 and 90, built once in onCreate.
     */
    private List<AxisValue> mAxisYValues = new ArrayList<>();

    /**
     * TOTAL means all subjects. Other values are the subject codes used in makeSubjectCountLogic
     * and onClick.
     */
    private int mSubject = QUESTIONSUBJECT.TOTAL;
    private int mOrderBy = QUESTIONFILTER.COLLECT_DATE;
    private int mIsAscend = QUESTIONSORT.ASCEND;

    /**
     * Index of the active sort tab: 0 is date, 1 is frequency, 2 is difficulty. The same index is
     * used for filterType, filterSortData and tv_filters.
     */
    private int filterCurIndex = 0;
    /**
     * Query column for each tab. Its order must match the order in which onCreate fills
     * tv_filters.
     */
    private int[] filterType = {QUESTIONFILTER.COLLECT_DATE, QUESTIONFILTER.FREQUENCE, QUESTIONFILTER.DIFFICULTY};
    /**
     * Per-tab sort direction, kept in parallel with filterType. DESCEND and ASCEND are the only
     * values updateSortData writes.
     */
    private int[] filterSortData = {QUESTIONSORT.DESCEND, QUESTIONSORT.DESCEND, QUESTIONSORT.DESCEND};
    /**
     * Filled in onCreate in the order date, frequency, difficulty. updateSortData colours the tabs
     * by this index, so the order matters.
     */
    private TextView[] tv_filters = new TextView[3];

    //floating button
    private FloatingActionMenu fb_menu;
    private FloatingActionButton fb_capture;
    private FloatingActionButton fb_gallery;

    //header
    private TextView tv_filter_date;
    private TextView tv_filter_frequency;
    private TextView tv_filter_difficulty;

    //footer
    private LineChartView line_chart;

    private CircleImageView iv_header;
    private TextView tv_name;
    private TextView tv_motto;

    private LinearLayout ll_subject_group;
    private LinearLayout ll_subject_all;
    private LinearLayout ll_subject_math;
    private LinearLayout ll_subject_chinese;
    private LinearLayout ll_subject_english;
    private LinearLayout ll_subject_physics;
    private LinearLayout ll_subject_chemistry;
    private LinearLayout ll_subject_biology;
    private LinearLayout ll_subject_law;
    private LinearLayout ll_subject_history;
    private LinearLayout ll_subject_geography;
    private LinearLayout ll_subject_history_society;
    private LinearLayout ll_subject_science;
    private LinearLayout ll_subject_unKnow;

    private TextView tv_question_count_math;
    private TextView tv_question_count_all;
    private TextView tv_question_count_chinese;
    private TextView tv_question_count_english;
    private TextView tv_question_count_physics;
    private TextView tv_question_count_chemistry;
    private TextView tv_question_count_biology;
    private TextView tv_question_count_law;
    private TextView tv_question_count_history;
    private TextView tv_question_count_geography;
    private TextView tv_question_count_history_society;
    private TextView tv_question_count_science;
    private TextView tv_question_count_unKnow;

    /**
     * Extras key read from the SAVE_QUESTION_OK broadcast to switch to the subject of the saved
     * question. A missing key means TOTAL.
     */
    public static final String PARA_SUBJECT_CHECKING = "para_subject_checking";
    /**
     * Extras key under which onOptionsItemSelected passes mSubject to ActivitySearching.
     */
    public static final String SUB_ID = "sub_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Created before any click can reach onClick, which calls getPic on it for the capture and
        // gallery buttons.
        mImagePicker = new ImagePicker(this);

        // Logs the push registration id; the value is not stored anywhere.
        MyDebug.e(JPushInterface.getRegistrationID(this));

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity. Each of the three actions maps to one branch in mReceiver.
        IntentFilter filters = new IntentFilter();
        filters.addAction(BroadConstant.UPDATE_USER_INFO);
        filters.addAction(BroadConstant.SAVE_QUESTION_OK);
        filters.addAction(BroadConstant.DELETE_QUESTION_OK);
        registerReceiver(mReceiver, filters);


        // Subscribes to engine sync results; registerSyncComplete decides what each synced table
        // triggers.
        registerSyncComplete();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fb_menu = (FloatingActionMenu) findViewById(R.id.fb_menu);
        fb_capture = (FloatingActionButton) findViewById(R.id.fb_capture);
        fb_gallery = (FloatingActionButton) findViewById(R.id.fb_gallery);
        fb_capture.setOnClickListener(this);
        fb_gallery.setOnClickListener(this);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar icon to the drawer. syncState draws that icon to match
        // whether the drawer is currently open.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        //侧滑菜单布局，动态加载方式
        FrameLayout fl_nav = (FrameLayout) findViewById(R.id.fl_nav);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Inflated without a parent, so it carries no layout params of its own; addView supplies
        // MATCH_PARENT params so the drawer content fills fl_nav. initNav binds its views first,
        // and getInfo later writes to them.
        View nav_main = getLayoutInflater().inflate(R.layout.nav_main, null);
        initNav(nav_main);
        fl_nav.addView(nav_main, lp);

        //列表布局
        rv_content = (RecyclerView) findViewById(R.id.rv_content);
        mAdapter = new AdapterQuestionList(this);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this);

        rv_content.setLayoutManager(lm);
        rv_content.setAdapter(mAdapter);
        // Moves of 10 pixels or less per callback are ignored, so small jitters do not flicker the
        // menu. A larger downward scroll (dy > 10) closes an expanded menu and then hides it. A
        // larger upward scroll (dy < -10) shows it again.
        rv_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (Math.abs(dy) > 10) {
                    if (dy > 0) {//down hide
                        if (fb_menu.isOpened()) {
                            fb_menu.close(true);
                        }

                        fb_menu.hideMenu(true);

                    } else {//up show
                        fb_menu.showMenu(true);
                    }
                }

            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the adapter, which was given mQuesInfoSimpleList, so the
                // same index is valid here.
                final QuesInfoSimple temp = mQuesInfoSimpleList.get(position);
                final String qid = temp.getUUID();
                final String bookName = temp.getBookName();
                final long pubDate = temp.getCDate();
                final String chapterName = temp.getChapterName();
                final int hardLevel = temp.getHardLevel();
                final int isIdentified = temp.getIdentified();
                final String localImageId = temp.getOriginPic();
                final String qContent = temp.getQContent();
                final int subject = temp.getSubject();
                final long viewCount = temp.getViewCount();
                QuesInfoSimple info = null;

                // Swaps the row for a copy whose view count is one higher, so the list shows this
                // view without a new query; for example, viewCount 4 is then shown as 5. The loop
                // only acts when i == position, so in effect it replaces that one index.
                for (int i = 0; i < mQuesInfoSimpleList.size(); i++) {
                    if (i == position) {
                        mQuesInfoSimpleList.remove(i);
                        info = new QuesInfoSimple(qid, qContent, bookName, chapterName, hardLevel, viewCount + 1
                                , pubDate, subject, isIdentified, localImageId);
                        mQuesInfoSimpleList.add(i, info);
                        break;
                    }
                }
                // Gives the same list back to the adapter so the updated row is redrawn before the
                // detail screen opens.
                mAdapter.setListData(mQuesInfoSimpleList);

                // The id and identified flag were read from the row before it was replaced, so
                // they are unchanged.
                ActivityQuesDetail.actionStart(ActivityMain.this, qid, isIdentified);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        //初始化底部图表布局
        line_chart = (LineChartView) findViewById(R.id.line_chart);
        // Labels and Y values are built only once, here. Points are rebuilt by getAxisPoints on
        // each refresh, and initLineChart is rerun afterwards to apply them.
        getAxisXLables();//获取x轴的标注
        getAxisYLables();//获取y轴的标注
        getAxisPoints();//获取坐标点
        initLineChart();//初始化

        tv_filter_date = (TextView) findViewById(R.id.tv_filter_date);
        tv_filter_difficulty = (TextView) findViewById(R.id.tv_filter_difficulty);
        tv_filter_frequency = (TextView) findViewById(R.id.tv_filter_frequency);

        tv_filters[0] = tv_filter_date;
        tv_filters[1] = tv_filter_frequency;
        tv_filters[2] = tv_filter_difficulty;

        tv_filter_date.setOnClickListener(this);
        tv_filter_difficulty.setOnClickListener(this);
        tv_filter_frequency.setOnClickListener(this);

        //初始化列表为空的布局
        common_empty_view = (CommonEmptyView) findViewById(R.id.common_empty_view);

        // Must follow initNav and the list setup, because it fills the drawer views and runs the
        // first query into mAdapter.
        getInfo();

    }

    /**
     * The callback acts only on successful syncs. A user-info table sync redraws the drawer
     * header. A question table sync reruns the counts, then the list with the current tab and
     * direction (keep == true, so nothing toggles), then the chart. Failed syncs and any other
     * table are ignored. Nothing is registered while no engine instance exists.
     */
    private void registerSyncComplete() {
        Engine engine = Engine.getInstance();
        if (engine != null) {
            mSyncComplete = new EcbSyncComplete() {
                @Override
                public boolean onSyncComplete(EventSyncComplete ecb) {
                    MyDebug.e("同步成功" + ecb.toString());

                    String uri = ecb.getTableUri();
                    boolean isOk = ecb.getResultIsOk();
                    if (isOk) {
                        if (TextUtils.equals(CONSTDB.URI_T_USER_IFNO, uri)) {
                            updateNavUI();
                        } else if (TextUtils.equals(CONSTDB.URI_T_QUES_INFO, uri)) {
                            makeSubjectCountLogic();
                            updateSortData(filterCurIndex, true);
                            getAxisPoints();
                            initLineChart();
                        }
                    }

                    return false;
                }
            };
            engine.eventRegisterSyncComplete(mSyncComplete);
        }
    }

    /**
     * Skipped entirely when there is no engine instance.
     */
    private void unRegisterSyncComplete() {
        Engine engine = Engine.getInstance();
        if (engine != null) {
            // Passes the callback registered above.
            engine.eventUnregisterSyncComplete(mSyncComplete);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes both registrations from onCreate. The receiver and the engine callback both write
        // to this activity's views.
        unregisterReceiver(mReceiver);

        unRegisterSyncComplete();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void updateSortData(int index, boolean keep) {

        // Re-selecting the active tab with keep == false flips its direction between DESCEND and
        // ASCEND. Selecting another tab only switches to it and keeps that tab's stored direction.
        // keep == true re-runs the current sort unchanged, which is what refreshes use.
        if (filterCurIndex == index) {
            if (!keep) {
                // Each tab remembers its own direction. For example, tapping frequency twice gives
                // filterSortData = {DESCEND, ASCEND, DESCEND}, and the query is run with orderBy
                // FREQUENCE and direction ASCEND.
                if (filterSortData[index] == QUESTIONSORT.DESCEND) {
                    filterSortData[index] = QUESTIONSORT.ASCEND;
                } else {
                    filterSortData[index] = QUESTIONSORT.DESCEND;
                }
            }
        } else {
            // Switching tabs leaves the new tab's stored direction as it was.
            filterCurIndex = index;
        }

        // Every tab is repainted: the chosen one dark, the others grey. Each tab's arrow shows its
        // own stored direction (ASCEND = up icon, anything else = down icon), not only the active
        // one's.
        for (int i = 0; i < tv_filters.length; i++) {
            if (index == i) {
                tv_filters[i].setTextColor(Color.parseColor("#333333"));
            } else {
                tv_filters[i].setTextColor(Color.parseColor("#999999"));
            }

            if (filterSortData[i] == QUESTIONSORT.ASCEND) {
                tv_filters[i].setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.icon_sort_up), null);
            } else {
                tv_filters[i].setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.icon_sort_down), null);
            }
        }
        // Runs the query with the current subject and the tab's column and direction. The list
        // changes later, when QuesInfoSimpleTask.onPostExecute runs.
        executeQuesInfoListTask(mSubject, filterType[index], filterSortData[index]);
    }

    /**
     * Initial fill, called once from onCreate. It writes the subject counts, fills the drawer
     * header, restores the saved subject and runs the first list query. When no engine instance
     * exists, none of this happens and the drawer and list stay unfilled.
     */
    private void getInfo() {
        Engine engine = Engine.getInstance();

        if (engine != null) {
            makeSubjectCountLogic();

            //获取UserInfo
            UserInfo userInfo = engine.getUserInfo(Engine.getCurrentUserId());

            MyDebug.e("USERINFO : " + userInfo.toString());

            String headUrl = userInfo.getHeadPic();

            // Glide is bound to the application context, so the load is not tied to this
            // activity's lifecycle. The default avatar shows while the image loads and also when
            // loading fails.
            Glide.with(YJApplication.getInstance())
                    .load(headUrl)
                    .placeholder(R.drawable.icon_default_avatar)
                    .error(R.drawable.icon_default_avatar)
                    .into(iv_header);

            // An empty or null name or motto shows the generic unknown string instead.
            if (TextUtils.isEmpty(userInfo.getRealName())) {
                tv_name.setText(R.string.str_common_unknow);
            } else {
                tv_name.setText(userInfo.getRealName());
            }

            if (TextUtils.isEmpty(userInfo.getMotto())) {
                tv_motto.setText(R.string.str_common_unknow);
            } else {
                tv_motto.setText(userInfo.getMotto());
            }

            final String currentUid = Engine.getCurrentUserId();

            // The subject is saved per user as a string. An empty value or the literal text "null"
            // counts as no saved choice and falls back to TOTAL.
            String cacheSubject = CTStorage.getInstance(getApplication()).getCurrentSubj(currentUid);
            if (TextUtils.isEmpty(cacheSubject) || TextUtils.equals(cacheSubject, "null")) {
                mSubject = QUESTIONSUBJECT.TOTAL;
            } else {
                // Any other stored text is parsed as an int; a non-numeric value throws
                // NumberFormatException here.
                mSubject = Integer.parseInt(cacheSubject);
            }

            // Marks the restored subject in the drawer before the query that uses it runs.
            makeNavSubjectItemFlag(mSubject);

            // Starts on the date tab without toggling, so the first load uses the stored direction
            // (DESCEND).
            updateSortData(0, true);

        }

    }

    /**
     * Turns the engine's per-type count list into drawer text. Each known subject takes its count
     * from its entry; a later entry for the same type overwrites an earlier one. The total is the
     * sum of the twelve subject counts, and a subject row is hidden when its count is below 1.
     * Types outside the switch are neither shown nor added to the total. For example, entries
     * MATH=3 and ENGLISH=2 give a total of 5, show the math and English rows, and hide the other
     * ten.
     */
    private void makeSubjectCountLogic() {
        long countUnKnow = 0;
        long countMath = 0;
        long countChinese = 0;
        long countEnglish = 0;
        long countPhysics = 0;
        long countChemistry = 0;
        long countBiology = 0;
        long countLaw = 0;
        long countHistory = 0;
        long countGeography = 0;
        long countHistory_society = 0;
        long countScience = 0;

        Engine engine = Engine.getInstance();

        ArrayList<QuesTypeCount> countList = engine.getQuesCount();

        for (int i = 0; i < countList.size(); i++) {
            QuesTypeCount tc = countList.get(i);

            switch (tc.getQuesType()) {
                case QUESTIONSUBJECT.CHINESE:
                    countChinese = tc.getQuesCount();
                    break;
                case QUESTIONSUBJECT.MATH:
                    countMath = tc.getQuesCount();
                    break;
                case QUESTIONSUBJECT.ENGLISH:
                    countEnglish = tc.getQuesCount();
                    break;
                case QUESTIONSUBJECT.PHYSICS:
                    countPhysics = tc.getQuesCount();
                    break;
                case QUESTIONSUBJECT.CHEMISTRY:
                    countChemistry = tc.getQuesCount();
                    break;
                case QUESTIONSUBJECT.BIOLOGY:
                    countBiology = tc.getQuesCount();
                    break;
                case QUESTIONSUBJECT.LAW:
                    countLaw = tc.getQuesCount();
                    break;
                case QUESTIONSUBJECT.HISTORY:
                    countHistory = tc.getQuesCount();
                    break;
                case QUESTIONSUBJECT.GEOGRAPHY:
                    countGeography = tc.getQuesCount();
                    break;
                case QUESTIONSUBJECT.HISTORY_SOCIETY:
                    countHistory_society = tc.getQuesCount();
                    break;
                case QUESTIONSUBJECT.SCIENCE:
                    countScience = tc.getQuesCount();
                    break;
                case QUESTIONSUBJECT.UNKNOW:
                    countUnKnow = tc.getQuesCount();
                    break;
            }
        }

        long countAll = countUnKnow + countChinese + countMath + countEnglish + countPhysics
                + countChemistry + countBiology + countHistory + countGeography + countLaw
                + countHistory_society + countScience;

        // The total row is always shown, even when the total is 0; only the subject rows can hide.
        tv_question_count_all.setText(String.format(getString(R.string.dao), countAll));

        // A hidden row keeps its old count text. The text is rewritten only when the row is shown
        // again.
        if (countMath < 1) {
            ll_subject_math.setVisibility(View.GONE);
        } else {
            ll_subject_math.setVisibility(View.VISIBLE);
            tv_question_count_math.setText(String.format(getString(R.string.dao), countMath));
        }

        if (countChinese < 1) {
            ll_subject_chinese.setVisibility(View.GONE);
        } else {
            ll_subject_chinese.setVisibility(View.VISIBLE);
            tv_question_count_chinese.setText(String.format(getString(R.string.dao), countChinese));
        }

        if (countEnglish < 1) {
            ll_subject_english.setVisibility(View.GONE);
        } else {
            ll_subject_english.setVisibility(View.VISIBLE);
            tv_question_count_english.setText(String.format(getString(R.string.dao), countEnglish));
        }

        if (countPhysics < 1) {
            ll_subject_physics.setVisibility(View.GONE);
        } else {
            ll_subject_physics.setVisibility(View.VISIBLE);
            tv_question_count_physics.setText(String.format(getString(R.string.dao), countPhysics));
        }

        if (countChemistry < 1) {
            ll_subject_chemistry.setVisibility(View.GONE);
        } else {
            ll_subject_chemistry.setVisibility(View.VISIBLE);
            tv_question_count_chemistry.setText(String.format(getString(R.string.dao), countChemistry));
        }

        if (countBiology < 1) {
            ll_subject_biology.setVisibility(View.GONE);
        } else {
            ll_subject_biology.setVisibility(View.VISIBLE);
            tv_question_count_biology.setText(String.format(getString(R.string.dao), countBiology));
        }

        if (countHistory < 1) {
            ll_subject_history.setVisibility(View.GONE);
        } else {
            ll_subject_history.setVisibility(View.VISIBLE);
            tv_question_count_history.setText(String.format(getString(R.string.dao), countHistory));
        }

        if (countGeography < 1) {
            ll_subject_geography.setVisibility(View.GONE);
        } else {
            ll_subject_geography.setVisibility(View.VISIBLE);
            tv_question_count_geography.setText(String.format(getString(R.string.dao), countGeography));
        }

        if (countLaw < 1) {
            ll_subject_law.setVisibility(View.GONE);
        } else {
            ll_subject_law.setVisibility(View.VISIBLE);
            tv_question_count_law.setText(String.format(getString(R.string.dao), countLaw));
        }

        if (countHistory_society < 1) {
            ll_subject_history_society.setVisibility(View.GONE);
        } else {
            ll_subject_history_society.setVisibility(View.VISIBLE);
            tv_question_count_history_society.setText(String.format(getString(R.string.dao), countHistory_society));
        }

        if (countScience < 1) {
            ll_subject_science.setVisibility(View.GONE);
        } else {
            ll_subject_science.setVisibility(View.VISIBLE);
            tv_question_count_science.setText(String.format(getString(R.string.dao), countScience));
        }

        if (countUnKnow < 1) {
            ll_subject_unKnow.setVisibility(View.GONE);
        } else {
            ll_subject_unKnow.setVisibility(View.VISIBLE);
            tv_question_count_unKnow.setText(String.format(getString(R.string.dao), countUnKnow));
        }


    }

    private void executeQuesInfoListTask(int subject, int orderedBy, int isAscend) {
        // Each call creates a new task, because an AsyncTask instance can be executed only once.
        QuesInfoSimpleTask task = new QuesInfoSimpleTask();
        QuesInfoSimpleParams params = new QuesInfoSimpleParams(subject, orderedBy, isAscend);
        task.execute(params);
    }

    /**
     * Redraws the drawer header from the engine's current user record, using the same avatar, name
     * and motto rules as getInfo. It runs on a user-info sync and on the UPDATE_USER_INFO
     * broadcast.
     */
    private void updateNavUI() {
        Engine engine = Engine.getInstance();

        //获取UserInfo
        UserInfo userInfo = engine.getUserInfo(Engine.getCurrentUserId());

        String headUrl = userInfo.getHeadPic();

        Glide.with(YJApplication.getInstance())
                .load(headUrl)
                .placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar)
                .into(iv_header);

        if (TextUtils.isEmpty(userInfo.getRealName())) {
            tv_name.setText(R.string.str_common_unknow);
        } else {
            tv_name.setText(userInfo.getRealName());
        }

        if (TextUtils.isEmpty(userInfo.getMotto())) {
            tv_motto.setText(R.string.str_common_unknow);
        } else {
            tv_motto.setText(userInfo.getMotto());
        }
    }

    /**
     * X 轴的显示
     */
    private void getAxisXLables() {

        // Each label sits at x equal to its index, so the first date is at x = 0. The viewport set
        // in initLineChart shows x from 0 to 6.
        List<String> pre7Date = DateUtil.getPre7DaysDate();

        for (int i = 0; i < pre7Date.size(); i++) {
            mAxisXValues.add(new AxisValue(i).setLabel(pre7Date.get(i)));
        }
    }

    /**
     * y 轴的显示
     */
    private void getAxisYLables() {
        // i takes the values 0, 30, 60 and 90; 120 fails i < 101. That gives four grid lines, and
        // the empty labels leave the Y axis without numbers.
        for (int i = 0; i < 101; i += 30) {
            mAxisYValues.add(new AxisValue(i).setLabel(""));
        }
    }

    /**
     * 图表的每个点的显示
     */

    private void getAxisPoints() {
        // Right-aligns the engine's series on x = 0..6 and fills missing leading days with zero
        // points. For example, 3 values give zero points at x = 0..3 and the values at x = 4, 5
        // and 6. With 7 values the padding loop does not run and the values fill x = 0..6. Without
        // an engine instance the previous points stay.
        Engine engine = Engine.getInstance();
        if (engine != null) {
            List<Long> datas = engine.getMainChartFrequence();
            MyDebug.e("折线图：" + datas.toString());

            // Clearing first lets this method run on every refresh without duplicating points.
            mPointValues.clear();

            for (int i = 0; i < 7 - datas.size(); i++) {
                mPointValues.add(new PointValue(i, 0));
            }

            for (int i = 0; i < datas.size(); i++) {
                mPointValues.add(new PointValue(7 - datas.size() + i, datas.get(i)));
            }
        }
    }

    /**
     * Builds new chart data from the current point and label lists on every call, so it must run
     * after getAxisPoints to show fresh values. Touch interaction and zoom are turned off and the
     * viewport is fixed rather than fitted to the data. The view therefore always spans x 0..6 and
     * y -5..150, and values outside that range fall outside the visible area.
     */
    private void initLineChart() {
        line_chart.setInteractive(false);
        Line line = new Line(mPointValues);
        // setCubic(true) draws a smoothed curve through the points instead of straight segments.
        line.setColor(getResources().getColor(R.color.color_white)).setCubic(true);//折线的颜色
        line.setPointColor(getResources().getColor(R.color.color_white));
        line.setStrokeWidth(1);
        line.setPointRadius(2);//坐标点的半径
        line.setHasPoints(true);//是否显示坐标点


        List<Line> lines = new ArrayList<>();
        lines.add(line);
        LineChartData data = new LineChartData(lines);

        //坐标轴
        Axis axisX = new Axis(); //X轴
        axisX.setValues(mAxisXValues);//X轴数据
        axisX.setHasLines(false); //x 轴分割线
        axisX.setHasSeparationLine(false);
        axisX.setTextColor(getResources().getColor(R.color.color_white));
        axisX.setTextSize(10);

        data.setAxisXBottom(axisX);

        Axis axisY = new Axis();
        axisY.setHasLines(true);
        axisY.setHasSeparationLine(false);
        axisY.setValues(mAxisYValues);
        data.setAxisYLeft(axisY);

        line_chart.setLineChartData(data);

        // Stops the chart from fitting the viewport to the data, so the bounds set below stay in
        // effect.
        line_chart.setViewportCalculationEnabled(false);

        Viewport v = new Viewport();
        v.right = 6;
        // A bottom of -5 keeps zero-valued points above the lower edge instead of on it.
        v.bottom = -5;
        v.top = 150;
        v.left = 0;

        line_chart.setMaximumViewport(v);
        line_chart.setCurrentViewport(v);

        line_chart.setZoomType(null);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every OK result is handled the same way, whatever the request code. The string under
        // TransparentActivity.RESULTURI is parsed as a URI and opened in ActivityChecking; an
        // empty or missing string is ignored.
        if (resultCode == RESULT_OK) {//裁剪后
            String str = data.getStringExtra(TransparentActivity.RESULTURI);
            if (!TextUtils.isEmpty(str)) {
                ActivityChecking.actionStart(this, Uri.parse(str));
            }
        }
    }

    /**
     * A single click handler, dispatched by view id, serves the floating buttons, the sort tabs
     * and every drawer item.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fb_capture:
                // Capture calls getPic(false) and gallery calls getPic(true); either way the menu
                // then collapses without animation.
                mImagePicker.getPic(false);
                fb_menu.toggle(false);
                break;
            case R.id.fb_gallery:
                mImagePicker.getPic(true);
                fb_menu.toggle(false);
                break;
            case R.id.tv_filter_date:
                // The sort tabs do nothing while the list is empty. Otherwise the list scrolls to
                // the top and updateSortData runs with keep == false, so tapping the active tab
                // flips its direction.
                if (mAdapter.getItemCount() > 0) {
                    rv_content.smoothScrollToPosition(0);
                    updateSortData(0, false);
                }
                break;
            case R.id.tv_filter_frequency:
                if (mAdapter.getItemCount() > 0) {
                    rv_content.smoothScrollToPosition(0);
                    mOrderBy = QUESTIONFILTER.FREQUENCE;
                    updateSortData(1, false);
                }
                break;
            case R.id.tv_filter_difficulty:
                if (mAdapter.getItemCount() > 0) {
                    rv_content.smoothScrollToPosition(0);
                    mOrderBy = QUESTIONFILTER.DIFFICULTY;
                    updateSortData(2, false);
                }
                break;
            case R.id.ll_nav_header:
                Intent intProfile = new Intent(this, ActivityProfile.class);
                startActivity(intProfile);
                break;
            case R.id.ll_subject_all:
                DrawerLayout nav_listAll = (DrawerLayout) findViewById(R.id.drawer_layout);
                nav_listAll.closeDrawer(GravityCompat.START);
                // Every subject item follows the same steps: close the drawer, set mSubject, mark
                // it, rerun the current tab's query unchanged, and save the subject for the
                // current user so getInfo restores it on the next launch.
                mSubject = QUESTIONSUBJECT.TOTAL;
                makeNavSubjectItemFlag(mSubject);
                updateSortData(filterCurIndex, true);
                CTStorage.getInstance(getApplication()).cacheCurrentSubj(Engine.getCurrentUserId(), String.valueOf(mSubject));
                break;
            case R.id.ll_subject_math:
                DrawerLayout nav_listMath = (DrawerLayout) findViewById(R.id.drawer_layout);
                nav_listMath.closeDrawer(GravityCompat.START);
                mSubject = QUESTIONSUBJECT.MATH;
                makeNavSubjectItemFlag(mSubject);
                updateSortData(filterCurIndex, true);
                CTStorage.getInstance(getApplication()).cacheCurrentSubj(Engine.getCurrentUserId(), String.valueOf(mSubject));
                break;
            case R.id.ll_subject_chinese:
                DrawerLayout nav_listChinese = (DrawerLayout) findViewById(R.id.drawer_layout);
                nav_listChinese.closeDrawer(GravityCompat.START);
                mSubject = QUESTIONSUBJECT.CHINESE;
                makeNavSubjectItemFlag(mSubject);
                updateSortData(filterCurIndex, true);
                CTStorage.getInstance(getApplication()).cacheCurrentSubj(Engine.getCurrentUserId(), String.valueOf(mSubject));
                break;
            case R.id.ll_subject_english:
                DrawerLayout nav_english = (DrawerLayout) findViewById(R.id.drawer_layout);
                nav_english.closeDrawer(GravityCompat.START);
                mSubject = QUESTIONSUBJECT.ENGLISH;
                makeNavSubjectItemFlag(mSubject);
                updateSortData(filterCurIndex, true);
                CTStorage.getInstance(getApplication()).cacheCurrentSubj(Engine.getCurrentUserId(), String.valueOf(mSubject));
                break;
            case R.id.ll_subject_physics:
                DrawerLayout nav_physics = (DrawerLayout) findViewById(R.id.drawer_layout);
                nav_physics.closeDrawer(GravityCompat.START);
                mSubject = QUESTIONSUBJECT.PHYSICS;
                makeNavSubjectItemFlag(mSubject);
                updateSortData(filterCurIndex, true);
                CTStorage.getInstance(getApplication()).cacheCurrentSubj(Engine.getCurrentUserId(), String.valueOf(mSubject));
                break;
            case R.id.ll_subject_chemistry:
                DrawerLayout nav_chemistry = (DrawerLayout) findViewById(R.id.drawer_layout);
                nav_chemistry.closeDrawer(GravityCompat.START);
                mSubject = QUESTIONSUBJECT.CHEMISTRY;
                makeNavSubjectItemFlag(mSubject);
                updateSortData(filterCurIndex, true);
                CTStorage.getInstance(getApplication()).cacheCurrentSubj(Engine.getCurrentUserId(), String.valueOf(mSubject));
                break;
            case R.id.ll_subject_biology:
                DrawerLayout nav_biology = (DrawerLayout) findViewById(R.id.drawer_layout);
                nav_biology.closeDrawer(GravityCompat.START);
                mSubject = QUESTIONSUBJECT.BIOLOGY;
                makeNavSubjectItemFlag(mSubject);
                updateSortData(filterCurIndex, true);
                CTStorage.getInstance(getApplication()).cacheCurrentSubj(Engine.getCurrentUserId(), String.valueOf(mSubject));
                break;
            case R.id.ll_subject_law:
                DrawerLayout nav_law = (DrawerLayout) findViewById(R.id.drawer_layout);
                nav_law.closeDrawer(GravityCompat.START);
                mSubject = QUESTIONSUBJECT.LAW;
                makeNavSubjectItemFlag(mSubject);
                updateSortData(filterCurIndex, true);
                CTStorage.getInstance(getApplication()).cacheCurrentSubj(Engine.getCurrentUserId(), String.valueOf(mSubject));
                break;
            case R.id.ll_subject_history:
                DrawerLayout nav_history = (DrawerLayout) findViewById(R.id.drawer_layout);
                nav_history.closeDrawer(GravityCompat.START);
                mSubject = QUESTIONSUBJECT.HISTORY;
                makeNavSubjectItemFlag(mSubject);
                updateSortData(filterCurIndex, true);
                CTStorage.getInstance(getApplication()).cacheCurrentSubj(Engine.getCurrentUserId(), String.valueOf(mSubject));
                break;
            case R.id.ll_subject_geography:
                DrawerLayout nav_geography = (DrawerLayout) findViewById(R.id.drawer_layout);
                nav_geography.closeDrawer(GravityCompat.START);
                mSubject = QUESTIONSUBJECT.GEOGRAPHY;
                makeNavSubjectItemFlag(mSubject);
                updateSortData(filterCurIndex, true);
                CTStorage.getInstance(getApplication()).cacheCurrentSubj(Engine.getCurrentUserId(), String.valueOf(mSubject));
                break;
            case R.id.ll_subject_history_society:
                DrawerLayout nav_hissoc = (DrawerLayout) findViewById(R.id.drawer_layout);
                nav_hissoc.closeDrawer(GravityCompat.START);
                mSubject = QUESTIONSUBJECT.HISTORY_SOCIETY;
                makeNavSubjectItemFlag(mSubject);
                updateSortData(filterCurIndex, true);
                CTStorage.getInstance(getApplication()).cacheCurrentSubj(Engine.getCurrentUserId(), String.valueOf(mSubject));
                break;
            case R.id.ll_subject_science:
                DrawerLayout nav_science = (DrawerLayout) findViewById(R.id.drawer_layout);
                nav_science.closeDrawer(GravityCompat.START);
                mSubject = QUESTIONSUBJECT.SCIENCE;
                makeNavSubjectItemFlag(mSubject);
                updateSortData(filterCurIndex, true);
                CTStorage.getInstance(getApplication()).cacheCurrentSubj(Engine.getCurrentUserId(), String.valueOf(mSubject));
                break;
            case R.id.ll_subject_unKnow:
                DrawerLayout nav_unKnow = (DrawerLayout) findViewById(R.id.drawer_layout);
                nav_unKnow.closeDrawer(GravityCompat.START);
                mSubject = QUESTIONSUBJECT.UNKNOW;
                makeNavSubjectItemFlag(mSubject);
                updateSortData(filterCurIndex, true);
                CTStorage.getInstance(getApplication()).cacheCurrentSubj(Engine.getCurrentUserId(), String.valueOf(mSubject));
                break;
            case R.id.ll_print://print
                Intent inPrint = new Intent(this, ActivityPrintSubject.class);
                startActivity(inPrint);
                break;
            case R.id.ll_setting://setting
                Intent inSettings = new Intent(this, ActivitySetting.class);
                startActivity(inSettings);
                break;
            case R.id.ll_praise://praise
                try {
                    // Opens this app's page through a market: URI. If no app can handle it,
                    // startActivity throws and a toast is shown instead.
                    Uri uri = Uri.parse("market://details?id=" +getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastManager.getInstance(getApplication()).show(R.string.market_not_found);
                }

                break;
            case R.id.ll_about://about
                Intent inAbout = new Intent(this, ActivityAbout.class);
                startActivity(inAbout);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the drawer's views from the inflated nav layout and routes their clicks to onClick. It
     * must run before makeSubjectCountLogic, makeNavSubjectItemFlag and updateNavUI, which all
     * write to these fields.
     */
    private void initNav(View rootView) {

        ll_subject_group = (LinearLayout) rootView.findViewById(R.id.ll_subject_group);
        ll_subject_all = (LinearLayout) rootView.findViewById(R.id.ll_subject_all);
        ll_subject_math = (LinearLayout) rootView.findViewById(R.id.ll_subject_math);
        ll_subject_chinese = (LinearLayout) rootView.findViewById(R.id.ll_subject_chinese);
        ll_subject_english = (LinearLayout) rootView.findViewById(R.id.ll_subject_english);
        ll_subject_physics = (LinearLayout) rootView.findViewById(R.id.ll_subject_physics);
        ll_subject_chemistry = (LinearLayout) rootView.findViewById(R.id.ll_subject_chemistry);
        ll_subject_biology = (LinearLayout) rootView.findViewById(R.id.ll_subject_biology);
        ll_subject_law = (LinearLayout) rootView.findViewById(R.id.ll_subject_law);
        ll_subject_history = (LinearLayout) rootView.findViewById(R.id.ll_subject_history);
        ll_subject_geography = (LinearLayout) rootView.findViewById(R.id.ll_subject_geography);
        ll_subject_history_society = (LinearLayout) rootView.findViewById(R.id.ll_subject_history_society);
        ll_subject_science = (LinearLayout) rootView.findViewById(R.id.ll_subject_science);
        ll_subject_unKnow = (LinearLayout) rootView.findViewById(R.id.ll_subject_unKnow);

        // The total count view is found under the layout id tv_question_count_total, not
        // tv_question_count_all.
        tv_question_count_all = (TextView) rootView.findViewById(R.id.tv_question_count_total);
        tv_question_count_math = (TextView) rootView.findViewById(R.id.tv_question_count_math);
        tv_question_count_chinese = (TextView) rootView.findViewById(R.id.tv_question_count_chinese);
        tv_question_count_english = (TextView) rootView.findViewById(R.id.tv_question_count_english);
        tv_question_count_physics = (TextView) rootView.findViewById(R.id.tv_question_count_physics);
        tv_question_count_chemistry = (TextView) rootView.findViewById(R.id.tv_question_count_chemistry);
        tv_question_count_biology = (TextView) rootView.findViewById(R.id.tv_question_count_biology);
        tv_question_count_law = (TextView) rootView.findViewById(R.id.tv_question_count_law);
        tv_question_count_history = (TextView) rootView.findViewById(R.id.tv_question_count_history);
        tv_question_count_geography = (TextView) rootView.findViewById(R.id.tv_question_count_geography);
        tv_question_count_history_society = (TextView) rootView.findViewById(R.id.tv_question_count_history_society);
        tv_question_count_science = (TextView) rootView.findViewById(R.id.tv_question_count_science);
        tv_question_count_unKnow = (TextView) rootView.findViewById(R.id.tv_question_count_unKnow);

        iv_header = (CircleImageView) rootView.findViewById(R.id.iv_header);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_motto = (TextView) rootView.findViewById(R.id.tv_motto);

        ll_subject_all.setOnClickListener(this);
        ll_subject_math.setOnClickListener(this);
        ll_subject_chinese.setOnClickListener(this);
        ll_subject_english.setOnClickListener(this);
        ll_subject_physics.setOnClickListener(this);
        ll_subject_chemistry.setOnClickListener(this);
        ll_subject_biology.setOnClickListener(this);
        ll_subject_law.setOnClickListener(this);
        ll_subject_history.setOnClickListener(this);
        ll_subject_geography.setOnClickListener(this);
        ll_subject_history_society.setOnClickListener(this);
        ll_subject_science.setOnClickListener(this);
        ll_subject_unKnow.setOnClickListener(this);

        rootView.findViewById(R.id.ll_nav_header).setOnClickListener(this);
        rootView.findViewById(R.id.ll_print).setOnClickListener(this);
        rootView.findViewById(R.id.ll_setting).setOnClickListener(this);
        rootView.findViewById(R.id.ll_praise).setOnClickListener(this);
        rootView.findViewById(R.id.ll_about).setOnClickListener(this);

    }

    /**
     * Marks the chosen subject by comparing each row's tag with the subject code as a string.
     * Every child of ll_subject_group must be a LinearLayout with such a tag. Its first child is
     * the marker: VISIBLE for the match, and INVISIBLE for the rest, which still take up their
     * space. For TOTAL, the marked row is the one tagged String.valueOf(QUESTIONSUBJECT.TOTAL).
     */
    private void makeNavSubjectItemFlag(int subject) {
        for (int i = 0; i < ll_subject_group.getChildCount(); i++) {
            LinearLayout child = (LinearLayout) ll_subject_group.getChildAt(i);
            if (child.getTag().equals(String.valueOf(subject))) {
                child.getChildAt(0).setVisibility(View.VISIBLE);
            } else {
                child.getChildAt(0).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; the screen is left only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The search screen receives the current subject, TOTAL for all, so it can search within
        // the same filter.

        //noinspection SimplifiableIfStatement
        if (item.getItemId() == R.id.action_searching) {
            Intent intent = new Intent(this, ActivitySearching.class);
            intent.putExtra(SUB_ID, mSubject);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shown when a query returns null or no rows. The list is hidden, but the adapter keeps its
     * previous rows.
     */
    private void showEmptyView() {
        rv_content.setVisibility(View.GONE);
        common_empty_view.setVisibility(View.VISIBLE);
        common_empty_view.setResource(R.drawable.icon_null_ques_list, R.string.str_ques_list_null);
    }

    private void hideEmptyView() {
        rv_content.setVisibility(View.VISIBLE);
        common_empty_view.setVisibility(View.GONE);
    }

    /**
     * Bundles the three query arguments, because AsyncTask takes a single parameter type.
     */
    class QuesInfoSimpleParams {
        private int subject;
        private int orderBy;
        private int isAscend;

        public QuesInfoSimpleParams(int subject, int orderBy, int isAscend) {
            this.subject = subject;
            this.orderBy = orderBy;
            this.isAscend = isAscend;
        }
    }

    /**
     * Reads the records off the main thread, then applies them on the main thread in
     * onPostExecute.
     */
    private class QuesInfoSimpleTask extends AsyncTask<QuesInfoSimpleParams, Void, List<QuesInfoSimple>> {
        @Override
        protected List<QuesInfoSimple> doInBackground(QuesInfoSimpleParams... qps) {
            Engine engine = Engine.getInstance();
            // Only the first parameter is read; executeQuesInfoListTask always passes exactly one.
            QuesInfoSimpleParams pm = qps[0];
            return engine.getQuesRecords(pm.subject, pm.orderBy, pm.isAscend);
        }

        @Override
        protected void onPostExecute(List<QuesInfoSimple> quesInfoSimples) {
            super.onPostExecute(quesInfoSimples);
            // A null or empty result leaves mQuesInfoSimpleList and the adapter unchanged and only
            // switches to the empty view.
            if (quesInfoSimples != null && quesInfoSimples.size() > 0) {
                mQuesInfoSimpleList = quesInfoSimples;
                mAdapter.setListData(mQuesInfoSimpleList);
                hideEmptyView();
            } else {
                showEmptyView();
            }
        }
    }

    /**
     * SAVE_QUESTION_OK switches to the saved question's subject before refreshing, or to TOTAL
     * when the extra is missing. It does not write that subject to CTStorage, so the next launch
     * restores the last subject picked in the drawer. DELETE_QUESTION_OK refreshes without
     * changing the subject.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, BroadConstant.UPDATE_USER_INFO)) {
                updateNavUI();
            } else if (TextUtils.equals(action, BroadConstant.SAVE_QUESTION_OK)) {
                Bundle saveOk = intent.getExtras();
                mSubject = saveOk.getInt(PARA_SUBJECT_CHECKING, QUESTIONSUBJECT.TOTAL);
                makeNavSubjectItemFlag(mSubject);
                onReciveQuestionChanged();
            } else if (TextUtils.equals(action, BroadConstant.DELETE_QUESTION_OK)) {
                onReciveQuestionChanged();
            }
        }

    };

    /**
     * Full refresh after a question is added or removed, in the same order as a question-table
     * sync. Counts come first, then the list with the current tab unchanged, then the chart
     * points, then the chart rebuild that uses them.
     */
    private void onReciveQuestionChanged() {
        makeSubjectCountLogic();
        updateSortData(filterCurIndex, true);
        getAxisPoints();
        initLineChart();
    }

    private static final int PICK_IMAGE_CAMERA_REQUEST_CODE = 600;
    private static final int PICK_IMAGE_GALLERY_REQUEST_CODE = 500;
    private Uri mCropImageUri;
    private ImagePicker mImagePicker;
    private static final String PIC_TMP = "cap.jpg";
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 200;

}
