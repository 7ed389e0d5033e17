package com.lormetec.ctb.gen;

//问题 概要信息 接收回调
public abstract class EgCbQuesRecords {
    /**
     * Callback receiving fetched question summaries as a list; returns a boolean.
     */
    abstract public boolean onDataFetched(java.util.ArrayList<QuesInfoSimple> records);
}
