/*
 * Drives picking an image, cropping it with the CropImage library, and optionally compressing it
 * with Luban, keeping all state in static fields so the static entry points can be called from an
 * activity's callbacks. startImagePicker opens the chooser, and the host forwards onActivityResult
 * to getResultUri. That method sends a picked image to checkePermissionAndStartCrop and returns
 * the cropped Uri once the crop activity reports back. When reading storage needs permission, the
 * picked Uri is parked in mCropImageUri and TransActivity is started; permissionResultCheck later
 * resumes the crop from that Uri. mActivity must be set, by the constructor or startImagePicker,
 * before any other static method runs.
 */
package com.lormetec.partner.woxue.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.lormetec.partner.woxue.activity.TransActivity;
import com.lormetec.partner.woxue.imagecrop.TransparentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImagePicker {

    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 200;

    /**
     * Picked image waiting on a permission result; it is set only when permission is required and
     * is read by permissionResultCheck.
     */
    private static Uri mCropImageUri;
    /**
     * Last successful crop result, or the compressed file once gearPhoto succeeds.
     */
    private static Uri mResultUri;
    /**
     * Used by the static methods to launch activities, show toasts and run content queries; it
     * holds whichever activity was passed in last.
     */
    private static Activity mActivity;
    public static ImagePicker mInstance;

    //============================创建实例============================
    public ImagePicker(Activity activity) {
        mActivity = activity;
        // Each new instance replaces this reference and rebinds mActivity.
        mInstance = this;
    }

    //====================获取图片并对图片操作====================================
    //跳转图片选择列表
    public static void startImagePicker(Activity activity) {
        mActivity = activity;
        CropImage.startPickImageActivity(activity);
    }

    /**
     * The crop result comes back to mActivity's onActivityResult under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE, where getResultUri picks it up.
     */
    public static void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri).start(mActivity);
    }

    public void getPic(boolean isGallery) {
        if (isGallery)
            TransparentActivity.start(mActivity, true);
        else {
            TransparentActivity.start(mActivity, false);
        }
    }

    public static void checkePermissionAndStartCrop(final Uri imageUri) {
        // When the library reports that storage permission is needed, the Uri is stored and
        // TransActivity is started, on M and above only; otherwise the crop starts at once on the
        // original, unscaled Uri.
        if (CropImage.isReadExternalStoragePermissionsRequired(mActivity, imageUri)) {
            // request permissions and handle the result in onRequestPermissionsResult()
            mCropImageUri = imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mActivity.startActivity(new Intent(mActivity, TransActivity.class));
            }
        } else {
            startCropImageActivity(imageUri);
        }
    }

    /**
     * The two request codes are checked independently. For 201, a first grant with a parked Uri
     * scales the image to PictureUtils.TARGET_H by TARGET_W and crops the scaled Uri; a denial, an
     * empty result or no parked Uri shows a cancel toast. For 200, only a denial is reported, and
     * a grant does nothing here.
     */
    public static void permissionResultCheck(int requestCode, int[] grantResults) {
        if (requestCode == 201) {
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Uri uri = PictureUtils.zoomDrawable(mActivity, mCropImageUri, PictureUtils.TARGET_H,
                        PictureUtils.TARGET_W);
                startCropImageActivity(uri);
            } else {
                Toast.makeText(mActivity, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(mActivity, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //获取剪切后的图片
    public static Uri getCropResult(int resultCode, Intent data) {
        // Only RESULT_OK yields a Uri, which is also kept in mResultUri; the library's error code
        // and every other result code return null.
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        if (resultCode == Activity.RESULT_OK) {
            mResultUri = result.getUri();
            Log.e("thread1",Thread.currentThread().getName());
            return mResultUri;
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            result.getError();
        } else {
            return null;
        }
        return null;
    }

    /**
     * 使用Luban 压缩图片
     *
     * @param uri
     */
    private static void gearPhoto(Uri uri) {
        // Compresses the file behind a file-scheme Uri at Luban's THIRD_GEAR. On success,
        // mResultUri switches to the compressed file and a copy is written to a gear folder on
        // external storage, named by the current millisecond time. A Uri string that fails URI
        // parsing is only logged.
        try {
            Luban.get(mActivity)
                    .load(new File(new URI(uri.toString()))) //传人要压缩的图片
                    .putGear(Luban.THIRD_GEAR)                    //设定压缩档次
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            Log.e("thread2", Thread.currentThread().getName());
                            mResultUri = Uri.fromFile(file);

                            //放入保存目录gear中
                            File filesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "gear");
                            // Creates the folder on first use; when it already exists, the call
                            // returns false and the copy still proceeds.
                            filesDir.mkdirs();
                            copyFile(file, new File(filesDir, System.currentTimeMillis() + ".jpg"));
                            Toast.makeText(mActivity, "压缩成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    }).launch();    //启动压缩
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制单个文件
     *
     * @param oldFile 原文件
     * @param newFile 复制后的文件
     */
    private static void copyFile(File oldFile, File newFile) {
        // Streams the source through a 10 KB buffer, with bytesum holding the running byte count,
        // then shows a toast. A missing source copies nothing and shows nothing, and any I/O error
        // is caught and printed.
        int bytesum = 0;
        int byteread = 0;
        try {
            Log.e("oldpath", oldFile.getName());
            Log.e("newpath", newFile.getName());
            if (oldFile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldFile); //读入原文件
                FileOutputStream fs = new FileOutputStream(newFile);
                byte[] buffer = new byte[10 * 1024];

                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }

                inStream.close(); //关闭流
                fs.close();
                Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * A successful pick returns null because it only starts the permission check or the crop; a
     * non-null Uri comes only from a successful crop result.
     */
    public static Uri getResultUri(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        // handle result of pick image chooser
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(mActivity, data);
            // For API >= 23 we need to check specifically that we have permissions to read external storage.
            checkePermissionAndStartCrop(imageUri);
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            uri = getCropResult(resultCode, data);
            if (uri != null) {
                Log.e("uri", uri.toString());
            }
        }
        return uri;
    }

    /**
     * Maps a Uri to a filesystem path. No scheme or the file scheme uses the Uri path, the content
     * scheme reads the MediaStore DATA column of the first row, and any other scheme or a null Uri
     * gives null. The cursor is closed whether or not a row was found.
     */
    private static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }
}
