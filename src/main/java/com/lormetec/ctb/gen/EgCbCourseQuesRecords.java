package com.lormetec.ctb.gen;

//课程 概要信息 接收回调
public abstract class EgCbCourseQuesRecords {
    /**
     * Callback receiving fetched course chapters as a list; returns a boolean.
     */
    abstract public boolean onDataFetched(java.util.ArrayList<CourseChapter> records);
}
