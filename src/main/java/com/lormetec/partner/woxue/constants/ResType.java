/*
 * String names for kinds of image and audio resources, one constant per kind, so callers pass
 * these instead of literals.
 */
package com.lormetec.partner.woxue.constants;

/**
 * 资源名称
 */
public class ResType {
    /**
     * Unlike the other entries, its value is wrapped in double underscores and so differs from its
     * constant name; always compare by the constant.
     */
    public static final String HWK_PICTURE = "__HWK_PICTURE__";
    /**
     * 图片-书籍封面
     */
    public static final String IMG_BOOKCOVER = "IMG_BOOKCOVER";
    /**
     * 图片-作业原题
     */
    public static final String IMG_HW_ORIGINAL = "IMG_HW_ORIGINAL";
    /**
     * 图片-错题图片
     */
    public static final String IMG_HW_WRONG = "IMG_HW_WRONG";
    /**
     * 音频-老师评论
     */
    public static final String AUDIO_HW_COMMENT = "AUDIO_HW_COMMENT";
    //图片-老师-教师证
    public static final String IMG_TEA_TEACARD = "IMG_TEA_TEACARD";
    //图片-老师-学生卡
    public static final String IMG_TEA_STUCARD = "IMG_TEA_STUCARD";
    //图片-老师-身份证
    public static final String IMG_TEA_IDCARD = "IMG_TEA_IDCARD";
    //图片-老师-头像
    public static final String IMG_TEA_HEAD = "IMG_TEA_HEAD";
    //图片 学生头像
    public static final String IMG_STU_HEAD = "IMG_STU_HEAD";

}
