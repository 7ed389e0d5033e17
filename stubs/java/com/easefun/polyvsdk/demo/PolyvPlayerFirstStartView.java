// Stands in for the Polyv demo's PolyvPlayerFirstStartView: the "click to play" cover laid over a
// vid video that does not start at once.
package com.easefun.polyvsdk.demo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormetec.partner.woxue.R;

public class PolyvPlayerFirstStartView extends TextView {
    private Callback mCallback;

    public PolyvPlayerFirstStartView(Context context) {
        super(context);
        setText(R.string.polyv_click_to_start);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null)
                    mCallback.onClickStart();
            }
        });
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void show(ViewGroup parent, String vid) {
        if (getParent() == null)
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
    }

    public interface Callback {
        void onClickStart();
    }
}
