/*
 * Builds a WeChat SendMessageToWX request from ShareParams and sends it through an IWXAPI
 * registered once in the constructor. share() picks the media object by share type and, on
 * success, leaves this sharer current in SharerManager. WeChat's reply intent later arrives at
 * handleResponseIntent, which hands it to responseHandler. Its onResp turns the error code into a
 * result for notifyResult. prepareShareAction reuses the single ShareAction from getShareAction,
 * so a new prepare overwrites the old params.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares to a WeChat session; WeChat answers to the app's wxapi.WXEntryActivity, which is ShareEntryActivity.
 */
public class WeixinSharer extends Sharer {

    /**
     * Protected so a subclass can pick another scene; getKey and each request read it.
     */
    protected int scene = SendMessageToWX.Req.WXSceneSession;
    protected String description;
    private IWXAPI api;

    // maps the WeChat error code to a share result
    private IWXAPIEventHandler responseHandler = new IWXAPIEventHandler() {
        // Requests coming from WeChat are ignored; only replies matter here.
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            int result;
            // ERR_OK gives 0, a user cancel 1, an unsupported request 4, and every other code 2,
            // the same failure value share() reports itself.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = 0;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = 1;
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    result = 4;
                    break;
                default:
                    result = 2;
                    break;
            }
            SharerManager.getInstance().notifyResult(WeixinSharer.this, result);
        }
    };

    public WeixinSharer(Context context) {
        super(context, ShareUtils.getWeixinAppId(context));
        // The last argument false turns off WeChat's app signature check.
        api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
        description = context.getResources().getString(R.string.ntes_ps_unisharer__share_with__weixin_friend);
    }

    @Override
    protected ShareAction newShareAction() {
        return new ShareAction(this) {
            @Override
            public String getKey() {
                // The scene is part of the key, so sharers for different scenes get different
                // keys.
                return "com.tencent.mm:" + WeixinSharer.this.scene;
            }

            @Override
            public String getLabel() {
                return WeixinSharer.this.description;
            }

            @Override
            public void share() {
                // Without WeChat the share fails with 2.
                if (!api.isWXAppInstalled()) {
                    // Returns before setting the current sharer, so no reply is expected.
                    SharerManager.getInstance().notifyResult(WeixinSharer.this, 2);
                    return;
                }
                WXMediaMessage message = new WXMediaMessage();
                message.title = shareParams.title;
                message.description = shareParams.summary;
                if (shareParams.type == 1) {
                    message.mediaObject = new WXWebpageObject(shareParams.targetUrl);
                    // The thumbnail is squeezed toward 32768 bytes; a null thumbnail gives null
                    // thumbData.
                    message.thumbData = ShareUtils.bitmapToBytes(shareParams.thumbnail, 32768);
                } else if (shareParams.type == 4 && shareParams.image != null) {
                    message.mediaObject = new WXImageObject(shareParams.image);
                } else if (shareParams.type == 4 || shareParams.type == 6) {
                    // Type 4 without a bitmap, and type 6, share the file at imageLocalUrl by its
                    // path.
                    WXImageObject image = new WXImageObject();
                    image.imagePath = shareParams.imageLocalUrl;
                    message.mediaObject = image;
                } else {
                    // Any other type falls back to plain text, with the description overwritten by
                    // the same tag plus title.
                    message.mediaObject = new WXTextObject(shareParams.tag + shareParams.title);
                    message.description = shareParams.tag + shareParams.title;
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The millisecond time makes the transaction tag differ between shares.
                req.transaction = "share" + System.currentTimeMillis();
                req.message = message;
                req.scene = WeixinSharer.this.scene;
                // On a sent request this sharer stays current, so the answer reaches it.
                if (api.sendReq(req)) {
                    SharerManager.getInstance().setCurrentSharer(WeixinSharer.this);
                } else {
                    SharerManager.getInstance().notifyResult(WeixinSharer.this, 2);
                }
            }
        };
    }

    @Override
    public void handleResponseIntent(Activity activity, Intent intent) {
        super.handleResponseIntent(activity, intent);
        // handleIntent calls responseHandler for a WeChat reply intent, and responseHandler
        // reports the result.
        api.handleIntent(intent, responseHandler);
    }

    @Override
    public ShareAction prepareShareAction(ShareParams shareParams, ResolveInfo resolveInfo) {
        ShareAction sa = getShareAction();
        sa.setShareParams(shareParams);
        sa.setResolveInfo(resolveInfo);
        return sa;
    }

    @Override
    public boolean canHandle(ResolveInfo resolveInfo) {
        return resolveInfo.activityInfo.applicationInfo.packageName.equals("com.tencent.mm");
    }
}
