/*
 * Detects the first run after an upgrade by comparing the installed version code with the one
 * stored in UpStorage. When they differ, it stores the new code and reports the old and new codes
 * to the handler.
 */
package com.yj.homework.update;

import android.content.Context;

/**
 * 升级后首次运行：与记录的版本号不同时通知应用，并记下当前版本号
 */
class NewVersionDefaultPolicy
{
    private Context mContext;

    private UpdateManager.VersionEvent mHandler;

    NewVersionDefaultPolicy(Context context, UpdateManager.VersionEvent handler)
    {
        mContext = context;
        mHandler = handler;
    }

    void doNewVersionTest()
    {
        int currVersion;
        try
        {
            currVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (Exception e)
        {
            e.printStackTrace();
            // Without a readable version code, nothing is compared or stored.
            return;
        }
        UpStorage storage = UpStorage.getInstance(mContext);
        int lastVersion = storage.getCacheLastVersionCode().intValue();
        if (lastVersion != currVersion)
        {
            // The new code is stored before the callback, so the handler fires once per version
            // even if the callback throws.
            storage.cacheLastVersionCode((long) currVersion);
            if (mHandler != null)
            {
                mHandler.onNewVersionFirstRun(lastVersion, currVersion);
            }
        }
    }
}
