package com.lormetec.ctb.gen;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Only the static native factories are usable. Each takes a JSON string and returns the bean built
 * by native code.
 */
public abstract class JsonToBean {
    public static native YqjToken createYqjToken(String tokenJson);

    public static native ServerVideoContainer createServerVideoContainer(String videoJson);

    public static native VideoRecommend createVideoRecommend(String videoJson);

    public static native UserInfo createUserInfo(String uInfoJson);

    public static native SpendInfo createSpendInfo(String spendJson);

    public static native CommentInfo createCommentInfo(String commentJson);

    public static native QuesInfoSimple createQuesInfoSimple(String quesJson);

    public static native QuesInfoDetail createQuesInfoDetail(String quesJson);

    public static native CipherUserInfo createCipherUserInfo(String uInfoJson);

    public static native CipherKeyIndex createCipherKeyIndex(String keyIndexJson);

    public static native CipherRecordBridgeBean createCipherRecordBridgeBean(String recordJson);

    /**
     * Same handle ownership as Engine.CppProxy. A zero nativeRef is rejected, and destroy()
     * releases the native side at most once, whether called directly or from finalize().
     */
    private static final class CppProxy extends JsonToBean
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long _nativeRef);
        public void destroy()
        {
            // The atomic getAndSet lets only the first of several concurrent destroy() calls reach
            // nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }
    }
}
