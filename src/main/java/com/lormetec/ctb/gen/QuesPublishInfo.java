/*
 * Bundles the four values for one published question: its ID, the original photo, the recognition
 * state and the subject code. All four are fixed at construction.
 */
package com.lormetec.ctb.gen;

/**
 * 试题发布信息
 */
public final class QuesPublishInfo {
	final String mQUUID;//试题编号
	final String mOriginPic;//原始照片
	//识别标记,-1:识别失败,0人工传入,1:智能识别,99:识别中
	final int mIdentified;
	//科目（英语:1,语文:2,数学:3,物理:4,化学:5,生物:6）
	final int mSubject;

	/**
	 * No range check is made. An Identified or Subject value outside the codes listed above is
	 * stored and returned unchanged.
	 */
	public QuesPublishInfo(String QUUID, String OriginPic, int Identified, int Subject) {
		mQUUID = QUUID;
		mOriginPic = OriginPic;
		mIdentified = Identified;
		mSubject = Subject;
	}

	/**
	 * 试题编号
	 */
	public String getQUUID() {
		return mQUUID;
	}

	/**
	 * 原始照片
	 */
	public String getOriginPic() {
		return mOriginPic;
	}

	/**
	 * 识别标记,-1:识别失败,0人工传入,1:智能识别,99:识别中
	 */
	public int getIdentified() {
		return mIdentified;
	}

	/**
	 * 科目（英语:1,语文:2,数学:3,物理:4,化学:5,生物:6）
	 */
	public int getSubject() {
		return mSubject;
	}

	@Override
	public String toString() {
		return "QuesPublishInfo{" +
				"mQUUID=" + mQUUID +
				",mOriginPic=" + mOriginPic +
				",mIdentified=" + mIdentified +
				",mSubject=" + mSubject +
				"}";
	}
}
