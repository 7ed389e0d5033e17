/*
 * Public entry point to the updater. It is a lazily created singleton that holds a Context and
 * passes work to UpdateManagerImp, or to ServiceUpdate for background checks. The IUpdateConfig
 * implementation is stored as a class name in UpStorage. setUpdateConfig must therefore have run
 * before getUpdateConfig can build the config reflectively through its no-argument constructor.
 */
package com.yj.homework.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

public class UpdateManager
{
    private static UpdateManager instance_;

    private Context mContext;

    private IUpdateConfig     updateConfig;

    public static UpdateManager getInstance(Context applicationContext)
    {
        // Only the Context from the first call is kept.
        if (instance_ == null)
        {
            instance_ = new UpdateManager();
            instance_.mContext = applicationContext;
        }
        return instance_;
    }

    public void checkFirsRun(VersionEvent handler)
    {
        UpdateManagerImp.getInstance(mContext).checkFirsRun(handler);
    }

    public void checkUpdateBack()
    {
        Intent it = new Intent(mContext, ServiceUpdate.class);
        mContext.startService(it);
    }

    public void checkUpdateMain(UpdateEvent event)
    {
        // Always a manual check, so the 24-hour interval and any skipped version are bypassed.
        UpdateManagerImp.getInstance(mContext).checkUpdate(true, event);
    }

    /**
     * The object is cached after the first successful build. If no name is stored or instantiation
     * fails, the stack trace is printed, null is returned, and the next call tries again.
     */
    public IUpdateConfig getUpdateConfig()
    {
        if(updateConfig==null){
            String className=UpStorage.getInstance(mContext).getUpdateConfigName();
            try
            {
                updateConfig= (IUpdateConfig) Class.forName(className).newInstance();
            } catch (Exception e)
            {
               e.printStackTrace();
            }
        }
        return updateConfig;
    }
    public void setUpdateConfig(Class<? extends IUpdateConfig> updateConfigClass)
    {
        // Only the name is stored; a config object already cached by getUpdateConfig is not
        // replaced.
        UpStorage.getInstance(mContext).setUpdateConfigName(updateConfigClass.getName());        
    }
    public interface VersionEvent
    {
        /**
         * 前版本号和现版本号
         * 
         * @param lastVersionCode
         *            前版本号
         * @param currVersionCode
         *            现版本号
         */
        void onNewVersionFirstRun(int lastVersionCode, int currVersionCode);
    }

    public interface UpdateEvent
    {

        /**
         * 找到新版本更新，return true表示已处理更新
         * 
         * @param updateInfo
         *            更新描述
         * @param pinfo
         *            当前应用的包信息
         */
        boolean onNewUpdate(RTUpdateInfo updateInfo, PackageInfo pinfo);

        /**
         * 无可更新版本时调用
         */
        void onNoUpgrade();
    }
}
