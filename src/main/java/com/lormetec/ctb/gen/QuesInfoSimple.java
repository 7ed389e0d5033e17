/*
 * Carries the summary of one question without its answer, set once through the constructor and
 * read through getters. Each of its ten fields also appears in QuesInfoDetail, so a detail record
 * holds every value needed to build one of these.
 */
package com.lormetec.ctb.gen;

/**
 * 试题简单信息（不包含答案）
 */
public final class QuesInfoSimple {
	final String mUUID;//试题编号
	final String mQContent;//题目内容
	final String mBookName;//教材名称
	final String mChapterName;//所属章节
	final int mHardLevel;//难度
	final long mViewCount;//访问次数
	final long mCDate;//入库日期
	final int mSubject;//科目
	final int mIdentified;//识别标记,0人工传入,1:智能识别
	final String mOriginPic;//截图URL

	/**
	 * The argument order differs from QuesInfoDetail's constructor: here the content comes before
	 * the book name. Copy values between the two by name rather than by position.
	 */
	public QuesInfoSimple(String UUID, String QContent, String BookName, String ChapterName, int HardLevel, long ViewCount, long CDate, int Subject, int Identified, String OriginPic) {
		mUUID = UUID;
		mQContent = QContent;
		mBookName = BookName;
		mChapterName = ChapterName;
		mHardLevel = HardLevel;
		mViewCount = ViewCount;
		mCDate = CDate;
		mSubject = Subject;
		mIdentified = Identified;
		mOriginPic = OriginPic;
	}

	/**
	 * 试题编号
	 */
	public String getUUID() {
		return mUUID;
	}

	/**
	 * 题目内容
	 */
	public String getQContent() {
		return mQContent;
	}

	/**
	 * 教材名称
	 */
	public String getBookName() {
		return mBookName;
	}

	/**
	 * 所属章节
	 */
	public String getChapterName() {
		return mChapterName;
	}

	/**
	 * 难度
	 */
	public int getHardLevel() {
		return mHardLevel;
	}

	/**
	 * 访问次数
	 */
	public long getViewCount() {
		return mViewCount;
	}

	/**
	 * 入库日期
	 */
	public long getCDate() {
		return mCDate;
	}

	/**
	 * 科目
	 */
	public int getSubject() {
		return mSubject;
	}

	/**
	 * 识别标记,0人工传入,1:智能识别
	 */
	public int getIdentified() {
		return mIdentified;
	}

	/**
	 * 截图URL
	 */
	public String getOriginPic() {
		return mOriginPic;
	}

	@Override
	public String toString() {
		// Fields print in declaration order, and a null String prints as null.
		return "QuesInfoSimple{" +
				"mUUID=" + mUUID +
				",mQContent=" + mQContent +
				",mBookName=" + mBookName +
				",mChapterName=" + mChapterName +
				",mHardLevel=" + mHardLevel +
				",mViewCount=" + mViewCount +
				",mCDate=" + mCDate +
				",mSubject=" + mSubject +
				",mIdentified=" + mIdentified +
				",mOriginPic=" + mOriginPic +
				"}";
	}
}
