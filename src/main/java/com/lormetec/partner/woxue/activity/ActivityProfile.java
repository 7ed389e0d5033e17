/*
 * Loads the current user's info from Engine, shows it, and lets the user change name, motto or
 * gender through dialogs. Each edit builds a new UserInfo that copies the other fields from the
 * info held when the row was clicked, then sends it as a set-info request. Only a success code
 * replaces mUserInfo, saves the info to Engine, broadcasts the change and refreshes the views. A
 * failure shows the server message and leaves both the screen and the stored info unchanged.
 */
package com.lormetec.partner.woxue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lormetec.ctb.gen.CONSTNETWORK;
import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.ReqJsonCallback;
import com.lormetec.ctb.gen.ReqSetInfo;
import com.lormetec.ctb.gen.RequestWrapper;
import com.lormetec.ctb.gen.RspResult;
import com.lormetec.ctb.gen.UserInfo;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.constants.BroadConstant;
import com.lormetec.partner.woxue.dialog.DialogBase;
import com.lormetec.partner.woxue.dialog.DialogInput;
import com.lormetec.partner.woxue.dialog.DialogSingleChoice;

import java.util.Arrays;

/**
 * ActivityProfile
 * <p> [ 个人资料：头像、昵称、性别、签名；改动发给服务器，存下后广播 update_user_info ]</p>
 */
public class ActivityProfile extends ActivityBaseProgress {

    private ImageView iv_header;
    private TextView tv_name, tv_gender, tv_motto;
    /**
     * The last accepted info: assigned in onCreate and, after that, only when the server accepts
     * an edit.
     */
    private UserInfo mUserInfo;
    /**
     * Holds the latest set-info request; each save replaces it.
     */
    private RequestWrapper mRequestWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setupToolBar();
        iv_header = (ImageView) findViewById(R.id.iv_header);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_motto = (TextView) findViewById(R.id.tv_motto);
        findViewById(R.id.ll_name).setOnClickListener(this);
        findViewById(R.id.ll_gender).setOnClickListener(this);
        findViewById(R.id.ll_motto).setOnClickListener(this);
        // Read once at creation; after that, changes arrive only through save.
        mUserInfo = Engine.getInstance().getUserInfo(Engine.getCurrentUserId());
        updateUI();
    }

    private void updateUI() {
        // Glide shows the default avatar while the image loads and when the URL fails.
        Glide.with(this).load(mUserInfo.getHeadPic()).placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar).into(iv_header);
        // A null or empty name or motto shows the unknown string instead of a blank.
        tv_name.setText(TextUtils.isEmpty(mUserInfo.getRealName()) ? getString(R.string.str_common_unknow) : mUserInfo.getRealName());
        tv_motto.setText(TextUtils.isEmpty(mUserInfo.getMotto()) ? getString(R.string.str_common_unknow) : mUserInfo.getMotto());
        int gender = mUserInfo.getGender();
        // Gender codes are 1 for male and 2 for female; 0 or any other value shows unknown.
        tv_gender.setText(gender == 1 ? R.string.str_gender_male : gender == 2 ? R.string.str_gender_female : R.string.str_common_unknow);
    }

    @Override
    public void onClick(View v) {
        // Captured at click time, so every edit copies the unchanged fields from the info accepted
        // by then.
        final UserInfo u = mUserInfo;
        switch (v.getId()) {
            case R.id.ll_name:
                showInput(R.string.str_profile_name, new DialogInput.OnInputListener() {
                    @Override
                    public void onInputOver(String content) {
                        // Only the name changes; id, avatar, gender and motto are carried over.
                        save(new UserInfo(u.getWSID(), content, u.getHeadPic(), u.getGender(), u.getMotto()));
                    }
                });
                break;
            case R.id.ll_motto:
                showInput(R.string.str_profile_motto, new DialogInput.OnInputListener() {
                    @Override
                    public void onInputOver(String content) {
                        save(new UserInfo(u.getWSID(), u.getRealName(), u.getHeadPic(), u.getGender(), content));
                    }
                });
                break;
            case R.id.ll_gender:
                DialogSingleChoice dialog = new DialogSingleChoice(this);
                // Male is at position 0 and female at 1, so poi + 1 gives the stored codes; e.g.
                // picking female (poi 1) saves gender 2.
                dialog.setData(Arrays.asList(getString(R.string.str_gender_male), getString(R.string.str_gender_female)));
                dialog.setOnSingleChoiceListener(new DialogSingleChoice.OnSingleChoiceListener() {
                    @Override
                    public void onChecked(int poi) {
                        // 1 男，2 女
                        save(new UserInfo(u.getWSID(), u.getRealName(), u.getHeadPic(), poi + 1, u.getMotto()));
                    }
                });
                show(dialog, R.string.str_profile_gender);
                break;
        }
    }

    /**
     * Opens a text input dialog with the given title; the listener receives the entered text and
     * saves it.
     */
    private void showInput(int titleResId, DialogInput.OnInputListener listener) {
        DialogInput dialog = new DialogInput(this);
        dialog.setOnInputListener(listener);
        show(dialog, titleResId);
    }

    /**
     * Shared setup for every dialog here: the title, the platform OK and Cancel labels, then show.
     */
    private void show(DialogBase dialog, int titleResId) {
        dialog.setTitleText(titleResId);
        dialog.setBtOkText(android.R.string.ok);
        dialog.setBtCancelText(android.R.string.cancel);
        dialog.show();
    }

    /**
     * 发给服务器，成功后存下并通知首页刷新
     */
    private void save(final UserInfo userInfo) {
        // The progress shown here is closed first thing in the callback, on success and failure
        // alike.
        showProgress();
        // ReqSetInfo takes the avatar, name, gender as decimal text, and motto; e.g. gender 2 is
        // sent as "2".
        mRequestWrapper = RequestWrapper.createRequestSetInfo(new ReqSetInfo(userInfo.getHeadPic(),
                userInfo.getRealName(), String.valueOf(userInfo.getGender()), userInfo.getMotto()));
        mRequestWrapper.setJsonCallback(new ReqJsonCallback() {
            @Override
            public boolean onJsonResponse(RspResult result, RequestWrapper wrapper) {
                closeProgress();
                if (result.getCode() != CONSTNETWORK.HTTP_ERROR_SERVER_OK) {
                    Toast.makeText(ActivityProfile.this, result.getMsg(), Toast.LENGTH_LONG).show();
                    // On failure mUserInfo keeps the last accepted value, so the views still show
                    // what the server holds.
                    return true;
                }
                // The in-memory info and the Engine copy are both updated before the broadcast
                // goes out, and the views are refreshed last.
                mUserInfo = userInfo;
                Engine.getInstance().saveUserInfo(Engine.getCurrentUserId(), userInfo);
                sendBroadcast(new Intent(BroadConstant.UPDATE_USER_INFO));
                updateUI();
                return true;
            }
        });
        mRequestWrapper.doRequest();
    }
}
