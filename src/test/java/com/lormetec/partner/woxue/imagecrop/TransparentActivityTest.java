/*
 * Walks the image capture flow through Robolectric: ImagePicker starts TransparentActivity for a
 * result, and that activity asks for the gallery or the camera, then a permission, then passes the
 * picture to the cropper and returns the scaled file's URI. The test plays each outside party
 * itself, feeding answers back with receiveResult and onRequestPermissionsResult in the order the
 * activity asks for them.
 */
package com.lormetec.partner.woxue.imagecrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lormetec.partner.woxue.utils.ImagePicker;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Capture: a picture from the gallery comes back cropped and scaled to the app's size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransparentActivityTest {

    @Test
    public void aPickedPictureComesBackCroppedAndScaled() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A 1600 by 1200 all-black PNG in the cache dir is the picture the gallery will return,
        // and its 4:3 shape is what the final size check relies on.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", photo);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing true picks the gallery path; the second test passes false for the camera path.
        new ImagePicker(host).getPic(true);
        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(TransparentActivity.RESCODE_URI, open.requestCode);

        TransparentActivity t = Robolectric.buildActivity(TransparentActivity.class, open.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(t).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the gallery pick with the photo's file URI, which should make the activity
        // request the storage permission next with request code 201.
        shadowOf(t).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(201, shadowOf(t).getLastRequestedPermission().requestCode);
        // Granting the permission is what lets the activity go on to start the cropper.
        t.onRequestPermissionsResult(201, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult crop = shadowOf(t).getNextStartedActivityForResult();
        // The cropper is only created, not resumed, and whatever result it has set by then is
        // handed back to the capture activity as the crop answer.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        shadowOf(t).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        String scaled = shadowOf(t).getResultIntent().getStringExtra(TransparentActivity.RESULTURI);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Uri.parse(scaled).getPath(), bounds);
        // 720 by 540 is the 1600 by 1200 picture scaled by 0.45 on both sides, so the aspect ratio
        // is kept.
        assertEquals(720, bounds.outWidth);
        assertEquals(540, bounds.outHeight);
    }

    @Test
    public void aDeniedCameraClosesTheCapture() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ImagePicker(host).getPic(false);
        TransparentActivity t = Robolectric.buildActivity(TransparentActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // On the camera path the activity first requests the camera permission with code 300, and
        // a denial must end the capture.
        assertEquals(300, shadowOf(t).getLastRequestedPermission().requestCode);
        t.onRequestPermissionsResult(300, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(t.isFinishing());
    }
}
