package examples;

import android.app.Activity;
import android.content.Intent;

import com.netease.nepaggregate.sdk.PayContext;
import com.netease.nepaggregate.sdk.unionpay.UnionPayActivity;
import com.netease.nepaggregate.sdk.unionpay.UnionPayHandler;
import com.netease.nepaggregate.sdk.wxpay.WePayPolicy;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The payment library on a phone without WeChat or UnionPay: a WeChat order with bad JSON, a WeChat order, and a
 * UnionPay order through UnionPayActivity. Run it with: stubs/host/run.sh --main examples.PaymentExample
 */
public class PaymentExample {

    public static final String WX_ORDER = "{\"appid\":\"wx0000000000000000\",\"partnerid\":\"1900000109\","
            + "\"prepayid\":\"wx201410272009395522657a690389285100\",\"noncestr\":\"5K8264ILTKCH16CQ2502SI8ZNMTM67VS\","
            + "\"timestamp\":\"1412000000\",\"package\":\"Sign=WXPay\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}";

    public static void main(String[] args) {
        // the screen the payment starts from (the host plays the phone)
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayContext.getInstance().startPay(activity, new WePayPolicy(), "{bad json",
                result -> System.out.println("WeChat pay, bad JSON: " + result));
        PayContext.getInstance().startPay(activity, new WePayPolicy(), WX_ORDER,
                result -> System.out.println("WeChat pay: " + result));
        PayContext.getInstance().startPay(activity, new UnionPayHandler(), "{\"tn\":\"201412010000000001\",\"mode\":\"01\"}",
                result -> System.out.println("UnionPay: " + result));
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        System.out.println("started " + started.getComponent().getShortClassName());
        Robolectric.buildActivity(UnionPayActivity.class, started).setup();
    }
}
