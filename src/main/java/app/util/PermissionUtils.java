/*
 * Checks runtime permissions and requests them after showing an explanation dialog. The has
 * methods ask ContextCompat whether a permission is granted. Every request method ends in
 * requestPermissionWithRationale, which does nothing if the permission is already held. Otherwise
 * it picks a description, shows it in a dialog, and requests the permission only when the user
 * taps the positive button. The static map supplies default descriptions for storage, phone-state
 * and camera permissions.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.netease.cbgbase.common.BaseActivity;

import java.util.HashMap;

public class PermissionUtils {

    /**
     * Shown above each description, separated from it by a blank line.
     */
    public static String permissionIntro = "为向您提供交易相关基本功能，基于您的授权，我们可能会收集、使用以下信息：";
    /**
     * The map is public and mutable. A permission absent from it and requested without a
     * description gets a toast instead of a dialog.
     */
    public static HashMap<String, String> permissionDescriptions = new HashMap<>();

    static {
        permissionDescriptions.put(Manifest.permission.READ_EXTERNAL_STORAGE, "读取储存权限：为了上传图片信息，我们可能会申请获取储存权限。");
        permissionDescriptions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入储存权限：为了生成图片分享，我们可能会申请获取储存权限。");
        permissionDescriptions.put(Manifest.permission.READ_PHONE_STATE, "手机设备信息：为了识别手机设备、推荐个性化内容，我们可能会申请获取手机信息。");
        permissionDescriptions.put(Manifest.permission.CAMERA, "相机权限：为了扫码，我们可能会申请获取扫码权限。");
    }


    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


    // read-----------------------------------------------------
    public static boolean hasReadStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void requestReadStoragePermission(Activity activity, int requestCode) {
        requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, requestCode);
    }


    // write-----------------------------------------------------
    public static boolean hasWriteStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestWriteStoragePermission(Activity activity, int requestCode) {
        requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode);
    }


    public static void requestPermission(Activity activity, String permission, int requestCode) {
        requestPermission(activity, permission, null, requestCode);
    }

    public static void requestPermission(Activity activity, String permission, String description, int requestCode) {
        requestPermissionWithRationale(activity, permission, description, requestCode, null);
    }

    public static void requestPermissionWithRationale(Activity activity, String permission, String description, int requestCode, PermissionCallback callback) {
        // If the permission is already granted, there is no dialog, no request and no callback
        // registration.
        if (!hasPermission(activity, permission)) {
            // A description from the caller wins; the map is only the fallback.
            if (TextUtils.isEmpty(description)) {
                description = permissionDescriptions.get(permission);
            }
            // With no description at all, a short toast is shown and the permission is not
            // requested.
            if (TextUtils.isEmpty(description)) {
                ToastUtils.showShortToast(activity, "需要完善权限文案");
            } else {
                DialogUtils.show(activity, "权限使用说明", permissionIntro + "\n\n" + description, "我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The callback is registered only on a BaseActivity. For other
                            // activities it is dropped, and the result reaches only the activity's
                            // own onRequestPermissionsResult.
                            if (activity instanceof BaseActivity) {
                                if (callback != null) {
                                    ((BaseActivity) activity).setPermissionCallback(callback);
                                }
                            }
                            // requestCode is passed through unchanged so the result can be matched
                            // to this request.
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                        } catch (Exception e) {
                            // nothing.
                        }
                    }
                });
            }
        }
    }

    /**
     * Has the same parameters as the activity result method, so a registered callback can receive
     * the same arguments.
     */
    public interface PermissionCallback {
        void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }

}
