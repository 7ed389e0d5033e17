/*
 * The amount arrives as the SHOULD_PAY_MONEY extra and is passed to PayClient.pay unchanged, the
 * same text shown after the ¥ sign. The activity is the click listener for both the back icon and
 * the pay button, so onClick dispatches on view id. If the payment does not complete, the page
 * only shows a toast and stays open for another try.
 */
package com.lormetec.partner.woxue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.constants.BroadConstant;
import com.lormetec.partner.woxue.utils.ToastManager;

import billing.PayClient;

/*
 * 支付方式：显示应付金额，选支付宝或微信支付付款；付款成功后广播 VIDEO_BUY_OK 并关闭
 */
public class ActivityPayWays extends BaseActivity {

    private String mPayMoney;
    private RadioGroup rg_pay_ways;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ways);
        mPayMoney = getIntent().getStringExtra(ActivityCoursePlay.SHOULD_PAY_MONEY);
        ((TextView) findViewById(R.id.tv_title)).setText("支付方式");
        ((TextView) findViewById(R.id.tv_money)).setText("¥" + mPayMoney);
        rg_pay_ways = (RadioGroup) findViewById(R.id.rg_pay_ways);
        findViewById(R.id.iv_nav).setOnClickListener(this);
        findViewById(R.id.bt_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_nav:
                onBackPressed();
                break;
            case R.id.bt_pay:
                // Any selection other than the WeChat button, including no selection, pays by
                // Alipay.
                int channel = rg_pay_ways.getCheckedRadioButtonId() == R.id.rb_wechat ? PayClient.CHANNEL_WECHAT : PayClient.CHANNEL_ALIPAY;
                // Progress stays up until PayClient reports back; closing it is the first step of
                // the callback.
                showProgress();
                PayClient.pay(channel, mPayMoney, new PayClient.Callback() {
                    @Override
                    public void onResult(boolean paid) {
                        closeProgress();
                        if (paid) {
                            ToastManager.getInstance(getApplication()).show("支付成功");
                            // Receivers registered for VIDEO_BUY_OK learn of the purchase before
                            // this page finishes.
                            sendBroadcast(new Intent(BroadConstant.VIDEO_BUY_OK));
                            finish();
                        } else {
                            ToastManager.getInstance(getApplication()).show("支付未完成");
                        }
                    }
                });
                break;
        }
    }
}
