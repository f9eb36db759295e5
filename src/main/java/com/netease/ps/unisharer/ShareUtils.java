/*
 * Helpers the sharers share: app ids read from string resources, a file URI another app can open,
 * and JPEG compression under a byte limit.
 */
package com.netease.ps.unisharer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareUtils {

    /** App ids are settings in the app's resources. */
    public static String getGodlikeAppId(Context context) {
        return context.getString(R.string.ntes_ps_unisharer__godlike_app_id);
    }

    public static String getQqAppId(Context context) {
        return context.getString(R.string.ntes_ps_unisharer__qq_app_id);
    }

    public static String getWeixinAppId(Context context) {
        return context.getString(R.string.ntes_ps_unisharer__weixin_app_id);
    }

    public static String getWeiboAppKey(Context context) {
        return context.getString(R.string.ntes_ps_unisharer__weibo_app_key);
    }

    public static String getYixinAppId(Context context) {
        return context.getString(R.string.ntes_ps_unisharer__yixin_app_id);
    }

    /** A URI another app may read the file by. */
    public static Uri getFileUri(Context context, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /** JPEG bytes of the bitmap, lowering the quality until they fit maxBytes; null for no bitmap. */
    public static byte[] bitmapToBytes(Bitmap bitmap, int maxBytes) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            // reset clears the previous pass, so only the last compression is kept.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // The qualities tried are 100, 90, ..., 0, at most 11 passes. If even quality 0
            // exceeds maxBytes, those bytes are returned anyway, so the limit is not guaranteed.
            quality -= 10;
        } while (out.size() > maxBytes && quality >= 0);
        return out.toByteArray();
    }
}
