/*
 * Runs each download on one worker thread and reports back by posting to the main looper, where
 * the listener is looked up afresh for every event. A second start while the worker is alive is
 * ignored, and any other action sets the stop flag that the worker polls between chunks. Every
 * download ends with an end event that also stops the service.
 */
package com.yj.homework.update;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包：action "start"（remote_path、local_path）开始，"stop" 中止。
 * local_path 是按版本缓存的安装包，已下载过则不再下载；完成后复制到 getTargetPath() 供安装。
 * 事件经 UpdateManagerImp.getDownloadEvent() 在主线程通知。
 */
public class ServiceDownload extends Service
{
    /**
     * Event kinds passed through notifyEvent; for EVENT_END, the float value carries the result
     * code.
     */
    private static final int EVENT_START = 0;
    private static final int EVENT_PROGRESS = 1;
    private static final int EVENT_END = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * volatile because the main thread writes it while the worker reads it in the copy loop.
     */
    private volatile boolean mStopped;

    private Thread mThread;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A live thread means a download is in progress, which decides both whether start launches
        // one and whether stop can end the service right away.
        boolean running = mThread != null && mThread.isAlive();
        if (intent != null && "start".equals(intent.getAction()))
        {
            if (!running)
            {
                final String remotePath = intent.getStringExtra("remote_path");
                final String localPath = intent.getStringExtra("local_path");
                mStopped = false;
                mThread = new Thread()
                {
                    public void run()
                    {
                        download(remotePath, localPath);
                    }
                };
                mThread.start();
            }
        }
        else
        {
            // The null-intent case also lands here. A running worker sees the flag, returns
            // RES_CANCELED, and its end event stops the service; with no worker, the service stops
            // at once.
            mStopped = true;
            if (!running)
            {
                stopSelf();
            }
        }
        // If the process is killed, the system does not redeliver this command, so the download is
        // not resumed.
        return START_NOT_STICKY;
    }

    private void download(String remotePath, String localPath)
    {
        notifyEvent(EVENT_START, 0);
        File cache = new File(localPath);
        // Starting as already-exists lets an existing cache file skip the network and go straight
        // to the copy.
        int result = UpdateManagerImp.DownloadEvent.RES_ALREADY_EXISTS;
        if (!cache.exists())
        {
            HttpURLConnection connection = null;
            try
            {
                connection = (HttpURLConnection) new URL(remotePath).openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                // A non-200 response counts as a network error; getContentLength is -1 when the
                // length is unknown, which turns off progress events.
                result = connection.getResponseCode() == HttpURLConnection.HTTP_OK
                        ? save(connection.getInputStream(), connection.getContentLength(), cache)
                        : UpdateManagerImp.DownloadEvent.RES_NET_ERROR;
            } catch (IOException e)
            {
                e.printStackTrace();
                result = UpdateManagerImp.DownloadEvent.RES_NET_ERROR;
            } finally
            {
                if (connection != null)
                {
                    connection.disconnect();
                }
            }
        }
        // Even a freshly downloaded file is copied rather than moved to the target, so the cache
        // file remains for later runs.
        if (result == UpdateManagerImp.DownloadEvent.RES_OK || result == UpdateManagerImp.DownloadEvent.RES_ALREADY_EXISTS)
        {
            try
            {
                String target = UpdateManagerImp.getInstance(getApplicationContext()).getTargetPath();
                // Length -1 means no progress events during the copy.
                int copied = save(new FileInputStream(cache), -1, new File(target));
                // A failed or cancelled copy replaces the result, while a successful copy keeps
                // RES_OK or RES_ALREADY_EXISTS.
                if (copied != UpdateManagerImp.DownloadEvent.RES_OK)
                {
                    result = copied;
                }
            } catch (IOException e)
            {
                e.printStackTrace();
                result = UpdateManagerImp.DownloadEvent.RES_IO_ERROR;
            }
        }
        notifyEvent(EVENT_END, result);
    }

    /** 先写 .part 文件，写完再改名；total > 0 时通知进度，中止时删掉 .part */
    private int save(InputStream in, long total, File to)
    {
        // Writing to .part first means the final name exists only for a complete file, which is
        // what the cache existence check in download relies on.
        File part = new File(to.getPath() + ".part");
        try
        {
            OutputStream out = new FileOutputStream(part);
            try
            {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) > 0)
                {
                    // Checked after each read, so a stop takes effect within one 8 KB chunk or one
                    // blocked read.
                    if (mStopped)
                    {
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0)
                    {
                        // Example: 4,096,000 of 8,192,000 bytes reports 50.0.
                        notifyEvent(EVENT_PROGRESS, done * 100f / total);
                    }
                }
            } finally
            {
                // Both streams, including the input passed in, are closed here whether the copy
                // succeeds or fails.
                out.close();
                in.close();
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            part.delete();
            return UpdateManagerImp.DownloadEvent.RES_IO_ERROR;
        }
        if (mStopped)
        {
            // A stop discards the partial data, so a cancelled download leaves no file under the
            // final name.
            part.delete();
            return UpdateManagerImp.DownloadEvent.RES_CANCELED;
        }
        // A failed rename is reported as an I/O error.
        return part.renameTo(to) ? UpdateManagerImp.DownloadEvent.RES_OK : UpdateManagerImp.DownloadEvent.RES_IO_ERROR;
    }

    private void notifyEvent(final int kind, final float value)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The listener is read when the event runs on the main thread, and the event is
                // dropped if none is set.
                UpdateManagerImp.DownloadEvent event = UpdateManagerImp.getInstance(getApplicationContext())
                        .getDownloadEvent();
                if (event != null)
                {
                    if (kind == EVENT_START)
                    {
                        event.onApkDownloadStart();
                    }
                    else if (kind == EVENT_PROGRESS)
                    {
                        event.onApkDownloading(value);
                    }
                    else
                    {
                        // The result code was carried as a float and is cast back here; small
                        // integer codes survive the round trip exactly.
                        event.onApkDownloadEnd((int) value);
                    }
                }
                if (kind == EVENT_END)
                {
                    // The service stops after the end event whether or not a listener received it.
                    stopSelf();
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // The service is only started, never bound.
        return null;
    }
}
