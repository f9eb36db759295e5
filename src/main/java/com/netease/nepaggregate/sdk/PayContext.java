package com.netease.nepaggregate.sdk;

import android.app.Activity;

import com.netease.nepaggregate.sdk.open.NEPAggregatePayCallback;
import com.netease.nepaggregate.sdk.policy.PayPolicy;

/**
 * The payment under way and who hears its result, where the pay activities find them.
 */
public class PayContext {

    private static final PayContext instance = new PayContext();

    public Pay pay;
    public NEPAggregatePayCallback callback;

    public static PayContext getInstance() {
        return instance;
    }

    /** Starts a payment of the given order (the policy's JSON params) through policy. */
    public void startPay(Activity activity, PayPolicy policy, String params, NEPAggregatePayCallback callback) {
        this.pay = new Pay(policy, params);
        this.callback = callback;
        policy.startPay(activity, params, callback);
    }

    public static class Pay {
        public final PayPolicy payPolicy;
        public final String params;

        public Pay(PayPolicy payPolicy, String params) {
            this.payPolicy = payPolicy;
            this.params = params;
        }
    }
}
