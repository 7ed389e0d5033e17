package com.lormetec.ctb.gen;

//问题 详细信息 接收回调
public abstract class EgCbQuesDetail {
    /**
     * Delivers a single question detail rather than a list.
     */
    abstract public boolean onDataFetched(QuesInfoDetail detail);
}
