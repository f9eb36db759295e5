/*
 * Stand-in for the QQ SDK (com.tencent.tauth, not served by any registry): only the members the app calls.
 * shareToQQ sends the share to the QQ app by an intent for a result; handleResultData reads QQ's answer from the
 * result's "result" extra ("complete", "cancel", else an error).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_SHARE = "com.tencent.mobileqq.action.SHARE_TO_QQ";
    public static final int REQUEST_QQ_SHARE = 10103;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(ACTION_SHARE).setPackage(QQ_PACKAGE).putExtras(params)
                .putExtra("appid", appId).putExtra("app_package", context.getPackageName());
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            listener.onError(new UiError(-6, "QQ is not installed"));
            return;
        }
        activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        String result = data == null ? null : data.getStringExtra("result");
        if ("complete".equals(result)) {
            listener.onComplete(data.getExtras());
        } else if ("cancel".equals(result) || result == null) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(data.getIntExtra("errorCode", -1), result));
        }
        return true;
    }
}
