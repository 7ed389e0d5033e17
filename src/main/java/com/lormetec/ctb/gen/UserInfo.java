/*
 * Holds a user's id, real name, avatar URL, gender code and motto in final fields. ActivityProfile
 * reads gender 1 as male and 2 as female, any other value as unknown, and builds a new instance
 * for each edit instead of changing one.
 */
package com.lormetec.ctb.gen;

/**
 * 用户信息
 */
public final class UserInfo {
	final String mWSID;//用户ID
	final String mRealName;//真实姓名
	final String mHeadPic;//头像url
	final int mGender;//性别
	final String mMotto;//签名

	public UserInfo(String WSID, String RealName, String HeadPic, int Gender, String Motto) {
		mWSID = WSID;
		mRealName = RealName;
		mHeadPic = HeadPic;
		mGender = Gender;
		mMotto = Motto;
	}

	public String getWSID() {
		return mWSID;
	}

	public String getRealName() {
		return mRealName;
	}

	public String getHeadPic() {
		return mHeadPic;
	}

	public int getGender() {
		return mGender;
	}

	public String getMotto() {
		return mMotto;
	}

	@Override
	public String toString() {
		return "UserInfo{" +
				"mWSID=" + mWSID +
				",mRealName=" + mRealName +
				",mHeadPic=" + mHeadPic +
				",mGender=" + mGender +
				",mMotto=" + mMotto +
				"}";
	}
}
