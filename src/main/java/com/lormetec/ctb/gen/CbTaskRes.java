/*
 * Callback told which task id finished and whether it succeeded.
 */
package com.lormetec.ctb.gen;

/**
 * 任务完成回调
 */
public abstract class CbTaskRes {
    abstract public boolean onTaskFinish(long taskId, boolean result);
}
