/*
 * Schedules repeating or one-shot Runnables on a Handler, using either the main looper or one
 * shared background looper thread created on first use. Each task reposts itself through next()
 * after running. cancel marks the task invalid and removes pending posts, so rmvTimer stops it
 * whether it is queued or running.
 */
package com.lormetec.partner.woxue.utils;

import android.os.Handler;
import android.os.Looper;

public class TimerUtil {

    public static abstract class TimerTask implements Runnable {
        private boolean mIsValid = true;
        private Runnable mTaskHandler;

        TimerTask(Runnable r) {
            mTaskHandler = r;
        }

        @Override
        synchronized public void run() {
            if (mIsValid) {
                mTaskHandler.run();
                next();
            }
        }

        abstract void next();

        synchronized void cancel() {
            if (mIsValid)
                mIsValid = false;
        }
    }

    static class TimerThread extends Thread {
        private static TimerThread instacne_;
        private Handler mHandler;

        @Override
        public void run() {
            // The Handler is created on this thread's looper before the starter is woken, and
            // loop() then blocks for the thread's lifetime.
            Looper.prepare();
            mHandler = new Handler(Looper.myLooper());
            synchronized (this) {
                this.notify();
            }
            Looper.loop();
        }

        @Override
        public void start() {
            // start waits for run's notify so that mHandler exists before instacne() hands the
            // thread out. A notify that comes before the wait is not lost: mHandler is set by then.
            super.start();
            try {
                synchronized (this) {
                    while (mHandler == null) this.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public Handler getmHandler() {
            return this.mHandler;
        }

        /**
         * One thread serves all background timers; start blocks until its Handler is set, so
         * callers receive a ready Handler.
         */
        static synchronized TimerThread instacne() {
            if (instacne_ == null) {
                instacne_ = new TimerThread();
                instacne_.start();
            }
            return instacne_;
        }
    }

    public static class CycleTimerTask extends TimerTask {
        int time_span;
        Handler mHandler;
        Thread t;

        CycleTimerTask(Runnable r, int ts, Handler handler) {
            super(r);
            time_span = ts;
            mHandler = handler;
        }

        @Override
        void next() {
            // The task is reposted only after the Runnable finishes, so the period is span plus
            // run time: span 1000 with a 200 ms job runs about every 1200 ms.
            mHandler.postDelayed(this, time_span);
        }

        synchronized void cancel() {
            super.cancel();
            mHandler.removeCallbacks(this);
        }
    }

    public static class OnceTimerTask extends CycleTimerTask {
        OnceTimerTask(Runnable r, Handler handler) {
            // Span is 0 and next() does nothing, so the task runs once; the delay comes from the
            // postDelayed in addOnce.
            super(r, 0, handler);
        }

        @Override
        void next() {
        }
    }

    private static Handler _ui_handler_ = null;

    private static synchronized Handler makeUIHandler() {
        if (_ui_handler_ == null) _ui_handler_ = new Handler(Looper.getMainLooper());
        return _ui_handler_;
    }

    public static TimerTask addTimer(Runnable r, int span, boolean isnow, boolean isui) {
        Handler h;
        if (isui) h = makeUIHandler();
        else h = TimerThread.instacne().getmHandler();
        TimerTask tt = new CycleTimerTask(r, span, h);
        // With isnow the first pass runs at once and then every span; otherwise the first run also
        // waits span.
        if (isnow) h.post(tt);
        else h.postDelayed(tt, span);
        return tt;
    }

    public static TimerTask addOnce(Runnable r, int delay, boolean isui) {
        Handler handler;
        if (isui) handler = makeUIHandler();
        else handler = TimerThread.instacne().getmHandler();
        TimerTask tt = new OnceTimerTask(r, handler);
        handler.postDelayed(tt, delay);
        return tt;
    }

    public static void rmvTimer(TimerTask tt) {
        if (tt != null) {
            tt.cancel();
        }
    }
}
