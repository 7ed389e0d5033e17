/*
 * Holds the full record of one question in final fields that the constructor sets once and
 * matching getters read back. Unlike QuesInfoSimple, it also carries the title, the answer text,
 * the answer image list, the chapter ID, the image list, the device data and the location. Nothing
 * reassigns a field after construction, but the two lists are kept by reference. toString joins
 * every field into one line.
 */
package com.lormetec.ctb.gen;

import java.util.ArrayList;

/**
 * 试题信息（详细）
 */
public final class QuesInfoDetail {
	final String mUUID;//试题编号
	final String mBookName;//教材名称
	final String mTitle;//题目
	final String mQContent;//题目（文本）
	final String mQAnswer;//答案（文本）
	/**
	 * Stores the caller's list instance without copying or checking it. A null list, or later
	 * edits made by the caller, pass straight through to getAnswerImgList.
	 */
	final ArrayList<String> mAnswerImgList;//答案（图片列表）
	final String mChapterName;//所属章节
	final long mChapterID;//所属章节ID
	final long mViewCount;//访问次数
	/**
	 * Kept by reference in the same way as the answer image list, so what getImgList returns is
	 * the exact list the constructor received.
	 */
	final ArrayList<String> mImgList;//图片列表
	final int mHardLevel;//难度
	final int mSubject;//科目
	final String mOriginPic;//截图
	final long mCDate;//入库日期
	final String mCDeviceType;//设备类型
	final String mCDeviceID;//设备编码
	final double mCLongitude;//经度
	final double mCLatitude;//纬度
	final int mIdentified;//识别标记,0人工传入,1:智能识别

	/**
	 * Each parameter maps one-to-one, in order, to the field of the same name. Many neighbours
	 * share a type: three longs, two doubles and several Strings. Swapping two of them still
	 * compiles; for example, latitude passed in the longitude slot is stored without complaint.
	 */
	public QuesInfoDetail(String UUID, String BookName, String Title, String QContent, String QAnswer, ArrayList<String> AnswerImgList, String ChapterName, long ChapterID, long ViewCount, ArrayList<String> ImgList, int HardLevel, int Subject, String OriginPic, long CDate, String CDeviceType, String CDeviceID, double CLongitude, double CLatitude, int Identified) {
		mUUID = UUID;
		mBookName = BookName;
		mTitle = Title;
		mQContent = QContent;
		mQAnswer = QAnswer;
		mAnswerImgList = AnswerImgList;
		mChapterName = ChapterName;
		mChapterID = ChapterID;
		mViewCount = ViewCount;
		mImgList = ImgList;
		mHardLevel = HardLevel;
		mSubject = Subject;
		mOriginPic = OriginPic;
		mCDate = CDate;
		mCDeviceType = CDeviceType;
		mCDeviceID = CDeviceID;
		mCLongitude = CLongitude;
		mCLatitude = CLatitude;
		mIdentified = Identified;
	}

	/**
	 * 试题编号
	 */
	public String getUUID() {
		return mUUID;
	}

	/**
	 * 教材名称
	 */
	public String getBookName() {
		return mBookName;
	}

	/**
	 * 题目
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * 题目（文本）
	 */
	public String getQContent() {
		return mQContent;
	}

	/**
	 * 答案（文本）
	 */
	public String getQAnswer() {
		return mQAnswer;
	}

	/**
	 * 答案（图片列表）
	 */
	public ArrayList<String> getAnswerImgList() {
		// Returns the same list instance held in the field, so a caller that adds to it also
		// changes what this object reports.
		return mAnswerImgList;
	}

	/**
	 * 所属章节
	 */
	public String getChapterName() {
		return mChapterName;
	}

	/**
	 * 所属章节ID
	 */
	public long getChapterID() {
		return mChapterID;
	}

	/**
	 * 访问次数
	 */
	public long getViewCount() {
		return mViewCount;
	}

	/**
	 * 图片列表
	 */
	public ArrayList<String> getImgList() {
		return mImgList;
	}

	/**
	 * 难度
	 */
	public int getHardLevel() {
		return mHardLevel;
	}

	/**
	 * 科目
	 */
	public int getSubject() {
		return mSubject;
	}

	/**
	 * 截图
	 */
	public String getOriginPic() {
		return mOriginPic;
	}

	/**
	 * 入库日期
	 */
	public long getCDate() {
		return mCDate;
	}

	/**
	 * 设备类型
	 */
	public String getCDeviceType() {
		return mCDeviceType;
	}

	/**
	 * 设备编码
	 */
	public String getCDeviceID() {
		return mCDeviceID;
	}

	/**
	 * 经度
	 */
	public double getCLongitude() {
		return mCLongitude;
	}

	/**
	 * 纬度
	 */
	public double getCLatitude() {
		return mCLatitude;
	}

	/**
	 * 识别标记,0人工传入,1:智能识别
	 */
	public int getIdentified() {
		return mIdentified;
	}

	@Override
	public String toString() {
		// String concatenation renders null fields as "null" and lists through ArrayList.toString,
		// for example [a, b]. Numbers print as their plain decimal values.
		return "QuesInfoDetail{" +
				"mUUID=" + mUUID +
				",mBookName=" + mBookName +
				",mTitle=" + mTitle +
				",mQContent=" + mQContent +
				",mQAnswer=" + mQAnswer +
				",mAnswerImgList=" + mAnswerImgList +
				",mChapterName=" + mChapterName +
				",mChapterID=" + mChapterID +
				",mViewCount=" + mViewCount +
				",mImgList=" + mImgList +
				",mHardLevel=" + mHardLevel +
				",mSubject=" + mSubject +
				",mOriginPic=" + mOriginPic +
				",mCDate=" + mCDate +
				",mCDeviceType=" + mCDeviceType +
				",mCDeviceID=" + mCDeviceID +
				",mCLongitude=" + mCLongitude +
				",mCLatitude=" + mCLatitude +
				",mIdentified=" + mIdentified +
				"}";
	}
}
