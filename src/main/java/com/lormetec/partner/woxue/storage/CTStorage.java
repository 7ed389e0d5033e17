/*
 * Stores each user's search history and current subject, plus one shared last phone number, in a
 * private SharedPreferences file through a single process-wide instance. Per-user entries are
 * keyed as the tag, an underscore and the uid, while the phone number uses its tag alone. Every
 * write goes through updatePref, which deletes the key when the value is empty, so a cleared entry
 * reads back as null rather than "".
 */
package com.lormetec.partner.woxue.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Preference storage for per-user search history, current subject and the last phone number.
 *
 */
public class CTStorage {
    private static String PREF_NAME = "ctstorage";

    private static final String P_KEY_SEARCH_HISTORY_TAG = "p_key_search_history_tag";
    private static final String P_KEY_CURRENT_SUBJ_TAG = "p_key_current_subj_tag";
    private static final String P_KEY_LAST_PHONE_NUMBER = "p_key_last_phone_number";

    private Context mContext;
    public static CTStorage sInstance = null;

    /**
     * Creates the instance lazily under the class lock. The second null check stops two threads
     * that both saw null from each building an instance. Calls after the first ignore their
     * context argument.
     */
    public static CTStorage getInstance(Context tContext) {
        if (sInstance != null) {
            return sInstance;
        } else {
            synchronized (CTStorage.class) {
                if (sInstance == null) {
                    sInstance = new CTStorage(tContext);
                }
            }
            return sInstance;
        }
    }

    private CTStorage(Context tContext) {
        // Keeps the application context, so the long-lived singleton doesn't hold on to the
        // activity or service that first called getInstance.
        mContext = tContext.getApplicationContext();
    }

    /**
     * Both branches end in updatePref, which removes the key for an empty value, so passing null
     * or "" clears this user's history.
     */
    public synchronized void cacheSearchHistory(String uid, String searchHistory) {
        if (TextUtils.isEmpty(searchHistory)) {
            updatePref(getPrefKey(P_KEY_SEARCH_HISTORY_TAG, uid), "");
        } else {
            updatePref(getPrefKey(P_KEY_SEARCH_HISTORY_TAG, uid), searchHistory);
        }
    }

    public synchronized String getSearchHistory(String uid) {
        return getPrefValueString(getPrefKey(P_KEY_SEARCH_HISTORY_TAG, uid));
    }

    public synchronized void cacheCurrentSubj(String uid, String currentSub) {
        if (TextUtils.isEmpty(currentSub)) {
            updatePref(getPrefKey(P_KEY_CURRENT_SUBJ_TAG, uid), "");
        } else {
            updatePref(getPrefKey(P_KEY_CURRENT_SUBJ_TAG, uid), currentSub);
        }
    }

    public synchronized String getCurrentSubj(String uid) {
        return getPrefValueString(getPrefKey(P_KEY_CURRENT_SUBJ_TAG, uid));
    }

    public synchronized void cacheLastPhoneNumber(String strPhoneNumber) {
        if (TextUtils.isEmpty(strPhoneNumber)) {
            updatePref(P_KEY_LAST_PHONE_NUMBER, "");
        } else {
            updatePref(P_KEY_LAST_PHONE_NUMBER, strPhoneNumber);
        }
    }

    public synchronized String getLastPhoneNumber() {
        return getPrefValueString(P_KEY_LAST_PHONE_NUMBER);
    }

    private String getPrefKey(String frefix, String uid) {
        // For example, tag "p_key_current_subj_tag" and uid "42" give "p_key_current_subj_tag_42";
        // a null uid becomes the text "null".
        return String.format("%s_%s", frefix, uid);
    }

    private String getPrefValueString(String key) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        return pref.getString(key, null);
    }

    private void updatePref(String prefKey, String value) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        if (TextUtils.isEmpty(value)) {
            ed.remove(prefKey);
        } else {
            ed.putString(prefKey, value);
        }
        // commit writes synchronously, so the value is stored by the time the cache method
        // returns; the synchronized public methods run these writes one at a time.
        ed.commit();
    }
}
