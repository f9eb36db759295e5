/*
 * Shares through Weibo in two steps. share() marks this sharer as current in SharerManager and
 * starts ShareEntryActivity, which calls shareWithActivity to build and send a
 * SendMessageToWeiboRequest. The entry activity then passes Weibo's reply intent back to
 * handleResponseIntent. The Weibo API is created and registered once in the constructor with the
 * app key from resources, and prepareShareAction keeps reusing the single ShareAction from
 * getShareAction.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * Shares text with its link, and the image of an image or screenshot share, to Weibo from ShareEntryActivity, which
 * hears Weibo's answer (onResponse).
 */
public class WeiboSharer extends Sharer {

    protected String description;
    private IWeiboShareAPI api;

    public WeiboSharer(Context context) {
        super(context, ShareUtils.getWeiboAppKey(context));
        api = WeiboShareSDK.createWeiboAPI(context, appId);
        api.registerApp();
        description = context.getResources().getString(R.string.ntes_ps_unisharer__share_with__weibo);
    }

    @Override
    protected ShareAction newShareAction() {
        return new ShareAction(this) {
            @Override
            public void shareWithActivity(Activity activity) {
                super.shareWithActivity(activity);
                SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                request.transaction = String.valueOf(System.currentTimeMillis());
                // The text always carries tag, title and link; any image is added below.
                request.text = shareParams.tag + shareParams.title + " " + shareParams.targetUrl;
                // An image (4) or screenshot (6) share sends the image with the text.
                if (shareParams.type == 4 && shareParams.image != null) {
                    // Aims for at most 2097152 bytes (2 MiB); see bitmapToBytes for the case where
                    // it cannot get there.
                    request.imageData = ShareUtils.bitmapToBytes(shareParams.image, 2097152);
                } else if (shareParams.type == 4 || shareParams.type == 6) {
                    request.imagePath = shareParams.imageLocalUrl;
                }
                // Without Weibo the share fails with 2 and the entry activity closes.
                if (!api.sendRequest(activity, request)) {
                    SharerManager.getInstance().notifyResult(WeiboSharer.this, 2);
                    // Clearing the current sharer undoes what share() set, since no reply will
                    // come.
                    SharerManager.getInstance().setCurrentSharer(null);
                    activity.finish();
                }
            }

            @Override
            public String getKey() {
                return "com.sina.weibo";
            }

            @Override
            public String getLabel() {
                return WeiboSharer.this.description;
            }

            @Override
            public void share() {
                // ShareEntryActivity reads the current sharer and calls shareWithActivity.
                SharerManager.getInstance().setCurrentSharer(WeiboSharer.this);
                Intent intent = new Intent(sharerContext, ShareEntryActivity.class);
                intent.putExtra("key_start_send", true);
                // sharerContext may not be an Activity, and starting an activity from another kind
                // of context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sharerContext.startActivity(intent);
            }
        };
    }

    @Override
    public void handleResponseIntent(Activity activity, Intent intent) {
        super.handleResponseIntent(activity, intent);
        // activity must implement IWeiboHandler.Response, or this cast throws ClassCastException.
        api.handleWeiboResponse(intent, (IWeiboHandler.Response) activity);
    }

    @Override
    public ShareAction prepareShareAction(ShareParams shareParams, ResolveInfo resolveInfo) {
        // The same ShareAction object is returned each time with new params and resolve info, so
        // preparing again overwrites an earlier prepared action.
        ShareAction sa = getShareAction();
        sa.setShareParams(shareParams);
        sa.setResolveInfo(resolveInfo);
        return sa;
    }

    @Override
    public boolean canHandle(ResolveInfo resolveInfo) {
        return resolveInfo.activityInfo.applicationInfo.packageName.equals("com.sina.weibo");
    }
}
