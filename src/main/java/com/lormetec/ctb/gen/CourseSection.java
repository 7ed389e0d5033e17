/*
 * Immutable section holding a title and the question summaries listed under it.
 */
package com.lormetec.ctb.gen;

//节
public final class CourseSection {
    //标题
    final String mTitle;

    //Item
    final java.util.ArrayList<QuesInfoSimple> mQues;

    public CourseSection(String Title, java.util.ArrayList<QuesInfoSimple> Ques)
    {
        mTitle = Title;
        // The list is kept by reference, so edits through getQues or to the caller's list alter
        // this section.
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
        return "CourseSection{" +
            "mTitle=" + mTitle +
            ",mQues=" + mQues +
        "}";
    }
}
