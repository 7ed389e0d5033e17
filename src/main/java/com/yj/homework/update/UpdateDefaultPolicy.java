/*
 * Default UpdateEvent used by UpdateManagerImp. It compares the fetched version code with the
 * installed app's and, when the fetched one is newer, notifies the caller's handler and launches
 * DownloadActivity with a force flag. onNoUpgrade only forwards to the caller's handler, which may
 * be null.
 */
package com.yj.homework.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

class UpdateDefaultPolicy implements UpdateManager.UpdateEvent
{
    private Context appContext;

    private UpdateManager.UpdateEvent appEventHandler;

    public UpdateDefaultPolicy(Context context, UpdateManager.UpdateEvent handler)
    {
        appContext = context;
        appEventHandler = handler;
    }

    @Override
    public boolean onNewUpdate(RTUpdateInfo info, PackageInfo pinfo)
    {
        // doUpdate passes null, so the package info is looked up for this app. If the lookup
        // fails, pinfo stays null and the method returns false.
        if (pinfo==null)
        {
            try
            {
                pinfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),
                                                                      0);
            } catch (Exception e)
            {
                // empty
            }
        }
        if (pinfo != null)
        {
            // Example: remote "12" against installed 11 opens the update screen. A non-numeric
            // code throws here, and doUpdate catches it.
            if (Integer.parseInt(info.versioncode)
                    > pinfo.versionCode)
            {
                if (appEventHandler != null)
                {
                    appEventHandler.onNewUpdate(info,pinfo);
                }
                // Started regardless of what the caller's handler returned.
                Intent intent = new Intent(appContext, DownloadActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(UpdateManagerImp.PAR_IS_FORCE, info.isforce == 1);
                appContext.startActivity(intent);
                return true;
            }
        }
        
        return false;
    }

    public void onNoUpgrade()
    {
        if (appEventHandler != null)
            appEventHandler.onNoUpgrade();
    }
}
