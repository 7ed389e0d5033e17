/*
 * Immutable pair of answer text and image list. The list is stored and returned by reference, so a
 * change through one reference shows through the other.
 */
package com.lormetec.ctb.gen;

import java.util.ArrayList;

public final class QuesAnswer {
    /*package*/ final String mQAnswer;
    /*package*/ final ArrayList<String> mImgList;

    public QuesAnswer(
            String QAnswer,
            ArrayList<String> ImgList) {
        this.mQAnswer = QAnswer;
        this.mImgList = ImgList;
    }

    public String getQAnswer() {
        return mQAnswer;
    }

    public ArrayList<String> getImgList() {
        return mImgList;
    }

    @Override
    public String toString() {
        return "QuesAnswer{" +
                "mQAnswer=" + mQAnswer +
                "," + "mImgList=" + mImgList +
        "}";
    }
}
