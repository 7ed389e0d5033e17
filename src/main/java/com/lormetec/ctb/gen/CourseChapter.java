/*
 * Immutable chapter holding a title and the question summaries listed under it.
 */
package com.lormetec.ctb.gen;

//章节
public final class CourseChapter {
    //标题
    final String mTitle;

    //Item
    final java.util.ArrayList<QuesInfoSimple> mQues;

    public CourseChapter(String Title, java.util.ArrayList<QuesInfoSimple> Ques)
    {
        mTitle = Title;
        // The list is kept by reference and getQues returns that same list. Adding to or removing
        // from it changes this chapter's contents.
        mQues = Ques;
    }
    
    public String getTitle()
    {
        return mTitle;
    }
    
    public java.util.ArrayList<QuesInfoSimple> getQues()
    {
        return mQues;
    }
    
    @Override
    public String toString()
    {
        return "CourseChapter{" +
            "mTitle=" + mTitle +
            ",mQues=" + mQues +
        "}";
    }
}
