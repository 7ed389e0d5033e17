/*
 * Debug configuration screen that shows four Engine endpoint URLs in editable fields and writes
 * them back on confirm. The screen also shows the internal version code. It runs doSync(1) once on
 * open, and has buttons for another sync, the scanner, pattern lock reset, and the edit and detail
 * screens.
 */
package com.lormetec.partner.woxue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormetec.ctb.gen.Engine;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.utils.DeviceInfoUtil;
import com.lormetec.partner.woxue.view.EditTextClear;

/**
 * ActivityConfig
 * <p> [ 配置页 ]</p>
 *
 */
public class ActivityConfig extends BaseActivity {

    /**
     * Type codes passed to Engine.debugGetUrl and Engine.debugSetUrl; each code selects one
     * endpoint.
     */
    public static final int TYPE_API_URL		 = 1;
    public static final int TYPE_TOKEN_URL 		= 2;
    public static final int TYPE_SYNC_URL 		 = 3;
    public static final int TYPE_FILE_UPLOAD_URL 	 = 4;



    private EditTextClear et_api_url;
    private EditTextClear et_file_upload_url;
    private EditTextClear et_sync_url;
    private EditTextClear et_token_url;
    private TextView tv_version_code;//内部版本号


    /**
     * Values read in initData, which saveUrls writes back for any field the user left empty.
     */
    private String mSyncUrl;
    private String mTokenUrl;
    private String mFileUploadUrl;
    private String mApiUrl;

    private EditText et_text_input;
    private TextView tv_text_show;

    private Context mContext = this;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        initView();
        initData();
        // The sync on open is wrapped in a try so that an exception from the engine is only logged
        // and the screen still opens.
        try {
            Engine.getInstance().doSync(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText("C O N F I G");
        findViewById(R.id.iv_nav).setOnClickListener(this);
        findViewById(R.id.bt_do_sync).setOnClickListener(this);
        findViewById(R.id.bt_do_scan).setOnClickListener(this);
        findViewById(R.id.bt_change_url_ok).setOnClickListener(this);

        et_api_url = (EditTextClear)findViewById(R.id.et_api_url);
        et_sync_url = (EditTextClear)findViewById(R.id.et_sync_url);
        et_token_url = (EditTextClear)findViewById(R.id.et_token_url);
        et_file_upload_url = (EditTextClear)findViewById(R.id.et_file_upload_url);
        tv_version_code = (TextView)findViewById(R.id.tv_version_code);

        findViewById(R.id.btn_pattern_lock).setOnClickListener(this);
        findViewById(R.id.btn_et_text_input).setOnClickListener(this);
        findViewById(R.id.btn_tv_text_show).setOnClickListener(this);
    }

    /**
     * Loads the four endpoints into their fields. If an endpoint is empty, its field stays empty
     * and shows the "unknown" text as its hint.
     */
    private void initData() {
        mApiUrl = Engine.debugGetUrl(TYPE_API_URL);
        mSyncUrl = Engine.debugGetUrl(TYPE_SYNC_URL);
        mTokenUrl 	    = Engine.debugGetUrl(TYPE_TOKEN_URL);
        mFileUploadUrl 	= Engine.debugGetUrl(TYPE_FILE_UPLOAD_URL);

        if (!TextUtils.isEmpty(mApiUrl)) {
            et_api_url.setText(mApiUrl);
        }else {
            et_api_url.setHint(R.string.str_common_unknow);
        }

        if (!TextUtils.isEmpty(mSyncUrl)) {
            et_sync_url.setText(mSyncUrl);
        }else {
            et_sync_url.setHint(R.string.str_common_unknow);
        }

        if (!TextUtils.isEmpty(mTokenUrl)) {
            et_token_url.setText(mTokenUrl);
        }else {
            et_token_url.setHint(R.string.str_common_unknow);
        }

        if (!TextUtils.isEmpty(mFileUploadUrl)) {
            et_file_upload_url.setText(mFileUploadUrl);
        }else {
            et_file_upload_url.setHint(R.string.str_common_unknow);
        }

        tv_version_code.setText(String.valueOf(DeviceInfoUtil.getVersionCode(getApplication())));
    }

    /**
     * Writes each field's trimmed text when the field is not empty. Otherwise it writes the value
     * loaded at open, so clearing a field keeps the old endpoint instead of blanking it. For
     * example, an emptied API field writes mApiUrl back. Text made only of spaces is not empty, so
     * it is written as "". The screen then closes.
     */
    private void saveUrls() {
        if (!TextUtils.isEmpty(et_api_url.getText())) {
            Engine.debugSetUrl(TYPE_API_URL, et_api_url.getText().toString().trim());
        }else {
            Engine.debugSetUrl(TYPE_API_URL, mApiUrl);
        }

        if (!TextUtils.isEmpty(et_sync_url.getText())) {
            Engine.debugSetUrl(TYPE_SYNC_URL, et_sync_url.getText().toString().trim());
        }else {
            Engine.debugSetUrl(TYPE_SYNC_URL, mSyncUrl);
        }

        if (!TextUtils.isEmpty(et_token_url.getText())) {
            Engine.debugSetUrl(TYPE_TOKEN_URL, et_token_url.getText().toString().trim());
        }else {
            Engine.debugSetUrl(TYPE_TOKEN_URL, mTokenUrl);
        }

        if (!TextUtils.isEmpty(et_file_upload_url.getText())) {
            Engine.debugSetUrl(TYPE_FILE_UPLOAD_URL, et_file_upload_url.getText().toString().trim());
        }else{
            Engine.debugSetUrl(TYPE_FILE_UPLOAD_URL, mFileUploadUrl);
        }


        finish();
    }

    @Override public void onClick(View v) {
        // The base class handles the click first, then this switch handles the ids that belong to
        // this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_nav:
                onBackPressed();
                break;
            case R.id.bt_change_url_ok:
                saveUrls();
                break;
            case R.id.bt_do_scan:
                Intent intent = new Intent(this, ActivityScanner.class);
                startActivity(intent);
                break;
            case R.id.bt_do_sync:
                Engine engine = Engine.getInstance();
                // Unlike the sync on open, this call has no try around it.
                engine.doSync(1);
                break;
            case R.id.btn_pattern_lock:
                startActivity(new Intent(mContext, ActivityPatternReset.class));
                break;
            case R.id.btn_et_text_input:
                startActivity(new Intent(mContext, ActivityEdit.class));
                break;
            case R.id.btn_tv_text_show:
                startActivity(new Intent(mContext, ActivityDetail.class));
                break;
        }
    }
}
