/*
 * Carries nineteen final values for a POST to the Login3_QQ account path: IDs and the access
 * token, profile text, VIP flags and levels, a return code and message, and the push ID. Every
 * value is set once by the constructor and read through a matching getter, and toString lists all
 * of them in declaration order.
 */
package com.lormetec.ctb.gen;

/**
 * Java接口-QQ登录
 */
public final class ReqLogin3Qq {
	public static final String F_REQUEST_TYPE = "POST";//请求类型
	public static final String F_URL = "Account/User/WStudent/Login3_QQ";//URL
	public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";//接收类型

	final String mUID;//uid
	final String mOpenID;//openId
	final String mAccessToken;//accessToken
	/**
	 * Held as an int, so any value above 2147483647 cannot be represented.
	 */
	final int mExpiration;//用户过期时间
	final String mName;//隶属于WinUser
	final String mCity;
	final String mProvince;
	final String mGender;//性别（M男F女）
	final String mIconUrl;//图标url
	final String mScreenName;//详细信息关联性质
	final String mProfileImageUrl;//图片型图标URL
	/**
	 * This flag and mIsYellowVIP are ints rather than booleans, so any int passed in is stored as
	 * given.
	 */
	final int mVIP;//是否VIP
	final int mLevel;//等级
	final int mIsYellowVIP;//是否是黄钻
	final int mIsYellowYearVIP;
	final int mYellowVIPLevel;//黄钻等级
	final int mRet;
	final String mMsg;//QQ返回信息
	final String mPushId;//推送用户的id，control.UpdateInfo

	/**
	 * The nineteen positional parameters include runs of same-typed neighbours: seven Strings from
	 * Name to ProfileImageUrl, then six ints from VIP to Ret. Swapped arguments within a run
	 * compile silently; for example, Level and VIP exchanged would be stored reversed.
	 */
	public ReqLogin3Qq(String UID, String OpenID, String AccessToken, int Expiration, String Name, String City, String Province, String Gender, String IconUrl, String ScreenName, String ProfileImageUrl, int VIP, int Level, int IsYellowVIP, int IsYellowYearVIP, int YellowVIPLevel, int Ret, String Msg, String PushId) {
		mUID = UID;
		mOpenID = OpenID;
		mAccessToken = AccessToken;
		mExpiration = Expiration;
		mName = Name;
		mCity = City;
		mProvince = Province;
		mGender = Gender;
		mIconUrl = IconUrl;
		mScreenName = ScreenName;
		mProfileImageUrl = ProfileImageUrl;
		mVIP = VIP;
		mLevel = Level;
		mIsYellowVIP = IsYellowVIP;
		mIsYellowYearVIP = IsYellowYearVIP;
		mYellowVIPLevel = YellowVIPLevel;
		mRet = Ret;
		mMsg = Msg;
		mPushId = PushId;
	}

	/**
	 * uid
	 */
	public String getUID() {
		return mUID;
	}

	/**
	 * openId
	 */
	public String getOpenID() {
		return mOpenID;
	}

	/**
	 * accessToken
	 */
	public String getAccessToken() {
		return mAccessToken;
	}

	/**
	 * 用户过期时间
	 */
	public int getExpiration() {
		return mExpiration;
	}

	/**
	 * 隶属于WinUser
	 */
	public String getName() {
		return mName;
	}

	public String getCity() {
		return mCity;
	}

	public String getProvince() {
		return mProvince;
	}

	/**
	 * 性别（M男F女）
	 */
	public String getGender() {
		return mGender;
	}

	/**
	 * 图标url
	 */
	public String getIconUrl() {
		return mIconUrl;
	}

	/**
	 * 详细信息关联性质
	 */
	public String getScreenName() {
		return mScreenName;
	}

	/**
	 * 图片型图标URL
	 */
	public String getProfileImageUrl() {
		return mProfileImageUrl;
	}

	/**
	 * 是否VIP
	 */
	public int getVIP() {
		return mVIP;
	}

	/**
	 * 等级
	 */
	public int getLevel() {
		return mLevel;
	}

	/**
	 * 是否是黄钻
	 */
	public int getIsYellowVIP() {
		return mIsYellowVIP;
	}

	public int getIsYellowYearVIP() {
		return mIsYellowYearVIP;
	}

	/**
	 * 黄钻等级
	 */
	public int getYellowVIPLevel() {
		return mYellowVIPLevel;
	}

	/**
	 * Returns the raw int code; this class gives its values no meaning.
	 */
	public int getRet() {
		return mRet;
	}

	/**
	 * QQ返回信息
	 */
	public String getMsg() {
		return mMsg;
	}

	/**
	 * 推送用户的id，control.UpdateInfo
	 */
	public String getPushId() {
		return mPushId;
	}

	@Override
	public String toString() {
		// Includes every field, mAccessToken among them, in declaration order. A null String
		// prints as null.
		return "ReqLogin3Qq{" +
				"mUID=" + mUID +
				",mOpenID=" + mOpenID +
				",mAccessToken=" + mAccessToken +
				",mExpiration=" + mExpiration +
				",mName=" + mName +
				",mCity=" + mCity +
				",mProvince=" + mProvince +
				",mGender=" + mGender +
				",mIconUrl=" + mIconUrl +
				",mScreenName=" + mScreenName +
				",mProfileImageUrl=" + mProfileImageUrl +
				",mVIP=" + mVIP +
				",mLevel=" + mLevel +
				",mIsYellowVIP=" + mIsYellowVIP +
				",mIsYellowYearVIP=" + mIsYellowYearVIP +
				",mYellowVIPLevel=" + mYellowVIPLevel +
				",mRet=" + mRet +
				",mMsg=" + mMsg +
				",mPushId=" + mPushId +
				"}";
	}
}
