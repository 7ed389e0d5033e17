/*
 * Drives update checks and downloads. checkUpdate uses the stored last-check time to decide
 * whether to fetch, then fetches update JSON on a new thread through the configured IUpdateConfig
 * and caches it in UpStorage. startCache and doUpdate parse the cached JSON into RTUpdateInfo and
 * pass it to UpdateDefaultPolicy. startUpdate sends a "start" intent to ServiceDownload with the
 * download URL and a per-version local path, and deletes other cached APKs. The singleton's
 * updateInfo, manual flag and event handler are shared state, and each checkUpdate call replaces
 * the flag and the handler.
 */
package com.yj.homework.update;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.json.JSONObject;

class UpdateManagerImp
{
    /**
     * Delay in ms before an automatic check evaluates the cached JSON.
     */
    public static final int                START_DELAY      = 2 * 1000;

    public static final Long               UPDATE_DURATION  = 24 * 3600 * 1000l;     // ms

    public static final String             PAR_IS_FORCE     = "is_force";

    /**
     * Within 10 s of the last network request, an automatic check reuses the cached JSON instead
     * of fetching again.
     */
    public static final Long               UPDATE_REQUEST_DURATION  = 10 * 1000l; 

    public static final String             TAG = UpdateManagerImp.class.getSimpleName();
    private RTUpdateInfo updateInfo;
    private static final String            SUBDIR           = "apkcache";

    private static UpdateManagerImp instance         = null;

    private Context                 mContext;

    /**
     * -1 means no request yet in this process, so the first check is always outside the 10-second
     * window.
     */
    private Long                    mLastCheckTime   = -1l;

    private boolean                 mIsManual        = false;

    private Thread                  mStartThread     = null;

    private DownloadEvent           i_download_event;

    private MsgRender               i_msg_render;

    private UpdateDefaultPolicy i_update_event;
    private UpdateManagerImp(Context context)
    {
        mContext = context;
        // The default renderer inflates default_download_content into vRoot and shows info.msg in
        // tv_msg; setMsgRender replaces it.
        i_msg_render = new MsgRender()
        {
            @Override
            public View onCreate(RTUpdateInfo info, ViewGroup vRoot)
            {
                View vRes = View.inflate(mContext, R.layout.default_download_content, vRoot);
                TextView tv = (TextView) vRes.findViewById(R.id.tv_msg);
                if (info != null)
                {
                    tv.setText(info.msg);
                }
                return vRes;
            }
        };
        // Restores the last cached update info, so getUpdateInfo has data before any new check.
        loadUpdateInfo(context);
    }

    private void loadUpdateInfo(Context context)
    {
        String strJosn = UpStorage.getInstance(context).getJsonInfo();

        if (!TextUtils.isEmpty(strJosn))
        {
            Log.e(TAG,"find json:"+strJosn);
            try
            {
                // Parse failures are only printed, and updateInfo keeps its previous value.
                updateInfo = RTUpdateInfo.parceFromjObj(new JSONObject(strJosn));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    static UpdateManagerImp getInstance(Context context)
    {
        if (instance != null)
            return instance;
        
        synchronized (UpdateManagerImp.class)
        {
            if (instance == null)
            {
                Log.e(TAG,"new UpdateManagerImp");
                instance = new UpdateManagerImp(context);
            }
        }
        return instance;
    }


    private void onNoUpdate()
    {
            if(i_update_event!=null){
                i_update_event.onNoUpgrade();
            }
    }
    /**
     * Returns true only when the policy handled a newer version. It returns false for empty or
     * invalid JSON, a null parse, a skipped version on an automatic check, or no newer version.
     * Example: if the skip code is 15 and the cached versioncode is "15", an automatic check shows
     * nothing but a manual one still proceeds.
     */
    private synchronized boolean doUpdate()
    {
        boolean result=false;
        String strJson = UpStorage.getInstance(mContext).getJsonInfo();
        if (!TextUtils.isEmpty(strJson))
        {
            JSONObject jObj;
            try
            {
                jObj = new JSONObject(strJson);
            } catch (Exception e)
            {
                e.printStackTrace();
                return result;
            }
            updateInfo = RTUpdateInfo.parceFromjObj(jObj);
            if (updateInfo != null)
            {
                if (mIsManual)
                    updateInfo.isforce = 0;
                try
                {
                    Long skipVersion = UpStorage.getInstance(mContext).getSkipVersionCode();
                    // Long.valueOf throws on a non-numeric versioncode, and the catch below
                    // handles it.
                    boolean skipThis = Long.valueOf(updateInfo.versioncode).equals(skipVersion);
                    if (i_update_event != null && (mIsManual || !skipThis))
                    {
                        result=i_update_event.onNewUpdate(updateInfo,null);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    Log.e("XXX", "Wrong Formation for VersionUpdate");
                }
            }
        }
        return result;
    }

    /**
     * While a delayed run is pending, further calls return at once. Manual checks run doUpdate on
     * the calling thread and report no update when it returns false. The automatic path never
     * calls onNoUpdate.
     */
    private synchronized void startCache()
    {
        if (mStartThread != null)
        {
            return;
        }

        if (!mIsManual)
        {
            mStartThread = new Thread()
            {
                public void run()
                {
                    try
                    {
                        sleep(START_DELAY);
                        doUpdate();
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    // Cleared after the run, even after an interrupt, so a later automatic check
                    // can schedule again.
                    mStartThread = null;

                }
            };
            mStartThread.start();
        }
        else
        {
            if(!doUpdate())
                onNoUpdate();
        }
    }

    void checkFirsRun(UpdateManager.VersionEvent handler)
    {
        new NewVersionDefaultPolicy(mContext, handler).doNewVersionTest();
    }

    /**
     * 检查更新，手动检查时忽略检查间隔
     */
    void checkUpdate(boolean isManual, UpdateManager.UpdateEvent handler)
    {
        mIsManual = isManual;
        // Each call replaces the handler, so results of an earlier check still in flight go to the
        // newest handler.
        i_update_event=new UpdateDefaultPolicy(mContext, handler);
        
        Long lastTime = UpStorage.getInstance(mContext).getCacheLastCheckTime();
        
        Long currTime = System.currentTimeMillis();
        
        // With no stored time the value is 0, so sinceTime is the full current epoch time and the
        // check proceeds. Math.abs also treats a clock moved back by less than a day as recent.
        Long sinceTime = currTime - lastTime;
        Log.e(TAG,"since last check time "+sinceTime/1000);
        // Automatic checks within 24 hours of the stored time stop here without calling any
        // handler.
        if (Math.abs(sinceTime) < UPDATE_DURATION && !mIsManual)
        {
            Log.e(TAG, String.format("is manual check %b,is request null %b", mIsManual,""));
            return;
        }
        else
        {
            // Example: an automatic check 4 s after the previous request skips the network and
            // re-evaluates the cached JSON.
            if (System.currentTimeMillis() - mLastCheckTime < UPDATE_REQUEST_DURATION&&!isManual)
            {
                startCache();
            }
            else
            {
                mLastCheckTime = System.currentTimeMillis();
                // The fetch runs off the caller's thread. A null result reports no update;
                // otherwise the JSON is cached before startCache reads it back.
                new Thread()
                {
                    public void run()
                    {
                        JSONObject jObj = UpdateManager.getInstance(mContext)
                        		.getUpdateConfig().getUpdateInfo(mContext);
                        if (jObj != null)
                        {
                            UpStorage.getInstance(mContext).cacheJsonInfo(jObj.toString());
                            startCache();
                        }
                        else
                        {
                            onNoUpdate();
                        }
                    };
                }.start();
            }
        }

    }

    /**
     * 启动默认更新下载
     */
    void startUpdate(DownloadEvent handler)
    {
    	i_download_event = handler;
        
        // Reloads from UpStorage so the URL and version match the last cached JSON. updateInfo
        // must be non-null here.
        loadUpdateInfo(mContext);//重新读取缓存的更新信息
        Intent it = new Intent(mContext, ServiceDownload.class);
        it.setAction("start");
        it.putExtra("remote_path", updateInfo.downloadurl);
        // The path is "" when no download directory is found or the generated name contains a
        // separator.
        it.putExtra("local_path", generateInnerTargetPath());
        mContext.startService(it);
    }

    /** 跳过当前更新版本，不在提示更新 */
    public void skipThisVersion()
    {
        // Requires updateInfo to be set and to have a numeric versioncode. Only automatic checks
        // honour the skip.
        UpStorage.getInstance(mContext).cacheSkipVersionCode(
                Long.valueOf(updateInfo.versioncode));
    }

    /**
     * 中止后台下载
     */
    public void stopUpdate()
    {
        Intent it = new Intent(mContext, ServiceDownload.class);
        it.setAction("stop");
        mContext.startService(it);
    }
    
    public interface DownloadEvent
    {
        /**
         * 0 means success and 1 means the file already exists; the negative codes are failures.
         */
        public int RES_OK = 0;
        public int RES_ALREADY_EXISTS = 1;
        public int RES_IO_ERROR = -1;
        public int RES_NET_ERROR = -2;
        public int RES_SYS_ERROR = -3;
        public int RES_CANCELED = -4;
        /** 返回下载进度 */
        public void onApkDownloading(float percent);
        
        public void onApkDownloadEnd(int result);
        
        public void onApkDownloadStart();
    }
    public DownloadEvent getDownloadEvent()
    {
        return i_download_event;
    }

    private File getDownloadDir()
    {
        // Locations are tried in this order: app external files dir, shared external storage root,
        // internal cache dir, then the download cache dir. The first non-null one wins.
        File file = mContext.getExternalFilesDir(null);//依次尝试外部存储、应用缓存目录
        if (file == null)
        {
            file = Environment.getExternalStorageDirectory();
        }
        if (file == null)
        {
            file = mContext.getCacheDir();
        }

        if (file == null)
        {
            file = Environment.getDownloadCacheDirectory();
        }
        return file;
    }
    /** 根据不同情况到指定的地址下载,Dir For download */
    public String getTargetPath()
    {
        File file = getDownloadDir();
        if(file==null){
            Log.e(TAG, "find download dir fail.");
            return "";
        }
        // Fixed file name, unlike the per-version name built by generateInnerTargetPath.
        return file.getAbsolutePath()+File.separator+"___YJHomework___.apk";
    }
    /** 生成安装包缓存路径，并删除旧版本的缓存文件 */
    private String generateInnerTargetPath()
    {
        File extRoot = getDownloadDir();
        if (extRoot != null)
        {
            File subDir = new File(extRoot, SUBDIR);
            if (!subDir.exists())
            {
                subDir.mkdir();
            }

            String localDirPath = subDir.getAbsolutePath();
            // Example: versioncode "23" gives apkcache/inner_23.
            String apkName = "inner_" + updateInfo.versioncode;
            if (apkName.indexOf('/') >= 0 || apkName.indexOf(File.separatorChar) >= 0)
            {
                Log.e(TAG, "invalid apk name.");
                return "";
            }
            String path = localDirPath + File.separator + apkName;

            // Deletes every other entry in apkcache, so only the current version's file is kept.
            // listFiles returns null if the directory is missing or unreadable.
            File[] fileList = subDir.listFiles();
            if (fileList != null)
            {
                for (File apk : fileList)
                {
                    if (!apk.getName().equals(apkName))
                    {
                        apk.delete();
                    }
                }
            }

            return path;
        }
        else
        {
            Log.e(TAG, "find download dir fail.");
            return "";
        }
    }

    public MsgRender getMsgRender()
    {
        return i_msg_render;
    }

    public void setMsgRender(MsgRender msgRender)
    {
        this.i_msg_render = msgRender;
    }

    public RTUpdateInfo getUpdateInfo()
    {
        return updateInfo;
    }
    public interface MsgRender{
        View onCreate(RTUpdateInfo updateInfo,ViewGroup vRoot);
    }
}
