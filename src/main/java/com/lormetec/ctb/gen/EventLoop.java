/*
 * Abstract target that receives AsyncTask objects through post.
 */
package com.lormetec.ctb.gen;

public abstract class EventLoop {
    public abstract void post(AsyncTask task);
}
