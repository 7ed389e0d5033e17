/*
 * Names each sync database table by a URI string, one constant per table. All of them share one
 * scheme and host prefix and differ only in the final path segment, which is the part that
 * identifies the table.
 */
package com.lormetec.ctb.gen;

/**
 * 数据库相关的常量
 */
public final class CONSTDB {
    /**
     * 公共属性表，关联于共有属性配置表
     */
    public final static String URI_T_PREF = "syncdb://yqj.cn/fun/pref";

    /**
     * 加MI功能中的表，关联的私有资源为二进制
     */
    public final static String URI_T_BINARY_RES = "syncdb://yqj.cn/fun/binaryres";

    /**
     * 问题信息表，关联的 VVValue中存储着XMLString信息
     */
    public final static String URI_T_QUES_INFO = "syncdb://yqj.cn/fun/quesinfo";

    /**
     * 问题图片表，关联着问题中的图片资源
     */
    public final static String URI_T_QUES_IMG = "syncdb://yqj.cn/fun/quesimg";

    /**
     * 答案图片表，关联着答案中的图片资源
     */
    public final static String URI_T_ANSWER_IMG = "syncdb://yqj.cn/fun/answerimg";

    /**
     * 笔记功能中的表，VVValue中存储图片URI
     */
    public final static String URI_T_NOTE = "syncdb://yqj.cn/fun/note";

    /**
     * 用户附加信息表
     */
    public final static String URI_T_USER_IFNO = "syncdb://yqj.cn/fun/userappdix";

    /**
     * 井牌功能中密钥索引表
     */
    public final static String URI_T_USER_IFNO_CIPHER = "syncdb://yqj.cn/fun/userinfocipher";

    /**
     * 井牌功能中的表，图片、文本等客户数据，均存储在VVValue中，可能已被加密
     */
    public final static String URI_T_CIPHER = "syncdb://yqj.cn/fun/cipher";

    /**
     * Prints only the class label, never the table URIs.
     */
    @Override
    public String toString() {
        return "CONSTDB{}";
    }

}
