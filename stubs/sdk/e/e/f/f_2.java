/*
 * Stand-in for the Godlike share SDK under the names the app calls (not served by any registry): only the members
 * the app calls. The share goes to the Godlike app by an intent; the app answers to this app's
 * <package>.godlikeapi.GodlikeEntryActivity with the extras "godlike_resp_code".
 */
package e.e.f;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class f_2 {

    public static final String GODLIKE_PACKAGE = "com.netease.godlike";
    public static final String ACTION_SHARE = "com.netease.godlike.action.SHARE";

    public static l a(final String appId, final Context context) {
        return new l() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean a() {
                try {
                    context.getPackageManager().getPackageInfo(GODLIKE_PACKAGE, 0);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public boolean a(n req) {
                Intent intent = new Intent(ACTION_SHARE).setPackage(GODLIKE_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("godlike_app_id", appId).putExtra("godlike_app_package", context.getPackageName())
                        .putExtra("godlike_scene", req.d);
                if (req.c instanceof i_2) {
                    i_2 page = (i_2) req.c;
                    intent.putExtra("godlike_title", page.a).putExtra("godlike_summary", page.b)
                            .putExtra("godlike_thumb", page.c).putExtra("godlike_url", page.d);
                } else if (req.c instanceof h_2) {
                    h_2 image = (h_2) req.c;
                    intent.putExtra("godlike_text", image.text);
                    if (image.paths != null) {
                        intent.putStringArrayListExtra("godlike_image_paths", new ArrayList<>(image.paths));
                    }
                    if (image.images != null && !image.images.isEmpty()) {
                        intent.putExtra("godlike_image", (byte[]) image.images.get(0));
                    }
                }
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public boolean a(Intent intent, k handler) {
                if (intent == null || !intent.hasExtra("godlike_resp_code")) {
                    return false;
                }
                d_2 resp = new d_2();
                resp.a = intent.getIntExtra("godlike_resp_code", 0);
                handler.a(resp);
                return true;
            }
        };
    }
}
