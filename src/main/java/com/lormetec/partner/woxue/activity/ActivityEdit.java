/*
 * Edits one stored credential record: the form is filled from a cache entry fetched by id, from an
 * existing record fetched through the engine, or from a fresh blank record, and it is saved or
 * deleted through the engine. onCreate picks the source, and the load callbacks fill the text
 * fields, the password and the icon. mCipherRecord is the baseline that checkEdited compares
 * against. On back, unsaved changes prompt a save: an existing record reuses its key index, while
 * a new one first requests a key and then encrypts. A successful save or delete sends a broadcast
 * carrying the record uuid and closes the screen.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lormetec.ctb.gen.CONSTNETWORK;
import com.lormetec.ctb.gen.CbCipherDecrypt;
import com.lormetec.ctb.gen.CbCipherDel;
import com.lormetec.ctb.gen.CbCipherEncrypt;
import com.lormetec.ctb.gen.CbCipherFetchDetails;
import com.lormetec.ctb.gen.CipherKeyIndex;
import com.lormetec.ctb.gen.CipherRecordBridgeBean;
import com.lormetec.ctb.gen.CipherRecordDetail;
import com.lormetec.ctb.gen.CipherUriParaBean;
import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.JsonToBean;
import com.lormetec.ctb.gen.ReqBinaryCallback;
import com.lormetec.ctb.gen.ReqCachGet;
import com.lormetec.ctb.gen.ReqCipherKeyCreate;
import com.lormetec.ctb.gen.ReqFileDownload;
import com.lormetec.ctb.gen.ReqJsonCallback;
import com.lormetec.ctb.gen.RequestWrapper;
import com.lormetec.ctb.gen.RspResult;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.constants.BroadConstant;
import com.lormetec.partner.woxue.utils.DeviceInfoUtil;
import com.lormetec.partner.woxue.utils.UUIDUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivityEdit extends ActivityBaseProgress {

    public static final String PARA_CACHE_ID     = "PARA_CACHE_ID";
    public static final String PARA_SCRAMBLER    = "PARA_SCRAMBLER";
    public static final String PARA_RECORD_ID    = "PARA_RECORD_ID";
    /**
     * Cache entry id from the launching intent; when present it takes precedence over a record id.
     */
    private             String mCacheID;
    private             String mScrambler;
    /**
     * Id of the record being edited; it is normalised to the empty string, which means a new
     * record is being created.
     */
    private             String mRecordID;
    private CipherRecordBridgeBean                         mBridgeBean;
    /**
     * Baseline for change detection and the source of the key index when an existing record is
     * saved; it stays null while a detail load is pending or if that load fails.
     */
    CipherRecordDetail mCipherRecord;
    private RequestWrapper                                 mRWIcon;
    ReqBinaryCallback                                      mBCB;
    private RequestWrapper                                 mRWCache;
    private RequestWrapper                                 mRequestWrapper;
    ReqJsonCallback                                        mJCB;
    ReqJsonCallback                                        mJCBCreateKey;

    private CipherUriParaBean                              mParaBean;

    private TextInputEditText et_sync_title;
    private TextInputEditText et_sync_url;
    private TextInputEditText et_user_name;
    private TextInputEditText et_pwd;
    private TextInputEditText et_remark;
    private ImageView         iv_icon;
    /**
     * Icon bytes sent on save; they start empty and are replaced by a loaded record's icon or by a
     * downloaded cache icon.
     */
    private byte[] mIcon = new byte[0];

    /**
     * Only the password watcher sets this, because checkEdited does not compare the password text.
     */
    boolean mValueEdited;

    TextWatcher mPswWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterTextChanged(Editable s) {
            mValueEdited = true;
        }
    };
    /**
     * Formats the timestamps put into generated remarks, using full weekday and month names in the
     * default locale.
     */
    private static SimpleDateFormat S_DATE_FM = new SimpleDateFormat("EEEE-MMMM-dd-yyyy");

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        setupToolBar();

        mCacheID = getIntent().getStringExtra(PARA_CACHE_ID);
        mScrambler = getIntent().getStringExtra(PARA_SCRAMBLER);
        mRecordID = getIntent().getStringExtra(PARA_RECORD_ID);

        // Normalising null to empty lets the later isEmpty checks and the engine calls that take
        // the id treat a missing extra as a new record.
        if (mRecordID == null) {
            mRecordID = "";
        }

        // Delete is offered only for an existing record, so onClickDel always has a non-empty id.
        FloatingActionButton bt_del = (FloatingActionButton) findViewById(R.id.bt_del);
        if (!TextUtils.isEmpty(mRecordID)) {
            bt_del.setVisibility(View.VISIBLE);
            bt_del.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    onClickDel();
                }
            });
        } else {
            bt_del.setVisibility(View.GONE);
        }

        et_sync_title = (TextInputEditText)findViewById(R.id.et_sync_title);
        et_sync_url = (TextInputEditText)findViewById(R.id.et_sync_url);
        et_user_name = (TextInputEditText)findViewById(R.id.et_user_name);
        et_pwd = (TextInputEditText)findViewById(R.id.et_pwd);
        et_remark = (TextInputEditText)findViewById(R.id.et_remark);
        iv_icon = (ImageView)findViewById(R.id.iv_icon);

        // The watcher is attached before any load, so later programmatic password updates go
        // through updateValue to avoid setting the edited flag.
        et_pwd.addTextChangedListener(mPswWatcher);
        // For a cache load the empty detail becomes the baseline, and the cache values are shown
        // but not stored into it, so they count as differences from that baseline. A record load
        // leaves the baseline null until it arrives.
        if (!TextUtils.isEmpty(mCacheID)) {
            showProgress();
            mCipherRecord = createEmptyDetail();
            doGetCache(mCacheID);
        } else if (!TextUtils.isEmpty(mRecordID)) {
            showProgress();
            doGetDetail(mRecordID);
        } else {
            mCipherRecord = createEmptyDetail();
            updateUI(mCipherRecord);
        }
    }

    @Override public void onBackPressed() {
        // With nothing changed, or with no record loaded, the screen closes without a prompt.
        if (!checkEdited()) {
            super.onBackPressed();
        } else {
            new MaterialDialog.Builder(this).title(R.string.app_name).content("是否保存")
                                            .positiveText(android.R.string.ok)
                                            .negativeText(android.R.string.cancel)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override public void onClick(
                                                        @NonNull MaterialDialog dialog,
                                                        @NonNull DialogAction which) {
                                                    // The progress shown here is closed in onEncryptRes,
                                                    // or in doCreateKey's callback when key creation
                                                    // fails.
                                                    showProgress();
                                                    if (!TextUtils.isEmpty(mRecordID)) {
                                                        // An existing record is re-encrypted under the key
                                                        // index it already has, which skips the key request.
                                                        onCipherKeyCreated(mCipherRecord.getVvSecretKeyIndex());
                                                    } else {
                                                        doCreateKey();
                                                    }
                                                }
                                            })
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override public void onClick(
                                                        @NonNull MaterialDialog dialog,
                                                        @NonNull DialogAction which) {
                                                    ActivityEdit.super.onBackPressed();
                                                }
                                            })
                                            .show();
        }
    }

    /**
     * Asks for confirmation, then deletes asynchronously. A nonzero result code reports the engine
     * message in a snackbar.
     */
    private void onClickDel() {
        new MaterialDialog.Builder(this).title(R.string.app_name).content("确定删除")
                                        .positiveText(android.R.string.ok)
                                        .negativeText(android.R.string.cancel)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override public void onClick(
                                                    @NonNull MaterialDialog dialog,
                                                    @NonNull DialogAction which) {

                                                // On failure the screen stays open.
                                                Engine.getInstance().delCipherRecordAsync(mRecordID, new CbCipherDel() {
                                                    @Override public boolean onCipherDel(
                                                            int resultCode, String resultMsg,
                                                            String vvUuid) {
                                                        if (resultCode != 0) {
                                                            Snackbar.make(et_sync_url, "Can not delete: " + resultMsg, Snackbar.LENGTH_LONG)
                                                                    .setAction("Action", null).show();
                                                            return true;
                                                        }
                                                        // The broadcast uses the uuid returned by the
                                                        // engine, and the screen finishes only after a
                                                        // successful delete.
                                                        notifyCipherChanged(BroadConstant.CIPHER_ITEM_DELED, vvUuid);
                                                        ActivityEdit.this.finish();
                                                        return true;
                                                    }
                                                });
                                            }
                                        })
                                        .show();
    }

    /**
     * This short-circuits on the first difference found. Comparing with TextUtils.equals treats a
     * null record field as different from the empty text a field shows. A record that has not
     * loaded (or failed to) has nothing to compare with or save into.
     */
    private boolean checkEdited() {
        if (mCipherRecord == null) {
            return false;
        }
        // The password counts only through the flag, because its field is compared with nothing.
        boolean res = mValueEdited;
        if (!res) {
            res = !TextUtils.equals(et_sync_title.getText().toString(), mCipherRecord.getVvTitle());
        }
        if (!res) {
            res = !TextUtils.equals(et_sync_url.getText().toString(), mCipherRecord.getVvResUri());
        }
        if (!res) {
            res = !TextUtils.equals(et_user_name.getText().toString(), mCipherRecord.getVvKey());
        }
        if (!res) {
            res = !TextUtils.equals(et_remark.getText().toString(), mCipherRecord.getVvRemark());
        }

        return res;
    }

    /**
     * Only the four text fields are filled here. The password and the icon have their own setters,
     * so each load path can supply them separately.
     */
    private void updateUI(CipherRecordDetail cipherDetail) {
        et_sync_title.setText(cipherDetail.getVvTitle());
        et_sync_url.setText(cipherDetail.getVvResUri());
        et_user_name.setText(cipherDetail.getVvKey());
        et_remark.setText(cipherDetail.getVvRemark());
    }

    private void updateValue(String vvValue) {
        // set the password without marking it as edited
        et_pwd.removeTextChangedListener(mPswWatcher);
        et_pwd.setText(vvValue);
        et_pwd.addTextChangedListener(mPswWatcher);
    }

    /**
     * decodeByteArray returns null for empty or undecodable data, such as the initial zero-length
     * icon, and in that case the image already shown stays in place.
     */
    private void updateIcon(byte[] iconData) {
        Bitmap btIcon = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
        if (btIcon != null) {
            iv_icon.setImageBitmap(btIcon);
        }
    }

    /**
     * Fetches the cache entry as JSON and turns it into a bridge bean for onCacheLoaded. If the
     * server code is not OK, the form stays blank over the empty baseline.
     */
    private void doGetCache(String cacheID) {
        ReqCachGet req = new ReqCachGet(cacheID);
        mRWCache = RequestWrapper.createCachGet(req);

        mJCB = new ReqJsonCallback() {
            @Override public boolean onJsonResponse(RspResult result, RequestWrapper wrapper) {
                closeProgress();
                if (result.getCode() == CONSTNETWORK.HTTP_ERROR_SERVER_OK) {
                    CipherRecordBridgeBean bean = JsonToBean.createCipherRecordBridgeBean(
                            result.getData());
                    onCacheLoaded(bean);
                } else {
                    Snackbar.make(et_sync_url, "Can not load cache with id:" + mCacheID, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
                return true;
            }
        };
        mRWCache.setJsonCallback(mJCB);
        mRWCache.doRequest();
    }

    /**
     * Builds the baseline for a new record: a random uuid and scrambler, encrypted set to true, an
     * empty key index and icon, and a remark naming the device model and the creation time.
     */
    private CipherRecordDetail createEmptyDetail() {
        String mVvUuid = UUIDUtil.getRandomUUID();
        String mVvTitle = "";
        String mVvType = "";
        boolean mVvEncrypted = true;
        String mVvKey = "";
        byte[] mVvIcon = new byte[0];
        String mVvResUri = "";
        String mVvScrambler = UUIDUtil.getRandomUUID();
        String mVvSecretKeyIndex = "";
        String dateTime = S_DATE_FM.format(new Date());
        String mVvRemark = "Auto Created On Device: " + DeviceInfoUtil.getDeviceModel() + " AT: " + dateTime;
        long mVvCDate = System.currentTimeMillis();

        CipherRecordDetail res = new CipherRecordDetail(mVvUuid, mVvTitle, mVvType,
                mVvEncrypted, mVvKey, mVvIcon,
                mVvResUri, mVvScrambler,
                mVvSecretKeyIndex, mVvRemark, mVvCDate);
        return res;
    }

    /**
     * Copies title, type, encrypted flag, key and URI from the cache bean into a new detail. It
     * gets a fresh uuid and scrambler and an empty icon, because the icon is downloaded
     * separately. The result is used only to fill the form.
     */
    private CipherRecordDetail createCipherDetailByBridgeBean(CipherRecordBridgeBean bridgeBean) {
        String mVvUuid = UUIDUtil.getRandomUUID();
        byte[] mVvIcon = new byte[0];
        String mVvScrambler = UUIDUtil.getRandomUUID();
        String mVvSecretKeyIndex = "";
        String dateTime = S_DATE_FM.format(new Date());
        String mVvRemark = "Created by Barcode Scanning " + bridgeBean.getVvResUri()
                + " On Device: " + DeviceInfoUtil.getDeviceModel() + " AT: " + dateTime;
        long mVvCDate = System.currentTimeMillis();

        CipherRecordDetail res = new CipherRecordDetail(mVvUuid, bridgeBean.getVvTitle(),
                                                        bridgeBean.getVvType(),
                                                        bridgeBean.getVvEncrypted(),
                                                        bridgeBean.getVvKey(), mVvIcon,
                                                        bridgeBean.getVvResUri(), mVvScrambler,
                                                        mVvSecretKeyIndex, mVvRemark, mVvCDate);
        return res;
    }

    /**
     * Only the first detail returned is used. A null or empty list leaves mCipherRecord null, so
     * back then skips the save prompt.
     */
    private void doGetDetail(String detailID) {
        Engine.getInstance().getCipherDetailAsync("123", detailID, new CbCipherFetchDetails() {
            @Override public boolean onCipherFetchDetails(ArrayList<CipherRecordDetail> result) {
                closeProgress();
                if (result == null || result.size() < 1) {
                    Snackbar.make(et_sync_url, "Can not load detail with id:" + mRecordID, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    CipherRecordDetail tDetail = result.get(0);
                    onDetailLoaded(tDetail);
                }
                return true;
            }
        });
    }

    /**
     * Requests a new key index for a first save. On success, the progress stays up while
     * onCipherKeyCreated encrypts with the returned uuid.
     */
    private void doCreateKey() {
        String dateTime = S_DATE_FM.format(new Date());
        String remark = "DEMO_REMARK_ANDROID" + dateTime;
        ReqCipherKeyCreate req = new ReqCipherKeyCreate(remark);
        mRequestWrapper = RequestWrapper.createCipherKeyCreate(req);
        mJCBCreateKey = new ReqJsonCallback() {
            @Override public boolean onJsonResponse(RspResult result, RequestWrapper wrapper) {
                // On failure the screen stays open.
                if (result.getCode() != CONSTNETWORK.HTTP_ERROR_SERVER_OK) {
                    closeProgress();
                    Snackbar.make(et_sync_url, "Can not do request: ReqCipherKeyCreate", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    CipherKeyIndex ki = JsonToBean.createCipherKeyIndex(result.getData());
                    onCipherKeyCreated(ki.getUuid());
                }
                return true;
            }
        };
        mRequestWrapper.setJsonCallback(mJCBCreateKey);
        mRequestWrapper.doRequest();
    }

    /**
     * The record becomes the baseline before its fields are shown. Its secret value is then
     * decrypted separately and put into the password field without setting the edited flag.
     */
    private void onDetailLoaded(CipherRecordDetail tDetail) {
        mCipherRecord = tDetail;
        updateUI(mCipherRecord);
        mIcon = mCipherRecord.getVvIcon();
        updateIcon(mCipherRecord.getVvIcon());
        Engine.getInstance().doDecryptAsync("123", mRecordID, new CbCipherDecrypt() {
            @Override
            public boolean onCipherDecrypt(final int result, final String errorMessage, final byte[] vvValue) {

                String text = new String(vvValue);
                updateValue(text);

                return true;
            }
        });
    }

    /**
     * The cache value goes straight into the password field. If the bean names an icon, it is
     * downloaded as binary data, and a non-empty result becomes both the displayed icon and the
     * bytes that will be saved.
     */
    private void onCacheLoaded(CipherRecordBridgeBean bridgeBean) {
        mBridgeBean = bridgeBean;
        CipherRecordDetail crDetail = createCipherDetailByBridgeBean(mBridgeBean);
        updateUI(crDetail);
        updateValue(mBridgeBean.getVvValue());

        if (!TextUtils.isEmpty(bridgeBean.getVvIcon())) {
             ReqFileDownload req = new ReqFileDownload(bridgeBean.getVvIcon());
             mRWIcon = RequestWrapper.createFileDownload(req);
             mBCB = new ReqBinaryCallback() {

                 @Override
                 public boolean onBinaryResponse(byte[] result, RequestWrapper wrapper) {

                     if (result != null && result.length > 0) {
                         mIcon = result;
                         updateIcon(mIcon);
                         Snackbar.make(et_sync_url, "Icon loaded len: " + mIcon.length, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                     } else {
                         Snackbar.make(et_sync_url, "Can not load icon data:", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                     }


                     return true;
                 }
             };
             mRWIcon.setBinaryCallback(mBCB);

             mRWIcon.doBinaryRequest("");
        }
    }

    /**
     * Gathers the current form contents and encrypts them under key index ki. The password is
     * turned into bytes with the platform default charset. vvUuid is mRecordID, so it is empty for
     * a new record.
     */
    private void onCipherKeyCreated(String ki) {
        String vvUuid = mRecordID;
        String vvKey = et_user_name.getText().toString();
        byte[] vvValue = et_pwd.getText().toString().getBytes();
        String vvTitle = et_sync_title.getText().toString();
        byte[] vvIcon = mIcon;
        String vvSecretKeyIndex = ki;

        String vvResUri = et_sync_url.getText().toString();
        String vvRemark = et_remark.getText().toString();

        Engine.getInstance().doEncryptAsync("123", vvUuid, vvKey,
                                             vvValue, vvTitle, vvIcon,
                                             vvSecretKeyIndex, vvResUri, vvRemark,
                                             new CbCipherEncrypt() {
                                                 @Override
                                                 public boolean onCipherEncrypt(int result, String errorMessage,
                                                                                String vvUuid) {
                                                     onEncryptRes(result, errorMessage, vvUuid);
                                                     return true;
                                                 }
                                             });
    }

    /**
     * After a success, the broadcast action tells listeners whether the record was updated or
     * added, and the screen exits, bypassing this class's unsaved-changes prompt. On failure the
     * screen stays open with the edits.
     */
    private void onEncryptRes(int resultCode, String resultMsg, String vvUuid) {
        if (resultCode == 0) {
            if (!TextUtils.isEmpty(mRecordID)) {
                notifyCipherChanged(BroadConstant.CIPHER_ITEM_UPDATED, vvUuid);
            } else {
                notifyCipherChanged(BroadConstant.CIPHER_ITEM_ADDED, vvUuid);
            }
        }
        // The progress is closed for both outcomes, because both save paths leave it showing until
        // this point.
        closeProgress();
        if (resultCode == 0) {
            super.onBackPressed();
        } else {
            Snackbar.make(et_sync_url, "Can not save: " + resultMsg, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    /**
     * The broadcast carries the record's uuid as the engine gave it back.
     */
    private void notifyCipherChanged(String act, String vvUuid) {
        Intent intent = new Intent();
        intent.setAction(act);
        // The extra key is the same PARA_RECORD_ID constant that callers use to open this screen
        // on a record.
        intent.putExtra(PARA_RECORD_ID, vvUuid);
        sendBroadcast(intent);
    }
}
