/*
 * Shows one stored question with its text or original picture, answer, difficulty, subject, date,
 * a summary of related videos, and the user's text, image and audio notes on it. onCreate reads
 * the question id from the intent and builds the views. initData then starts a network request for
 * videos and two AsyncTasks that read the question detail and the notes from Engine; each result
 * fills its own part of the layout on the main thread. New notes come from InputBar callbacks or
 * from the pick, crop, compress and upload chain through onActivityResult. Each add, delete or
 * note-table sync ends by rebuilding the whole note list from Engine. isOriginPicChecked records
 * which header view is shown.
 */
package com.lormetec.partner.woxue.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dallara.retex.renderer.android.LaTeXView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.lormetec.ctb.gen.CONSTDB;
import com.lormetec.ctb.gen.CONSTNETWORK;
import com.lormetec.ctb.gen.EcbSyncComplete;
import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.EventSyncComplete;
import com.lormetec.ctb.gen.JsonToBean;
import com.lormetec.ctb.gen.NOTETYPE;
import com.lormetec.ctb.gen.NoteInfo;
import com.lormetec.ctb.gen.QuesInfoDetail;
import com.lormetec.ctb.gen.ReqFile;
import com.lormetec.ctb.gen.ReqJsonCallback;
import com.lormetec.ctb.gen.ReqVideoList;
import com.lormetec.ctb.gen.RequestWrapper;
import com.lormetec.ctb.gen.RspResult;
import com.lormetec.ctb.gen.ServerVideoContainer;
import com.lormetec.ctb.gen.VideoRecommend;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.application.YJApplication;
import com.lormetec.partner.woxue.audio.MediaManager;
import com.lormetec.partner.woxue.common.ActivityCommonImg;
import com.lormetec.partner.woxue.constants.BroadConstant;
import com.lormetec.partner.woxue.constants.ResType;
import com.lormetec.partner.woxue.utils.DateUtil;
import com.lormetec.partner.woxue.utils.DeviceInfoUtil;
import com.lormetec.partner.woxue.utils.LocationUtil;
import com.lormetec.partner.woxue.utils.MyDebug;
import com.lormetec.partner.woxue.utils.PreventContinueClickUtil;
import com.lormetec.partner.woxue.utils.SubjectUtil;
import com.lormetec.partner.woxue.utils.ToastManager;
import com.lormetec.partner.woxue.utils.UUIDUtil;
import com.lormetec.partner.woxue.utils.UriUtils;
import com.lormetec.partner.woxue.view.CommonEmptyView;
import com.lormetec.partner.woxue.view.InputBar;
import com.lormetec.partner.woxue.view.NoteItemAudio;
import com.lormetec.partner.woxue.view.NoteItemImg;
import com.lormetec.partner.woxue.view.NoteItemText;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ActivityQuesDetail extends BaseActivity implements InputBar.OnSendListener {
    /**
     * Intent extra key for the question id. onCreate reads it, and the video row click passes it
     * on to ActivityCoursePlay.
     */
    public static final String QUES_ID = "ques_id";
    /**
     * Extra key for the identified flag. A value of 1 makes initViews open on the text stem; any
     * other value, including the default 0 when the extra is absent, opens on the original
     * picture.
     */
    public static final String IDENTIFIED = "identified";
    /**
     * Extra key under which the raw data string of the video list response is handed to
     * ActivityCoursePlay.
     */
    public static final String VIDEO_DATA = "video_data";
    /**
     * Holds the request most recently built. The video request and each upload reassign it, so it
     * only refers to the last one started.
     */
    private RequestWrapper requestWrapper;
    private ReqVideoList reqVideoList;
    /**
     * Parsed list from the last successful video response. showVideoSummary reads its entries from
     * this field.
     */
    private ArrayList<VideoRecommend> videoList;
    private LaTeXView ltx_question_desc;
    /**
     * True while the original picture is shown and the text header is hidden. initViews sets the
     * starting value, and both toggle clicks in onClick flip it together with the views.
     */
    private boolean isOriginPicChecked = false;
    /**
     * Image waiting for read-storage permission. It is kept so that the permission result for code
     * 201 can start cropping it.
     */
    private Uri mCropImageUri;
    /**
     * Starts as the crop result. A successful Luban compression replaces it with the compressed
     * file; the compression error path uploads whatever it holds at that time.
     */
    private Uri mResultUri;
    private ReqFile reqFile;
    private TextView tv_video_content;
    private TextView tv_video_watch_times;

    private NestedScrollView sv_root;
    private InputBar input_bar;
    private LinearLayout ll_answer_content;
    private LinearLayout ll_notes_content;
    private LinearLayout ll_head_content;
    private LinearLayout ll_ques_imgs;
    private LinearLayout ll_video_teach;
    private ImageView iv_check_origin;
    private ImageView iv_ask;
    private Button bt_check_origin;
    private ImageView iv_origin_pic;
    private TextView tv_video_count;
    private TextView tv_date;
    private TextView tv_subject;
    private RatingBar rb_difficult;
    private String mQuesId;
    private int mSubject;
    /**
     * Set only when the question detail has a non-empty original picture. Clicking the picture
     * opens the full viewer only when this is non-empty.
     */
    private String mOriginPicUrl;
    /**
     * Raw data string of the last successful video response. The video row click forwards it
     * unparsed.
     */
    private String dataString;
    /**
     * Copy of the IDENTIFIED extra. It is read once in initViews to choose the starting header
     * mode.
     */
    private int isIdentified;
    /**
     * Kept so that onDestroy unregisters the same callback instance that registerSyncComplete
     * registered.
     */
    private EcbSyncComplete mSyncCallback;
    /**
     * Opens this screen for one question. quesId must not be null, because initData calls trim on
     * it.
     */
    public static void actionStart(Context context,String quesId,int identified){
        Intent intent = new Intent(context,ActivityQuesDetail.class);
        intent.putExtra(QUES_ID,quesId);
        intent.putExtra(IDENTIFIED,identified);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mic check runs off the main thread. Any exception, including the ones it throws to
        // report a denied or busy mic, is only printed, so the screen opens either way.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    validateMicAvailability();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
            // The layout must be set before initViews, because every findViewById there looks up
            // views from this layout.
            setContentView(R.layout.activity_ques_detail);
        registerSyncComplete();

        Intent intent = getIntent();
        mQuesId = intent.getStringExtra(QUES_ID);
        // Falls back to 0 when the extra is missing, which initViews treats as not identified.
        isIdentified = intent.getIntExtra(IDENTIFIED, 0);
        initViews();
        initData();

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops any note audio that is playing when the screen leaves the foreground, then
        // releases the player.
        MediaManager.pause();
        MediaManager.release();
    }
    public void initData() {
        // The three loads run independently and can finish in any order, because each one only
        // fills its own views. The id is trimmed here, while the later note reloads pass mQuesId
        // untrimmed.
        getRelatedVideoData(mQuesId.trim());//请求视频列表
        new QuesInfoTask().execute(mQuesId.trim());//数据库请求题目信息
        new NoteInfoTask().execute(mQuesId.trim());//数据库请求note信息
    }

    //监听note 实时同步
    private void registerSyncComplete() {
        Engine engine = Engine.getInstance();
        if (engine != null) {
            // The callback is stored in mSyncCallback within the same expression so that
            // unregistering can find it. It starts a note reload only for a successful sync whose
            // table URI equals the note table, and it returns false in every case.
            engine.eventRegisterSyncComplete(mSyncCallback = new EcbSyncComplete() {
                @Override
                public boolean onSyncComplete(EventSyncComplete ecb) {
                    MyDebug.e("note同步成功" + ecb.toString());
                    String tableUri = ecb.getTableUri();
                    boolean isOk = ecb.getResultIsOk();
                    if (isOk) {
                        if (TextUtils.equals(CONSTDB.URI_T_NOTE, tableUri)) {
                            new NoteInfoTask().execute(mQuesId.trim());
                        }
                    }
                    return false;
                }
            });
        }

    }
    //解绑监听note 实时同步
    private void unRegisterSyncComplete() {
        // When Engine.getInstance returns null, nothing is unregistered.
        Engine engine = Engine.getInstance();
        if (engine != null) {
            engine.eventUnregisterSyncComplete(mSyncCallback);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterSyncComplete();
    }

    /**
     * Sends the video list request for the question. The callback hides the video row for a non-OK
     * code or for a missing or empty list. Otherwise it shows the row and fills the summary. On
     * success it also keeps the raw data in dataString for the click handler.
     */
    private void getRelatedVideoData(String questionId) {
        reqVideoList = new ReqVideoList(questionId);
        requestWrapper = RequestWrapper.createRequestVideoList(reqVideoList);
        ReqJsonCallback reqJsonCallback = new ReqJsonCallback() {
            @Override
            public boolean onJsonResponse(RspResult result, RequestWrapper requestWrapper) {
                int resCode = result.getCode();
                if (resCode == CONSTNETWORK.HTTP_ERROR_SERVER_OK) {
                    dataString = result.getData();
                    // The raw data string is parsed into a container whose video list may be null.
                    // The size check below covers that case.
                    ServerVideoContainer serverVideoContainer = JsonToBean.createServerVideoContainer(dataString);
                    videoList = serverVideoContainer.getVideoList();
                    if (videoList == null || videoList.size() < 1) {
                        ll_video_teach.setVisibility(View.GONE);
                    } else {
                        ll_video_teach.setVisibility(View.VISIBLE);
                        showVideoSummary(videoList);
                    }
                } else {
                    ll_video_teach.setVisibility(View.GONE);
                }
                return false;
            }
        };
        requestWrapper.setJsonCallback(reqJsonCallback);
        requestWrapper.doRequest();
    }

    /**
     * Sets the title from the list size and fills the description and watch count from entry 0
     * only. Later entries only add to the count. Example: with three videos the title ends in
     * "(3)", and the text and hit count come from the first video.
     */
    private void showVideoSummary(ArrayList<VideoRecommend> videos) {
        if (videos == null || videos.size() < 1) {
            return;
        }
        tv_video_count.setText("本题精讲视频" + "(" + videos.size() + ")");
        for (int i = 0; i < videos.size(); i++) {
            VideoRecommend videoRecommend = videoList.get(i);
            if (i == 0) {
                tv_video_content.setText(videoRecommend.getVideoDesc());
                tv_video_watch_times.setText(videoRecommend.getHitCount() + "人观看");
            }
        }
    }

    @Override
    public void sendText(String text) {
        // The date is stored in Unix seconds, because the milliseconds are divided by 1000. For
        // example, 1500123 ms becomes 1500.
        addOneTextNote(text, System.currentTimeMillis() / 1000);
    }

    @Override
    public void sendAudio(String absolutePath, long length) {
        // Audio is uploaded first, and the note is only saved once the server returns its URL. The
        // recording length becomes the note Parameter.
        uploadAudioNote(absolutePath, System.currentTimeMillis() / 1000, length);
    }

    /**
     * Looks up the views and routes their clicks to this activity's onClick. It also wires the tab
     * switch and sets the starting header mode from isIdentified.
     */
    private void initViews() {
        sv_root = (NestedScrollView) findViewById(R.id.sv_root);
        ll_answer_content = (LinearLayout) findViewById(R.id.ll_answer_content);
        ll_notes_content = (LinearLayout) findViewById(R.id.ll_notes_content);
        input_bar = (InputBar) findViewById(R.id.input_bar);
        bt_check_origin = (Button) findViewById(R.id.bt_check_origin);
        ltx_question_desc = (LaTeXView) findViewById(R.id.ltx_question_desc);
        ll_head_content = (LinearLayout) findViewById(R.id.ll_head_content);
        iv_origin_pic = (ImageView) findViewById(R.id.iv_origin_pic);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        ll_video_teach = (LinearLayout) findViewById(R.id.ll_video_teach);
        ll_ques_imgs = (LinearLayout) findViewById(R.id.ll_ques_imgs);
        tv_video_count = (TextView) findViewById(R.id.tv_video_count);
        tv_video_content = (TextView) findViewById(R.id.tv_video_content);
        tv_video_watch_times = (TextView) findViewById(R.id.tv_video_watch_times);
        rb_difficult = (RatingBar) findViewById(R.id.rb_difficult);
        iv_ask = (ImageView) findViewById(R.id.iv_ask);
        iv_check_origin = (ImageView) findViewById(R.id.iv_check_origin);

        input_bar.setOnSendListener(this);

        // Same size 15 and style 2 as the LaTeX view that makeAnswerContent builds for the answer.
        ltx_question_desc.setSize(15);
        ltx_question_desc.setStyle(2);
        bt_check_origin.setOnClickListener(this);
        iv_origin_pic.setOnClickListener(this);
        iv_ask.setOnClickListener(this);
        iv_check_origin.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("题目详情");
        ImageView iv_action = (ImageView) findViewById(R.id.iv_action);
        iv_action.setVisibility(View.VISIBLE);
        iv_action.setOnClickListener(this);
        findViewById(R.id.iv_nav).setOnClickListener(this);
        findViewById(R.id.ll_evaluate).setOnClickListener(this);
        findViewById(R.id.ll_video_teach).setOnClickListener(this);
        TabLayout tl_answer = (TabLayout) findViewById(R.id.tl_answer);
        // Tab 0 is the notes tab and shows the input bar. Any other tab shows the answer and hides
        // the input bar, so notes can only be entered from tab 0.
        tl_answer.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    input_bar.setVisibility(View.VISIBLE);
                    ll_answer_content.setVisibility(View.GONE);
                    ll_notes_content.setVisibility(View.VISIBLE);
                } else {
                    input_bar.setVisibility(View.GONE);
                    ll_answer_content.setVisibility(View.VISIBLE);
                    ll_notes_content.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Identified questions open on the text stem, with the picture hidden and the flag false.
        // Others open on the original picture, with the flag true. These are the same two states
        // that the toggle clicks in onClick switch between.
        if (isIdentified == 1) {
            bt_check_origin.setText("切换原图");
            iv_origin_pic.setVisibility(View.GONE);
            ll_head_content.setVisibility(View.VISIBLE);
            iv_check_origin.setImageResource(R.drawable.icon_ques_detail_pic);
            isOriginPicChecked = false;
        } else {
            bt_check_origin.setText("切换题干");
            iv_origin_pic.setVisibility(View.VISIBLE);
            ll_head_content.setVisibility(View.GONE);
            iv_check_origin.setImageResource(R.drawable.icon_ques_detail_text);
            isOriginPicChecked = true;
        }
    }

    /**
     * On Android M and later it only checks RECORD_AUDIO. When the permission is missing, it
     * requests it under code 111 and throws. On older versions it opens a mono 44100 Hz recorder
     * with a 44100-byte buffer and starts it. It throws if the recorder was not idle before
     * starting or is not recording afterwards.
     */
    private void validateMicAvailability() throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int recordAudioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            if (recordAudioPermission != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(ActivityQuesDetail.this, new String[]{Manifest.permission.RECORD_AUDIO}, 111);
                throw new Exception("Mic didn't successfully initialized");
            }
        } else {
            // ENCODING_DEFAULT leaves the sample format to the platform. Only whether recording
            // can start is tested, and no audio data is read.
            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_DEFAULT, 44100);

            try {
                if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                    throw new Exception("Mic didn't successfully initialized");
                }
                recorder.startRecording();
                if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    recorder.stop();
                    throw new Exception("Mic is in use and can't be accessed");
                }
                recorder.stop();
            } finally {
                // Released in finally, so the recorder is freed on every path, including each
                // throw above.
                recorder.release();
            }
        }
    }

    /**
     * Clears the container, then adds one ImageView per URL in list order. Glide fills each image
     * asynchronously using the application instance rather than this activity.
     */
    private void makeQuestionOriginPics(List<String> urls) {
        ll_ques_imgs.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            ImageView iv = new ImageView(this);
            Glide.with(YJApplication.getInstance()).load(urls.get(i)).into(iv);
            ll_ques_imgs.addView(iv);
        }
    }

    /**
     * Rebuilds the answer tab as one LaTeX view followed by one image per answer picture. An empty
     * answer shows the common unknown string, and a null or empty picture list adds no images.
     */
    private void makeAnswerContent(String answer, List<String> answerPics) {
        ll_answer_content.removeAllViews();
        LaTeXView ltv = new LaTeXView(this);
        ltv.setStyle(2);
        ltv.setSize(15);

        if (TextUtils.isEmpty(answer)) {
            String strUnKnow = getString(R.string.str_common_unknow);
            ltv.setLatexText(strUnKnow);
        } else {
            ltv.setLatexText(answer);
        }
        ll_answer_content.addView(ltv);
        if (answerPics != null && answerPics.size() > 0) {
            for (int i = 0; i < answerPics.size(); i++) {
                String s = answerPics.get(i);
                ImageView iv_answer = new ImageView(this);
                Glide.with(YJApplication.getInstance()).load(s).into(iv_answer);
                ll_answer_content.addView(iv_answer);
            }
        }
    }

    /**
     * Records whether the last rebuild found no notes. The rebuild sets it, and each add method
     * clears it.
     */
    private boolean isNoteNull = false;

    /**
     * Clears and rebuilds the whole note list on every call. A null or empty list shows only the
     * empty-state view. Each note view gets a long-press dialog that deletes it, after which the
     * list is rebuilt again from Engine.
     */
    private void makeNotesContent(List<NoteInfo> noteInfos) {
        ll_notes_content.removeAllViews();
        if (noteInfos == null || noteInfos.size() < 1) {
            isNoteNull = true;
            CommonEmptyView common_empty_view = new CommonEmptyView(this);
            common_empty_view.setResource(R.drawable.icon_null_note, R.string.str_note_null);
            ll_notes_content.addView(common_empty_view);

        } else {
            isNoteNull = false;
            for (int i = 0; i < noteInfos.size(); i++) {
                final NoteInfo noteInfo = noteInfos.get(i);
                // Content type picks the view: AUDIO, IMAGE or TEXT, the same codes the add and
                // upload methods store. Notes with any other type are skipped without a view.
                switch (noteInfo.getContentType()) {
                    case NOTETYPE.AUDIO: {
                        final NoteItemAudio itemAudio = new NoteItemAudio(ActivityQuesDetail.this);
                        // Parameter carries the recording length that uploadAudioNote stored, and
                        // ContentURL carries the uploaded audio address.
                        itemAudio.setResource(noteInfo.getContentURL(), noteInfo.getCDate(), noteInfo.getParameter());
                        ll_notes_content.addView(itemAudio);
                        itemAudio.setOnAudioLongClickListener(new NoteItemAudio.OnAudioLongClickListener() {
                            @Override
                            public void onLongClick() {
                                // Confirm is placed on the negative button and cancel on the
                                // positive one. Confirming removes the view, deletes the note by
                                // its UUID and rebuilds the list from an Engine read made directly
                                // on the main thread.
                                new AlertDialog.Builder(ActivityQuesDetail.this).setMessage("确定删除本条笔记？").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ll_notes_content.removeView(itemAudio);
                                        Engine engine = Engine.getInstance();
                                        engine.delNoteInfo(noteInfo.getUUID());
                                        makeNotesContent(engine.getNoteRecords(mQuesId));
                                    }
                                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create().show();
                            }
                        });
                        break;
                    }
                    case NOTETYPE.IMAGE: {
                        final NoteItemImg itemImg = new NoteItemImg(ActivityQuesDetail.this);
                        // For image notes, ContentURL is the address that the server returned on
                        // upload.
                        itemImg.setContentAndDate(noteInfo.getContentURL(), noteInfo.getCDate());
                        ll_notes_content.addView(itemImg);
                        itemImg.setOnImgLongClickListener(new NoteItemImg.OnImgLongClickListener() {
                            @Override
                            public void onLongClick() {
                                new AlertDialog.Builder(ActivityQuesDetail.this).setMessage("确定删除本条笔记？").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ll_notes_content.removeView(itemImg);
                                        Engine engine = Engine.getInstance();
                                        engine.delNoteInfo(noteInfo.getUUID());
                                        makeNotesContent(engine.getNoteRecords(mQuesId));
                                    }
                                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create().show();
                            }
                        });
                        break;
                    }
                    case NOTETYPE.TEXT: {
                        final NoteItemText itemText = new NoteItemText(ActivityQuesDetail.this);
                        // For text notes, ContentURL holds the note text itself, as addOneTextNote
                        // stores it.
                        itemText.setContentAndDate(noteInfo.getContentURL(), noteInfo.getCDate());
                        ll_notes_content.addView(itemText);
                        itemText.setOnTextLongClickListener(new NoteItemText.OnTextLongClickListener() {
                            @Override
                            public void onLongClick() {
                                new AlertDialog.Builder(ActivityQuesDetail.this).setMessage("确定删除本条笔记？").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ll_notes_content.removeView(itemText);
                                        Engine engine = Engine.getInstance();
                                        engine.delNoteInfo(noteInfo.getUUID());
                                        makeNotesContent(engine.getNoteRecords(mQuesId));

                                    }
                                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create().show();
                            }
                        });
                        break;
                    }
                }

            }
        }
        // Waits 100 ms so the new views can be laid out, then scrolls to a large offset so the
        // bottom of the note list comes into view. scrollTo keeps the offset within the content,
        // so 10000 acts as "the end".
        sv_root.postDelayed(new Runnable() {
            @Override
            public void run() {
                sv_root.scrollTo(0, 10000);
            }
        }, 100);
    }

    /**
     * Builds a text note (type TEXT) and stores the text itself in ContentURL with Parameter 0,
     * then reloads the list. The date is in seconds.
     */
    private void addOneTextNote(String text, long date) {
        // A random UUID identifies the note; the delete dialog later removes the note by this
        // value.
        String UUID = UUIDUtil.getRandomUUID();
        String QUUID = mQuesId;
        int ContentType = NOTETYPE.TEXT;
        String ContentURL = text;
        long Parameter = 0;
        long CDate = date;
        String CDeviceType = DeviceInfoUtil.getDeviceModel();
        String CDeviceID = DeviceInfoUtil.getBuildId();
        double CLongitude;
        double CLatitude;
        try {
            // getLocation is called once per coordinate, and a failure of any kind sets both
            // coordinates to 0.
            CLongitude = LocationUtil.getLocation(this)[0];
            CLatitude = LocationUtil.getLocation(this)[1];
        } catch (Exception e) {
            e.printStackTrace();
            CLongitude = 0;
            CLatitude = 0;
        }
        NoteInfo info = new NoteInfo(UUID, QUUID, ContentType, ContentURL, Parameter, CDate, CDeviceType, CDeviceID, CLongitude, CLatitude);
        Engine engine = Engine.getInstance();
        // The note is written to Engine first, and then a background reload rebuilds the list so
        // that it appears.
        engine.addNoteInfo(info);
        new NoteInfoTask().execute(mQuesId);
        isNoteNull = false;
    }

    /**
     * Only reloads the notes, because the upload callback has already stored the image note in
     * Engine.
     */
    private void addOneImgNote(String url, long date) {
        new NoteInfoTask().execute(mQuesId);
        isNoteNull = false;
    }

    /**
     * Only reloads the notes, because the upload callback has already stored the audio note with
     * its length.
     */
    private void addOneAudioNote(String absolutePath, long date, long audioLength) {
        new NoteInfoTask().execute(mQuesId);
        isNoteNull = false;
    }

    /**
     * Uploads the picture under the purpose "IMG_HW_WRONG". Only when the server returns code 0 is
     * a type IMAGE note saved, whose ContentURL is the URL the server returned. Any other code
     * shows the server message and saves nothing.
     */
    private void uploadImgNote(Uri uri, final long date) {
        String useOf = ResType.IMG_HW_WRONG;
        HashMap<String, String> map = new HashMap<>();
        // The picked image URI is turned into a file path, which is sent as the form field file1.
        String absolutePath = UriUtils.getImageAbsolutePath(this, uri);
        map.put("file1", absolutePath);
        reqFile = new ReqFile(useOf, map);
        requestWrapper = RequestWrapper.createRequestFile(reqFile);
        ReqJsonCallback reqJsonCallback = new ReqJsonCallback() {
            @Override
            public boolean onJsonResponse(RspResult result, RequestWrapper requestWrapper) {
                // The progress indicator shown before the request is closed first, whatever the
                // result code is.
                closeProgress();
                int resCode = result.getCode();
                if (resCode == CONSTNETWORK.HTTP_ERROR_SERVER_OK) {
                    //数据库添加一条数据且刷新record view（刷新数据库）
                    String url = result.getData();//记录服务器返回的图片地址
                    MyDebug.e("url: " + url);
                    //数据库添加
                    String UUID = UUIDUtil.getRandomUUID();
                    String QUUID = mQuesId;
                    int ContentType = NOTETYPE.IMAGE;
                    String ContentURL = url;
                    // Image notes carry no extra value, so Parameter is 0, as it is for text
                    // notes.
                    long Parameter = 0;
                    long CDate = date;
                    String CDeviceType = DeviceInfoUtil.getDeviceModel();
                    String CDeviceID = DeviceInfoUtil.getBuildId();
                    double CLongitude;
                    double CLatitude;
                    try {
                        CLongitude = LocationUtil.getLocation(ActivityQuesDetail.this)[0];
                        CLatitude = LocationUtil.getLocation(ActivityQuesDetail.this)[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                        CLongitude = 0;
                        CLatitude = 0;
                    }
                    NoteInfo info = new NoteInfo(UUID, QUUID, ContentType, ContentURL, Parameter, CDate, CDeviceType, CDeviceID, CLongitude, CLatitude);
                    Engine engine = Engine.getInstance();
                    engine.addNoteInfo(info);
                    // Runs only after addNoteInfo, so the reload it starts already sees the new
                    // record.
                    addOneImgNote(url, date);//返回数据为上传成功的URL将显示在笔记上
                } else {
                    ToastManager.getInstance(getApplication()).show(result.getMsg());
                }
                return false;
            }
        };
        requestWrapper.setJsonCallback(reqJsonCallback);
        // The progress indicator is shown after the callback is attached and just before sending,
        // so closeProgress in the callback always follows a matching show.
        showProgress();
        requestWrapper.doRequest();
    }

    /**
     * Same flow as the image upload, with the purpose "AUDIO_HW_COMMENT" and type AUDIO. The
     * recording length goes into Parameter, so the audio view can show it.
     */
    private void uploadAudioNote(final String absolutePath, final long date, final long audioLength) {
        String useOf = ResType.AUDIO_HW_COMMENT;
        HashMap<String, String> map = new HashMap<>();
        // Unlike the image path, the recorder's file path is sent as it is, with no URI
        // conversion.
        map.put("file1", absolutePath);
        reqFile = new ReqFile(useOf, map);
        requestWrapper = RequestWrapper.createRequestFile(reqFile);
        ReqJsonCallback reqJsonCallback = new ReqJsonCallback() {
            @Override
            public boolean onJsonResponse(RspResult result, RequestWrapper requestWrapper) {
                closeProgress();
                int resCode = result.getCode();
                if (resCode == CONSTNETWORK.HTTP_ERROR_SERVER_OK) {
                    //数据库添加一条数据且刷新record view（刷新数据库）
                    String url = result.getData();//记录服务器返回的录音地址
                    MyDebug.e("url: " + url);
                    //数据库添加
                    String UUID = UUIDUtil.getRandomUUID();
                    String QUUID = mQuesId;
                    int ContentType = NOTETYPE.AUDIO;
                    String ContentURL = url;
                    // The recording length is stored in Parameter; the audio note view reads it
                    // back from there.
                    long Parameter = audioLength;
                    long CDate = date;
                    String CDeviceType = DeviceInfoUtil.getDeviceModel();
                    String CDeviceID = DeviceInfoUtil.getBuildId();
                    double CLongitude;
                    double CLatitude;
                    try {
                        CLongitude = LocationUtil.getLocation(ActivityQuesDetail.this)[0];
                        CLatitude = LocationUtil.getLocation(ActivityQuesDetail.this)[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                        CLongitude = 0;
                        CLatitude = 0;
                    }
                    NoteInfo info = new NoteInfo(UUID, QUUID, ContentType, ContentURL, Parameter, CDate, CDeviceType, CDeviceID, CLongitude, CLatitude);
                    Engine engine = Engine.getInstance();
                    engine.addNoteInfo(info);
                    addOneAudioNote(absolutePath, date, audioLength);//返回数据为上传成功的URL将显示在笔记上
                } else {
                    ToastManager.getInstance(getApplication()).show(result.getMsg());
                }
                return false;
            }
        };
        requestWrapper.setJsonCallback(reqJsonCallback);
        showProgress();
        requestWrapper.doRequest();
    }

    @Override
    public void onClick(View v) {
        // The button and the small icon run the same toggle, and each branch keeps the label, the
        // visibility, the icon and the flag in step. Tapping twice returns to the starting state.
        switch (v.getId()) {

            case R.id.bt_check_origin:
                if (!isOriginPicChecked) {
                    bt_check_origin.setText("切换题干");
                    iv_origin_pic.setVisibility(View.VISIBLE);
                    ll_head_content.setVisibility(View.GONE);
                    iv_check_origin.setImageResource(R.drawable.icon_ques_detail_text);
                    isOriginPicChecked = true;
                } else {
                    bt_check_origin.setText("切换原图");
                    iv_origin_pic.setVisibility(View.GONE);
                    ll_head_content.setVisibility(View.VISIBLE);
                    iv_check_origin.setImageResource(R.drawable.icon_ques_detail_pic);
                    isOriginPicChecked = false;
                }
                break;

            case R.id.iv_origin_pic:
                // Nothing opens without an original picture URL. A fast repeat click returns early
                // so that the viewer does not open twice.
                if (!TextUtils.isEmpty(mOriginPicUrl)) {
                    if (PreventContinueClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    ActivityCommonImg.actionStart(this, mOriginPicUrl);
                }
                break;
            case R.id.iv_check_origin:
                if (!isOriginPicChecked) {
                    bt_check_origin.setText("切换题干");
                    iv_origin_pic.setVisibility(View.VISIBLE);
                    ll_head_content.setVisibility(View.GONE);
                    iv_check_origin.setImageResource(R.drawable.icon_ques_detail_text);
                    isOriginPicChecked = true;
                } else {
                    bt_check_origin.setText("切换原图");
                    iv_origin_pic.setVisibility(View.GONE);
                    ll_head_content.setVisibility(View.VISIBLE);
                    iv_check_origin.setImageResource(R.drawable.icon_ques_detail_pic);
                    isOriginPicChecked = false;
                }
                break;
            case R.id.ll_evaluate:
                Intent intent = new Intent(this, ActivityEvaluate.class);
                startActivity(intent);
                break;

            case R.id.ll_video_teach:
                Intent intent1 = new Intent(this, ActivityCoursePlay.class);
                // Passes the raw video data string from the last successful response together with
                // the question id.
                intent1.putExtra(VIDEO_DATA, dataString);
                intent1.putExtra(QUES_ID, mQuesId);
                startActivity(intent1);
                break;
            case R.id.iv_nav:
                onBackPressed();
                break;
            case R.id.iv_action:
                // Confirm is again the negative button. Confirming deletes the question from
                // Engine, closes the screen and broadcasts DELETE_QUESTION_OK for any receivers of
                // that action.
                new AlertDialog.Builder(this).setMessage("确定删除本题？").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Engine engine = Engine.getInstance();
                        engine.delQuesInfo(mQuesId);
                        finish();
                        Intent intent = new Intent();
                        intent.setAction(BroadConstant.DELETE_QUESTION_OK);
                        sendBroadcast(intent);
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 201 is the storage request from onActivityResult. Cropping resumes only if an image
        // is pending and the first result is granted. Code 300 starts the camera when the
        // permission is granted.
        if (requestCode == 201) {
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == 300) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraActivity();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 500 is a camera capture whose photo was written to cap.jpg, so the same URI is
        // rebuilt here. Code 400 is a gallery pick, which CropImage reads from the result intent.
        // The image then goes to cropping, after read-storage permission when CropImage reports
        // that it is needed.
        Uri imageUri = null;
        if (resultCode == RESULT_OK) {
            if (requestCode == 500) {
                File storageDir = Environment.getExternalStorageDirectory();
                imageUri = Uri.fromFile(new File(storageDir, "cap.jpg"));
            } else if (requestCode == 400) {
                imageUri = CropImage.getPickImageResultUri(this, data);
            }
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
            } else {

                if (imageUri != null) {
                    startCropImageActivity(imageUri);
                }
            }

        }
        // The crop result is checked separately from the block above because it has its own
        // request code. On success the cropped URI goes on to compression and upload.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                mResultUri = result.getUri();
                gearPhoto(mResultUri);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }

    /**
     * Compresses the cropped image with Luban before uploading it. The crop result URI is turned
     * into a java.io.File through java.net.URI, so a URI that does not parse skips the upload and
     * is only printed. A compression error uploads the cropped image uncompressed.
     */
    private void gearPhoto(Uri resultUri) {

        // THIRD_GEAR is the Luban compression setting used here. The callbacks below run after
        // launch starts the compression.
        try {
            Luban.get(this).load(new File(new URI(resultUri.toString()))).putGear(Luban.THIRD_GEAR).setCompressListener(new OnCompressListener() { //设置回调

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    // The compressed file replaces the crop URI and is uploaded with a fresh
                    // timestamp in seconds.
                    mResultUri = Uri.fromFile(file);
                    uploadImgNote(mResultUri, System.currentTimeMillis() / 1000);
                }

                @Override
                public void onError(Throwable e) {
                    // The cropped image is uploaded as it is.
                    uploadImgNote(mResultUri, System.currentTimeMillis() / 1000);
                }
            }).launch();    //启动压缩
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void startCameraActivity() {
        // The camera writes to the fixed file cap.jpg at the external storage root.
        // onActivityResult rebuilds this same URI for code 500 instead of reading the result
        // intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File storageDir = Environment.getExternalStorageDirectory();
        Uri uri = Uri.fromFile(new File(storageDir, "cap.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 500);
    }


    /**
     * Start crop image activity for the given image.
     */
    private void startCropImageActivity(Uri imageUri) {
        // The crop screen reports back to onActivityResult under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri).start(this);
    }

    /**
     * Reads the notes for the id in params[0] from Engine off the main thread, then rebuilds the
     * list on the main thread. Several of these tasks can run at once, and the last one to finish
     * decides what is shown.
     */
    private class NoteInfoTask extends AsyncTask<String, Void, List<NoteInfo>> {
        @Override
        protected List<NoteInfo> doInBackground(String... params) {
            String id = params[0];
            Engine engine = Engine.getInstance();
            return engine.getNoteRecords(id);
        }

        @Override
        protected void onPostExecute(List<NoteInfo> result) {
            super.onPostExecute(result);
            makeNotesContent(result);
        }
    }

    /**
     * Loads the question detail off the main thread and fills the header, the answer, the date,
     * the subject, the pictures and the difficulty. A null result sets unknown text, a zero date
     * and one star.
     */
    private class QuesInfoTask extends AsyncTask<String, Void, QuesInfoDetail> {
        @Override
        protected QuesInfoDetail doInBackground(String... params) {
            String id = params[0];
            Engine engine = Engine.getInstance();
            return engine.getQuesDetail(id);
        }

        @Override
        protected void onPostExecute(QuesInfoDetail result) {
            super.onPostExecute(result);
            if (result != null) {
                // An empty question text shows the common unknown string instead.
                if (!TextUtils.isEmpty(result.getQContent())) {
                    ltx_question_desc.setLatexText(result.getQContent());
                } else {
                    ltx_question_desc.setLatexText(getString(R.string.str_common_unknow));
                }
                if (!TextUtils.isEmpty(result.getQAnswer())) {
                    // When the answer text is empty, the answer pictures are dropped too, because
                    // null is passed for them.
                    makeAnswerContent(result.getQAnswer(), result.getAnswerImgList());
                } else {
                    makeAnswerContent(getString(R.string.str_common_unknow), null);
                }
                // CDate goes to sec2DateStr with the year-to-minute pattern YMDHM.
                tv_date.setText(DateUtil.sec2DateStr(result.getCDate(), DateUtil.YMDHM));
                tv_subject.setText(SubjectUtil.getNameFromType(result.getSubject(), ActivityQuesDetail.this));


                // Only a non-empty picture address is stored in mOriginPicUrl. Otherwise a bundled
                // default image is shown, and clicking it opens nothing.
                if (!TextUtils.isEmpty(result.getOriginPic())) {
                    Glide.with(YJApplication.getInstance()).load(result.getOriginPic()).into(iv_origin_pic);
                    mOriginPicUrl = result.getOriginPic();
                } else {
                    Glide.with(YJApplication.getInstance()).fromResource().load(R.drawable.icon_default_ques_pic).into(iv_origin_pic);
                }
                // Question pictures are only rebuilt when the list has entries; otherwise the
                // container keeps its current content.
                if (result.getImgList() != null && result.getImgList().size() > 0) {
                    makeQuestionOriginPics(result.getImgList());
                }

                // Levels 0 and 1 both give one star, and levels 2 to 5 give that many stars. Any
                // other value leaves the rating bar's star count unchanged. Example: level 3 sets
                // three stars.
                switch (result.getHardLevel()) {
                    case 1:
                        rb_difficult.setNumStars(1);
                        break;
                    case 0:
                        rb_difficult.setNumStars(1);
                        break;
                    case 2:
                        rb_difficult.setNumStars(2);
                        break;
                    case 3:
                        rb_difficult.setNumStars(3);
                        break;
                    case 4:
                        rb_difficult.setNumStars(4);
                        break;
                    case 5:
                        rb_difficult.setNumStars(5);
                        break;
                }
            } else {
                rb_difficult.setNumStars(1);
                tv_subject.setText(R.string.str_common_unknow);
                // With no detail, time 0 is formatted with the year-month-day pattern YMD instead
                // of YMDHM.
                tv_date.setText(DateUtil.sec2DateStr(0, DateUtil.YMD));
                ltx_question_desc.setLatexText(getString(R.string.str_common_unknow));
                makeAnswerContent(getString(R.string.str_common_unknow), null);
            }
        }
    }
}
