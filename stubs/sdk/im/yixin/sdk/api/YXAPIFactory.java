/*
 * Stand-in for the Yixin share SDK (not served by any registry): only the members the app calls. The share goes to
 * the Yixin app by an intent; Yixin answers to this app's <package>.yxapi.YXEntryActivity, its code in the extra
 * "_yx_resp_errcode" (0 done, -2 cancelled, else failed).
 */
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;

public class YXAPIFactory {

    public static final String YIXIN_PACKAGE = "im.yixin";
    public static final String ACTION_SHARE = "im.yixin.action.SHARE";

    public static IYXAPI createYXAPI(final Context context, final String appId) {
        return new IYXAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean isYXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(YIXIN_PACKAGE, 0);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public boolean sendRequest(SendMessageToYX.Req req) {
                if (!isYXAppInstalled()) {
                    return false;
                }
                context.startActivity(new Intent(ACTION_SHARE).setPackage(YIXIN_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("_yx_appid", appId).putExtra("_yx_app_package", context.getPackageName())
                        .putExtra("_yx_scene", req.scene).putExtra("_yx_title", req.title)
                        .putExtra("_yx_description", req.description).putExtra("_yx_url", req.url)
                        .putExtra("_yx_thumb", req.thumbData).putExtra("_yx_image", req.imageData)
                        .putExtra("_yx_image_path", req.imagePath));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IYXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_yx_resp_errcode")) {
                    return false;
                }
                handler.onResp(intent.getIntExtra("_yx_resp_errcode", -1));
                return true;
            }
        };
    }
}
