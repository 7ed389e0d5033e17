/*
 * Keeps one user's questions, notes, profile, settings and vault records in a local SQLite
 * database, and keeps the first three in step with a remote sync service. The current user id is
 * read from the pref table on every call, so every user-scoped query and write follows whatever id
 * is stored there at that moment. Each local write to questions, notes or the profile calls
 * changed(), which starts doSync when a user is set; the sync worker walks SYNC_TABLES through
 * syncTable and posts one EventSyncComplete per table to the registered listeners. Vault records
 * are encrypted with a key hashed from a key index and a per-record scrambler, and every vault
 * operation reports through a callback posted back to the event loop.
 */
package com.lormetec.ctb.gen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's Java side: the store (SQLite; questions, notes and vault records belong to the
 * current user), the settings (prefs table) and the vault's encryption. Callbacks are delivered on
 * the main thread through the EventLoop, *Async work runs on threads from the ThreadLauncher.
 */
final class EngineImpl extends Engine {
    static final String DB_NAME = "engine.db";
    static final String PREF_CURRENT_USER = "current_user_id";
    static final String PREF_ACCESS_TOKEN = "access_token";
    static final String PREF_GESTURE = "gesture_code";
    /**
     * A prefix, not a whole key: getUrl appends the type number, so type 3 reads the key "url_3".
     */
    static final String PREF_URL = "url_";
    /**
     * Written to the type column of each record that doEncryptAsync creates; getCipherRecordsAsync
     * filters on the type column.
     */
    static final String CIPHER_TYPE = "STR";
    /** sync_ver: the service's version of the row (0: never sent); dirty: a local change not sent yet */
    private static final String SYNC_COLUMNS = " sync_ver INTEGER DEFAULT 0, dirty INTEGER DEFAULT 1";
    /** the synced tables: uri, table, key column, owner column */
    private static final String[][] SYNC_TABLES = {
            {CONSTDB.URI_T_QUES_INFO, "ques", "uuid", "user_id"},
            {CONSTDB.URI_T_NOTE, "note", "uuid", "user_id"},
            {CONSTDB.URI_T_USER_IFNO, "user", "wsid", "wsid"}};

    static EngineImpl sInstance;

    final EventLoop mEventLoop;
    final ThreadLauncher mLauncher;
    final PlatformUtil mPlatformUtil;
    final SQLiteDatabase mDb;
    /**
     * Copy-on-write lets the event loop iterate the listeners while other threads register or
     * unregister, without a ConcurrentModificationException.
     */
    final CopyOnWriteArrayList<EcbSyncComplete> mSyncListeners = new CopyOnWriteArrayList<>();

    /**
     * The database is opened synchronously here; onCreate runs only when the file is new, and with
     * schema version 1 and an empty onUpgrade an existing file keeps its tables as they are.
     */
    EngineImpl(Context context, String dbName, EventLoop el, ThreadLauncher launcher, PlatformUtil platformUtil) {
        mEventLoop = el;
        mLauncher = launcher;
        mPlatformUtil = platformUtil;
        mDb = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // k is the primary key, so prefSet's CONFLICT_REPLACE overwrites an existing
                // setting instead of adding a second row.
                db.execSQL("CREATE TABLE pref(k TEXT PRIMARY KEY, v TEXT)");
                // The profile is keyed by wsid, which SYNC_TABLES also uses as the owner column,
                // so a profile row is matched to the user by its own key.
                db.execSQL("CREATE TABLE user(wsid TEXT PRIMARY KEY, real_name TEXT, head_pic TEXT, gender INTEGER, motto TEXT,"
                        + SYNC_COLUMNS + ")");
                // The key is uuid plus user_id, so the same uuid may exist once per user; image
                // lists are kept as JSON text and turned back into lists by toList.
                db.execSQL("CREATE TABLE ques(uuid TEXT, user_id TEXT, book_name TEXT, title TEXT, q_content TEXT,"
                        + " q_answer TEXT, answer_imgs TEXT, chapter_name TEXT, chapter_id INTEGER, view_count INTEGER,"
                        + " imgs TEXT, hard_level INTEGER, subject INTEGER, origin_pic TEXT, c_date INTEGER,"
                        + " device_type TEXT, device_id TEXT, longitude REAL, latitude REAL, identified INTEGER,"
                        + SYNC_COLUMNS + ", PRIMARY KEY(uuid, user_id))");
                db.execSQL("CREATE TABLE note(uuid TEXT, user_id TEXT, q_uuid TEXT, content_type INTEGER,"
                        + " content_url TEXT, parameter INTEGER, c_date INTEGER, device_type TEXT, device_id TEXT,"
                        + " longitude REAL, latitude REAL," + SYNC_COLUMNS + ", PRIMARY KEY(uuid, user_id))");
                // Tombstones: one row per deleted record that the service already had, with uri
                // telling which synced table it came from.
                db.execSQL("CREATE TABLE sync_del(uri TEXT, user_id TEXT, uuid TEXT, PRIMARY KEY(uri, user_id, uuid))");
                // This table has no sync_ver or dirty columns and is not in SYNC_TABLES, so vault
                // records stay on the device; value holds the ciphertext and scrambler is the
                // per-record part of the key.
                db.execSQL("CREATE TABLE cipher(uuid TEXT, user_id TEXT, title TEXT, type TEXT, encrypted INTEGER,"
                        + " vv_key TEXT, icon BLOB, res_uri TEXT, scrambler TEXT, key_index TEXT, remark TEXT,"
                        + " c_date INTEGER, value BLOB, PRIMARY KEY(uuid, user_id))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    // ---- threads ----

    void post(final Runnable r) {
        // Wraps the Runnable in an AsyncTask so the event loop can run it.
        mEventLoop.post(new AsyncTask() {
            @Override
            public void execute() {
                r.run();
            }
        });
    }

    void runAsync(String name, final Runnable r) {
        // Each call asks the launcher for a thread named after the job.
        mLauncher.startThread(name, new AsyncTask() {
            @Override
            public void execute() {
                r.run();
            }
        });
    }

    // ---- settings ----

    @Override
    public String prefGet(String keyString) {
        // A missing key yields "" rather than null, so callers test with isEmpty; userId() is ""
        // when no user is stored.
        Cursor c = mDb.rawQuery("SELECT v FROM pref WHERE k=?", new String[]{keyString});
        try {
            return c.moveToFirst() ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    @Override
    public boolean prefSet(String keyString, String valueString) {
        ContentValues cv = new ContentValues();
        cv.put("k", keyString);
        // A null value is stored as "", so prefGet cannot later tell null from an empty setting.
        cv.put("v", valueString == null ? "" : valueString);
        // True when the row was written; -1 from the insert means the write failed.
        return mDb.insertWithOnConflict("pref", null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    String userId() {
        // Not cached: every call reads the pref table, so a new id applies from the next query on.
        return prefGet(PREF_CURRENT_USER);
    }

    String getUrl(int type) {
        // A stored override for this type wins over the built-in constants.
        String url = prefGet(PREF_URL + type);
        if (!url.isEmpty()) {
            return url;
        }
        // isDebug() selects the debug or release constant set for types 1 to 6.
        boolean debug = isDebug();
        switch (type) {
            case 1:
                return debug ? CONSTCONFIGDEBUG.ROOT_URL_API : CONSTCONFIGRELEASE.ROOT_URL_API;
            case 2:
                return debug ? CONSTCONFIGDEBUG.ROOT_URL_API_TOKEN : CONSTCONFIGRELEASE.ROOT_URL_API_TOKEN;
            case 3:
                return debug ? CONSTCONFIGDEBUG.ROOT_URL_SYNC : CONSTCONFIGRELEASE.ROOT_URL_SYNC;
            case 4:
                return debug ? CONSTCONFIGDEBUG.ROOT_URL_UPLOAD_FILE : CONSTCONFIGRELEASE.ROOT_URL_UPLOAD_FILE;
            case 5:
                return debug ? CONSTCONFIGDEBUG.ROOT_URL_CIPHER : CONSTCONFIGRELEASE.ROOT_URL_CIPHER;
            case 6:
                return debug ? CONSTCONFIGDEBUG.ROOT_URL_CACHE : CONSTCONFIGRELEASE.ROOT_URL_CACHE;
            default:
                // Any other type gets an empty URL.
                return "";
        }
    }

    @Override
    public boolean checkGestureCode(String gestureCode) {
        String stored = prefGet(PREF_GESTURE);
        // An empty stored code never matches, even when the input is empty too.
        return !stored.isEmpty() && stored.equals(gestureCode);
    }

    @Override
    public boolean resetGestureCode(String gestureCode) {
        // Stored as given; a null code is saved as "" and so never passes checkGestureCode.
        return prefSet(PREF_GESTURE, gestureCode);
    }

    // ---- users ----

    @Override
    public UserInfo getUserInfo(String userId) {
        // String.valueOf turns a null id into the text "null", so the query never binds a null
        // argument.
        Cursor c = mDb.rawQuery("SELECT wsid, real_name, head_pic, gender, motto FROM user WHERE wsid=?",
                new String[]{String.valueOf(userId)});
        try {
            if (c.moveToFirst()) {
                return new UserInfo(c.getString(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4));
            }
            // A missing profile yields an all-empty UserInfo instead of null.
            return new UserInfo("", "", "", 0, "");
        } finally {
            c.close();
        }
    }

    @Override
    public boolean saveUserInfo(String userId, UserInfo uInfo) {
        ContentValues cv = new ContentValues();
        cv.put("wsid", userId);
        cv.put("real_name", uInfo.getRealName());
        cv.put("head_pic", uInfo.getHeadPic());
        cv.put("gender", uInfo.getGender());
        cv.put("motto", uInfo.getMotto());
        // REPLACE writes a fresh row, so sync_ver falls back to 0 and dirty to 1; the next sync
        // sends the profile as an added row rather than an update.
        boolean res = mDb.insertWithOnConflict("user", null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        // Starts a sync when a user is logged in.
        changed();
        return res;
    }

    // ---- questions ----

    private static final String SIMPLE_COLUMNS =
            "uuid, q_content, book_name, chapter_name, hard_level, view_count, c_date, subject, identified, origin_pic";

    /**
     * Only args are bound; where and orderBy go into the SQL text as given, so callers pass fixed
     * SQL fragments only.
     */
    private ArrayList<QuesInfoSimple> querySimples(String where, String[] args, String orderBy) {
        ArrayList<QuesInfoSimple> res = new ArrayList<>();
        Cursor c = mDb.rawQuery("SELECT " + SIMPLE_COLUMNS + " FROM ques WHERE " + where + " ORDER BY " + orderBy, args);
        try {
            while (c.moveToNext()) {
                // The getter indices follow the order of SIMPLE_COLUMNS.
                res.add(new QuesInfoSimple(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getInt(4), c.getLong(5), c.getLong(6), c.getInt(7), c.getInt(8), c.getString(9)));
            }
        } finally {
            c.close();
        }
        return res;
    }

    @Override
    public ArrayList<QuesInfoSimple> getQuesRecords(int itemType, int orderByType, int isAscend) {
        // FREQUENCE sorts by views and DIFFICULTY by hard level; any other value sorts by creation
        // date.
        String column;
        switch (orderByType) {
            case QUESTIONFILTER.FREQUENCE:
                column = "view_count";
                break;
            case QUESTIONFILTER.DIFFICULTY:
                column = "hard_level";
                break;
            default:
                column = "c_date";
        }
        // Any value other than ASCEND sorts descending.
        String direction = isAscend == QUESTIONSORT.ASCEND ? " ASC" : " DESC";
        // itemType is bound twice: -1 passes the CAST test and lists every subject; for 2, CAST
        // gives 2, not -1, so only subject 2 rows match. Ties are broken by newest c_date.
        return querySimples("user_id=? AND (CAST(? AS INTEGER)=-1 OR subject=?)",
                new String[]{userId(), String.valueOf(itemType), String.valueOf(itemType)},
                column + direction + ", c_date DESC");
    }

    @Override
    public ArrayList<QuesInfoSimple> searchQuesRecords(int itemType, String keyWords) {
        StringBuilder where = new StringBuilder("user_id=? AND (CAST(? AS INTEGER)=-1 OR subject=?)");
        ArrayList<String> args = new ArrayList<>();
        args.add(userId());
        args.add(String.valueOf(itemType));
        args.add(String.valueOf(itemType));
        // A null keyWords becomes the word "null"; a blank string splits into one empty word,
        // which is skipped, so the subject filter alone applies.
        for (String word : String.valueOf(keyWords).trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            where.append(" AND (instr(q_content, ?) OR instr(title, ?) OR instr(book_name, ?) OR instr(chapter_name, ?))");
            // One bound copy of the word for each of the four instr placeholders.
            for (int i = 0; i < 4; i++) {
                args.add(word);
            }
        }
        return querySimples(where.toString(), args.toArray(new String[0]), "c_date DESC");
    }

    @Override
    public synchronized QuesInfoDetail getQuesDetail(String itemId) {
        String[] args = new String[]{String.valueOf(itemId), userId()};
        // Opening a question counts as a view and marks the row dirty so the new count is sent;
        // for an unknown id the update touches nothing and the read below returns null.
        mDb.execSQL("UPDATE ques SET view_count=view_count+1, dirty=1 WHERE uuid=? AND user_id=?", args);
        // Also runs when no row matched, so a sync may start with nothing new to send.
        changed();
        Cursor c = mDb.rawQuery("SELECT uuid, book_name, title, q_content, q_answer, answer_imgs, chapter_name,"
                + " chapter_id, view_count, imgs, hard_level, subject, origin_pic, c_date, device_type, device_id,"
                + " longitude, latitude, identified FROM ques WHERE uuid=? AND user_id=?", args);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            // answer_imgs and imgs come back from JSON text as lists; a missing or malformed value
            // gives an empty list.
            return new QuesInfoDetail(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4), toList(c.getString(5)), c.getString(6), c.getLong(7), c.getLong(8),
                    toList(c.getString(9)), c.getInt(10), c.getInt(11), c.getString(12), c.getLong(13),
                    c.getString(14), c.getString(15), c.getDouble(16), c.getDouble(17), c.getInt(18));
        } finally {
            c.close();
        }
    }

    @Override
    public synchronized String addQuesInfo(QuesInfoDetail q) {
        // A caller-given uuid is kept; a null or empty one is replaced by a fresh id.
        String uuid = q.getUUID() == null || q.getUUID().isEmpty() ? mPlatformUtil.createUuid() : q.getUUID();
        ContentValues cv = new ContentValues();
        cv.put("uuid", uuid);
        cv.put("user_id", userId());
        cv.put("book_name", q.getBookName());
        cv.put("title", q.getTitle());
        cv.put("q_content", q.getQContent());
        cv.put("q_answer", q.getQAnswer());
        cv.put("answer_imgs", toJson(q.getAnswerImgList()));
        cv.put("chapter_name", q.getChapterName());
        cv.put("chapter_id", q.getChapterID());
        cv.put("view_count", q.getViewCount());
        cv.put("imgs", toJson(q.getImgList()));
        cv.put("hard_level", q.getHardLevel());
        cv.put("subject", q.getSubject());
        cv.put("origin_pic", q.getOriginPic());
        cv.put("c_date", q.getCDate());
        cv.put("device_type", q.getCDeviceType());
        cv.put("device_id", q.getCDeviceID());
        cv.put("longitude", q.getCLongitude());
        cv.put("latitude", q.getCLatitude());
        cv.put("identified", q.getIdentified());
        // CONFLICT_IGNORE keeps an existing row with the same uuid and user untouched; when the
        // insert returns -1 the method returns "" and starts no sync.
        if (mDb.insertWithOnConflict("ques", null, cv, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
            return "";
        }
        // The new row has sync_ver 0 and dirty 1 by default, so the sync sends it as an added row.
        changed();
        return uuid;
    }

    @Override
    public synchronized int delQuesInfo(String qUid) {
        String[] args = new String[]{String.valueOf(qUid), userId()};
        // Tombstones the question's notes that the service already had; this runs first because it
        // selects from the note rows that the next statement deletes.
        mDb.execSQL("INSERT OR IGNORE INTO sync_del SELECT ?, user_id, uuid FROM note WHERE q_uuid=? AND user_id=? AND sync_ver>0",
                new String[]{CONSTDB.URI_T_NOTE, args[0], args[1]});
        // Notes go with their question; deleteSynced's changed() below starts the sync for both.
        mDb.delete("note", "q_uuid=? AND user_id=?", args);
        return deleteSynced(CONSTDB.URI_T_QUES_INFO, "ques", args);
    }

    @Override
    public ArrayList<QuesTypeCount> getQuesCount() {
        ArrayList<QuesTypeCount> res = new ArrayList<>();
        // Subjects with no questions don't appear; rows come in subject order.
        Cursor c = mDb.rawQuery("SELECT subject, COUNT(*) FROM ques WHERE user_id=? GROUP BY subject ORDER BY subject",
                new String[]{userId()});
        try {
            while (c.moveToNext()) {
                res.add(new QuesTypeCount(c.getInt(0), c.getLong(1)));
            }
        } finally {
            c.close();
        }
        return res;
    }

    @Override
    public ArrayList<Long> getMainChartFrequence() {
        // Midnight today, moved back six days, starts seven one-day buckets ending with today.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -6);
        ArrayList<Long> res = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Bucket bounds are in seconds: the Calendar millis are divided by 1000 to compare
            // with c_date.
            long from = day.getTimeInMillis() / 1000;
            // Adding a calendar day, not a fixed 86400 seconds, keeps each bucket aligned to local
            // midnight.
            day.add(Calendar.DAY_OF_MONTH, 1);
            long to = day.getTimeInMillis() / 1000;
            Cursor c = mDb.rawQuery("SELECT COUNT(*) FROM ques WHERE user_id=? AND c_date>=? AND c_date<?",
                    new String[]{userId(), String.valueOf(from), String.valueOf(to)});
            try {
                // COUNT(*) always yields one row, so moveToFirst finds a row even for an empty
                // day.
                c.moveToFirst();
                res.add(c.getLong(0));
            } finally {
                c.close();
            }
        }
        return res;
    }

    // ---- notes ----

    @Override
    public ArrayList<NoteInfo> getNoteRecords(String qUid) {
        ArrayList<NoteInfo> res = new ArrayList<>();
        // rowid breaks ties, so notes with the same c_date come back in the order their rows were
        // written.
        Cursor c = mDb.rawQuery("SELECT uuid, q_uuid, content_type, content_url, parameter, c_date, device_type,"
                + " device_id, longitude, latitude FROM note WHERE q_uuid=? AND user_id=? ORDER BY c_date, rowid",
                new String[]{String.valueOf(qUid), userId()});
        try {
            while (c.moveToNext()) {
                res.add(new NoteInfo(c.getString(0), c.getString(1), c.getInt(2), c.getString(3), c.getLong(4),
                        c.getLong(5), c.getString(6), c.getString(7), c.getDouble(8), c.getDouble(9)));
            }
        } finally {
            c.close();
        }
        return res;
    }

    @Override
    public synchronized String addNoteInfo(NoteInfo n) {
        // A caller-given uuid is kept; a null or empty one is replaced by a fresh id.
        String uuid = n.getUUID() == null || n.getUUID().isEmpty() ? mPlatformUtil.createUuid() : n.getUUID();
        ContentValues cv = new ContentValues();
        cv.put("uuid", uuid);
        cv.put("user_id", userId());
        cv.put("q_uuid", n.getQUUID());
        cv.put("content_type", n.getContentType());
        cv.put("content_url", n.getContentURL());
        cv.put("parameter", n.getParameter());
        cv.put("c_date", n.getCDate());
        cv.put("device_type", n.getCDeviceType());
        cv.put("device_id", n.getCDeviceID());
        cv.put("longitude", n.getCLongitude());
        cv.put("latitude", n.getCLatitude());
        // Unlike questions, a note with an existing uuid is rewritten; REPLACE writes a fresh row,
        // so sync_ver returns to 0 and the next sync sends it as added.
        if (mDb.insertWithOnConflict("note", null, cv, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
            return "";
        }
        changed();
        return uuid;
    }

    @Override
    public synchronized int delNoteInfo(String nUid) {
        // String.valueOf keeps a null id from being bound as null.
        return deleteSynced(CONSTDB.URI_T_NOTE, "note", new String[]{String.valueOf(nUid), userId()});
    }

    // ---- sync events ----

    @Override
    public boolean eventRegisterSyncComplete(EcbSyncComplete ecb) {
        // Returns false when the listener is already registered, so it is never called twice per
        // event.
        return mSyncListeners.addIfAbsent(ecb);
    }

    @Override
    public boolean eventUnregisterSyncComplete(EcbSyncComplete ecb) {
        return mSyncListeners.remove(ecb);
    }

    /** Deletes a row by uuid and user, leaving a tombstone for the service when it had the row. */
    private int deleteSynced(String uri, String table, String[] args) {
        // Only rows with sync_ver above 0 get a tombstone; a row never sent simply vanishes. OR
        // IGNORE keeps an existing tombstone instead of failing on its key.
        mDb.execSQL("INSERT OR IGNORE INTO sync_del SELECT ?, user_id, uuid FROM " + table
                + " WHERE uuid=? AND user_id=? AND sync_ver>0", new String[]{uri, args[0], args[1]});
        // 0 or 1, since uuid and user make up the key.
        int n = mDb.delete(table, "uuid=? AND user_id=?", args);
        changed();
        return n;
    }

    /** A local change: sync it while a user is logged in. */
    private void changed() {
        // With no user logged in, writes stay dirty in the database and are sent by a later sync.
        if (!userId().isEmpty()) {
            doSync(0);
        }
    }

    private final Object mSyncLock = new Object();
    /**
     * True from the moment a request starts a worker until that worker decides to exit.
     */
    private boolean mSyncing;
    /**
     * Set when a request arrives while a worker runs; the worker then makes one more pass.
     */
    private boolean mSyncAgain;

    /** Starts a sync of the three tables (or has the running one go round again); returns at once. */
    @Override
    public boolean doSync(int remoterType) {
        // The test and set share one lock, so only one sync worker runs; any number of requests
        // during a pass collapse into one extra pass.
        synchronized (mSyncLock) {
            if (mSyncing) {
                mSyncAgain = true;
                return true;
            }
            mSyncing = true;
        }
        runAsync("sync", new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // Each table is synced on its own; a failure in one is logged and the loop
                    // moves on to the next.
                    for (String[] table : SYNC_TABLES) {
                        long version = -1;
                        try {
                            version = syncTable(table[0], table[1], table[2], table[3]);
                        } catch (JSONException | IllegalStateException e) {
                            android.util.Log.e("Engine", "sync " + table[0] + ": " + e.getMessage());
                        }
                        // version stays -1 on failure, so the event reports success false with
                        // version -1.
                        final EventSyncComplete event = new EventSyncComplete(table[0], version >= 0, version);
                        // Posted once per table, so listeners get three events per pass, each on
                        // the event loop.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                for (EcbSyncComplete ecb : mSyncListeners) {
                                    ecb.onSyncComplete(event);
                                }
                            }
                        });
                    }
                    // The exit check runs under the same lock as doSync, so a request that arrives
                    // after the last table is not lost: it sets mSyncAgain before this check or
                    // finds mSyncing false after it.
                    synchronized (mSyncLock) {
                        if (!mSyncAgain) {
                            mSyncing = false;
                            return;
                        }
                        mSyncAgain = false;
                    }
                }
            }
        });
        return true;
    }

    /** A sync request; the service's Data, or IllegalStateException when it can't be had. */
    private String syncRequest(String path, Object req) {
        RspResult res = new HttpRequest(this, 3, "POST", path, req, null).call();
        // Any code other than the OK constant becomes an IllegalStateException carrying code and
        // message, which ends this table's pass.
        if (res.getCode() != CONSTNETWORK.HTTP_ERROR_SERVER_OK) {
            throw new IllegalStateException(res.getCode() + " " + res.getMsg());
        }
        return res.getData();
    }

    /**
     * Sends the table's changes and deletions, takes the service's rows that this device lacks or
     * has older, drops those the service no longer has; gives the service's table version.
     */
    private long syncTable(String uri, String table, String key, String owner) throws JSONException {
        // Read once, so a whole table pass uses one user even if the stored id changes meanwhile.
        String user = userId();
        String[] userArg = new String[]{user};
        JSONArray added = new JSONArray();
        Cursor c = mDb.rawQuery("SELECT * FROM " + table + " WHERE " + owner + "=? AND dirty=1", userArg);
        try {
            while (c.moveToNext()) {
                JSONObject value = new JSONObject();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    String name = c.getColumnName(i);
                    // Sync bookkeeping columns and user_id stay local; integer and float types are
                    // kept, and a NULL column gives a null string, which org.json's put drops from
                    // the object. These tables have no BLOB columns.
                    if (!name.equals("user_id") && !name.equals("sync_ver") && !name.equals("dirty")) {
                        value.put(name, c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i)
                                : c.getType(i) == Cursor.FIELD_TYPE_FLOAT ? (Object) c.getDouble(i) : c.getString(i));
                    }
                }
                // Uuid is the key column's value, which is wsid for the profile table.
                JSONObject item = new JSONObject().put("Uuid", value.getString(key)).put("Value", value);
                // Rows never sent are gathered into one batch add; rows the service already has
                // are sent one update at a time, each reply carrying the row's new version.
                if (c.getLong(c.getColumnIndex("sync_ver")) == 0) {
                    added.put(item);
                } else {
                    long version = new JSONObject(syncRequest(ReqSyncItemUpdate.F_URL,
                            new ReqSyncItemUpdate(uri, item.toString()))).getLong("Version");
                    markSynced(uri, table, key, owner, user, item.getString("Uuid"), version);
                }
            }
        } finally {
            c.close();
        }
        if (added.length() > 0) {
            // The reply is an array of Uuid and Version pairs, one for each added row.
            JSONArray versions = new JSONArray(syncRequest(ReqSyncTableAdd.F_URL, new ReqSyncTableAdd(uri, added.toString())));
            for (int i = 0; i < versions.length(); i++) {
                JSONObject v = versions.getJSONObject(i);
                markSynced(uri, table, key, owner, user, v.getString("Uuid"), v.getLong("Version"));
            }
        }

        JSONArray deleted = new JSONArray();
        // This table's tombstones for the current user.
        c = mDb.rawQuery("SELECT uuid FROM sync_del WHERE uri=? AND user_id=?", new String[]{uri, user});
        while (c.moveToNext()) {
            deleted.put(c.getString(0));
        }
        c.close();
        if (deleted.length() > 0) {
            // Tombstones are removed only after the delete request succeeds; a failure throws
            // before the loop, so they are sent again on the next pass.
            syncRequest(ReqSyncTableDel.F_URL, new ReqSyncTableDel(uri, deleted.toString()));
            for (int i = 0; i < deleted.length(); i++) {
                mDb.delete("sync_del", "uri=? AND user_id=? AND uuid=?", new String[]{uri, user, deleted.getString(i)});
            }
        }

        // The service's Uuid-to-Version map for this table, built into a JSONObject for lookups.
        JSONArray summary = new JSONArray(syncRequest(ReqSyncTableSummary.F_URL, new ReqSyncTableSummary(uri)));
        JSONObject remote = new JSONObject();
        for (int i = 0; i < summary.length(); i++) {
            remote.put(summary.getJSONObject(i).getString("Uuid"), summary.getJSONObject(i).getLong("Version"));
        }
        JSONArray wanted = new JSONArray();
        c = mDb.rawQuery("SELECT " + key + ", sync_ver, dirty FROM " + table + " WHERE " + owner + "=?", userArg);
        try {
            while (c.moveToNext()) {
                String uuid = c.getString(0);
                // A row that had been synced but is gone from the service was deleted elsewhere,
                // so it is dropped here; a row with sync_ver 0 is kept because it was never sent.
                if (!remote.has(uuid) && c.getLong(1) > 0) {
                    mDb.delete(table, key + "=? AND " + owner + "=?", new String[]{uuid, user});
                } else if (remote.has(uuid) && (c.getInt(2) == 1 || remote.getLong(uuid) <= c.getLong(1))) {
                    remote.remove(uuid);
                }
            }
        } finally {
            c.close();
        }
        // What is left in remote are rows missing here or newer on the service.
        java.util.Iterator<String> keys = remote.keys();
        while (keys.hasNext()) {
            wanted.put(keys.next());
        }
        if (wanted.length() > 0) {
            JSONArray rows = new JSONArray(syncRequest(ReqSyncItemQuery.F_URL, new ReqSyncItemQuery(uri, wanted.toString())));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject value = rows.getJSONObject(i).getJSONObject("Value");
                ContentValues cv = new ContentValues();
                java.util.Iterator<String> names = value.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    Object v = value.get(name);
                    // JSON numbers with a fraction become REAL, other numbers INTEGER, JSON null
                    // becomes SQL NULL, and anything else is stored as its text.
                    if (v instanceof Double || v instanceof Float) {
                        cv.put(name, ((Number) v).doubleValue());
                    } else if (v instanceof Number) {
                        cv.put(name, ((Number) v).longValue());
                    } else {
                        cv.put(name, v == JSONObject.NULL ? null : v.toString());
                    }
                }
                // For the profile table the owner column is wsid itself, so a fetched profile
                // row's key is set to the current user id.
                cv.put(owner, user);
                cv.put("sync_ver", rows.getJSONObject(i).getLong("Version"));
                cv.put("dirty", 0);
                // REPLACE overwrites the local row with the service's copy, marked clean at the
                // service's version.
                mDb.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
        // The table version reported to listeners comes from this last request.
        return new JSONObject(syncRequest(ReqSyncTableVersion.F_URL, new ReqSyncTableVersion(uri))).getLong("Version");
    }

    /** Marks a sent row synced; one deleted while it was on its way gets its tombstone now. */
    private synchronized void markSynced(String uri, String table, String key, String owner, String user, String uuid,
                                         long version) {
        ContentValues cv = new ContentValues();
        cv.put("sync_ver", version);
        cv.put("dirty", 0);
        if (mDb.update(table, cv, key + "=? AND " + owner + "=?", new String[]{uuid, user}) == 0) {
            mDb.execSQL("INSERT OR IGNORE INTO sync_del VALUES (?, ?, ?)", new String[]{uri, user, uuid});
        }
    }

    // ---- vault ----

    private byte[] cipherKey(String keyIndex, String scrambler) {
        try {
            // The 20-byte SHA-1 of keyIndex followed by scrambler; a null part enters as the text
            // "null".
            return MessageDigest.getInstance("SHA-1").digest((keyIndex + scrambler).getBytes("UTF-8"));
        } catch (Exception e) {
            // Wraps the checked exceptions of the digest lookup and the UTF-8 encoding as
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean doEncryptAsync(String gestureCode, final String vvUuid, final String vvKey, final byte[] vvValue,
                                  final String vvTitle, final byte[] vvIcon, final String vvSecretKeyIndex,
                                  final String vvResUri, final String vvRemark, final CbCipherEncrypt cb) {
        runAsync("cipher_encrypt", new Runnable() {
            @Override
            public void run() {
                final String uuid;
                // An empty or null key index from the caller is replaced below by the stored one
                // for an existing record.
                String keyIndex = vvSecretKeyIndex;
                ContentValues cv = new ContentValues();
                // The lookup and the write below run as one step with respect to the engine's
                // other synchronized writers.
                synchronized (EngineImpl.this) {
                    String scrambler = null;
                    Cursor c = mDb.rawQuery("SELECT scrambler, key_index FROM cipher WHERE uuid=? AND user_id=?",
                            new String[]{String.valueOf(vvUuid), userId()});
                    if (c.moveToFirst()) {
                        scrambler = c.getString(0);
                        if (keyIndex == null || keyIndex.isEmpty()) {
                            keyIndex = c.getString(1);
                        }
                    }
                    c.close();
                    // No existing row for this uuid and user: a new record gets the caller's uuid
                    // or a fresh one, and a fresh scrambler of its own; c_date is in milliseconds.
                    if (scrambler == null) {
                        uuid = vvUuid == null || vvUuid.isEmpty() ? mPlatformUtil.createUuid() : vvUuid;
                        scrambler = mPlatformUtil.createUuid();
                        cv.put("uuid", uuid);
                        cv.put("user_id", userId());
                        cv.put("type", CIPHER_TYPE);
                        cv.put("encrypted", 1);
                        cv.put("scrambler", scrambler);
                        cv.put("c_date", System.currentTimeMillis());
                    } else {
                        // An existing record keeps its scrambler, so its key derives from the same
                        // scrambler with the key index chosen above.
                        uuid = vvUuid;
                    }
                    cv.put("title", vvTitle);
                    cv.put("vv_key", vvKey);
                    // A null icon is stored as an empty blob.
                    cv.put("icon", vvIcon == null ? new byte[0] : vvIcon);
                    cv.put("res_uri", vvResUri);
                    cv.put("key_index", keyIndex);
                    cv.put("remark", vvRemark);
                    cv.put("value", mPlatformUtil.aesEncrypt(vvValue, cipherKey(keyIndex, scrambler)));
                    // Only a new record put uuid into cv, so its presence chooses insert over
                    // update.
                    if (cv.containsKey("uuid")) {
                        mDb.insert("cipher", null, cv);
                    } else {
                        mDb.update("cipher", cv, "uuid=? AND user_id=?", new String[]{uuid, userId()});
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Reports code 0 with the id of the new or existing record.
                        cb.onCipherEncrypt(0, "", uuid);
                    }
                });
            }
        });
        return true;
    }

    @Override
    public boolean doDecryptAsync(String gestureCode, final String recordId, final CbCipherDecrypt cb) {
        runAsync("cipher_decrypt", new Runnable() {
            @Override
            public void run() {
                // Stays null when no row matches; a null from aesDecrypt also leaves it null, and
                // both give the -1 callback.
                byte[] value = null;
                Cursor c = mDb.rawQuery("SELECT value, key_index, scrambler FROM cipher WHERE uuid=? AND user_id=?",
                        new String[]{String.valueOf(recordId), userId()});
                if (c.moveToFirst()) {
                    // The key is rebuilt from the stored key_index and scrambler, as
                    // doEncryptAsync derived it.
                    value = mPlatformUtil.aesDecrypt(c.getBlob(0), cipherKey(c.getString(1), c.getString(2)));
                }
                c.close();
                final byte[] res = value;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (res == null) {
                            cb.onCipherDecrypt(-1, "record not found or not decryptable", new byte[0]);
                        } else {
                            cb.onCipherDecrypt(0, "", res);
                        }
                    }
                });
            }
        });
        return true;
    }

    private static final String CIPHER_COLUMNS =
            "uuid, title, type, encrypted, vv_key, icon, res_uri, scrambler, key_index, remark, c_date";

    /**
     * where and orderBy are placed into the SQL text as given; only args are bound. value is not
     * among the columns read.
     */
    private ArrayList<CipherRecordDetail> queryCipher(String where, String[] args, String orderBy) {
        ArrayList<CipherRecordDetail> res = new ArrayList<>();
        Cursor c = mDb.rawQuery("SELECT " + CIPHER_COLUMNS + " FROM cipher WHERE " + where + " ORDER BY " + orderBy, args);
        try {
            while (c.moveToNext()) {
                // encrypted is stored as an integer; any non-zero value reads as true.
                res.add(new CipherRecordDetail(c.getString(0), c.getString(1), c.getString(2), c.getInt(3) != 0,
                        c.getString(4), c.getBlob(5), c.getString(6), c.getString(7), c.getString(8),
                        c.getString(9), c.getLong(10)));
            }
        } finally {
            c.close();
        }
        return res;
    }

    @Override
    public boolean getCipherRecordsAsync(final String vvType, final int orderByType, final int isAscend,
                                         final CbCipherFetchSimples cb) {
        runAsync("cipher_records", new Runnable() {
            @Override
            public void run() {
                // COLLECT_DATE sorts by c_date; any other value sorts by title; any isAscend other
                // than ASCEND sorts descending.
                String orderBy = (orderByType == QUESTIONFILTER.COLLECT_DATE ? "c_date" : "title")
                        + (isAscend == QUESTIONSORT.ASCEND ? " ASC" : " DESC");
                final ArrayList<CipherRecordSimple> res = new ArrayList<>();
                // Details are read and trimmed to the simple fields; a null vvType is matched as
                // the text "null".
                for (CipherRecordDetail d : queryCipher("user_id=? AND type=?",
                        new String[]{userId(), String.valueOf(vvType)}, orderBy)) {
                    res.add(new CipherRecordSimple(d.getVvUuid(), d.getVvTitle(), d.getVvType(),
                            d.getVvEncrypted(), d.getVvKey(), d.getVvIcon()));
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onCipherFetchSimples(res);
                    }
                });
            }
        });
        return true;
    }

    @Override
    public boolean getCipherDetailAsync(String gestureCode, final String vvUuid, final CbCipherFetchDetails cb) {
        runAsync("cipher_detail", new Runnable() {
            @Override
            public void run() {
                // Gives an empty list for an unknown id and at most one record otherwise, since
                // uuid and user form the key; the ciphertext is not included.
                final ArrayList<CipherRecordDetail> res = queryCipher("uuid=? AND user_id=?",
                        new String[]{String.valueOf(vvUuid), userId()}, "c_date");
                post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onCipherFetchDetails(res);
                    }
                });
            }
        });
        return true;
    }

    @Override
    public boolean delCipherRecordAsync(final String vvUuid, final CbCipherDel cb) {
        runAsync("cipher_del", new Runnable() {
            @Override
            public void run() {
                // No tombstone is written, since vault records are not synced.
                final int n = mDb.delete("cipher", "uuid=? AND user_id=?", new String[]{String.valueOf(vvUuid), userId()});
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A count of 0 reports -1 with "record not found".
                        cb.onCipherDel(n > 0 ? 0 : -1, n > 0 ? "" : "record not found", vvUuid);
                    }
                });
            }
        });
        return true;
    }

    @Override
    public boolean doExport(String gestureCode, final String destinationPath, final CbCipherTransport cb) {
        runAsync("cipher_export", new Runnable() {
            @Override
            public void run() {
                String error = null;
                JSONArray records = new JSONArray();
                // Exports the record columns plus the ciphertext for the current user, oldest
                // first; value stays encrypted.
                Cursor c = mDb.rawQuery("SELECT " + CIPHER_COLUMNS + ", value FROM cipher WHERE user_id=? ORDER BY c_date",
                        new String[]{userId()});
                try {
                    while (c.moveToNext()) {
                        JSONObject r = new JSONObject();
                        for (int i = 0; i < c.getColumnCount(); i++) {
                            String name = c.getColumnName(i);
                            // Blobs become Base64 without line breaks; other columns, numbers too,
                            // are written as strings, and a NULL column's null string drops the
                            // field.
                            if (c.getType(i) == Cursor.FIELD_TYPE_BLOB) {
                                r.put(name, Base64.encodeToString(c.getBlob(i), Base64.NO_WRAP));
                            } else {
                                r.put(name, c.getString(i));
                            }
                        }
                        records.put(r);
                    }
                    // The whole array is written as one UTF-8 JSON text; an IO or JSON failure
                    // becomes the error message passed to the callback.
                    FileOutputStream out = new FileOutputStream(destinationPath);
                    try {
                        out.write(records.toString().getBytes("UTF-8"));
                    } finally {
                        out.close();
                    }
                } catch (JSONException | IOException e) {
                    error = e.toString();
                } finally {
                    c.close();
                }
                postTransport(cb, error);
            }
        });
        return true;
    }

    @Override
    public boolean doImport(String gestureCode, final String sourcePath, final CbCipherTransport cb) {
        runAsync("cipher_import", new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    File file = new File(sourcePath);
                    // The buffer is sized from the file length, and the loop reads until it is
                    // full, since one read may return fewer bytes.
                    byte[] data = new byte[(int) file.length()];
                    FileInputStream in = new FileInputStream(file);
                    try {
                        int read = 0;
                        while (read < data.length) {
                            read += in.read(data, read, data.length - read);
                        }
                    } finally {
                        in.close();
                    }
                    JSONArray records = new JSONArray(new String(data, "UTF-8"));
                    // Imports hold the engine lock so other synchronized writers don't interleave
                    // with the batch.
                    synchronized (EngineImpl.this) {
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject r = records.getJSONObject(i);
                            ContentValues cv = new ContentValues();
                            // optString turns a missing field into "", so a record lacking a
                            // column still imports.
                            for (String name : CIPHER_COLUMNS.split(", ")) {
                                cv.put(name, r.optString(name));
                            }
                            // icon and value must be present as Base64; a missing one throws
                            // JSONException, which ends the import with an error while the rows
                            // already written stay.
                            cv.put("icon", Base64.decode(r.getString("icon"), Base64.NO_WRAP));
                            cv.put("value", Base64.decode(r.getString("value"), Base64.NO_WRAP));
                            // Imported records belong to the current user; REPLACE overwrites a
                            // record with the same uuid.
                            cv.put("user_id", userId());
                            mDb.insertWithOnConflict("cipher", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                        }
                    }
                } catch (JSONException | IOException e) {
                    error = e.toString();
                }
                postTransport(cb, error);
            }
        });
        return true;
    }

    /**
     * A null error means success: true, code 0 and an empty message; otherwise false, -1 and the
     * error text.
     */
    private void postTransport(final CbCipherTransport cb, final String error) {
        post(new Runnable() {
            @Override
            public void run() {
                cb.onCipherTransport(error == null, error == null ? 0 : -1, error == null ? "" : error);
            }
        });
    }

    // ---- helpers ----

    private static String toJson(ArrayList<String> list) {
        // A null list is stored as "[]".
        return new JSONArray(list == null ? new ArrayList<String>() : list).toString();
    }

    private static ArrayList<String> toList(String json) {
        ArrayList<String> res = new ArrayList<>();
        try {
            // A null argument throws NullPointerException here and malformed text throws
            // JSONException; both end with the list built so far, which is empty.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                res.add(array.getString(i));
            }
        } catch (JSONException | NullPointerException e) {
            // an empty list for a missing value
        }
        return res;
    }

    // ---- not reached by the app ----

    @Override
    public boolean eventRegisterReqInvalidToken(EcbReqInvalidToken ecb) {
        // This and each method below throw UnsupportedOperationException on any call.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean eventUnregisterReqInvalidToken(EcbReqInvalidToken ecb) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean eventRegisterReqAuthFailed(EcbReqAuthFailed ecb) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean eventUnregisterReqAuthFailed(EcbReqAuthFailed ecb) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CipherUserInfo getUserInfoCipher(String userId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean saveUserInfoCipher(String userId, CipherUserInfo uInfo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ArrayList<CourseChapter> getCourseQuesRecords(int itemType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long debugClearSyncDb() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String debugCplusInvoke(int paraI, String paraStr) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean searchCipherRecordsAsync(String keyWords, CbCipherFetchSimples cb) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean searchAuthRequiredAsync(CipherRecordBridgeBean bridgeBean, CbCipherFetchSimples cb) {
        throw new UnsupportedOperationException();
    }
}
