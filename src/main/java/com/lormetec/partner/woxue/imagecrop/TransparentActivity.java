/*
 * Runs a headless step that gets an image from the gallery or the camera, crops it and hands the
 * result back to the Activity that called start(). Control passes through a chain of result
 * callbacks. getPhoto starts a gallery pick (code 400) or a camera capture (code 500, after the
 * CAMERA request 300). onActivityResult may first ask for READ_EXTERNAL_STORAGE (code 201), which
 * parks the URI in mCropImageUri until onRequestPermissionsResult picks it up. The crop library's
 * result is then scaled and returned as a string extra under RESULTURI. Every failure or cancel
 * simply finishes.
 */
package com.lormetec.partner.woxue.imagecrop;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.utils.PictureUtils;
import com.lormetec.partner.woxue.utils.ToastManager;

import java.io.File;

public class TransparentActivity extends AppCompatActivity {

    /**
     * Extra key that is private to this class, so only start() sets it; onCreate reads it with a
     * default of false, which means a launch without it takes the camera path.
     */
    private static String isFromGallery = "isfromgallery";

    /**
     * Key of the string extra that holds the scaled image URI in the result Intent.
     */
    public static String RESULTURI = "resulturi";
    /**
     * Request code that start() uses, so callers match this value in their own onActivityResult.
     */
    public static int RESCODE_URI = 201;
    /**
     * Holds the image URI only while a storage-permission request with code 201 is pending;
     * onRequestPermissionsResult needs it to start cropping.
     */
    private Uri mCropImageUri;

    boolean isGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);

        isGallery = getIntent().getBooleanExtra(isFromGallery,false);
        getPhoto();
    }

    /**
     * Camera capture needs the CAMERA permission up front, while the gallery pick needs none until
     * its URI is checked for storage access.
     */
    private void getPhoto(){
        if (isGallery){
            //select from gallery
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Code 400 is matched in onActivityResult to read the picked URI.
            startActivityForResult(intent, 400);
        }else {
            //take a photo
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // 没有授权，申请授权
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.CAMERA },
                        300);
            } else {
                startCameraActivity();

            }
        }
    }

    /**
     * The caller later receives RESULT_OK with the RESULTURI extra, or a finish with no result set
     * on cancel, error or denial.
     */
    public static void start(Activity mActivity,boolean isGallery){
        Intent intent = new Intent(mActivity,TransparentActivity.class);
        intent.putExtra(isFromGallery,isGallery);
        mActivity.startActivityForResult(intent,TransparentActivity.RESCODE_URI);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 201 here is the storage-permission request made in onActivityResult; it shares its
        // value with RESCODE_URI but arrives through the separate permission callback.
        if (requestCode == 201) {
            // Both a parked URI and a grant are required; otherwise the activity finishes without
            // setting a result.
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
                finish();
            }
        }else if (requestCode ==300){
            // Code 300 is the CAMERA request from getPhoto.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意使用camera
                startCameraActivity();
            } else {
                //用户拒绝使用camera
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * The camera writes the full-size photo to cap.jpg at the external storage root, replacing any
     * earlier capture, and the code 500 branch rebuilds that same path to find it.
     */
    private void startCameraActivity(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "cap.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 500);
    }

    /**
     * Suppresses the lint warning for the Activity.requestPermissions calls below, which exist
     * only from API 23.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 500) {
            // The URI comes from the fixed output file rather than from data, because the capture
            // was told to write to that file through EXTRA_OUTPUT.
            Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "cap.jpg"));
            if (resultCode == Activity.RESULT_OK) {
                //相机拍完照后返回的结果
                if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                    // request permissions and handle the result in onRequestPermissionsResult()
                    mCropImageUri = imageUri;
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                } else if (imageUri != null){
                    startCropImageActivity(imageUri);
                }
            }else{
                finish();
            }
        } else if (requestCode == 400) {
            //从相册获取图片后的结果
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            // 如果没有访问SD卡的权限，去获取
            if (resultCode == Activity.RESULT_OK){
                if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                    // request permissions and handle the result in onRequestPermissionsResult()
                    mCropImageUri = imageUri;
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                } else if (imageUri != null){
                    // no permissions required or already granted, can start crop image activity
                    startCropImageActivity(imageUri);
                }
            }else{
                finish();
            }

        }
        // A separate if, not an else-if, that catches the crop library's own request code once
        // startCropImageActivity has run.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                //图片压缩
                Uri scaledUri = PictureUtils.zoomDrawable(this,resultUri,PictureUtils.TARGET_W,PictureUtils.TARGET_H);
                Intent returnIntent = new Intent();
                //将返回的结果存入intent
                returnIntent.putExtra(RESULTURI, scaledUri+"");
                setResult(RESULT_OK, returnIntent);
                finish();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                //// if some error occurs
                Exception error = result.getError();
                ToastManager.getInstance(this).show(error.toString());
                finish();
            }else {
                //user cancle this task
                finish();
            }
        }


    }

    /**
     * Starts the crop screen with the library's default options; its result comes back to
     * onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri).start(this);
    }

    OngetResultUriListener mOngetResultUriListener;
    Uri mUri;

    public void setOngetResultUri(OngetResultUriListener mOngetResultUriListener, Uri uri){
        this.mOngetResultUriListener = mOngetResultUriListener;
        this.mUri = uri;
    }

    public interface OngetResultUriListener{
        Uri onGetResult(Uri uri);
    }


}
