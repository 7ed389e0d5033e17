/*
 * Shrinks an image from a content or file Uri to fit a box and writes the result as a JPEG in the
 * cache directory. A bounds-only decode gives the source size, and from it comes one scale factor
 * capped at 1. That factor sets both a power-of-two sample size for a cheap decode and the exact
 * output size.
 */
package com.lormetec.partner.woxue.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片缩放
 */
public class PictureUtils {

    /**
     * Default box for callers; zoomDrawable itself takes the box as parameters.
     */
    public static final int TARGET_W = 720;
    public static final int TARGET_H = 1280;

    /**
     * 按原比例缩小到 w x h 以内（不放大），存成缓存目录里的 JPEG，返回它的 file:// Uri；
     * 读不出图片时返回原 Uri
     */
    public static Uri zoomDrawable(Context context, Uri uri, int w, int h) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            decode(context, uri, opts);
            // Bounds come back non-positive when the stream is not a decodable image.
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                return uri;
            }
            int srcW = opts.outWidth;
            int srcH = opts.outHeight;
            // Example: a 3000x2000 photo in a 720x1280 box gives min(0.24, 0.64) = 0.24, while a
            // 500x400 image gives 1 and is only re-encoded.
            float scale = Math.min(1f, Math.min((float) w / srcW, (float) h / srcH));
            // 先按 2 的幂粗略采样省内存，再精确缩放
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            // Doubles while the next size times scale stays at most 1, so the decoded bitmap never
            // ends up smaller than the target. With scale 0.24 it stops at 4, because 8 × 0.24 =
            // 1.92.
            while (opts.inSampleSize * 2 * scale <= 1) {
                opts.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(context, uri, opts);
            if (bitmap == null) {
                return uri;
            }
            // Sizes come from the source dimensions, not the sampled bitmap, and max(1, …) keeps a
            // tiny result from rounding to zero.
            int dstW = Math.max(1, Math.round(srcW * scale));
            int dstH = Math.max(1, Math.round(srcH * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dstW, dstH, true);
            // The timestamp gives each call its own file, and nothing here deletes older ones.
            File file = new File(context.getCacheDir(), "zoom_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return Uri.fromFile(file);
        } catch (IOException | RuntimeException e) {
            MyDebug.e("zoomDrawable failed: " + e);
            return uri;
        }
    }

    /**
     * A fresh stream is opened on every call because the bounds pass has already consumed the
     * previous one.
     */
    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options opts) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }
}
