/*
 * Receives WeChat's payment-result Intent and hands it to the active payment's policy when that
 * policy is a PayResponseHandler. This happens both on first creation and when the activity is
 * reused with a new Intent. If no such policy exists at creation, the shared callback gets
 * ERROR_FAIL tagged CHANNEL_WX.
 */
package com.netease.nepaggregate.sdk.wxpay;

import android.content.Intent;
import android.os.Bundle;

import com.netease.nepaggregate.sdk.BaseActivity;
import com.netease.nepaggregate.sdk.PayContext;
import com.netease.nepaggregate.sdk.open.NEPAggregatePayResult;

public class WePayResultActivity extends BaseActivity {
    /**
     * Kept across onNewIntent calls, so an intent can still be handled after the context no longer
     * holds a matching policy.
     */
    private PayResponseHandler payHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayContext context = PayContext.getInstance();
        if (context.pay != null && context.pay.payPolicy instanceof PayResponseHandler) {
            payHandler = (PayResponseHandler) (context.pay.payPolicy);
            payHandler.handlePayResponse(getIntent());
        } else {
            context.callback.onResult(NEPAggregatePayResult.create(
                    NEPAggregatePayResult.PayCode.ERROR_FAIL,
                    NEPAggregatePayResult.Channel.CHANNEL_WX));
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the new one, not the intent that first
        // created the activity.
        setIntent(intent);
        // The payment under way when the intent arrives handles it; with none, the last handler does.
        PayContext context = PayContext.getInstance();
        if (context.pay != null && context.pay.payPolicy instanceof PayResponseHandler) {
            payHandler = (PayResponseHandler) (context.pay.payPolicy);
        }
        if (payHandler != null) {
            payHandler.handlePayResponse(getIntent());
        }
    }
}
