/*
 * A press-and-hold recorder. ACTION_DOWN creates a new cache file and starts MediaRecorder writing
 * AMR-NB microphone audio through that file's descriptor. ACTION_UP stops recording and reports
 * the path and hold time, while ACTION_CANCEL stops recording and deletes the file. mRecorder,
 * mOut and mFile describe one recording at a time, and stopRecord releases the recorder first and
 * then the stream.
 */
package com.lormetec.partner.woxue.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.utils.MyDebug;
import com.lormetec.partner.woxue.utils.ToastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 按住录音的按钮：按下开始录音，松开结束，回调录音文件路径和按住的时长（秒）
 */
public class AudioButton extends AppCompatButton {

    private MediaRecorder mRecorder;
    private FileOutputStream mOut;
    private File mFile;
    private onFinishListener mListener;

    public AudioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.str_audio_hold);
    }

    public void setOnFinishListener(onFinishListener l) {
        mListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super keeps the pressed state and click handling. Returning true keeps the button
        // receiving the events that follow a DOWN.
        super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
                if (stopRecord() && mListener != null) {
                    // The reported time is the hold length from the touch events, not the audio
                    // length; for example, down at 1000 ms and up at 3500 ms gives 2.5. It is
                    // reported only when stopRecord succeeded.
                    mListener.finishRecord(mFile.getAbsolutePath(), (event.getEventTime() - event.getDownTime()) / 1000f);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                stopRecord();
                mFile.delete();
                break;
        }
        return true;
    }

    private void startRecord() {
        // Timestamped names keep each recording separate in the cache directory.
        mFile = new File(getContext().getCacheDir(), "audio_" + System.currentTimeMillis() + ".amr");
        try {
            // 文件由这里打开交给录音机，录音写入其中
            mOut = new FileOutputStream(mFile);
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mOut.getFD());
            mRecorder.prepare();
            mRecorder.start();
            setText(R.string.str_audio_release);
        } catch (IOException | RuntimeException e) {
            MyDebug.e("record failed: " + e);
            // stopRecord releases whatever was created. Because stop fails or no recorder exists
            // at this point, it also deletes the file.
            stopRecord();
            ToastManager.getInstance(getContext().getApplicationContext()).show(R.string.str_audio_failed);
        }
    }

    /**
     * 结束录音；没有在录或录音无效（按得太短）时返回 false
     */
    private boolean stopRecord() {
        boolean ok = mRecorder != null;
        if (mRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // as with a very short press.
                mRecorder.stop();
            } catch (RuntimeException e) {
                ok = false;
            }
            // Release runs even when stop threw. The stream is closed afterwards because the
            // recorder writes through its descriptor.
            mRecorder.release();
            mRecorder = null;
        }
        if (mOut != null) {
            try {
                mOut.close();
            } catch (IOException e) {
                ok = false;
            }
            mOut = null;
        }
        if (!ok && mFile != null) {
            mFile.delete();
        }
        setText(R.string.str_audio_hold);
        return ok;
    }

    public interface onFinishListener {
        /**
         * time 为秒
         */
        void finishRecord(String path, float time);
    }
}
