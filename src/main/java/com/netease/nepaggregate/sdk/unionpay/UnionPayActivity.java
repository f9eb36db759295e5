/*
 * Runs the UnionPay step of a payment inside an activity. When it is first created, it looks up
 * the current payment in the PayContext singleton and, if that payment's policy is a
 * UnionPayHandler, hands the handler this activity so it can start. The result that comes back
 * through onActivityResult goes to the same handler. If no such payment is active, the shared
 * callback gets ERROR_FAIL tagged CHANNEL_ANDROIDPAY. Back presses are swallowed.
 */
package com.netease.nepaggregate.sdk.unionpay;

import android.content.Intent;
import android.os.Bundle;

import com.netease.nepaggregate.sdk.BaseActivity;
import com.netease.nepaggregate.sdk.PayContext;
import com.netease.nepaggregate.sdk.open.NEPAggregatePayResult;

public class UnionPayActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh creation starts the payment, so a recreation from saved state does not
        // start it a second time.
        if (savedInstanceState == null) {
            PayContext context = PayContext.getInstance();
            // Both the payment and its policy type are checked, because another channel's policy
            // may be active in the shared context.
            if (context.pay != null && context.pay.payPolicy instanceof UnionPayHandler) {
                UnionPayHandler payHandler = (UnionPayHandler) (context.pay.payPolicy);
                payHandler.start(this);
            } else {
                context.callback.onResult(NEPAggregatePayResult.create(
                        NEPAggregatePayResult.PayCode.ERROR_FAIL,
                        NEPAggregatePayResult.Channel.CHANNEL_ANDROIDPAY));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PayContext context = PayContext.getInstance();
        if (context.pay != null && context.pay.payPolicy instanceof UnionPayHandler) {
            UnionPayHandler payHandler = (UnionPayHandler) (context.pay.payPolicy);
            // The returned Intent is passed on as is and may be null.
            payHandler.handleResult(data);
        } else {
            context.callback.onResult(NEPAggregatePayResult.create(
                    NEPAggregatePayResult.PayCode.ERROR_FAIL,
                    NEPAggregatePayResult.Channel.CHANNEL_ANDROIDPAY));
        }

    }

    /**
     * Empty and without a super call, so pressing Back neither finishes the activity nor reports
     * any result.
     */
    @Override
    public void onBackPressed() {
    }
}
