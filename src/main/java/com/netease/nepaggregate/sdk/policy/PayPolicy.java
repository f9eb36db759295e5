package com.netease.nepaggregate.sdk.policy;

import android.app.Activity;

import com.netease.nepaggregate.sdk.open.NEPAggregatePayCallback;

/**
 * One way to pay an order given as JSON params.
 */
public interface PayPolicy {
    void startPay(Activity activity, String params, NEPAggregatePayCallback callback);
}
