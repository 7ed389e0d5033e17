/*
 * Asks for camera permission, then has the system camera write one photo into a fixed cache file
 * that is shared through a FileProvider. When the photo returns, it is scaled with PictureUtils
 * and decoded as a QR code with ZXing, and the text is parsed by Engine.parseCipherUri. A parsed
 * result opens ActivityEdit with its cache id and scrambler key. The screen has no layout of its
 * own and finishes after every camera result and after a permission refusal.
 */
package com.lormetec.partner.woxue.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lormetec.ctb.gen.CipherUriParaBean;
import com.lormetec.ctb.gen.Engine;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.utils.PictureUtils;

import java.io.File;
import java.util.Collections;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * ActivityScanner
 * <p> [ 扫码：拍一张二维码照片，识别出密码 URI 后打开 ActivityEdit 取缓存里的记录 ]</p>
 */
public class ActivityScanner extends BaseActivity {

    /**
     * Serves as both the permission request code and the activity request code; the two arrive
     * through different callbacks.
     */
    private static final int REQ_CAMERA = 100;
    private File mPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The file name is the same every time, so each scan overwrites the previous photo.
        mPhoto = new File(getCacheDir(), "scan.jpg");
        // 从相机返回时页面可能已被重建，此时只等结果
        if (savedInstanceState == null) {
            // A restored instance skips the request, so the camera is not launched a second time
            // while its result is pending.
            PermissionGen.needPermission(this, REQ_CAMERA, new String[]{Manifest.permission.CAMERA});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen then calls the method annotated with @PermissionSuccess or @PermissionFail
        // for REQ_CAMERA.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = REQ_CAMERA)
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority has to match a FileProvider declared as the package name plus
        // ".fileprovider", with the cache directory in its paths; otherwise getUriForFile throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mPhoto));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQ_CAMERA);
    }

    @PermissionFail(requestCode = REQ_CAMERA)
    public void onNoCamera() {
        Toast.makeText(this, R.string.str_scan_no_camera, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CAMERA && resultCode == RESULT_OK) {
            Uri photo = PictureUtils.zoomDrawable(this, Uri.fromFile(mPhoto), PictureUtils.TARGET_W, PictureUtils.TARGET_H);
            String text = decodeQr(BitmapFactory.decodeFile(photo.getPath()));
            // There are two failure cases: no QR code found (text is null), or QR text that
            // parseCipherUri rejects (para is null). The toast tells them apart.
            CipherUriParaBean para = text == null ? null : Engine.parseCipherUri(text);
            if (para == null) {
                Toast.makeText(this, text == null ? R.string.str_scan_no_code : R.string.str_scan_not_cipher,
                        Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(this, ActivityEdit.class);
                intent.putExtra(ActivityEdit.PARA_CACHE_ID, para.getCacheId());
                intent.putExtra(ActivityEdit.PARA_SCRAMBLER, para.getScramblerKey());
                startActivity(intent);
            }
        }
        // Runs for every result, including a cancelled capture, so returning from the camera
        // always closes this screen.
        finish();
    }

    /**
     * 图里二维码的文字，没有时为 null
     */
    private static String decodeQr(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Holds one ARGB int per pixel; for example, 1000x800 needs 800000 ints.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // TRY_HARDER makes the reader search more thoroughly. Any ReaderException (not found,
            // checksum or format) becomes null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
