/*
 * Turns an image Uri into a file path for code that needs a real file. For content Uris it first
 * asks the provider for the media path column. If that column is absent or null, the bytes are
 * streamed into a new cache file and that file's path is returned. Any other scheme returns null.
 */
package com.lormetec.partner.woxue.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 转文件路径
 */
public class UriUtils {

    /**
     * file:// 直接取路径；content:// 先查媒体库的文件路径，查不到时把内容复制到缓存目录。
     * 失败时返回 null
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor, and a null cursor is passed over both by the check
        // and by the automatic close.
        try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // 提供方没有 _data 列
            MyDebug.e("query path failed: " + e);
        }
        // Each copy gets a timestamp name, so repeated calls create separate files.
        File file = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis() + ".jpg");
        // If openInputStream returns null, the read throws NullPointerException, which is caught
        // as a RuntimeException, and the method returns null.
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // The loop ends at end of stream, when read returns -1.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            MyDebug.e("copy uri failed: " + e);
            return null;
        }
    }
}
