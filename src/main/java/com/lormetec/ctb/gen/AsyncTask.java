/*
 * Declares a task with a single execute method. The nested CppProxy wraps a handle to a native
 * object: execute forwards to a native method with that handle, and the handle is released once,
 * through an explicit destroy or through finalization.
 */
package com.lormetec.ctb.gen;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 异步任务接口
 */
public abstract class AsyncTask {
    abstract public void execute();

    private static final class CppProxy extends AsyncTask
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected here, so every proxy holds a nonzero native reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // getAndSet lets only the first caller see false and free the native object, so a
            // later finalize after an explicit destroy does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void execute()
        {
            // The check runs only with assertions enabled, and execute must not be called after
            // destroy.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_execute(this.nativeRef);
        }
        private native void native_execute(long _nativeRef);
        
        private native void nativeDestroy(long nativeRef);
    }
}
