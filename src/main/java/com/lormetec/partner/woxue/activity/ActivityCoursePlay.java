/*
 * Shows recommended videos passed in as JSON through the launching intent, with a header that
 * either plays the selected video or, if that video is not bought, shows its cover and a buy
 * panel. onCreate parses the data into videoList and hands the same list to ContentAdapter, then
 * updateUI(position) sets the description, cover, play button, buy panel and player for one entry.
 * Starting playback always goes through doPlay, which records mPlayingIndex so the adapter can tag
 * the playing row and updateUI can choose between starting and only preparing the player. A
 * VIDEO_BUY_OK broadcast refetches the list for mQesId and redraws from index 0, and orientation
 * changes move the player between the portrait and landscape layouts.
 */
package com.lormetec.partner.woxue.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easefun.polyvsdk.demo.IjkVideoViewController;
import com.lormetec.ctb.gen.CONSTNETWORK;
import com.lormetec.ctb.gen.JsonToBean;
import com.lormetec.ctb.gen.ReqJsonCallback;
import com.lormetec.ctb.gen.ReqVideoList;
import com.lormetec.ctb.gen.RequestWrapper;
import com.lormetec.ctb.gen.RspResult;
import com.lormetec.ctb.gen.ServerVideoContainer;
import com.lormetec.ctb.gen.VideoRecommend;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.application.YJApplication;
import com.lormetec.partner.woxue.constants.BroadConstant;
import com.lormetec.partner.woxue.utils.ThreadUtils;
import com.lormetec.partner.woxue.utils.TimerUtil;

import java.util.ArrayList;

/*
* 视频播放
*
* */
public class ActivityCoursePlay extends BaseActivity implements View.OnClickListener {

    private static final String DATA_DETAIL = "detail";
    private static final String DATA_INDEX = "playing_index";
    private static final String DATA_STOP_POS = "stop_pos";
    private static final String PARA_AUTO_START = "auto_start";
    private static final String PARA_ID = "id";
    /**
     * Value of getIsBuy() that marks a video as bought; any other value is handled as not bought.
     */
    private static final int HAS_BUY = 1;
    private int mCourseID = -1;
    private ListView lv_list;
    private ContentAdapter mAdapter = null;
    /**
     * Stays -1 until doPlay runs; getView compares it with row positions for the playing tag, and
     * updateUI uses it to choose init or preInit.
     */
    private int mPlayingIndex  = -1;
    /**
     * One player controller for the activity, re-attached to whichever layout is shown and
     * released in onDestroy or on back.
     */
    private IjkVideoViewController mControler = new IjkVideoViewController();
    private ImageView iv_nav;
    private ImageView iv_head_back;
    private ImageView iv_video_play;//视频播放按钮
    private TextView tv_description;
    private LinearLayout ll_content;
    /**
     * Both layouts are inflated once in onCreate and swapped by onConfigurationChanged, so their
     * views and state survive rotation.
     */
    View mContentProt;
    View mContentLand;
    View mHeadView;
    private View content_view;
    /**
     * Cleared only while the landscape layout is being set and restored right after.
     */
    private boolean showActionBar = true;
    TimerUtil.TimerTask mRecordTask = null;
    int[] LastInfo = {-1, -1, -1};
    private LinearLayout ll_not_buy;
    private TextView tv_goto_buy;
    private TextView tv_title;
    private String mQesId;
    /**
     * The latest request objects are kept in fields and replaced on each refetch.
     */
    private  ReqVideoList reqVideoList;
    private RequestWrapper requestWrapper;
    private TextView tv_pay_money;
    public static final String SHOULD_PAY_MONEY = "should_pay_money";
    /**
     * The adapter holds this same list reference, so replacing it here must be followed by
     * setAdapterData to keep rows and header in step.
     */
    private ArrayList<VideoRecommend> videoList;
    private String dataString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mContentLand = getLayoutInflater().inflate(R.layout.demo_layout_land, null);
        // The portrait tree is inflated once and set as content view, so findViewById below and
        // mHeadView read the tree that is shown again after turning back to portrait.
        content_view = mContentProt = getLayoutInflater().inflate(R.layout.activity_course_play, null);
        setContentView(mContentProt);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_description = (TextView) findViewById(R.id.tv_description);
        iv_video_play = (ImageView) findViewById(R.id.bt_video_play);
        iv_head_back = (ImageView) findViewById(R.id.iv_head_background);
        ll_not_buy = (LinearLayout) findViewById(R.id.ll_not_buy);
        tv_goto_buy = (TextView) findViewById(R.id.tv_goto_buy);
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        tv_goto_buy.setOnClickListener(this);
        // Hidden until updateUI finds at least one video, so an empty or missing list leaves the
        // screen blank.
        content_view.setVisibility(View.INVISIBLE);
        mHeadView = mContentProt.findViewById(R.id.head_video);

        mAdapter = new ContentAdapter();
        lv_list.setAdapter(mAdapter);
        iv_nav = (ImageView) findViewById(R.id.iv_nav);
        iv_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("视频推荐");
        //获取intent 数据

        Intent intent = getIntent();
        mQesId = intent.getStringExtra(ActivityQuesDetail.QUES_ID);
        //获取json串数据
        dataString = intent.getStringExtra(ActivityQuesDetail.VIDEO_DATA);
        //将dataString转换成ServerVideoContainer对象
        ServerVideoContainer serverVideoContainer = JsonToBean.createServerVideoContainer(dataString);
        //得到视频集合
        videoList = serverVideoContainer.getVideoList();
        mAdapter.setAdapterData(videoList);
        // With mPlayingIndex still -1 this only prepares the player, so nothing plays until the
        // user taps play or a row.
        updateUI(0);

        //注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadConstant.VIDEO_BUY_OK);
        // Registered here and unregistered in onDestroy, so a purchase made on a later screen
        // refreshes this one while it exists.
        registerReceiver(mReceiver,filter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_goto_buy:
                // The amount is read back from the text on screen, trimmed, and passed on under
                // SHOULD_PAY_MONEY.
                String payMoney = tv_pay_money.getText().toString().trim();
                Intent intent = new Intent(this,ActivityPayWays.class);
                intent.putExtra(SHOULD_PAY_MONEY,payMoney);
                startActivity(intent);
                break;

        }
    }

    /**
     * A purchase broadcast reloads the list for the same question, so the bought flags and the
     * header reflect the new state.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getRelatedVideoData(mQesId);
        }
    };

    /**
     * Builds a video-list request for the question id, attaches a callback that parses the
     * response like onCreate does, and sends it.
     */
    private void getRelatedVideoData(String quesId) {

        //请求网络
        reqVideoList = new ReqVideoList(quesId);
        requestWrapper = RequestWrapper.createRequestVideoList(reqVideoList);

        ReqJsonCallback reqJsonCallback = new ReqJsonCallback() {
                @Override
                public boolean onJsonResponse(RspResult result, RequestWrapper wrapper) {
                int resCode = result.getCode();
            // Only the server OK code updates anything; any other code leaves the list and screen
            // as they were.
            if (resCode == CONSTNETWORK.HTTP_ERROR_SERVER_OK) {
                dataString = result.getData();
                //将dataString转换成ServerVideoContainer对象
                ServerVideoContainer serverVideoContainer = JsonToBean.createServerVideoContainer(dataString);
                //得到视频集合
                videoList = serverVideoContainer.getVideoList();
                //拿到背景的图片
                if (videoList != null && videoList.size() > 0) {
                    final VideoRecommend videoRe = videoList.get(0);
                    Glide.with(YJApplication.getInstance()).load(videoRe.getCoverUrl()).dontAnimate().into(iv_head_back);
                }
                mAdapter.setAdapterData(videoList);
                // Always redraws entry 0, whatever row was selected before the refresh.
                updateUI(0);
            }

            return false;
            }
        };

        requestWrapper.setJsonCallback(reqJsonCallback);
        requestWrapper.doRequest();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // showActionBar is false only during the landscape setContentView and is put back to
            // its earlier value right afterwards.
            boolean orgActBar = showActionBar;
            showActionBar = false;
            setContentView(mContentLand);
            showActionBar = orgActBar;
            // The player is moved into the landscape container; without this it would stay in the
            // detached portrait tree.
            mControler.attachTo((ViewGroup) mContentLand.findViewById(R.id.player_container));
        } else {
            setContentView(mContentProt);
            // mHeadView is the head_video view itself and findViewById on a view matches that
            // view, so the player returns to the same container updateUI and doPlay use.
            mControler.attachTo((ViewGroup) mHeadView.findViewById(R.id.head_video));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused whenever the activity leaves the foreground.
        mControler.pause();
    }


    @Override
    protected void onDestroy() {
        // Tear-down mirrors onCreate: drop the receiver, remove the timer task, then release the
        // player before the base class runs.
        unregisterReceiver(mReceiver);
        TimerUtil.rmvTimer(mRecordTask);
        mControler.fini();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns the player to portrait; the activity is left only from
        // portrait, after the player is released.
        if (IjkVideoViewController.isHostLandscape(this)) {
            mControler.switchHostActivity(false);
        } else {
            mControler.fini();
            super.onBackPressed();
        }
    }

    public static void start(Activity from, int course_id) {
        Intent it = new Intent(from, ActivityCoursePlay.class);
        it.putExtra(PARA_ID, course_id);
        from.startActivity(it);
    }

    public static void start(Activity from, int course_id, int auto_id) {
        Intent it = new Intent(from, ActivityCoursePlay.class);
        it.putExtra(PARA_ID, course_id);
        it.putExtra(PARA_AUTO_START, auto_id);
        from.startActivity(it);
    }

    /**
     * Set as the completion callback only in updateUI's preInit branch: in landscape it returns to
     * portrait, otherwise it puts the cover back over the video area.
     */
    Runnable mOnVideoComplete = new Runnable() {
        @Override
        public void run() {
            try {
                if (IjkVideoViewController.isHostLandscape(ActivityCoursePlay.this)) {
                    mControler.switchHostActivity(false);
                } else {
                    findViewById(R.id.head_cover).setVisibility(View.VISIBLE);
                    findViewById(R.id.head_video).setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /*
     * 更新UI界面
     *
     * */
    void updateUI(final int posion) {
        if (videoList == null || videoList.size() < 1) return;
        /**
         * 当前选中位置的视频信息
         */
        final VideoRecommend videoRecommend = videoList.get(posion);
        //如果视频详情不为空
        if (!TextUtils.isEmpty(videoRecommend.getVideoDesc())) {
            //显示这个控件
            tv_description.setVisibility(View.VISIBLE);
            tv_description.setText("内容简介: " + videoRecommend.getVideoDesc());
        } else {
            //隐藏这个控件
            tv_description.setVisibility(View.GONE);
        }

        //加载背景图片
        if (!TextUtils.isEmpty(videoRecommend.getCoverUrl())) {
            Glide.with(YJApplication.getInstance()).load(videoRecommend.getCoverUrl()).dontAnimate().into(iv_head_back);
        }
        //得到集合的数据，让视频显示出来
        content_view.setVisibility(View.VISIBLE);
        //判断限制是否购买
        if (videoList != null && videoList.size() != 0) {
            //判断题目是否被购买
            if (videoRecommend.getIsBuy() == HAS_BUY) {
                //显示视频页面,并可点击事件播放视频
                iv_video_play.setVisibility(View.VISIBLE);
                iv_video_play.setClickable(true);
                iv_video_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击播放按钮，首先将背景图片隐藏，将视频view显示出来
                        doPlay(videoRecommend,posion);

                    }

                });
                //隐藏，未购买的布局
                ll_not_buy.setVisibility(View.GONE);
            }else {
                //不可点击事件
                iv_video_play.setClickable(false);
                ll_not_buy.setVisibility(View.VISIBLE);
                //隐藏控件,播放出背景图
                findViewById(R.id.head_cover).setVisibility(View.VISIBLE);
                findViewById(R.id.head_video).setVisibility(View.INVISIBLE);
            }
        }
        // Starts playback straight away only once a video has been played and the shown entry is
        // bought; e.g. after playing row 2, tapping bought row 4 runs doPlay(4), then updateUI(4)
        // inits again with row 4's URL. Otherwise the player is only prepared and the completion
        // callback is set.
        if(mPlayingIndex >= 0 && mPlayingIndex < mAdapter.getCount()&& videoRecommend.getIsBuy() == HAS_BUY){
            mControler.init(this, (ViewGroup) findViewById(R.id.head_video), IjkVideoViewController.PlayType.auto, true, videoList.get(mPlayingIndex ).getVideoUrl());
        }
        else {
            mControler.preInit(this, (ViewGroup) findViewById(R.id.head_video));
            mControler.setOnComplete(mOnVideoComplete);
        }

    }



    /*
    * 满足的条件后，播放视频
    * */
    void doPlay(final  VideoRecommend rc,int index) {
        mPlayingIndex = index;
        findViewById(R.id.head_cover).setVisibility(View.INVISIBLE);
        findViewById(R.id.head_video).setVisibility(View.VISIBLE);
        mControler.init(this,(ViewGroup) findViewById(R.id.head_video), IjkVideoViewController.PlayType.auto,true,rc.getVideoUrl());
        // The list refresh is posted to the UI thread, logging the time in seconds before and
        // after it.
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("IjkVideoViewController",
                        String.format("begin %d", System.currentTimeMillis()/1000));

                mAdapter.notifyDataSetChanged();
                Log.d("IjkVideoViewController",
                        String.format("begin %d", System.currentTimeMillis()/1000));
            }
        });
    }
    /*
    * listView的适配器
    *
    * */
    class ContentAdapter extends BaseAdapter{

        ArrayList<VideoRecommend> videoList;

        public void setAdapterData(ArrayList<VideoRecommend> videoList) {
            this.videoList = videoList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return videoList == null ? 0 : videoList.size();
        }

        @Override
        public Object getItem(int i) {

            return videoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            View vRes = convertView;
            Holder holder;
            // Rows are recycled: a new row is inflated and its views cached in a Holder only when
            // there is no convertView.
            if (vRes == null){
                vRes = getLayoutInflater().inflate(R.layout.list_item_video,null);
                holder = new Holder();

                holder.iv_pic = (ImageView) vRes.findViewById(R.id.iv_pic);
                holder.tv_buy_status = (TextView) vRes.findViewById(R.id.tv_buy_status);
                holder.tv_title = (TextView) vRes.findViewById(R.id.tv_title);
                holder.tv_desc = (TextView) vRes.findViewById(R.id.tv_desc);
                holder.tv_palying = (TextView) vRes.findViewById(R.id.tv_palying);
                vRes.setTag(holder);
            }else {
                holder = (Holder) vRes.getTag();
            }
            final VideoRecommend videoRecommend = videoList.get(position);
            //视频名字
            holder.tv_title.setText(videoRecommend.getTitle());
            //设置精讲内容
            holder.tv_desc.setText("精讲内容:" + videoRecommend.getVideoDesc());
            //设置视频状态
            holder.tv_buy_status.setTextColor(getResources().getColor(R.color.txt_gray));

            //拿到视频图片地址,加载视频的图片
            Glide.with(YJApplication.getInstance()).load(videoRecommend.getCoverUrl()).dontAnimate().into(holder.iv_pic);



            //判断限制是否正在播放
            if (position == mPlayingIndex) {
                holder.tv_palying.setVisibility(View.VISIBLE);
            }else {
                holder.tv_palying.setVisibility(View.GONE);
            }
            //listView设置点击事件
            vRes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only a bought row goes through doPlay; for a row not bought the player is
                    // paused and updateUI shows its buy panel.
                    if (videoRecommend.getIsBuy() == HAS_BUY) {
                        doPlay(videoRecommend,position);
                    } else {
                        mControler.pause();
                    }
                    // Called after doPlay, so for a bought row updateUI sees the new mPlayingIndex
                    // and takes its init branch for that row.
                    updateUI(position);

                    notifyDataSetChanged();

                }
            });
            return vRes;
        }
        class Holder{
            ImageView iv_pic;
            TextView tv_title;
            TextView tv_desc;
            TextView tv_buy_status;
            TextView tv_palying;
        }
    }


}
