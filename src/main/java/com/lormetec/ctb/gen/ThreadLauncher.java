/*
 * Platform hook that starts a thread under the given name to run a task.
 */
package com.lormetec.ctb.gen;

/**
 * 线程启动接口：以给定名字启动线程运行runFn
 */
public abstract class ThreadLauncher {
    public abstract void startThread(String name, AsyncTask runFn);
}
