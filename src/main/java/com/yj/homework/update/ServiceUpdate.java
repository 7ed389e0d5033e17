/*
 * A started service that runs one update check through UpdateManagerImp and then stops itself. It
 * stores the current time as the last check time only when at least UPDATE_DURATION has passed
 * since the stored one. START_NOT_STICKY keeps the system from restarting it after it is killed.
 */
package com.yj.homework.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台检查更新（UpdateManager.checkUpdateBack 启动），每天最多一次
 */
public class ServiceUpdate extends Service
{
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        UpStorage storage = UpStorage.getInstance(getApplicationContext());
        long now = System.currentTimeMillis();
        // Math.abs makes a stored time that lies in the future count as due too, once the gap
        // reaches UPDATE_DURATION.
        boolean due = Math.abs(now - storage.getCacheLastCheckTime()) >= UpdateManagerImp.UPDATE_DURATION;
        // checkUpdate 先读上次检查时间，之后再记下本次
        UpdateManagerImp.getInstance(getApplicationContext()).checkUpdate(false, null);
        if (due)
        {
            storage.cacheLastCheckTime(now);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
