/*
 * Sends a share to Yixin through its SDK and turns the SDK's later answer into a share result. The
 * constructor creates the api and registers the app id once, and every share and response reuses
 * it. Each share action builds one request from its ShareParams: image bytes, an image path, or a
 * web page with title, summary, link and thumbnail. If the request is accepted, this sharer is
 * recorded as current in SharerManager. The answer then comes back through handleResponseIntent,
 * where the SDK calls onResp and the code is mapped to 0, 1 or 2. A refused request reports 2 at
 * once.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.IYXAPIEventHandler;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;

/**
 * Shares to a Yixin friend; Yixin answers to the app's yxapi.YXEntryActivity, which is ShareEntryActivity.
 */
public class YixinSharer extends Sharer {

    /**
     * Defaults to a friend chat. YixinZoneSharer overwrites it after this constructor, and the key
     * and the request read it only when they are used, so the override takes effect.
     */
    protected int scene = SendMessageToYX.SCENE_SESSION;
    protected String description;
    private IYXAPI api;

    // maps the Yixin error code to a share result
    private IYXAPIEventHandler responseHandler = new IYXAPIEventHandler() {
        @Override
        public void onResp(int errCode) {
            // For example, errCode 0 gives 0, -2 gives 1, and any other code, such as -1, gives 2.
            int result = errCode == 0 ? 0 : errCode == -2 ? 1 : 2;
            SharerManager.getInstance().notifyResult(YixinSharer.this, result);
        }
    };

    public YixinSharer(Context context) {
        super(context, ShareUtils.getYixinAppId(context));
        api = YXAPIFactory.createYXAPI(context, appId);
        api.registerApp();
        description = context.getResources().getString(R.string.ntes_ps_unisharer__share_with__yixin_friend);
    }

    @Override
    protected ShareAction newShareAction() {
        return new ShareAction(this) {
            @Override
            public String getKey() {
                // Built on each call from the current scene, so a subclass that changes scene gets
                // a key distinct from the friend sharer's.
                return "im.yixin:" + YixinSharer.this.scene;
            }

            @Override
            public String getLabel() {
                return YixinSharer.this.description;
            }

            @Override
            public void share() {
                SendMessageToYX.Req req = new SendMessageToYX.Req();
                req.scene = YixinSharer.this.scene;
                // An image (4) or screenshot (6) share sends an image message, any other a web page.
                if (shareParams.type == 4 && shareParams.image != null) {
                    // Type 4 with an in-memory bitmap sends that bitmap's bytes. Type 4 without
                    // one, or type 6, falls through to the local file path.
                    req.imageData = ShareUtils.bitmapToBytes(shareParams.image, 2097152);
                } else if (shareParams.type == 4 || shareParams.type == 6) {
                    req.imagePath = shareParams.imageLocalUrl;
                } else {
                    // The tag is prepended with no separator, so tag "[A]" and title "B" give
                    // "[A]B".
                    req.title = shareParams.tag + shareParams.title;
                    req.description = shareParams.summary;
                    req.url = shareParams.targetUrl;
                    req.thumbData = ShareUtils.bitmapToBytes(shareParams.thumbnail, 32768);
                }
                // Without Yixin the request is refused and the share fails with 2.
                if (api.sendRequest(req)) {
                    // Recorded only when the SDK accepts the request, so SharerManager knows which
                    // sharer awaits Yixin's answer.
                    SharerManager.getInstance().setCurrentSharer(YixinSharer.this);
                } else {
                    SharerManager.getInstance().notifyResult(YixinSharer.this, 2);
                }
            }
        };
    }

    @Override
    public void handleResponseIntent(Activity activity, Intent intent) {
        // The base class sees the intent first, then the SDK parses it and calls
        // responseHandler.onResp.
        super.handleResponseIntent(activity, intent);
        api.handleIntent(intent, responseHandler);
    }

    @Override
    public ShareAction prepareShareAction(ShareParams shareParams, ResolveInfo resolveInfo) {
        // Attaches the params and resolve info to whatever getShareAction returns; share() reads
        // shareParams from that action later.
        ShareAction sa = getShareAction();
        sa.setShareParams(shareParams);
        sa.setResolveInfo(resolveInfo);
        return sa;
    }

    @Override
    public boolean canHandle(ResolveInfo resolveInfo) {
        // Returns false for every ResolveInfo, so no resolved app is matched to this sharer.
        return false;
    }
}
