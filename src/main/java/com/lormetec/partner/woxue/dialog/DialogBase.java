/*
 * Base dialog that builds a fixed frame of title, content area and OK/cancel buttons, and lets
 * subclasses fill the content and hide parts. onCreate inflates the frame, looks up its views and
 * calls configBaseWidgets. configBaseWidgets applies the stored text resource ids and the
 * shouldShow hooks, then inserts the view returned by getContentView. The setText methods store
 * ids, so they work before or after onCreate. Both buttons go through callDismiss, which asks the
 * optional BaseDialogDismissListener whether to close.
 */
package com.lormetec.partner.woxue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetec.partner.woxue.R;

/**
 * Dialog基类
 */
public class DialogBase extends Dialog implements View.OnClickListener {
    private TextView tv_title;
    private LinearLayout ll_content;
    private Button bt_ok;
    private Button bt_cancel;

    /**
     * -1 marks "no text set". configBaseWidgets hides a view unless its id is above 0, so a dialog
     * whose setTitleText was never called shows no title.
     */
    private int mTitleResId = -1;
    private int mButtonOkResId = -1;
    private int mButtonCancelResId = -1;

    /**
     * Returning false keeps the dialog open after the button press.
     */
    public interface BaseDialogDismissListener {
        /**
         * 返回true，则该Dialog关闭
         */
        public boolean onDialogDismiss(boolean isOkButton);
    }

    private BaseDialogDismissListener mDismissListener;

    public DialogBase(Context context) {
        super(context, R.style.DialogBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initBaseWidgets calls findViewById, and the views must be
        // found before configBaseWidgets touches them; swapping these calls would give null views.
        this.setContentView(R.layout.dialog_base);
        initBaseWidgets();
        configBaseWidgets();
    }

    private void initBaseWidgets() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);

        // Both buttons share this dialog as their click handler, and onClick tells them apart by
        // view id.
        bt_ok.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
    }

    private void configBaseWidgets() {
        if (!shouldShowTitle()) {
            tv_title.setVisibility(View.GONE);
        } else if (mTitleResId > 0) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(mTitleResId);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        if (!shouldShowButtonOk()) {
            bt_ok.setVisibility(View.GONE);
        } else if (mButtonOkResId > 0) {
            bt_ok.setVisibility(View.VISIBLE);
            bt_ok.setText(mButtonOkResId);
        } else {
            bt_ok.setVisibility(View.GONE);
        }

        if (!shouldShowButtonCancel()) {
            bt_cancel.setVisibility(View.GONE);
        } else if (mButtonCancelResId > 0) {
            bt_cancel.setVisibility(View.VISIBLE);
            bt_cancel.setText(mButtonCancelResId);
        } else {
            bt_cancel.setVisibility(View.GONE);
        }

        // getContentView runs once per onCreate, so subclass fields built there stay null until
        // the dialog is first created.
        View vContent = getContentView();
        if (vContent != null) {
            // The content fills the container in both directions.
            ViewGroup.LayoutParams lpContent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ll_content.addView(vContent, lpContent);
        }
    }

    /**
     * 配置内容
     */
    protected View getContentView() {
        // Null, the default, leaves the content area empty.
        return null;
    }

    protected boolean shouldShowTitle() {
        return true;
    }

    protected boolean shouldShowButtonCancel() {
        return true;
    }

    protected boolean shouldShowButtonOk() {
        return true;
    }

    /**
     * 设置标题显示的文字
     */
    public void setTitleText(int titleResId) {
        //记录下内容，防止tv_title未初始化的情况
        mTitleResId = titleResId;
        // Before onCreate the views are still null, so only the id is kept and configBaseWidgets
        // applies it later.
        if (tv_title != null) {
            if (mTitleResId < 0 || !shouldShowTitle()) {
                tv_title.setVisibility(View.GONE);
            } else {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(mTitleResId);
            }
        }
    }

    /**
     * 设置确定按钮的文字
     */
    public void setBtOkText(int btOkResId) {
        mButtonOkResId = btOkResId;
        if (bt_ok != null) {
            if (mButtonOkResId < 0 || !shouldShowButtonOk()) {
                bt_ok.setVisibility(View.GONE);
            } else {
                bt_ok.setVisibility(View.VISIBLE);
                bt_ok.setText(mButtonOkResId);
            }
        }
    }

    /**
     * 设置取消按钮的文字
     */
    public void setBtCancelText(int btCancelResId) {
        mButtonCancelResId = btCancelResId;
        if (bt_cancel != null) {
            if (mButtonCancelResId < 0 || !shouldShowButtonCancel()) {
                bt_cancel.setVisibility(View.GONE);
            } else {
                bt_cancel.setVisibility(View.VISIBLE);
                bt_cancel.setText(mButtonCancelResId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                callDismiss(true);
                break;
            case R.id.bt_cancel:
                callDismiss(false);
                break;
        }
    }

    public void setBaseDialogDismissListener(BaseDialogDismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * With no listener set, whetherToDismiss stays true and the dialog always closes. If OK is
     * pressed and the listener returns false, the dialog stays shown.
     */
    protected void callDismiss(boolean isOKButton) {
        boolean whetherToDismiss = true;
        if (mDismissListener != null) {
            whetherToDismiss = mDismissListener.onDialogDismiss(isOKButton);
        }
        if (whetherToDismiss) {
            dismiss();
        }
    }
}
