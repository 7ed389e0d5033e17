// Stands in for the Polyv demo's PolyvPlayerAdvertisementView, the picture advertisement over the
// video. Advertisements come from the Polyv service, which the stand-in player does not reach, so
// nothing is shown.
package com.easefun.polyvsdk.demo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.ijk.IjkVideoView;

public class PolyvPlayerAdvertisementView extends FrameLayout {

    public PolyvPlayerAdvertisementView(Context context) {
        super(context);
    }

    public void setIjkVideoView(IjkVideoView videoView) {
    }

    public void show(ViewGroup parent, Video.ADMatter adMatter) {
    }

    public void hide() {
    }
}
