/*
 * Abstract handle for a single outgoing request, plus static factories that turn each request
 * value into such a handle. Factories with Java bodies build an HttpRequest, either through
 * HttpRequest.api with the request's own method and path constants, or through the HttpRequest
 * constructor with EngineImpl.sInstance, an integer kind, the method, a URL, the request, and an
 * optional extra argument. The remaining factories are native. Callers set a JSON or binary
 * callback and then start the request with doRequest or doBinaryRequest. CppProxy backs handles
 * owned on the native side, forwarding every call with a native reference that is released exactly
 * once.
 */
package com.lormetec.ctb.gen;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RequestWrapper {

    /**
     * Those that the app calls have Java bodies (HttpRequest); the rest are native.
     */
    public static RequestWrapper createCachGet(ReqCachGet req) {
        // Uses the constructor rather than HttpRequest.api so the engine instance, the integer
        // kind and a null extra argument are supplied explicitly.
        return new HttpRequest(EngineImpl.sInstance, 6, ReqCachGet.F_REQUEST_TYPE, ReqCachGet.F_URL, req, null);
    }
    public static native RequestWrapper createCachSetBean(ReqCachSetBean req);
    public static native RequestWrapper createCachSet(ReqCachSet req);
    public static native RequestWrapper createCipherKeyDel(ReqCipherKeyDel req);
    public static RequestWrapper createCipherKeyCreate(ReqCipherKeyCreate req) {
        return new HttpRequest(EngineImpl.sInstance, 5, ReqCipherKeyCreate.F_REQUEST_TYPE, ReqCipherKeyCreate.F_URL, req, null);
    }
    public static native RequestWrapper createCipherKeySearch(ReqCipherKeySearch req);
    public static native RequestWrapper createRequestBinary(ReqBinary req);
    public static RequestWrapper createRequestFile(ReqFile req) {
        // Reads req.getImgUrl() here, so a null req throws NullPointerException before any
        // HttpRequest exists. createCachGet, by contrast, only forwards req.
        return new HttpRequest(EngineImpl.sInstance, 4, ReqFile.F_REQUEST_TYPE, ReqFile.F_URL, req, req.getImgUrl());
    }
    public static RequestWrapper createFileDownload(ReqFileDownload req) {
        // The target URL comes from the request itself and is flagged URL_ABSOLUTE, so no relative
        // path constant is involved. The request object slot is null.
        return new HttpRequest(EngineImpl.sInstance, HttpRequest.URL_ABSOLUTE, ReqFileDownload.F_REQUEST_TYPE, req.getUrl(), null, null);
    }
    public static RequestWrapper createRequestVerifyCode(ReqVerifyCode req) {
        // The api helper takes the request plus its own method and path constants. Most factories
        // with Java bodies below follow this same three-argument pattern.
        return HttpRequest.api(req, ReqVerifyCode.F_REQUEST_TYPE, ReqVerifyCode.F_URL);
    }
    public static native RequestWrapper createRequestVerifyVoiceCode(ReqVerifyVoiceCode req);
    public static native RequestWrapper createRequestGetInfo(ReqGetInfo req);
    public static RequestWrapper createRequestSetInfo(ReqSetInfo req) {
        return HttpRequest.api(req, ReqSetInfo.F_REQUEST_TYPE, ReqSetInfo.F_URL);
    }
    public static RequestWrapper createRequestRegister(ReqRegister req) {
        return HttpRequest.api(req, ReqRegister.F_REQUEST_TYPE, ReqRegister.F_URL);
    }
    public static RequestWrapper createRequestLogin3Wechat(ReqLogin3Wechat req) {
        return HttpRequest.api(req, ReqLogin3Wechat.F_REQUEST_TYPE, ReqLogin3Wechat.F_URL);
    }
    public static RequestWrapper createRequestLogin3Qq(ReqLogin3Qq req) {
        return HttpRequest.api(req, ReqLogin3Qq.F_REQUEST_TYPE, ReqLogin3Qq.F_URL);
    }
    public static RequestWrapper createRequestLogin(ReqLogin req) {
        return HttpRequest.api(req, ReqLogin.F_REQUEST_TYPE, ReqLogin.F_URL);
    }
    public static RequestWrapper createRequestVideoList(ReqVideoList req) {
        return HttpRequest.api(req, ReqVideoList.F_REQUEST_TYPE, ReqVideoList.F_URL);
    }
    public static RequestWrapper createRequestPicSearch(ReqPicSearch req) {
        // Like createRequestFile, it passes the image map a second time as the last argument.
        return new HttpRequest(EngineImpl.sInstance, 1, ReqPicSearch.F_REQUEST_TYPE, ReqPicSearch.F_URL, req, req.getImgUrl());
    }
    public static RequestWrapper createRequestQuesPrint(ReqQuesPrint req) {
        return HttpRequest.api(req, ReqQuesPrint.F_REQUEST_TYPE, ReqQuesPrint.F_URL);
    }
    public static RequestWrapper createRequestLogout(ReqLogout req) {
        return HttpRequest.api(req, ReqLogout.F_REQUEST_TYPE, ReqLogout.F_URL);
    }
    public static native RequestWrapper createUserInfoCipher(ReqUserInfoCipher req);
    public static native RequestWrapper createLoginCipher(ReqLoginCipher req);
    public static native RequestWrapper createLogoutCipher(ReqLogoutCipher req);
    public static native RequestWrapper createRegisterCipher(ReqRegisterCipher req);
    public static native RequestWrapper createRequestCommentList(ReqCommentList req);
    public static native RequestWrapper createRequestCommentAdd(ReqCommentAdd req);
    public static native RequestWrapper createRequestCommentDel(ReqCommentDel req);
    public static RequestWrapper createRequestFindPwd(ReqFindPwd req) {
        return HttpRequest.api(req, ReqFindPwd.F_REQUEST_TYPE, ReqFindPwd.F_URL);
    }
    public static native RequestWrapper createRequestUpdatePwd(ReqUpdatePwd req);

    /**
     * In CppProxy, this and the four methods after it each forward to a native method together
     * with nativeRef.
     */
    public abstract boolean doRequest();
    public abstract boolean doBinaryRequest(String localFileName);
    public abstract void setJsonCallback(ReqJsonCallback cb);
    public abstract void setBinaryCallback(ReqBinaryCallback cb);
    public abstract String getRequestUrl();

    /**
     * Java face of an object owned on the native side. The long nativeRef identifies it, and
     * destroy or finalize hands it back to native code.
     */
    private static final class CppProxy extends RequestWrapper
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejecting zero here means every later native call receives a nonzero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // getAndSet reads the old flag and sets it in one atomic step, so only the first
            // destroy call, whether explicit, repeated, concurrent or from finalize, reaches
            // nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs when the garbage collector reclaims a proxy that was never destroyed. If destroy
         * already ran, the flag makes this call do nothing further.
         */
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public boolean doRequest()
        {
            // The assert only checks when assertions are enabled. With them off, the call goes
            // ahead with nativeRef even after destroy.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_doRequest(this.nativeRef);
        }
        private native boolean native_doRequest(long _nativeRef);

        @Override
        public boolean doBinaryRequest(String localFileName)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_doBinaryRequest(this.nativeRef, localFileName);
        }
        private native boolean native_doBinaryRequest(long _nativeRef, String localFileName);

        @Override
        public void setJsonCallback(ReqJsonCallback cb)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_setJsonCallback(this.nativeRef, cb);
        }
        private native void native_setJsonCallback(long _nativeRef, ReqJsonCallback cb);

        @Override
        public void setBinaryCallback(ReqBinaryCallback cb)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_setBinaryCallback(this.nativeRef, cb);
        }
        private native void native_setBinaryCallback(long _nativeRef, ReqBinaryCallback cb);

        @Override
        public String getRequestUrl()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getRequestUrl(this.nativeRef);
        }
        private native String native_getRequestUrl(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
