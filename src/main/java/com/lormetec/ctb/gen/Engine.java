/*
 * Declares the Java side of a native engine covering sync, event callbacks, user info, question
 * and note records, gesture codes, cipher records, import and export, and preferences. The nested
 * CppProxy implements each abstract method the same way: it asserts that it has not been
 * destroyed, then calls a private native counterpart, passing its native handle first and the
 * caller's arguments unchanged. The static helpers reach the instance in EngineImpl.sInstance
 * through userId, prefGet, prefSet and getUrl, so they need that instance to exist. isDebug and
 * parseCipherUri use no instance. A proxy's native handle is released at most once, by destroy or
 * finalize.
 */
package com.lormetec.ctb.gen;

import android.net.Uri;

import com.lormetec.partner.woxue.constants.BuildConstant;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Engine {
    public abstract boolean doSync(int remoterType);
    public abstract boolean eventRegisterSyncComplete(EcbSyncComplete ecb);
    public abstract boolean eventUnregisterSyncComplete(EcbSyncComplete ecb);
    public abstract boolean eventRegisterReqInvalidToken(EcbReqInvalidToken ecb);
    public abstract boolean eventUnregisterReqInvalidToken(EcbReqInvalidToken ecb);
    public abstract boolean eventRegisterReqAuthFailed(EcbReqAuthFailed ecb);
    public abstract boolean eventUnregisterReqAuthFailed(EcbReqAuthFailed ecb);
    public abstract UserInfo getUserInfo(String userId);
    public abstract boolean saveUserInfo(String userId, UserInfo uInfo);
    public abstract CipherUserInfo getUserInfoCipher(String userId);
    public abstract boolean saveUserInfoCipher(String userId, CipherUserInfo uInfo);
    /**
     * orderByType and isAscend are plain ints that CppProxy passes to native code unchecked.
     * Nothing in Java ties them to the QUESTIONSORT or QUESTIONFILTER constants.
     */
    public abstract ArrayList<QuesInfoSimple> getQuesRecords(int itemType, int orderByType, int isAscend);
    public abstract QuesInfoDetail getQuesDetail(String itemId);
    public abstract String addQuesInfo(QuesInfoDetail qDetail);
    public abstract int delQuesInfo(String qUid);
    public abstract ArrayList<QuesInfoSimple> searchQuesRecords(int itemType, String keyWords);
    public abstract ArrayList<NoteInfo> getNoteRecords(String qUid);
    public abstract String addNoteInfo(NoteInfo nDetail);
    public abstract int delNoteInfo(String nUid);
    public abstract ArrayList<CourseChapter> getCourseQuesRecords(int itemType);
    public abstract ArrayList<QuesTypeCount> getQuesCount();
    public abstract ArrayList<Long> getMainChartFrequence();
    public abstract long debugClearSyncDb();
    public abstract String debugCplusInvoke(int paraI, String paraStr);
    public abstract boolean checkGestureCode(String gestureCode);
    public abstract boolean resetGestureCode(String gestureCode);
    /**
     * The proxy passes these ten inputs and the callback to native code in the same order, with
     * both byte arrays and cb as Java references.
     */
    public abstract boolean doEncryptAsync(String gestureCode, String vvUuid, String vvKey, byte[] vvValue, String vvTitle, byte[] vvIcon, String vvSecretKeyIndex, String vvResUri, String vvRemark, CbCipherEncrypt cb);
    public abstract boolean doDecryptAsync(String gestureCode, String recordId, CbCipherDecrypt cb);
    public abstract boolean getCipherRecordsAsync(String vvType, int orderByType, int isAscend, CbCipherFetchSimples cb);
    public abstract boolean getCipherDetailAsync(String gestureCode, String vvUuid, CbCipherFetchDetails cb);
    public abstract boolean searchCipherRecordsAsync(String keyWords, CbCipherFetchSimples cb);
    public abstract boolean searchAuthRequiredAsync(CipherRecordBridgeBean bridgeBean, CbCipherFetchSimples cb);
    public abstract boolean delCipherRecordAsync(String vvUuid, CbCipherDel cb);
    public abstract boolean doExport(String gestureCode, String destinationPath, CbCipherTransport cb);
    public abstract boolean doImport(String gestureCode, String sourcePath, CbCipherTransport cb);
    public abstract String prefGet(String keyString);
    public abstract boolean prefSet(String keyString, String valueString);

    /**
     * These statics need no Engine instance from the caller. isDebug can be called before start-up;
     * the others read the settings of the engine that Bridge.primaryInit started.
     */
    public static String getCurrentUserId() {
        // Asks EngineImpl's own userId() rather than reading a preference, while
        // resetCurrentUserId below writes the PREF_CURRENT_USER preference through prefSet.
        return EngineImpl.sInstance.userId();
    }

    public static void resetCurrentUserId(String userId) {
        // The boolean from prefSet is dropped, so the caller gets no signal if the write fails.
        EngineImpl.sInstance.prefSet(EngineImpl.PREF_CURRENT_USER, userId);
    }

    /**
     * A cipher URI: ctbcipher://TYPE/CACHE_ID?k=SCRAMBLER_KEY&a=APPENDIX (TYPE a number, k and a
     * optional); null for other text.
     */
    public static CipherUriParaBean parseCipherUri(String uri) {
        Uri parsed = Uri.parse(uri == null ? "" : uri.trim());
        if (!"ctbcipher".equals(parsed.getScheme()) || parsed.getHost() == null || !parsed.getHost().matches("\\d{1,9}")
                || parsed.getPathSegments().size() != 1) {
            return null;
        }
        // getQueryParameter gives null for an absent k or a, and those nulls become "" before the
        // bean is built.
        String key = parsed.getQueryParameter("k");
        String appendix = parsed.getQueryParameter("a");
        return new CipherUriParaBean(Integer.parseInt(parsed.getHost()), parsed.getPathSegments().get(0),
                key == null ? "" : key, appendix == null ? "" : appendix);
    }

    public static boolean isDebug() {
        // Reads only BuildConstant and touches no engine instance.
        return BuildConstant.IS_DEBUG;
    }

    public static boolean debugSetUrl(int urlType, String url) {
        // Since prefSet takes a String key, PREF_URL is a String with the decimal urlType
        // appended, so urlType 2 uses PREF_URL followed by "2" and each urlType gets its own
        // entry. prefSet's result is returned.
        return EngineImpl.sInstance.prefSet(EngineImpl.PREF_URL + urlType, url);
    }

    public static String debugGetUrl(int urlType) {
        // Reads through EngineImpl.getUrl, not through prefGet on the key that debugSetUrl builds.
        return EngineImpl.sInstance.getUrl(urlType);
    }

    public static String getAccessToken() {
        // Reads the PREF_ACCESS_TOKEN preference of the shared instance, whereas the setter below
        // is native and does not pass through this Java code.
        return EngineImpl.sInstance.prefGet(EngineImpl.PREF_ACCESS_TOKEN);
    }

    /**
     * A static native method needs no Engine object, but its native library must be loaded before
     * the first call or the JVM throws UnsatisfiedLinkError; the same holds for the two natives
     * below.
     */
    public static native boolean resetAccessToken(String accessToken);

    public static native long getRunTimes(long timesId);

    public static native void resetRunTimes(long timesId, long times);

    /**
     * The one engine, made by Bridge.primaryInit. No Java code in this file calls the private
     * CppProxy constructor.
     */
    public static Engine getInstance() {
        return EngineImpl.sInstance;
    }

    /**
     * Wraps one native object through its handle, which is fixed at construction and freed at most
     * once.
     */
    private static final class CppProxy extends Engine
    {
        /**
         * Opaque handle that the constructor refuses to accept as zero, so every constructed proxy
         * carries a non-zero value.
         */
        private final long nativeRef;
        /**
         * Atomic, so concurrent destroy calls agree on which single call frees the handle.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle would leave the native calls nothing to act on, so construction fails
            // with a RuntimeException instead.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long _nativeRef);
        public void destroy()
        {
            // getAndSet returns the old value, so only the first destroy sees false and calls
            // nativeDestroy. Later calls, including finalize after an explicit destroy, do
            // nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            // Frees the native object when the proxy is collected without an explicit destroy; the
            // flag makes this a no-op if destroy already ran.
            destroy();
            super.finalize();
        }

        @Override
        public boolean doSync(int remoterType)
        {
            // A Java assert runs only when assertions are enabled; with them off, this check is
            // skipped and the stored handle is passed on as usual.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_doSync(this.nativeRef, remoterType);
        }
        /**
         * JNI binds each native_ method by its name and signature, so renaming one or changing its
         * parameters needs a matching native change, or the call throws UnsatisfiedLinkError.
         */
        private native boolean native_doSync(long _nativeRef, int remoterType);

        @Override
        public boolean eventRegisterSyncComplete(EcbSyncComplete ecb)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The callback object is handed to native code as a Java reference, and the boolean
            // comes back unchanged. The five register and unregister methods below follow the same
            // pattern.
            return native_eventRegisterSyncComplete(this.nativeRef, ecb);
        }
        private native boolean native_eventRegisterSyncComplete(long _nativeRef, EcbSyncComplete ecb);

        @Override
        public boolean eventUnregisterSyncComplete(EcbSyncComplete ecb)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_eventUnregisterSyncComplete(this.nativeRef, ecb);
        }
        private native boolean native_eventUnregisterSyncComplete(long _nativeRef, EcbSyncComplete ecb);

        @Override
        public boolean eventRegisterReqInvalidToken(EcbReqInvalidToken ecb)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_eventRegisterReqInvalidToken(this.nativeRef, ecb);
        }
        private native boolean native_eventRegisterReqInvalidToken(long _nativeRef, EcbReqInvalidToken ecb);

        @Override
        public boolean eventUnregisterReqInvalidToken(EcbReqInvalidToken ecb)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_eventUnregisterReqInvalidToken(this.nativeRef, ecb);
        }
        private native boolean native_eventUnregisterReqInvalidToken(long _nativeRef, EcbReqInvalidToken ecb);

        @Override
        public boolean eventRegisterReqAuthFailed(EcbReqAuthFailed ecb)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_eventRegisterReqAuthFailed(this.nativeRef, ecb);
        }
        private native boolean native_eventRegisterReqAuthFailed(long _nativeRef, EcbReqAuthFailed ecb);

        @Override
        public boolean eventUnregisterReqAuthFailed(EcbReqAuthFailed ecb)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_eventUnregisterReqAuthFailed(this.nativeRef, ecb);
        }
        private native boolean native_eventUnregisterReqAuthFailed(long _nativeRef, EcbReqAuthFailed ecb);

        @Override
        public UserInfo getUserInfo(String userId)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Java does no check on userId; the UserInfo returned is whatever native code builds.
            return native_getUserInfo(this.nativeRef, userId);
        }
        private native UserInfo native_getUserInfo(long _nativeRef, String userId);

        @Override
        public boolean saveUserInfo(String userId, UserInfo uInfo)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Passes the UserInfo as a Java object rather than as JSON, so any conversion happens
            // in native code.
            return native_saveUserInfo(this.nativeRef, userId, uInfo);
        }
        private native boolean native_saveUserInfo(long _nativeRef, String userId, UserInfo uInfo);

        @Override
        public CipherUserInfo getUserInfoCipher(String userId)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The cipher variant uses CipherUserInfo in place of UserInfo but follows the same
            // path.
            return native_getUserInfoCipher(this.nativeRef, userId);
        }
        private native CipherUserInfo native_getUserInfoCipher(long _nativeRef, String userId);

        @Override
        public boolean saveUserInfoCipher(String userId, CipherUserInfo uInfo)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_saveUserInfoCipher(this.nativeRef, userId, uInfo);
        }
        private native boolean native_saveUserInfoCipher(long _nativeRef, String userId, CipherUserInfo uInfo);

        @Override
        public ArrayList<QuesInfoSimple> getQuesRecords(int itemType, int orderByType, int isAscend)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The three ints keep their positions; swapping orderByType and isAscend would still
            // compile, because both are int.
            return native_getQuesRecords(this.nativeRef, itemType, orderByType, isAscend);
        }
        private native ArrayList<QuesInfoSimple> native_getQuesRecords(long _nativeRef, int itemType, int orderByType, int isAscend);

        @Override
        public QuesInfoDetail getQuesDetail(String itemId)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getQuesDetail(this.nativeRef, itemId);
        }
        private native QuesInfoDetail native_getQuesDetail(long _nativeRef, String itemId);

        @Override
        public String addQuesInfo(QuesInfoDetail qDetail)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Returns the String that native code produces for the new record and does not touch
            // it in Java.
            return native_addQuesInfo(this.nativeRef, qDetail);
        }
        private native String native_addQuesInfo(long _nativeRef, QuesInfoDetail qDetail);

        @Override
        public int delQuesInfo(String qUid)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Returns the native int unchanged; its meaning is defined on the native side.
            return native_delQuesInfo(this.nativeRef, qUid);
        }
        private native int native_delQuesInfo(long _nativeRef, String qUid);

        @Override
        public ArrayList<QuesInfoSimple> searchQuesRecords(int itemType, String keyWords)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // itemType and keyWords are forwarded as given, with no trimming or empty check in
            // Java.
            return native_searchQuesRecords(this.nativeRef, itemType, keyWords);
        }
        private native ArrayList<QuesInfoSimple> native_searchQuesRecords(long _nativeRef, int itemType, String keyWords);

        @Override
        public ArrayList<NoteInfo> getNoteRecords(String qUid)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getNoteRecords(this.nativeRef, qUid);
        }
        private native ArrayList<NoteInfo> native_getNoteRecords(long _nativeRef, String qUid);

        @Override
        public String addNoteInfo(NoteInfo nDetail)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Same add pattern as addQuesInfo, for NoteInfo records.
            return native_addNoteInfo(this.nativeRef, nDetail);
        }
        private native String native_addNoteInfo(long _nativeRef, NoteInfo nDetail);

        @Override
        public int delNoteInfo(String nUid)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_delNoteInfo(this.nativeRef, nUid);
        }
        private native int native_delNoteInfo(long _nativeRef, String nUid);

        @Override
        public ArrayList<CourseChapter> getCourseQuesRecords(int itemType)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getCourseQuesRecords(this.nativeRef, itemType);
        }
        private native ArrayList<CourseChapter> native_getCourseQuesRecords(long _nativeRef, int itemType);

        @Override
        public ArrayList<QuesTypeCount> getQuesCount()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getQuesCount(this.nativeRef);
        }
        private native ArrayList<QuesTypeCount> native_getQuesCount(long _nativeRef);

        @Override
        public ArrayList<Long> getMainChartFrequence()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The list holds boxed Long values built by native code.
            return native_getMainChartFrequence(this.nativeRef);
        }
        private native ArrayList<Long> native_getMainChartFrequence(long _nativeRef);

        @Override
        public long debugClearSyncDb()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Returns the native long unchanged.
            return native_debugClearSyncDb(this.nativeRef);
        }
        private native long native_debugClearSyncDb(long _nativeRef);

        @Override
        public String debugCplusInvoke(int paraI, String paraStr)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // paraI and paraStr reach native code untouched, and the returned String is passed
            // back as is.
            return native_debugCplusInvoke(this.nativeRef, paraI, paraStr);
        }
        private native String native_debugCplusInvoke(long _nativeRef, int paraI, String paraStr);

        @Override
        public boolean checkGestureCode(String gestureCode)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Returns the native boolean unchanged, with no Java-side check of gestureCode.
            return native_checkGestureCode(this.nativeRef, gestureCode);
        }
        private native boolean native_checkGestureCode(long _nativeRef, String gestureCode);

        @Override
        public boolean resetGestureCode(String gestureCode)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_resetGestureCode(this.nativeRef, gestureCode);
        }
        private native boolean native_resetGestureCode(long _nativeRef, String gestureCode);

        @Override
        public boolean doEncryptAsync(String gestureCode, String vvUuid, String vvKey, byte[] vvValue, String vvTitle, byte[] vvIcon, String vvSecretKeyIndex, String vvResUri, String vvRemark, CbCipherEncrypt cb)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // All ten arguments and cb keep their order; the byte arrays are passed by reference,
            // not copied.
            return native_doEncryptAsync(this.nativeRef, gestureCode, vvUuid, vvKey, vvValue, vvTitle, vvIcon, vvSecretKeyIndex, vvResUri, vvRemark, cb);
        }
        private native boolean native_doEncryptAsync(long _nativeRef, String gestureCode, String vvUuid, String vvKey, byte[] vvValue, String vvTitle, byte[] vvIcon, String vvSecretKeyIndex, String vvResUri, String vvRemark, CbCipherEncrypt cb);

        @Override
        public boolean doDecryptAsync(String gestureCode, String recordId, CbCipherDecrypt cb)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Like the other Async methods, it returns the native boolean and leaves any later
            // reporting to cb.
            return native_doDecryptAsync(this.nativeRef, gestureCode, recordId, cb);
        }
        private native boolean native_doDecryptAsync(long _nativeRef, String gestureCode, String recordId, CbCipherDecrypt cb);

        @Override
        public boolean getCipherRecordsAsync(String vvType, int orderByType, int isAscend, CbCipherFetchSimples cb)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getCipherRecordsAsync(this.nativeRef, vvType, orderByType, isAscend, cb);
        }
        private native boolean native_getCipherRecordsAsync(long _nativeRef, String vvType, int orderByType, int isAscend, CbCipherFetchSimples cb);

        @Override
        public boolean getCipherDetailAsync(String gestureCode, String vvUuid, CbCipherFetchDetails cb)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getCipherDetailAsync(this.nativeRef, gestureCode, vvUuid, cb);
        }
        private native boolean native_getCipherDetailAsync(long _nativeRef, String gestureCode, String vvUuid, CbCipherFetchDetails cb);

        @Override
        public boolean searchCipherRecordsAsync(String keyWords, CbCipherFetchSimples cb)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_searchCipherRecordsAsync(this.nativeRef, keyWords, cb);
        }
        private native boolean native_searchCipherRecordsAsync(long _nativeRef, String keyWords, CbCipherFetchSimples cb);

        @Override
        public boolean searchAuthRequiredAsync(CipherRecordBridgeBean bridgeBean, CbCipherFetchSimples cb)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_searchAuthRequiredAsync(this.nativeRef, bridgeBean, cb);
        }
        private native boolean native_searchAuthRequiredAsync(long _nativeRef, CipherRecordBridgeBean bridgeBean, CbCipherFetchSimples cb);

        @Override
        public boolean delCipherRecordAsync(String vvUuid, CbCipherDel cb)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_delCipherRecordAsync(this.nativeRef, vvUuid, cb);
        }
        private native boolean native_delCipherRecordAsync(long _nativeRef, String vvUuid, CbCipherDel cb);

        @Override
        public boolean doExport(String gestureCode, String destinationPath, CbCipherTransport cb)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Export and import share the CbCipherTransport callback type, and the path strings
            // are forwarded unchanged.
            return native_doExport(this.nativeRef, gestureCode, destinationPath, cb);
        }
        private native boolean native_doExport(long _nativeRef, String gestureCode, String destinationPath, CbCipherTransport cb);

        @Override
        public boolean doImport(String gestureCode, String sourcePath, CbCipherTransport cb)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_doImport(this.nativeRef, gestureCode, sourcePath, cb);
        }
        private native boolean native_doImport(long _nativeRef, String gestureCode, String sourcePath, CbCipherTransport cb);

        @Override
        public String prefGet(String keyString)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_prefGet(this.nativeRef, keyString);
        }
        private native String native_prefGet(long _nativeRef, String keyString);

        @Override
        public boolean prefSet(String keyString, String valueString)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Forwards key and value to native code and returns its boolean. The static preference
            // helpers of Engine go through prefSet on EngineImpl.sInstance.
            return native_prefSet(this.nativeRef, keyString, valueString);
        }
        private native boolean native_prefSet(long _nativeRef, String keyString, String valueString);
    }
}
