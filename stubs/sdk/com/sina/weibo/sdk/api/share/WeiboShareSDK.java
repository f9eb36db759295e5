/*
 * Stand-in for the old Weibo share SDK (not served by any registry): only the members the app calls. The share goes
 * to the Weibo app by an intent; Weibo answers with the action ACTION_SDK_REQ_ACTIVITY to this app, its code in the
 * extra "_weibo_resp_errcode".
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_WEIBO_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";
    public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
                if (!isWeiboAppInstalled()) {
                    return false;
                }
                activity.startActivity(new Intent(ACTION_WEIBO_ACTIVITY).setPackage(WEIBO_PACKAGE)
                        .putExtra("_weibo_appKey", appKey).putExtra("_weibo_appPackage", context.getPackageName())
                        .putExtra("_weibo_transaction", request.transaction).putExtra("_weibo_message_text", request.text)
                        .putExtra("_weibo_message_image", request.imageData).putExtra("_weibo_message_image_path", request.imagePath));
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
                response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
                handler.onResponse(response);
                return true;
            }
        };
    }
}
