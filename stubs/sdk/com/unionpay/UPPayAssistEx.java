/*
 * Stand-in for the UnionPay SDK (not served by any registry): only the member the app calls. It starts the UnionPay
 * app for a result when that app is on the phone; here it never is unless a test puts it there, so a payment ends
 * unpaid (PLUGIN_NOT_FOUND). The UnionPay app answers with the extra "pay_result": success, fail or cancel.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;
    public static final String UNIONPAY_PACKAGE = "com.unionpay";
    public static final String ACTION_PAY = "com.unionpay.uppay.PAY";
    public static final int REQUEST_PAY = 10;

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(ACTION_PAY).setPackage(UNIONPAY_PACKAGE).putExtra("tn", tn).putExtra("mode", mode);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            return PLUGIN_NOT_FOUND;
        }
        activity.startActivityForResult(intent, REQUEST_PAY);
        return PLUGIN_VALID;
    }
}
