// Stand-in for the Android Image Cropper library's entry class
// (com.theartofdev.edmodo.cropper.CropImage): picks an image and "crops" it through
// CropImageActivity, which keeps the whole picture; results come back under the library's codes.
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public final class CropImage {
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private CropImage() {
    }

    /** Lets the user pick an image; the answer comes under PICK_IMAGE_CHOOSER_REQUEST_CODE. */
    public static void startPickImageActivity(Activity activity) {
        // Only the document picker is offered here; the library's chooser also lists camera apps.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, null), PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    /** The picked image's uri, or null when the pick returned none. */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        // A null intent gives null here, while the library takes it as a camera capture and
        // returns its output uri.
        return data == null ? null : data.getData();
    }

    /**
     * True when the uri is a file that needs the storage read permission and the app lacks it
     * (a content uri comes with the picker's grant).
     */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        // Only file uris count here; the library tries to open the uri and asks for the permission
        // when that fails.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop screen's answer, or null when it sent none (cancelled). */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri mSource;

        ActivityBuilder(Uri source) {
            mSource = source;
        }

        /** Opens the crop screen; it answers under CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class).putExtra(EXTRA_SOURCE, mSource);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri mUri;
        private final Exception mError;

        ActivityResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        /** The cropped picture, a file uri in the cache dir. */
        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }
    }
}
