/*
 * Bottom input bar that lets the user send typed text or a recorded audio clip, or pick an image
 * from the gallery or camera. Text and audio go out through the OnSendListener callback. Image
 * picking and the camera permission request are started on the host Activity, whose result and
 * permission callbacks must handle the request codes declared here. A text watcher swaps the send
 * and picture buttons depending on whether the field is empty, and the audio icon toggles between
 * the text field and the record button.
 */
package com.lormetec.partner.woxue.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.audio.AudioButton;
import com.lormetec.partner.woxue.utils.KeyBoardUtils;
import com.lormetec.partner.woxue.utils.MyDebug;

import java.io.File;

public class InputBar extends LinearLayout implements View.OnClickListener, TextWatcher {

    private EditText et_content;
    private ImageView iv_audio;
    private AudioButton bt_audio;
    private ImageView iv_pic;
    private Button bt_send;
    //音频按钮默认是否显示
    private boolean audioBtnIsVisiable = false;

    /**
     * Receives sent text and finished recordings; while it is null, send taps and finished
     * recordings are dropped and the text field is not cleared.
     */
    private OnSendListener onSendListener;

    // request code
    public  static final int PICK_IMAGE_GALLERY_REQUEST_CODE = 400;
    public  static final int PICK_IMAGE_CAMERA_REQUEST_CODE = 500;

    public  static final int MY_PERMISSIONS_REQUEST_CAMERA = 300;

    //  tmp file
    public static final String PIC_TMP = "cap.jpg";


    public InputBar(Context context) {
        this(context,null);
    }

    public InputBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public InputBar(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View vRes = LayoutInflater.from(getContext()).inflate(R.layout.input_bar,this);

        iv_audio = (ImageView) vRes.findViewById(R.id.iv_audio);
        iv_pic = (ImageView) vRes.findViewById(R.id.iv_pic);
        bt_audio = (AudioButton) vRes.findViewById(R.id.bt_audio);
        et_content = (EditText) vRes.findViewById(R.id.et_content);
        bt_send = (Button) vRes.findViewById(R.id.bt_send);

        bt_send.setOnClickListener(this);
        iv_audio.setOnClickListener(this);
        iv_pic.setOnClickListener(this);
        et_content.addTextChangedListener(this);

        bt_audio.setOnFinishListener(new AudioButton.onFinishListener() {
            @Override
            public void finishRecord(String path, float time) {
                MyDebug.e("path："+path+"\n time:"+time);
                if (onSendListener!=null){
                    // The recorder reports time as a float, and multiplying by 1000 then casting
                    // truncates it: 2.5 becomes 2500 and 2.0004 becomes 2000.
                    onSendListener.sendAudio(path, (int)(time*1000));
                }
            }
        });



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_audio:
                // audioBtnIsVisiable starts false, meaning text mode. When it is true, the bar
                // returns to text entry with focus and the keyboard raised. Otherwise it hides the
                // field, shows the record button and dismisses the keyboard. The flag is flipped
                // last in each branch, so the next tap goes the other way.
                if (audioBtnIsVisiable){
                    bt_audio.setVisibility(GONE);
                    et_content.setVisibility(VISIBLE);
                    iv_audio.setImageResource(R.drawable.icon_edit_audio);
                    openKeyBoardAndGetFocus();
                    audioBtnIsVisiable = false;
                }else{
                    bt_audio.setVisibility(VISIBLE);
                    et_content.setVisibility(GONE);
                    iv_audio.setImageResource(R.drawable.icon_edit_keyboard);
                    closeKeyBoardAndLoseFocus();
                    audioBtnIsVisiable = true;
                }
                break;
            case R.id.iv_pic:
                new AlertDialog.Builder(getContext())
                        .setMessage("选择图片")
                        .setPositiveButton("相册", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //相册
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                // getContext() must be an Activity, because the cast below throws
                                // otherwise; the picked image comes back to that Activity under
                                // PICK_IMAGE_GALLERY_REQUEST_CODE.
                                intent.setType("image/*");
                                ((Activity)getContext()).startActivityForResult(intent, PICK_IMAGE_GALLERY_REQUEST_CODE);
                            }
                        })
                        .setNegativeButton("拍照", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Without camera permission, this only starts the request and
                                // returns. Nothing here opens the camera once permission is
                                // granted, so the user has to tap again unless the Activity's
                                // permission callback starts a capture itself.
                                if (ContextCompat.checkSelfPermission((Activity)getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                                    ActivityCompat.requestPermissions((Activity)getContext(), new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                                    return;
                                }
                                startCameraActivity();
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.bt_send:
                if (onSendListener!=null){
                    // Clearing the field after sending fires onTextChanged with empty text, which
                    // hides send and shows the picture button again.
                    String text = getTextContent();
                    onSendListener.sendText(text);
                    et_content.setText("");
                }
                break;
        }
    }

    private void startCameraActivity() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full photo to cap.jpg at the external
        // storage root instead of returning a thumbnail. The Activity must read the capture from
        // that same path, and each new capture reuses the same name.
        Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PIC_TMP));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        ((Activity)getContext()).startActivityForResult(intent, PICK_IMAGE_CAMERA_REQUEST_CODE);
    }


    private String getTextContent(){
       return et_content.getText().toString();
    }

    public void setOnSendListener(OnSendListener listener){
        onSendListener = listener;
    }

    /**
     * 获取焦点
     */
    private void openKeyBoardAndGetFocus(){
        et_content.requestFocus();
        KeyBoardUtils.openKeybord(et_content,getContext());
    }

    /**
     *  lose focus
     */
    private void closeKeyBoardAndLoseFocus(){
        et_content.clearFocus();
        KeyBoardUtils.closeKeybord(et_content, getContext());
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text shows send and hides the picture button; an empty field, including
        // one just cleared by a send, reverses that.
        if (!TextUtils.isEmpty(s)){
            bt_send.setVisibility(VISIBLE);
            iv_pic.setVisibility(GONE);
        }else{
            bt_send.setVisibility(GONE);
            iv_pic.setVisibility(VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Implemented by the host; sendAudio receives the recording path and the length in
     * milliseconds computed in init.
     */
    public interface OnSendListener{
        void sendText(String text);
        void sendAudio(String path,long audioLength);
    }
}
