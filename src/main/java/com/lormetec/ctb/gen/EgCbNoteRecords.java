package com.lormetec.ctb.gen;

//笔记 概要信息 接收回调
public abstract class EgCbNoteRecords {
    /**
     * Callback receiving fetched note summaries as a list; returns a boolean.
     */
    abstract public boolean onDataFetched(java.util.ArrayList<NoteInfo> records);
}
