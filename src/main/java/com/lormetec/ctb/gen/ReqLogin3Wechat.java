/*
 * Immutable WeChat third-party login request: twelve profile and token Strings plus three
 * constants that say how to send it (POST, a JSON accept header, and a path).
 * RequestWrapper.createRequestLogin3Wechat passes an instance and these constants to
 * HttpRequest.api. The constructor assigns each field once and performs no checks, so null or
 * empty values pass through unchanged to the getters and toString.
 */
package com.lormetec.ctb.gen;

public final class ReqLogin3Wechat {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    /**
     * Path without scheme or host, unlike the full URL that createFileDownload passes along with
     * HttpRequest.URL_ABSOLUTE.
     */
    public static final String F_URL = "Account/User/WStudent/Login3_Wechat";

    final String mOpenID;

    final String mUnionID;

    final String mAccessToken;

    final String mRefreshToken;

    /**
     * Expiration is kept as text, so this class imposes no number or date format on it.
     */
    final String mExpiration;

    final String mName;

    final String mCity;

    final String mPrvinice;

    final String mCountry;

    final String mGender;

    final String mIconUrl;

    final String mPushId;

    /**
     * Parameters map one-to-one, in order, onto the fields. All twelve are Strings, so two swapped
     * arguments still compile and are stored under the wrong field.
     */
    public ReqLogin3Wechat(String OpenID,
                           String UnionID,
                           String AccessToken,
                           String RefreshToken,
                           String Expiration,
                           String Name,
                           String City,
                           String Prvinice,
                           String Country,
                           String Gender,
                           String IconUrl,
                           String PushId) {
        this.mOpenID = OpenID;
        this.mUnionID = UnionID;
        this.mAccessToken = AccessToken;
        this.mRefreshToken = RefreshToken;
        this.mExpiration = Expiration;
        this.mName = Name;
        this.mCity = City;
        this.mPrvinice = Prvinice;
        this.mCountry = Country;
        this.mGender = Gender;
        this.mIconUrl = IconUrl;
        this.mPushId = PushId;
    }

    public String getOpenID() {
        return mOpenID;
    }

    public String getUnionID() {
        return mUnionID;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getExpiration() {
        return mExpiration;
    }

    public String getName() {
        return mName;
    }

    public String getCity() {
        return mCity;
    }

    public String getPrvinice() {
        return mPrvinice;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getGender() {
        return mGender;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getPushId() {
        return mPushId;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null instead of throwing, so
        // logging a partly filled request is always possible.
        return "ReqLogin3Wechat{" +
                "mOpenID=" + mOpenID +
                ",mUnionID=" + mUnionID +
                ",mAccessToken=" + mAccessToken +
                ",mRefreshToken=" + mRefreshToken +
                ",mExpiration=" + mExpiration +
                ",mName=" + mName +
                ",mCity=" + mCity +
                ",mPrvinice=" + mPrvinice +
                ",mCountry=" + mCountry +
                ",mGender=" + mGender +
                ",mIconUrl=" + mIconUrl +
                ",mPushId=" + mPushId +
                "}";
    }
}
