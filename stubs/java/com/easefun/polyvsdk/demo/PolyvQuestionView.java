// Stands in for the Polyv demo's PolyvQuestionView, the pop-up question over the video. Questions
// come from the Polyv service, which the stand-in player does not reach, so nothing is shown.
package com.easefun.polyvsdk.demo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.QuestionVO;
import com.easefun.polyvsdk.ijk.IjkVideoView;

public class PolyvQuestionView extends FrameLayout {

    public PolyvQuestionView(Context context) {
        super(context);
    }

    public void setIjkVideoView(IjkVideoView videoView) {
    }

    public void show(ViewGroup parent, QuestionVO questionVO) {
    }

    public void showAnswerTips(String msg) {
    }

    public void hide() {
    }
}
