/*
 * Receives the outcome of a payment started through a pay policy.
 */
package com.netease.nepaggregate.sdk.open;

public interface NEPAggregatePayCallback {
    void onResult(NEPAggregatePayResult result);
}
