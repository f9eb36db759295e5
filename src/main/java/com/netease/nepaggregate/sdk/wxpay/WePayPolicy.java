/*
 * Runs a WeChat Pay payment through the Tencent open SDK. startPay parses the JSON order string,
 * checks that the WeChat app is installed and supports pay, then builds and sends a PayReq while
 * storing the callback. The reply arrives later, when a result activity passes its Intent to
 * handlePayResponse. The SDK then calls back onResp, which maps the response code onto a
 * NEPAggregatePayResult for the stored callback. The api field is only created in startPay, so
 * that call must happen before handlePayResponse.
 */
package com.netease.nepaggregate.sdk.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.netease.nepaggregate.sdk.open.NEPAggregatePayCallback;
import com.netease.nepaggregate.sdk.open.NEPAggregatePayResult;
import com.netease.nepaggregate.sdk.policy.PayPolicy;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class WePayPolicy implements PayPolicy, IWXAPIEventHandler, PayResponseHandler {
    /**
     * Created in each startPay call after the params parse; handlePayResponse dereferences it.
     */
    private IWXAPI api;
    /**
     * Set by the latest startPay; onResp drops every response while it is null.
     */
    private NEPAggregatePayCallback callback;
    private Activity activity;
    private static final String TAG = "wxpay";

    @Override
    public void handlePayResponse(Intent intent) {
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (callback == null) {
            return;
        }
        if (resp == null) {
            // A null response is reported as ERROR_FAIL with the fixed code 104 and a fixed
            // message.
            callback.onResult(NEPAggregatePayResult.createWithError(NEPAggregatePayResult.PayCode.ERROR_FAIL, NEPAggregatePayResult.Channel.CHANNEL_WX, 104, "wx BaseResp is null"));
            return;
        }
        // Responses to commands other than pay are ignored and produce no callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0 maps to SUCCESS, -2 to FAIL_CANCEL, and any other code to ERROR_FAIL carrying that
            // code. For example, errCode -1 with an empty errStr gives ERROR_FAIL, -1 and the
            // built-in fallback text.
            if (resp.errCode == 0) {
                callback.onResult(NEPAggregatePayResult.create(NEPAggregatePayResult.PayCode.SUCCESS, NEPAggregatePayResult.Channel.CHANNEL_WX));
            } else if (resp.errCode == -2) {
                String errMsg = TextUtils.isEmpty(resp.errStr) ? "用户取消" : resp.errStr;
                callback.onResult(NEPAggregatePayResult.createWithError(NEPAggregatePayResult.PayCode.FAIL_CANCEL, NEPAggregatePayResult.Channel.CHANNEL_WX, resp.errCode, errMsg));
            } else {
                // Only unexpected codes are logged; success and cancel are not.
                Log.w(TAG, "resp.errCode:" + resp.errCode + ",str:" + resp.errStr);
                String errMsg = TextUtils.isEmpty(resp.errStr) ? "错误" : resp.errStr;
                callback.onResult(NEPAggregatePayResult.createWithError(NEPAggregatePayResult.PayCode.ERROR_FAIL, NEPAggregatePayResult.Channel.CHANNEL_WX, resp.errCode, errMsg));
            }
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void startPay(Activity activity, String params, NEPAggregatePayCallback callback) {
        try {
            // Stored before anything can fail, so later onResp calls report to this payment's
            // callback.
            this.activity = activity;
            this.callback = callback;
            // Parsing happens before the install check, so malformed params give ERROR_JSON even
            // when WeChat is absent.
            JSONObject json = new JSONObject(params);
            // Created with a null app id, because the real one is only known once it is read from
            // the params below.
            api = WXAPIFactory.createWXAPI(activity, null);
            if (!api.isWXAppInstalled()) {
                if (callback != null)
                    callback.onResult(NEPAggregatePayResult.create(NEPAggregatePayResult.PayCode.ERROR_WX_NOT_INSTALL, NEPAggregatePayResult.Channel.CHANNEL_WX));
                return;
            }

            // An installed but too-old WeChat yields ERROR_WX_NOT_SUPPORT_PAY.
            if (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                PayReq req = new PayReq();
                // All seven keys are required, since getString throws JSONException on a missing
                // key and that ends in ERROR_JSON.
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");

                // The SDK's own validation runs first; when it fails, no request is sent and
                // ERROR_PARAMETER is reported.
                if (!req.checkArgs()) {
                    if (callback != null)
                        callback.onResult(NEPAggregatePayResult.create(NEPAggregatePayResult.PayCode.ERROR_PARAMETER, NEPAggregatePayResult.Channel.CHANNEL_WX));
                    return;
                }
                api.registerApp(req.appId);
                // The result is not returned here; it arrives later through handlePayResponse and
                // onResp.
                api.sendReq(req);
            } else {
                if (callback != null)
                    callback.onResult(NEPAggregatePayResult.create(NEPAggregatePayResult.PayCode.ERROR_WX_NOT_SUPPORT_PAY, NEPAggregatePayResult.Channel.CHANNEL_WX));
            }

        } catch (JSONException e) {
            // Catches both a malformed string and a missing key.
            if (callback != null)
                callback.onResult(NEPAggregatePayResult.create(NEPAggregatePayResult.PayCode.ERROR_JSON, NEPAggregatePayResult.Channel.CHANNEL_WX));
        }
    }

}
