/*
 * Holds one row of the print list: a question summary paired with a checked flag, both plain
 * mutable fields with no validation.
 */
package com.lormetec.partner.woxue.beans;

import com.lormetec.ctb.gen.QuesInfoSimple;

/**
 * 打印列表的一项：题目简要信息和是否勾选
 */
public class PrintQuesInfo {
    private QuesInfoSimple mInfoSimple;
    private boolean mChecked;

    public QuesInfoSimple getInfoSimple() {
        return mInfoSimple;
    }

    public void setInfoSimple(QuesInfoSimple infoSimple) {
        mInfoSimple = infoSimple;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }
}
