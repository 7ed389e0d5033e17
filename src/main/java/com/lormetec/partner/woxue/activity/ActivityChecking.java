/*
 * Takes a picture uri from the launching intent, starts compressing it and sends it as a picture
 * search request. A successful reply gives a problem list, and each problem becomes one LaTeX page
 * in a ViewPager, with a numbered radio button per page kept in step with it. The reply sets
 * mProblemJArray, mOriginPicUrl and isIdentified, and the confirm button reads them. If problems
 * were found, confirm saves the question on the current page. If none were found, it opens a
 * subject picker, and the picked subject saves the bare picture as an unidentified entry. Both
 * save paths run Engine.addQuesInfo on a QuestionSaveTask, which broadcasts SAVE_QUESTION_OK with
 * the subject and closes the screen.
 */
package com.lormetec.partner.woxue.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallara.retex.renderer.android.LaTeXView;
import com.lormetec.ctb.gen.CONSTNETWORK;
import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.JsonToBean;
import com.lormetec.ctb.gen.QuesInfoDetail;
import com.lormetec.ctb.gen.ReqJsonCallback;
import com.lormetec.ctb.gen.ReqPicSearch;
import com.lormetec.ctb.gen.RequestWrapper;
import com.lormetec.ctb.gen.RspResult;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.adapter.PageAdapterChecking;
import com.lormetec.partner.woxue.application.YJApplication;
import com.lormetec.partner.woxue.constants.BroadConstant;
import com.lormetec.partner.woxue.utils.DateUtil;
import com.lormetec.partner.woxue.utils.DeviceInfoUtil;
import com.lormetec.partner.woxue.utils.LocationUtil;
import com.lormetec.partner.woxue.utils.MyDebug;
import com.lormetec.partner.woxue.utils.ToastManager;
import com.lormetec.partner.woxue.utils.UUIDUtil;
import com.lormetec.partner.woxue.utils.UriUtils;
import com.lormetec.partner.woxue.view.CommonLoadingView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * ActivityChecking
 * <p>[ 题目识别展示窗口 ]<br>
 */
public class ActivityChecking extends BaseActivity implements ViewPager.OnPageChangeListener,
    RadioGroup.OnCheckedChangeListener {

    /**
     * Request code for the subject picker; onActivityResult matches it to pass the picked subject
     * on to savePic.
     */
    public static final int REQ_SUBJECT = 1001;

    private LinearLayout ll_content;
    private TextView tv_empty;
    private LinearLayout ll_action;
    private TextView tv_save;
    private RadioGroup rg_result;
    private ViewPager vp_content;
    private PageAdapterChecking adapter;
    private List<View> mViews;
    private ImageView iv_content;
    private RequestWrapper rw;
    private ReqPicSearch mReqPicSearch;
    /**
     * Problem list from the latest successful reply. Entry i is page i and radio button id i, so
     * saveQuestion can read the entry at the current page index.
     */
    private JSONArray mProblemJArray;
    /**
     * Set true only when the reply holds at least one problem. It stays false until a reply
     * arrives, so pressing confirm before that opens the subject picker.
     */
    private boolean isIdentified;
    private CommonLoadingView common_loading_view;
    /**
     * Opened anew for each successful reply to append the SpendInfo line, and closed in that
     * reply's finally block.
     */
    private BufferedWriter mBufferedWriter;

    /**
     * Starts as the intent data and is replaced by the compressed file's uri if compression
     * succeeds.
     */
    private Uri uri;
    /**
     * ImgUrl from the reply, stored as the origin picture by both save paths; it is null until a
     * successful reply.
     */
    private String mOriginPicUrl;
    private double [] mLocation;
    /**
     * Subject of the entry being saved, set before the save task starts so that onPostExecute can
     * put it in the broadcast.
     */
    private int mParaSubject;
    /**
     * The picture uri travels as the intent data, which onCreate reads back with
     * getIntent().getData().
     */
    public static void actionStart(Context context, Uri picUri) {
        Intent intent = new Intent(context, ActivityChecking.class);
        intent.setData(picUri);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uri = getIntent().getData();

        // Compression starts before the layout is set and runs on its own, so a later read of uri
        // sees the compressed file only if onSuccess has already run.
        gearPhoto(uri);

        setContentView(R.layout.activity_checking);

        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        ll_action = (LinearLayout) findViewById(R.id.ll_action);
        tv_save = (TextView) findViewById(R.id.tv_save);

        findViewById(R.id.iv_nav).setOnClickListener(this);
        findViewById(R.id.ll_confirm).setOnClickListener(this);
        findViewById(R.id.ll_abandon).setOnClickListener(this);
        rg_result = (RadioGroup) findViewById(R.id.rg_result);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        iv_content = (ImageView) findViewById(R.id.iv_content);

        tv_title.setText("搜题");
        // Page changes check the radio button whose id equals the position, and radio checks move
        // the pager, so each control follows the other.
        vp_content.addOnPageChangeListener(this);
        rg_result.setOnCheckedChangeListener(this);
        common_loading_view = (CommonLoadingView) findViewById(R.id.common_loading_view);

        // This call must come after the view lookups, because it starts common_loading_view and
        // its callback writes to these views.
        checkingQuestions();
        mLocation  = LocationUtil.getLocation(this);

    }

    /**
     * 对传过来的图片进行压缩
     * @param resultUri
     */
    private void gearPhoto(Uri resultUri) {
        try {
            // Luban needs a File, so the content uri string is turned into a java.net.URI first.
            // This only works for file-scheme uris; any other form is not compressed, and the
            // request sends the picture as it is.
            Luban.get(this).load(new File(new URI(resultUri.toString())))
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    // Swapping uri here makes any later read of uri use the compressed file
                    // instead of the original picture.
                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        uri = Uri.fromFile(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                    }
                }).launch();
        } catch (URISyntaxException | IllegalArgumentException e) {
            // A uri string that is not a valid URI, or cannot be turned into a File, is logged,
            // and uri keeps the original picture.
            e.printStackTrace();
        }
    }

    /**
     * Sends the picture path under the key "file1", shows the loading animation and registers a
     * callback. The callback stops the animation on every path and returns false only for a null
     * result.
     */
    private void checkingQuestions() {
        HashMap<String, String> map = new HashMap<>();
        // The path is resolved from uri at call time, so it points to the compressed file only if
        // compression has already finished.
        String absolutePath = UriUtils.getImageAbsolutePath(this, uri);
        map.put("file1", absolutePath);

        mReqPicSearch = new ReqPicSearch(map);

        rw = RequestWrapper.createRequestPicSearch(mReqPicSearch);
        ReqJsonCallback callback = new ReqJsonCallback() {
            @Override public boolean onJsonResponse(RspResult result, RequestWrapper rw) {
                common_loading_view.stopAnim();
                if (null == result) {
                    ToastManager.getInstance(getApplication()).show("result error");
                    return false;
                }
                MyDebug.e(result.toString());

                int resCode = result.getCode();
                // Only the server OK code fills the screen; any other code shows the reply message
                // as a toast and leaves the views unchanged.
                if (resCode == CONSTNETWORK.HTTP_ERROR_SERVER_OK) {
                    // The action bar is shown even when no problem is found, so the user can still
                    // save the picture itself.
                    ll_action.setVisibility(View.VISIBLE);
                    String jsonString = result.getData();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);

                        mOriginPicUrl = jsonObject.optString("ImgUrl");
                        Glide.with(YJApplication.getInstance()).load(mOriginPicUrl).into
                            (iv_content);
                        mProblemJArray = jsonObject.optJSONArray("ProblemList");

                        // A missing or empty ProblemList takes the else branch: it shows the empty
                        // text, the save-picture label and sets isIdentified to false.
                        if (mProblemJArray != null && mProblemJArray.length() >= 1) {
                            ll_content.setVisibility(View.VISIBLE);
                            tv_empty.setVisibility(View.GONE);
                            tv_save.setText(R.string.checking_save_question);
                            isIdentified = true;

                            // makeRadioGroup reads mViews, so it must run after makeData; the
                            // adapter then gets the same list, which keeps the pages and buttons
                            // in the same order.
                            mViews = makeData(mProblemJArray);
                            makeRadioGroup();
                            adapter = new PageAdapterChecking(mViews);
                            vp_content.setAdapter(adapter);
                        } else {
                            ll_content.setVisibility(View.GONE);
                            tv_empty.setVisibility(View.VISIBLE);
                            tv_save.setText(R.string.checking_save_pic);
                            isIdentified = false;
                        }

                        //开始生成Spend.txt
                        JSONObject SpendInfo = jsonObject.optJSONObject("SpendInfo");
                        long sec = System.currentTimeMillis()/ 1000;
                        String printLogTmie = DateUtil.sec2DateStr(sec, DateUtil.YMDHMS);


                        try{
                            File root = new File(Environment.getExternalStorageDirectory()
                                .getPath() + File.separator + "SpendInfo");
                            root.mkdirs();
                            File fileTxt = new File(root, "SpendInfo.txt");
                            // Append mode keeps earlier lines, so each successful reply adds one
                            // line of the form "PrintTime: <time>//:<SpendInfo>".
                            FileWriter fileWriter = new FileWriter(fileTxt, true);
                            mBufferedWriter = new BufferedWriter(fileWriter);
                            mBufferedWriter.write("PrintTime: " + printLogTmie + "//:");
                            // A reply with no SpendInfo object writes "null" on its line.
                            mBufferedWriter.write(String.valueOf(SpendInfo));
                            mBufferedWriter.newLine();
                            mBufferedWriter.flush();
                        }catch(IOException e){
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }finally {
                        if (mBufferedWriter != null) {
                            try {
                                mBufferedWriter.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    //清除缓存区图片
                    File dir = new File(Environment.getExternalStorageDirectory() + File
                        .separator + "crop");
                    // The crop directory is deleted after every OK reply, even when the JSON could
                    // not be parsed.
                    deleteDir(dir);




                } else {
                    ToastManager.getInstance(getApplication()).show(result.getMsg());
                }
                return true;
            }
        };
        rw.setJsonCallback(callback);
        common_loading_view.startAnim();
        rw.doRequest();
    }
    /**
     * Deletes depth first: each child is removed before its parent, and it stops with false at the
     * first child that fails. A plain file is deleted directly, and a missing path returns false
     * from delete.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    /**
     * Builds one page per array entry in array order, so page i shows entry i. Each page holds the
     * question text in a LaTeXView and its images below it, each image loaded into a new
     * ImageView.
     */
    private   List<View> makeData(JSONArray jsonArray) {
        List<View> res = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View itemView = inflater.inflate(R.layout.item_checking, null);


            LaTeXView latex_view = (LaTeXView)itemView.findViewById(R.id.latex_view);
            LinearLayout ll_ques_imgs = (LinearLayout)itemView.findViewById(R.id.ll_ques_imgs);

            JSONObject jObj = jsonArray.optJSONObject(i);

            String jsonString = jObj.toString();
            QuesInfoDetail info = JsonToBean.createQuesInfoDetail(jsonString);

            final String qContent = info.getQContent();

            latex_view.setLatexText(qContent);
            latex_view.setSize(15);
            latex_view.setStyle(2);



            List<String> quesImgs = info.getImgList();
            if(quesImgs != null && quesImgs.size()>0){
                // Clears whatever the inflated layout holds in the image row before adding one
                // ImageView per question image.
                ll_ques_imgs.removeAllViews();
                for (int j = 0; j < quesImgs.size(); j++) {
                    ImageView iv_ques = new ImageView(this);
                    Glide.with(YJApplication.getInstance()).load(quesImgs.get(j)).into(iv_ques);
                    ll_ques_imgs.addView(iv_ques);
                }
            }

            res.add(itemView);

        }
        return res;
    }

    /**
     * Adds one button per page: for 3 pages the ids are 0, 1, 2 and the labels are "1", "2", "3".
     * Only the first button starts checked.
     */
    private void makeRadioGroup() {
        rg_result.removeAllViews();
        for (int i = 0; i < mViews.size(); i++) {
            final int radioButtonSize = getResources().getDimensionPixelOffset(
                R.dimen.activity_checking_radio_button_size);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(radioButtonSize,
                radioButtonSize);

            final RadioButton rb = (RadioButton) getLayoutInflater().inflate(
                R.layout.activity_checking_radio_button,
                null);
            // Using the page index as the id is what lets onPageSelected and onCheckedChanged map
            // straight between buttons and pages.
            rb.setId(i);
            rb.setText(String.valueOf(i + 1));
            if (i == 0) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }

            if (i > 0) {
                // Every button after the first gets a left margin equal to the button size, so the
                // gap between two buttons is one button wide.
                lp.setMargins(radioButtonSize, 0, 0, 0);
            } else {
                lp.setMargins(0, 0, 0, 0);
            }
            rg_result.addView(rb, lp);
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_nav:
                onBackPressed();
                break;
            case R.id.ll_confirm:
                // Found problems are saved directly; otherwise a subject is needed first, and it
                // comes back through onActivityResult.
                if (isIdentified) {
                    saveQuestion();
                } else {
                    Intent intent = new Intent(this, ActivitySavePicSubjectSelector.class);
                    startActivityForResult(intent, REQ_SUBJECT);
                    overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
                }
                break;
            case R.id.ll_abandon:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the fields of the problem on the current page into a new QuesInfoDetail. It adds the
     * origin picture url, the capture time in seconds, the device model and build id, and the
     * location. If Engine.getInstance() is null, nothing is saved and no progress is shown.
     */
    private void saveQuestion() {
        int index = vp_content.getCurrentItem();
        JSONObject jObj = mProblemJArray.optJSONObject(index);
        String infoString = jObj.toString();
        Engine engine = Engine.getInstance();
        if (engine != null) {
            QuesInfoDetail info = JsonToBean.createQuesInfoDetail(infoString);

            // 题目信息赋值
            String    mUUID         = info.getUUID();
            String    mBookName     = info.getBookName();
            String    mTitle        = info.getTitle();
            String    mQContent     = info.getQContent();
            String    mQAnswer      = info.getQAnswer();
            ArrayList<String> mAnswerImgList = info.getAnswerImgList();
            String    mChapterName  = info.getChapterName();
            long mChapterID         = info.getChapterID();
            long mViewCount         = info.getViewCount();
            ArrayList<String> mImgList = info.getImgList();
            int       mHardLevel    = info.getHardLevel();
            int       mSubject      = info.getSubject();
            String    mOriginPic    = mOriginPicUrl;
            long mCDate             = System.currentTimeMillis() / 1000;
            String    mCDeviceType  = DeviceInfoUtil.getDeviceModel();
            String    mCDeviceID    = DeviceInfoUtil.getBuildId();
            double    mCLongitude;
            double    mCLatitude;
            try{
                // Any exception while reading the location gives 0, 0 for both coordinates.
                mCLongitude   = LocationUtil.getLocation(this)[0];
                mCLatitude    = LocationUtil.getLocation(this)[1];
            }catch(Exception e){
                mCLongitude = 0;
                mCLatitude = 0;
                e.printStackTrace();
            }

            // 1 marks an entry made from a recognised question; savePic uses 0.
            int       mIdentified   = 1;

            // 保存题目
            QuesInfoDetail infoNew = new QuesInfoDetail(mUUID, mBookName, mTitle, mQContent,
            mQAnswer, mAnswerImgList, mChapterName,
            mChapterID, mViewCount,
            mImgList, mHardLevel, mSubject, mOriginPic,
            mCDate, mCDeviceType, mCDeviceID,
            mCLongitude, mCLatitude, mIdentified);
            showProgress();
            mParaSubject = mSubject;
            new QuestionSaveTask().execute(infoNew);
        }

    }

    /**
     * Builds an entry for a picture with no recognised question. It gets a new random UUID, empty
     * texts and lists, the chapter "未知" with id -1, difficulty 0 and the chosen subject.
     */
    private void savePic(int subject) {
        // 保存未识别出题目的图片题

        Engine engine = Engine.getInstance();
        if (engine != null) {
            // 题目信息赋值
            String    mUUID         = UUIDUtil.getRandomUUID();
            String    mBookName     = "";
            String    mTitle        = "";
            String    mQContent     = "";
            String    mQAnswer      = "";
            ArrayList<String> mAnswerImgList = new ArrayList<>();
            String    mChapterName  = "未知";
            long mChapterID         = -1;
            long mViewCount         = 0;
            ArrayList<String> mImgList = new ArrayList<>();
            int       mHardLevel    = 0;
            int       mSubject      = subject;
            String    mOriginPic    = mOriginPicUrl;
            long mCDate             = System.currentTimeMillis() / 1000;
            String    mCDeviceType  = DeviceInfoUtil.getDeviceModel();
            String    mCDeviceID    = DeviceInfoUtil.getBuildId();
            double    mCLongitude;
            double    mCLatitude;
            try{
                mCLongitude   = LocationUtil.getLocation(this)[0];
                mCLatitude    = LocationUtil.getLocation(this)[1];
            }catch(Exception e){
                mCLongitude = 0;
                mCLatitude = 0;
                e.printStackTrace();
            }
            int       mIdentified   = 0;

            // 保存题目
            QuesInfoDetail infoNew = new QuesInfoDetail(mUUID, mBookName, mTitle, mQContent,
                mQAnswer, mAnswerImgList, mChapterName,
                mChapterID, mViewCount,
                mImgList, mHardLevel, mSubject, mOriginPic,
                mCDate, mCDeviceType, mCDeviceID,
                mCLongitude, mCLatitude, mIdentified);

            showProgress();
            mParaSubject = subject;

            new QuestionSaveTask().execute(infoNew);

        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from the subject picker saves anything; a cancelled pick leaves
        // the screen as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_SUBJECT:
                    // If the "subject" extra is absent, the subject becomes -1.
                    int subject = data.getExtras().getInt("subject", -1);
                    savePic(subject);
                    break;

            }
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset,
        int positionOffsetPixels) {

    }

    @Override public void onPageSelected(int position) {
        rg_result.check(position);
    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        vp_content.setCurrentItem(checkedId, true);
    }

    /**
     * Runs Engine.addQuesInfo off the main thread and handles its string result back on the main
     * thread.
     */
    class QuestionSaveTask extends AsyncTask<QuesInfoDetail, Void, String> {

        @Override protected String doInBackground(QuesInfoDetail... params) {
            QuesInfoDetail info = params[0];
            Engine engine = Engine.getInstance();
            String result = engine.addQuesInfo(info);
            return result;
        }

        @Override protected void onPostExecute(String result) {
            super.onPostExecute(result);
            closeProgress();
            // An empty result is taken to mean the question was saved before: a toast is shown and
            // the screen stays open.
            if (TextUtils.isEmpty(result)) {
                ToastManager.getInstance(getApplication()).show("此题已经存过了哦");
            } else {
                // A non-empty result broadcasts SAVE_QUESTION_OK with the saved subject under
                // ActivityMain.PARA_SUBJECT_CHECKING, then closes this screen.
                Intent intent = new Intent(BroadConstant.SAVE_QUESTION_OK);
                Bundle bundle = new Bundle();
                bundle.putInt(ActivityMain.PARA_SUBJECT_CHECKING , mParaSubject);
                intent.putExtras(bundle);
                sendBroadcast(intent);
                finish();
            }
        }
    }
}
