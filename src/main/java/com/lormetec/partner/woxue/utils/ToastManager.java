/*
 * Process-wide singleton that keeps one Toast and reuses it, so each show call replaces the text
 * and duration of the current toast rather than queuing another. It stores the application
 * context, so the first caller's Activity is not retained.
 */
package com.lormetec.partner.woxue.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {
    private static ToastManager sInstance = null;

    private Toast     mToast = null;
    private Context   mContext;

    private ToastManager(Context tContext) {
        this.mContext = tContext.getApplicationContext();

    }

    /**
     * The first call's context is kept; contexts passed to later calls are ignored.
     */
    public static ToastManager getInstance(Context tContext) {
        if(sInstance == null) {
            sInstance = new ToastManager(tContext);
        }
        return sInstance;
    }

    public void show(int resId, int duration) {
        // The first call creates the toast, and later calls update it in place before showing it
        // again.
        if(null != mToast) {
            mToast.setText(resId);
            mToast.setDuration(duration);
        } else {
            mToast = Toast.makeText(mContext, resId, duration);
        }
        mToast.show();
    }

    public void show(CharSequence text, int duration) {
        if(null != mToast) {
            mToast.setText(text);
            mToast.setDuration(duration);
        } else {
            mToast = Toast.makeText(mContext, text, duration);
        }
        mToast.show();
    }

    public void show(String text, int duration) {
        if (null != mToast) {
            mToast.setText(text);
            mToast.setDuration(duration);
        } else {
            mToast = Toast.makeText(mContext, text, duration);
        }
        mToast.show();
    }

    /**
     * Same as the two-argument form with LENGTH_SHORT.
     */
    public void show(String text) {
        if (null != mToast) {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public void show(int resId) {
        if (null != mToast) {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            mToast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }


}
