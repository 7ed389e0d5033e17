/*
 * Persists updater state (last check time, last version code, skipped version code, cached update
 * JSON and the config class name) in one multi-process SharedPreferences file. All public
 * accessors are synchronized on the single shared instance and go through the private getPrefValue
 * and updatePref helpers. These helpers reopen the preferences on each call and commit
 * synchronously. Writing zero or an empty string removes the key, so a later read returns the
 * default: 0 for longs and "" for strings.
 */
package com.yj.homework.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

class UpStorage
{

    public static final String PREF_NAME = "up_storage";

    private static final String P_KEY_JSON_STRING = "json_string";

    private static final String P_KEY_LAST_CHECK_TIME = "last_check_time";

    private static final String P_KEY_LAST_VERSION_CODE = "last_version_code";

    private static final String P_KEY_SKIP_VERSION_CODE = "skip_version_code";

    /**
     * Created lazily by getInstance and kept for the life of the process, together with the first
     * Context passed in.
     */
    private static UpStorage sInstance = null;

    private Context mContext;

    private static final String P_KEY_UPDATE_CONFIG_NAME="update_config_name";

    /**
     * The unsynchronized fast path returns an existing instance, and the class lock makes sure
     * only one is built. Context arguments after the first are ignored.
     */
    public static UpStorage getInstance(Context context)
    {
        if (sInstance != null)
        {
            return sInstance;
        }

        synchronized (UpStorage.class)
        {
            if (sInstance == null)
            {
                sInstance = new UpStorage(context);
            }
        }
        return sInstance;
    }

    private UpStorage(Context context)
    {
        mContext = context;
    }

    public synchronized Long getCacheLastCheckTime()
    {
        Long lastCheckTime = getPrefValueLong(P_KEY_LAST_CHECK_TIME);
        return lastCheckTime;
    }

    /**
     * Null is stored as 0L, which updatePref turns into a key removal, so a later read yields 0.
     */
    public synchronized void cacheLastCheckTime(Long lastCheckTime)
    {
        if (lastCheckTime == null)
        {
            updatePref(P_KEY_LAST_CHECK_TIME, 0L);
        }
        else
        {
            updatePref(P_KEY_LAST_CHECK_TIME, lastCheckTime);
        }
    }

    public synchronized Long getCacheLastVersionCode()
    {
    	return getPrefValueLong(P_KEY_LAST_VERSION_CODE);
    }

    /**
     * Null writes -1, which is stored as a real value because only 0 triggers removal. Passing 0
     * removes the key, and it reads back as 0.
     */
    public synchronized void cacheLastVersionCode(Long lastVersionCode)
    {
        if (lastVersionCode == null)
        {
            updatePref(P_KEY_LAST_VERSION_CODE, -1l);
        }
        else
        {
            updatePref(P_KEY_LAST_VERSION_CODE, lastVersionCode);
        }
    }
    
    public synchronized Long getSkipVersionCode()
    {
        // The default of 0 means no version is skipped.
        return getPrefValueLong(P_KEY_SKIP_VERSION_CODE,0l);
    }
    public synchronized void cacheSkipVersionCode(Long skipVersionCode)
    {
        if (skipVersionCode == null) {
            updatePref(P_KEY_SKIP_VERSION_CODE,0l);
        }
        else{
            updatePref(P_KEY_SKIP_VERSION_CODE,skipVersionCode);
        }
    }
    public synchronized void cacheJsonInfo(String jsonStr)
    {
        updatePref(P_KEY_JSON_STRING, jsonStr);
    }

    public synchronized String getJsonInfo()
    {
        return getPrefValueString(P_KEY_JSON_STRING);
    }

    public synchronized String getUpdateConfigName()
    {
        return getPrefValueString(P_KEY_UPDATE_CONFIG_NAME);
    }
    public synchronized void setUpdateConfigName(String name){
        updatePref(P_KEY_UPDATE_CONFIG_NAME, name);
    }
    private Long getPrefValueLong(String key, Long defValue)
    {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        return sp.getLong(key, defValue);
    }

    private Long getPrefValueLong(String key)
    {
        return getPrefValueLong(key, 0l);
    }

    private String getPrefValueString(String key)
    {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS).getString(key, "");
    }

    /**
     * A null or empty string removes the key instead of storing "", which matches the "" default
     * in getPrefValueString.
     */
    private void updatePref(String prefKey, String value)
    {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor ed = sp.edit();
        if (TextUtils.isEmpty(value))
        {
            ed.remove(prefKey);
        }
        else
        {
            ed.putString(prefKey, value);
        }
        // commit writes synchronously and blocks the caller until the preferences file is written.
        ed.commit();
    }
    private void updatePref(String prefKey, long value)
    {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor ed = sp.edit();
        // Zero counts as unset and is removed, so a stored 0 cannot be told apart from an absent
        // key.
        if (0L == value)
        {
            ed.remove(prefKey);
        }
        else
        {
            ed.putLong(prefKey, value);
        }
        ed.commit();
    }
}
