/*
 * Holds the static entry point that builds the shared engine. It also holds a CppProxy that owns a
 * native handle and frees it at most once.
 */
package com.lormetec.ctb.gen;

import com.lormetec.partner.woxue.application.YJApplication;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * JNI桥接类
 */
public abstract class Bridge {
    /**
     * Builds a new EngineImpl from the application singleton, EngineImpl.DB_NAME and the three
     * given platform services, and stores it in EngineImpl.sInstance. A second call replaces any
     * earlier instance, and the method always returns true.
     */
    public static boolean primaryInit(String appName, EventLoop el, ThreadLauncher launcher, PlatformUtil platformUtil) {
        EngineImpl.sInstance = new EngineImpl(YJApplication.getInstance(), EngineImpl.DB_NAME, el, launcher, platformUtil);
        return true;
    }

    private static final class CppProxy extends Bridge
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Construction fails with a RuntimeException when the handle is zero.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // The atomic flag keeps nativeDestroy to one run even when destroy and finalize both
            // run.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        private native void nativeDestroy(long nativeRef);
    }
}
