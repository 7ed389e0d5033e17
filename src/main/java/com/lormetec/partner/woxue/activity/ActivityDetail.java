/*
 * Shows one stored record in text fields and lets the user delete it. onCreate starts two
 * asynchronous Engine calls for the record id from the intent: one fetches the details and fills
 * title, URL, user name, remark and icon through updateUI, the other decrypts the value into the
 * password field. Progress is shown before the detail fetch and closed when its callback runs.
 * Deleting asks for confirmation first, and on success broadcasts CIPHER_ITEM_DELED with the
 * record id and closes the screen; the edit menu item opens ActivityEdit with the same id.
 */
package com.lormetec.partner.woxue.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lormetec.ctb.gen.CbCipherDecrypt;
import com.lormetec.ctb.gen.CbCipherDel;
import com.lormetec.ctb.gen.CbCipherFetchDetails;
import com.lormetec.ctb.gen.CipherRecordDetail;
import com.lormetec.ctb.gen.Engine;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.constants.BroadConstant;

import java.util.ArrayList;

public class ActivityDetail extends ActivityBaseProgress {

    /**
     * Intent extra key for the record id; read in onCreate and reused when opening ActivityEdit
     * and in the delete broadcast.
     */
    public static final String PARA_RECORD_ID = "PARA_RECORD_ID";
    private TextInputEditText et_sync_title;
    private TextInputEditText et_sync_url;
    private TextInputEditText et_user_name;
    private TextInputEditText et_pwd;
    private TextInputEditText et_remark;
    private ImageView iv_icon;

    /**
     * Only the first element of the fetched detail list is kept.
     */
    private CipherRecordDetail mDetail;
    /**
     * Null when the launching intent has no PARA_RECORD_ID extra.
     */
    private String mRecordID ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        setupToolBar();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.bt_del);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickDel();
            }
        });

        et_sync_title = (TextInputEditText) findViewById(R.id.et_sync_title);
        et_sync_url = (TextInputEditText) findViewById(R.id.et_sync_url);
        et_user_name = (TextInputEditText) findViewById(R.id.et_user_name);
        et_pwd = (TextInputEditText) findViewById(R.id.et_pwd);
        et_remark = (TextInputEditText) findViewById(R.id.et_remark);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);

        mRecordID = getIntent().getStringExtra(PARA_RECORD_ID);

        showProgress();
        // doDecode is started right after this without waiting for the detail callback.
        Engine.getInstance().getCipherDetailAsync("123", mRecordID, new CbCipherFetchDetails() {
            @Override
            public boolean onCipherFetchDetails(ArrayList<CipherRecordDetail> result) {
                closeProgress();
                // A null or empty result only shows a message; the fields keep their layout
                // defaults.
                if(result == null || result.size() < 1) {
                    Snackbar.make(findViewById(android.R.id.content), "Can not get RecordDetail", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
                else
                {
                    Snackbar.make(findViewById(android.R.id.content), "Get RecordDetail OK", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    mDetail = result.get(0);
                    updateUI(mDetail);
                }
                return true;
            }
        });
        doDecode(mRecordID);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail_cipher, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_edit) {
            Intent intent = new Intent(this,ActivityEdit.class);
            intent.putExtra(ActivityDetail.PARA_RECORD_ID,mRecordID);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void onClickDel() {


        // Deletion is requested only from the positive button; cancel just closes the dialog.
        new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .content("确定删除")
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Engine.getInstance().delCipherRecordAsync(mRecordID, new CbCipherDel() {
                            @Override
                            public boolean onCipherDel(int resultCode, String resultMsg, String vvUuid) {
                                // Broadcast with the record id so list screens can drop the item;
                                // on failure the screen stays open.
                                if (resultCode != 0) {
                                    Snackbar.make(findViewById(android.R.id.content), "Can not delete: " + resultMsg, Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                                    return true;
                                }
                                notifyCipherChanged(BroadConstant.CIPHER_ITEM_DELED);
                                finish();
                                return true;
                            }
                        });
                    }
                })
                .show();

    }


    /**
     * Fills every field except the password, which doDecode sets; when the icon bytes are null or
     * cannot be decoded, decodeByteArray yields null and the image view keeps its current picture.
     */
    private void updateUI(CipherRecordDetail detail)
    {
        et_sync_title.setText(detail.getVvTitle());
        et_sync_url.setText(detail.getVvResUri());
        et_user_name.setText(detail.getVvKey());
        et_remark.setText(detail.getVvRemark());
        Bitmap btIcon = null;
        if(detail.getVvIcon()!= null)
            btIcon = BitmapFactory.decodeByteArray(detail.getVvIcon(),0,detail.getVvIcon().length);
        if(btIcon!= null)
            iv_icon.setImageBitmap(btIcon);
    }
    /**
     * Sends a broadcast with the given action and the current record id under PARA_RECORD_ID.
     */
    private void notifyCipherChanged(String act){
        Intent intent = new Intent();//创建Intent对象
        intent.setAction(act);//设置Intent action属性
        intent.putExtra(PARA_RECORD_ID, mRecordID);
        sendBroadcast(intent);
    }

    /**
     * Writes the decrypted bytes into the password field, converted with the platform default
     * charset; a null or empty value changes nothing and shows no message, and the result code
     * appears only in the message for a non-empty value.
     */
    private void doDecode(String recordID)
    {
        Engine.getInstance().doDecryptAsync("123", recordID, new CbCipherDecrypt() {
            @Override
            public boolean onCipherDecrypt(int resultCode, String resultMsg, byte[] vvValue) {

                if(vvValue!= null && vvValue.length > 0){
                    View vContent = findViewById(android.R.id.content);
                    Snackbar.make(vContent, "doDecryptAsync resultCode:"+resultCode,
                            Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    String text = new String(vvValue);
                    et_pwd.setText(text);
                }

                return true;
            }
        });
    }
}
