/*
 * Lets an activity forward a payment-result Intent to the policy that ran the payment.
 */
package com.netease.nepaggregate.sdk.wxpay;

import android.content.Intent;

public interface PayResponseHandler {
    void handlePayResponse(Intent intent);
}
