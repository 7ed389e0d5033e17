/*
 * Immutable record of one comment on a question: its text, the commenter's name, a creation time
 * and a portrait reference.
 */
package com.lormetec.ctb.gen;

/**
 * 问题评论信息
 */
public final class CommentInfo {

    final String mDesc;

    final String mUname;

    final long mCDate;

    final String mPortrait;

    /**
     * Each argument is stored as given, with no null checks. CDate is kept as a raw long.
     */
    public CommentInfo(String Desc, String Uname, long CDate, String Portrait)
    {
        mDesc = Desc;
        mUname = Uname;
        mCDate = CDate;
        mPortrait = Portrait;
    }

    public String getDesc()
    {
        return mDesc;
    }

    public String getUname()
    {
        return mUname;
    }

    public long getCDate()
    {
        return mCDate;
    }

    public String getPortrait()
    {
        return mPortrait;
    }

    @Override
    public String toString()
    {
        return "CommentInfo{" +
            "mDesc=" + mDesc +
            ",mUname=" + mUname +
            ",mCDate=" + mCDate +
            ",mPortrait=" + mPortrait +
        "}";
    }
}
