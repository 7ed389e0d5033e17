/*
 * Guide dialog with the title and both buttons hidden; a tap anywhere on its content closes it.
 * Because no button is shown, callDismiss is never reached and no dismiss listener is consulted.
 */
package com.lormetec.partner.woxue.dialog;

import android.content.Context;
import android.view.View;

import com.lormetec.partner.woxue.R;

/**
 * 打印引导
 */
public class DialogPrintGuide extends DialogBase {

    public DialogPrintGuide(Context context) {
        super(context);
    }

    @Override
    protected boolean shouldShowButtonCancel() {
        return false;
    }

    @Override
    protected boolean shouldShowButtonOk() {
        return false;
    }

    @Override
    protected boolean shouldShowTitle() {
        return false;
    }

    @Override
    protected View getContentView() {
        View vRes = getLayoutInflater().inflate(R.layout.dialog_print_guide, null);
        // dismiss is called directly rather than through callDismiss.
        vRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return vRes;
    }
}
