// Stand-in for the Umeng social SDK's platform enum (com.umeng.socialize.bean.SHARE_MEDIA):
// the two sign-in platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * There are only these two values here. The real enum lists many more platforms, such as SINA
     * and QZONE.
     */
    QQ, WEIXIN
}
