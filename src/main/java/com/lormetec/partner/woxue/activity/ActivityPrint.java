/*
 * Lets the user pick saved question records for one subject and turn them into a shareable PDF. A
 * background task loads the records into mInfos, which backs a checkable list and drives both the
 * submit-button count and the "check all" box. On submit, the checked records are copied into
 * mPublishInfoList. The first submit only shows a guide dialog; later submits ask for storage
 * permission. Once permission is granted, print() sends the list to the server, downloads the PDF
 * from the returned DocUrl, writes it to external storage and opens a share chooser.
 */
package com.lormetec.partner.woxue.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetec.ctb.gen.CONSTNETWORK;
import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.QUESTIONFILTER;
import com.lormetec.ctb.gen.QUESTIONSORT;
import com.lormetec.ctb.gen.QUESTIONSUBJECT;
import com.lormetec.ctb.gen.QuesInfoSimple;
import com.lormetec.ctb.gen.QuesPublishInfo;
import com.lormetec.ctb.gen.ReqBinaryCallback;
import com.lormetec.ctb.gen.ReqFileDownload;
import com.lormetec.ctb.gen.ReqJsonCallback;
import com.lormetec.ctb.gen.ReqQuesPrint;
import com.lormetec.ctb.gen.RequestWrapper;
import com.lormetec.ctb.gen.RspResult;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.adapter.AdapterPrint;
import com.lormetec.partner.woxue.beans.PrintQuesInfo;
import com.lormetec.partner.woxue.dialog.DialogPrintGuide;
import com.lormetec.partner.woxue.utils.ToastManager;
import com.lormetec.partner.woxue.view.CommonEmptyView;
import com.lormetec.partner.woxue.view.CommonLoadingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

/**
 * 错题打印
 */
public class ActivityPrint extends BaseActivity {

    /**
     * Intent extra key for the subject id; onCreate falls back to QUESTIONSUBJECT.TOTAL when the
     * extra is absent.
     */
    public static final String PARA_SUBJECT = "para_subject";
    /**
     * One entry per loaded record, each carrying its own checked flag; the button count, "check
     * all" and the publish list are all computed from it. It is filled only in
     * QuesInfoSimpleTask.onPostExecute.
     */
    private List<PrintQuesInfo> mInfos = new ArrayList<>();
    private ListView lv_content;
    private CheckBox cb_check_all;
    private Button bt_submit;
    private AdapterPrint mAdapter;
    private int mSubject;
    /**
     * Set by requestPrint; mRWPdf and mCallback are created only after the JSON reply reports
     * success and parses.
     */
    private ReqQuesPrint mReqQuesPrint;
    private RequestWrapper mRequestWrapper;
    private RequestWrapper mRWPdf;
    private ReqBinaryCallback mCallback;
    /**
     * Instance field starting false, so on a new activity instance the first submit with a
     * selection shows only the guide and requests no permission.
     */
    private boolean isDialogHaveBeenShown = false;
    private LinearLayout ll_content;
    private CommonEmptyView common_empty_view;
    private CommonLoadingView common_loading_view;
    /**
     * Snapshot of the selection taken at the submit click and read later by print(), which runs
     * only after the permission result arrives.
     */
    private ArrayList<QuesPublishInfo> mPublishInfoList;

    /**
     * Starts the print screen for one subject; ActivityPrintSubject calls it with the subject the
     * user tapped.
     */
    public static void actionStart(Context ctx, int subject) {
        Intent intent = new Intent(ctx, ActivityPrint.class);
        intent.putExtra(PARA_SUBJECT, subject);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
        mSubject = getIntent().getIntExtra(PARA_SUBJECT, QUESTIONSUBJECT.TOTAL);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        common_empty_view = (CommonEmptyView) findViewById(R.id.common_empty_view);
        common_loading_view = (CommonLoadingView) findViewById(R.id.common_loading_view);
        common_empty_view.setResource(R.drawable.icon_null_note, R.string.print_null);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        cb_check_all = (CheckBox) findViewById(R.id.cb_check_all);
        cb_check_all.setOnCheckedChangeListener(mOnCheckedChangeListener);
        ((TextView) findViewById(R.id.tv_title)).setText("错题打印");
        findViewById(R.id.iv_nav).setOnClickListener(this);
        lv_content = (ListView) findViewById(R.id.lv_content);
        mAdapter = new AdapterPrint(this);
        lv_content.setAdapter(mAdapter);
        // A single item toggle recounts the selection and keeps "check all" in step with it.
        mAdapter.setOnItemCheckedListener(new AdapterPrint.ItemCheckedListener() {
            @Override
            public void onCheckChanged() {
                makeSubmitButtonUI();
            }
        });

        // Called last, because the task's onPreExecute changes the visibility of views found
        // above.
        getQuesInfo();
    }

    private void getQuesInfo() {
        new QuesInfoSimpleTask().execute();
    }

    /**
     * Kept in a field so makeSubmitButtonUI can detach it and reattach the same instance.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            checkAll(isChecked);
            makeSubmitButtonUI();
        }
    };

    private void checkAll(boolean isChecked) {
        for (int i = 0; i < mInfos.size(); i++) {
            PrintQuesInfo info = mInfos.get(i);
            info.setChecked(isChecked);
        }
        // Hands the list back to the adapter so the rows redraw with the new checked state.
        mAdapter.setData(mInfos);
    }

    /**
     * Counts the checked items and shows the count on the button. For example, with 3 of 5 checked
     * the text shows 3 and "check all" is cleared. With an empty list, 0 equals 0, so "check all"
     * is set.
     */
    private void makeSubmitButtonUI() {
        int count = 0;
        for (int i = 0; i < mInfos.size(); i++) {
            PrintQuesInfo info = mInfos.get(i);

            if (info.isChecked()) {
                count++;
            }

        }
        bt_submit.setText(String.format(getString(R.string.print_submit_count), count));
        if (count == mInfos.size()) {
            // The listener stays attached here; CheckBox notifies only on a state change, so
            // checkAll(true) runs only when the box was unchecked, and re-checking items that are
            // already checked changes nothing.
            cb_check_all.setChecked(true);
        } else {
            // Uncheck "all" without clearing every item
            cb_check_all.setOnCheckedChangeListener(null);
            cb_check_all.setChecked(false);
            cb_check_all.setOnCheckedChangeListener(mOnCheckedChangeListener);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_submit:
                // Rebuilt on every click, so a later change to the selection replaces the earlier
                // snapshot.
                mPublishInfoList = makePublishInfoList();
                // With nothing checked the list is empty and the click does nothing, not even the
                // guide dialog.
                if (mPublishInfoList != null && mPublishInfoList.size() > 0) {
                    if (!isDialogHaveBeenShown) {
                        showDialog();
                        isDialogHaveBeenShown = true;
                    } else {
                        reqPermissions();
                    }

                }
                break;
            case R.id.iv_nav:
                onBackPressed();
                break;
        }
    }

    private void reqPermissions() {
        // Request code 100 links this request to the @PermissionSuccess and @PermissionFail
        // methods below.
        PermissionGen.needPermission(ActivityPrint.this, 100, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result so PermissionGen can call the annotated method that matches
        // the request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void print() {
        requestPrint(mPublishInfoList);
    }

    @PermissionFail(requestCode = 100)
    public void onNoStorage() {
    }

    /**
     * Two chained requests: the JSON request returns a document URL, and its callback starts a
     * binary download of that URL. Every branch closes the progress shown before the first
     * request.
     */
    private void requestPrint(ArrayList<QuesPublishInfo> list) {
        mReqQuesPrint = new ReqQuesPrint(list);
        mRequestWrapper = RequestWrapper.createRequestQuesPrint(mReqQuesPrint);
        ReqJsonCallback callback = new ReqJsonCallback() {

            @Override
            public boolean onJsonResponse(RspResult result, RequestWrapper wrapper) {
                int resCode = result.getCode();
                // Any code other than the server-OK constant shows the server's message and stops.
                if (CONSTNETWORK.HTTP_ERROR_SERVER_OK == resCode) {


                    String jsonString = result.getData();
                    JSONObject jObj = null;
                    try {
                        // If parsing fails, jObj stays null and the else branch shows the
                        // print-failed toast.
                        jObj = new JSONObject(jsonString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jObj != null) {
                        String printUrl = jObj.optString("DocUrl");
                        String token = Engine.getAccessToken();
                        // The access token is added with "&" as a further query parameter. For
                        // example, a DocUrl ending "?id=7" becomes "...?id=7&token=" followed by
                        // the token.
                        String targetUrl = printUrl + "&token=" + token;
                        ReqFileDownload req = new ReqFileDownload(targetUrl);
                        mRWPdf = RequestWrapper.createFileDownload(req);
                        mCallback = new ReqBinaryCallback() {
                            @Override
                            public boolean onBinaryResponse(byte[] result, RequestWrapper wrapper) {
                                // On the success path the progress indicator shown before the JSON
                                // request is closed here; an unparsable JSON body or a non-zero
                                // code closes it below.
                                closeProgress();
                                // A null or empty body writes no file, opens no chooser and shows
                                // no message.
                                if (result != null && result.length > 0) {
                                    writeToPdf(result);
                                }
                                return true;
                            }
                        };
                        mRWPdf.setBinaryCallback(mCallback);
                        mRWPdf.doBinaryRequest("");
                    } else {
                        closeProgress();
                        ToastManager.getInstance(getApplication()).show("打印失败");
                    }
                } else {
                    closeProgress();
                    ToastManager.getInstance(getApplication()).show(result.getMsg());
                }
                return false;
            }
        };
        mRequestWrapper.setJsonCallback(callback);
        // Shown before doRequest so the callback's closeProgress always has something to close.
        showProgress();
        mRequestWrapper.doRequest();
    }

    /**
     * Writes the bytes to a fixed file name at the external storage root and shares it as
     * application/pdf through a file Uri. createNewFile is a no-op when the file exists, and
     * FileOutputStream truncates it, so each print overwrites the previous PDF.
     */
    private void writeToPdf(byte[] result) {
        try {

            String strPdfPath = Environment.getExternalStorageDirectory().getPath()
                    + File.separator;
            File file = new File(strPdfPath);
            // The storage root normally exists already, so mkdirs returns false; its result is not
            // checked.
            file.mkdirs();// 创建文件夹
            File file1 = new File(file, "错题本.pdf");
            file1.createNewFile();
            // If write throws, the stream is still closed. The IOException is shown as a failed
            // print and the share chooser is skipped.
            FileOutputStream fileOutputStream = new FileOutputStream(file1);
            try {
                fileOutputStream.write(result);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            //分享文件路径
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file1));
            //分享文件类型
            shareIntent.setType("application/pdf");
            //调用系统分享API
            startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
        } catch (IOException e) {
            e.printStackTrace();
            ToastManager.getInstance(getApplication()).show("打印失败");
        }
    }

    /**
     * Never returns null. The order follows mInfos, which is by collect date, newest first. Each
     * entry copies the UUID, original picture, identified flag and subject of one checked record.
     */
    private ArrayList<QuesPublishInfo> makePublishInfoList() {
        ArrayList<QuesPublishInfo> res = new ArrayList<>();
        for (int i = 0; i < mInfos.size(); i++) {
            if (mInfos.get(i).isChecked()) {
                String id = mInfos.get(i).getInfoSimple().getUUID();
                String originPic = mInfos.get(i).getInfoSimple().getOriginPic();
                int isIdentified = mInfos.get(i).getInfoSimple().getIdentified();
                int subject = mInfos.get(i).getInfoSimple().getSubject();
                QuesPublishInfo publishInfo = new QuesPublishInfo(id, originPic, isIdentified, subject);
                res.add(publishInfo);
            }

        }
        return res;
    }

    /**
     * Loads the subject's records off the UI thread and moves the screen from the loading view to
     * the empty or content view.
     */
    private class QuesInfoSimpleTask extends AsyncTask<Void, Void, List<QuesInfoSimple>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected List<QuesInfoSimple> doInBackground(Void... params) {
            // 获取题目的简单信息
            Engine engine = Engine.getInstance();
            // Runs on a worker thread. Records are filtered by collect date and sorted in
            // descending order.
            return engine.getQuesRecords(mSubject, QUESTIONFILTER.COLLECT_DATE, QUESTIONSORT.DESCEND);
        }

        @Override
        protected void onPostExecute(final List<QuesInfoSimple> quesInfoSimples) {
            super.onPostExecute(quesInfoSimples);
            // A null result is treated the same as an empty one.
            if (quesInfoSimples == null || quesInfoSimples.size() < 1) {
                showEmptyView();
            } else {
                showContentView();
                for (int i = 0; i < quesInfoSimples.size(); i++) {
                    QuesInfoSimple infoSimple = quesInfoSimples.get(i);
                    PrintQuesInfo printQuesInfo = new PrintQuesInfo();
                    printQuesInfo.setInfoSimple(infoSimple);
                    // New items start unchecked unless PrintQuesInfo sets otherwise. The task runs
                    // once per onCreate, so mInfos is empty before this loop.
                    mInfos.add(printQuesInfo);
                }
                mAdapter.setData(mInfos);
            }

        }
    }

    /**
     * Each of the three show methods makes exactly one of the loading, empty and content views
     * visible and hides the other two.
     */
    private void showLoadingView() {
        common_loading_view.setVisibility(View.VISIBLE);
        common_empty_view.setVisibility(View.GONE);
        ll_content.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        common_empty_view.setVisibility(View.VISIBLE);
        common_loading_view.setVisibility(View.GONE);
        ll_content.setVisibility(View.GONE);
    }

    private void showContentView() {
        ll_content.setVisibility(View.VISIBLE);
        common_empty_view.setVisibility(View.GONE);
        common_loading_view.setVisibility(View.GONE);
    }

    private void showDialog() {
        DialogPrintGuide dpg = new DialogPrintGuide(this);
        dpg.show();
    }
}
