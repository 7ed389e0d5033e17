package com.lormetec.ctb.gen;

/**
 * 同步完成
 */
public abstract class EcbSyncComplete {
    /**
     * Callback receiving the result object when a sync finishes.
     */
    abstract public boolean onSyncComplete(EventSyncComplete syncResult);
}
