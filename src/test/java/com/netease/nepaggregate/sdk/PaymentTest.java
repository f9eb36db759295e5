/*
 * Drives PayContext.startPay with a WePayPolicy or UnionPayHandler from a Robolectric host
 * activity, and checks the NEPAggregatePayResult objects handed to a callback that appends them to
 * results. Payment answers arrive the way the payment apps send them. A weixin answer is packed by
 * MMessageActV2 into a started intent and replayed into WePayResultActivity. A union pay answer is
 * fed through Robolectric's receiveResult on UnionPayActivity. Tests read results by index, so the
 * number and order of callbacks each pay call produces is part of what they assert.
 */
package com.netease.nepaggregate.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.netease.nepaggregate.sdk.open.NEPAggregatePayResult;
import com.netease.nepaggregate.sdk.open.NEPAggregatePayResult.PayCode;
import com.netease.nepaggregate.sdk.unionpay.UnionPayActivity;
import com.netease.nepaggregate.sdk.unionpay.UnionPayHandler;
import com.netease.nepaggregate.sdk.wxpay.WePayPolicy;
import com.netease.nepaggregate.sdk.wxpay.WePayResultActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import examples.PaymentExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * A host activity is built fresh before each test; startPay launches from it, and its shadow
     * records every intent it starts.
     */
    private Activity activity;
    /**
     * Every payment callback appends here in arrival order, and the assertions read entries by
     * position.
     */
    private final List<NEPAggregatePayResult> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sends each payment through the shared PayContext singleton with results::add as the
     * callback, so the outcomes of successive calls collect in order.
     */
    private void pay(com.netease.nepaggregate.sdk.policy.PayPolicy policy, String params) {
        PayContext.getInstance().startPay(activity, policy, params, results::add);
    }

    /** WeChat's answer to a payment, sent as WeChat sends it to wxapi.WXPayEntryActivity. */
    private Intent weixinAnswer(int errCode) {
        // PayResp.toBundle writes errCode into the bundle that MMessageActV2 sends; the answer
        // test reads 0 back as SUCCESS, -2 as FAIL_CANCEL and -1 as ERROR_FAIL.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.selvaren.pet";
        args.targetClassName = "com.selvaren.pet.wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=wx0000000000000000";
        args.bundle = bundle;
        MMessageActV2.send(activity, args);
        // send only starts an activity from the host, so the recorded intent is taken back from
        // the shadow and given the wx_token_key extra before it is replayed.
        return shadowOf(activity).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void weixinPayChecksItsParamsAndWeixin() {
        // Unparseable params fail at once with ERROR_JSON. A valid order then fails with
        // ERROR_WX_NOT_INSTALL, tagged CHANNEL_WX, because the Robolectric package manager holds
        // no weixin app.
        pay(new WePayPolicy(), "{bad json");
        assertEquals(PayCode.ERROR_JSON, results.get(0).payCode);
        pay(new WePayPolicy(), PaymentExample.WX_ORDER);
        assertEquals(PayCode.ERROR_WX_NOT_INSTALL, results.get(1).payCode);
        assertEquals(NEPAggregatePayResult.Channel.CHANNEL_WX, results.get(1).channel);
    }

    @Test
    public void weixinPayAnswerReachesTheCallback() {
        pay(new WePayPolicy(), PaymentExample.WX_ORDER);
        // The not-installed result of starting the order is dropped, so the indices below count
        // only the three answers.
        results.clear();
        Intent answer = weixinAnswer(0);
        assertEquals("com.selvaren.pet.wxapi.WXPayEntryActivity", answer.getComponent().getClassName());
        // The first answer enters through the launch intent during setup and the next two through
        // newIntent on the same screen, giving results for errCode 0, -2 and -1 in that order.
        ActivityController<WePayResultActivity> screen = Robolectric.buildActivity(WePayResultActivity.class, answer).setup();
        screen.newIntent(weixinAnswer(-2));
        screen.newIntent(weixinAnswer(-1));
        assertEquals(PayCode.SUCCESS, results.get(0).payCode);
        assertEquals(PayCode.FAIL_CANCEL, results.get(1).payCode);
        assertEquals("用户取消", results.get(1).errMsg);
        assertEquals(PayCode.ERROR_FAIL, results.get(2).payCode);
    }

    @Test
    public void unionPayEndsUnpaidUnlessTheAppAnswersPaid() {
        // No activity answers the com.unionpay.uppay.PAY action yet, so UnionPayActivity reports
        // ERROR_FAIL and finishes during setup.
        pay(new UnionPayHandler(), "{\"tn\":\"1\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        UnionPayActivity screen = Robolectric.buildActivity(UnionPayActivity.class, started).setup().get();
        assertEquals(PayCode.ERROR_FAIL, results.get(0).payCode);
        assertTrue(screen.isFinishing());

        // Registering a component with that intent filter lets the second payment resolve; the
        // screen then starts it with tn copied from the JSON params.
        ComponentName unionPay = new ComponentName("com.unionpay", "com.unionpay.PayActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(unionPay);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(unionPay, new IntentFilter("com.unionpay.uppay.PAY"));
        pay(new UnionPayHandler(), "{\"tn\":\"2\"}");
        screen = Robolectric.buildActivity(UnionPayActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Intent toUnionPay = shadowOf(screen).getNextStartedActivity();
        assertEquals("2", toUnionPay.getStringExtra("tn"));
        // RESULT_OK with pay_result set to success becomes the second result, SUCCESS; non-JSON
        // params then give ERROR_JSON as the third.
        shadowOf(screen).receiveResult(toUnionPay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals(PayCode.SUCCESS, results.get(1).payCode);
        pay(new UnionPayHandler(), "nope");
        assertEquals(PayCode.ERROR_JSON, results.get(2).payCode);
    }

    @Test
    public void withNoPaymentBothActivitiesReportFailure() {
        // Clearing the pending payment while keeping a callback opens both result screens with no
        // payment under way; each reports ERROR_FAIL under its own channel.
        PayContext.getInstance().pay = null;
        PayContext.getInstance().callback = results::add;
        ActivityController<WePayResultActivity> screen = Robolectric.buildActivity(WePayResultActivity.class).setup();
        Robolectric.buildActivity(UnionPayActivity.class).setup();
        assertEquals(PayCode.ERROR_FAIL, results.get(0).payCode);
        assertEquals(NEPAggregatePayResult.Channel.CHANNEL_WX, results.get(0).channel);
        assertEquals(PayCode.ERROR_FAIL, results.get(1).payCode);
        assertEquals(NEPAggregatePayResult.Channel.CHANNEL_ANDROIDPAY, results.get(1).channel);
        // A new payment afterwards is answered through the screen already built, and its success
        // is the latest result.
        pay(new WePayPolicy(), PaymentExample.WX_ORDER);
        screen.newIntent(weixinAnswer(0));
        assertEquals(PayCode.SUCCESS, results.get(results.size() - 1).payCode);
    }
}
