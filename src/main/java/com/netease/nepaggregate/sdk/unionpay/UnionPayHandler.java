/*
 * Runs a UnionPay payment in three steps. startPay reads the order's tn and mode and opens
 * UnionPayActivity; that activity then calls start to launch the UnionPay plugin, and later passes
 * the returned intent to handleResult. The parsed order, callback and activity are held in fields
 * between these calls, so one instance must see all three. Outcomes after the launch go through
 * finish, which tells the callback and closes the activity.
 */
package com.netease.nepaggregate.sdk.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.netease.nepaggregate.sdk.open.NEPAggregatePayCallback;
import com.netease.nepaggregate.sdk.open.NEPAggregatePayResult;
import com.netease.nepaggregate.sdk.policy.PayPolicy;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays an order ({"tn": ..., "mode": "00" live or "01" test}) with UnionPay from UnionPayActivity.
 */
public class UnionPayHandler implements PayPolicy {

    private NEPAggregatePayCallback callback;
    private Activity activity;
    private String tn;
    private String mode;

    @Override
    public void startPay(Activity activity, String params, NEPAggregatePayCallback callback) {
        this.callback = callback;
        try {
            JSONObject json = new JSONObject(params);
            tn = json.getString("tn");
            // A missing mode falls back to the live mode "00", while a missing tn throws and ends
            // as ERROR_JSON.
            mode = json.optString("mode", "00");
        } catch (JSONException e) {
            // The activity is not started in this case. The callback is told directly because
            // there is no pay activity to close.
            callback.onResult(NEPAggregatePayResult.create(NEPAggregatePayResult.PayCode.ERROR_JSON,
                    NEPAggregatePayResult.Channel.CHANNEL_ANDROIDPAY));
            return;
        }
        activity.startActivity(new Intent(activity, UnionPayActivity.class));
    }

    /** Starts UnionPay from the pay activity, whose result comes back to handleResult. */
    public void start(Activity activity) {
        this.activity = activity;
        // If the plugin is missing, the failure is reported here at once; otherwise the answer
        // arrives later through handleResult.
        int started = UPPayAssistEx.startPay(activity, null, null, tn, mode);
        if (started == UPPayAssistEx.PLUGIN_NOT_FOUND) {
            finish(NEPAggregatePayResult.createWithError(NEPAggregatePayResult.PayCode.ERROR_FAIL,
                    NEPAggregatePayResult.Channel.CHANNEL_ANDROIDPAY, started, "UnionPay is not installed"));
        }
    }

    /** UnionPay's answer: pay_result success, cancel or fail. */
    public void handleResult(Intent data) {
        // A null intent or a missing extra falls through to the failure branch, whose message then
        // reads "null".
        String result = data == null ? null : data.getStringExtra("pay_result");
        if ("success".equalsIgnoreCase(result)) {
            finish(NEPAggregatePayResult.create(NEPAggregatePayResult.PayCode.SUCCESS, NEPAggregatePayResult.Channel.CHANNEL_ANDROIDPAY));
        } else if ("cancel".equalsIgnoreCase(result)) {
            finish(NEPAggregatePayResult.create(NEPAggregatePayResult.PayCode.FAIL_CANCEL, NEPAggregatePayResult.Channel.CHANNEL_ANDROIDPAY));
        } else {
            finish(NEPAggregatePayResult.createWithError(NEPAggregatePayResult.PayCode.ERROR_FAIL,
                    NEPAggregatePayResult.Channel.CHANNEL_ANDROIDPAY, -1, String.valueOf(result)));
        }
    }

    private void finish(NEPAggregatePayResult result) {
        // Either the callback or the activity may be unset, and each step is skipped when it is.
        if (callback != null) {
            callback.onResult(result);
        }
        if (activity != null) {
            activity.finish();
        }
    }
}
