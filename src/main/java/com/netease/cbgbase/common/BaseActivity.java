package com.netease.cbgbase.common;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.util.PermissionUtils;

public class BaseActivity extends AppCompatActivity {

    private PermissionUtils.PermissionCallback permissionCallback;

    public void setPermissionCallback(PermissionUtils.PermissionCallback callback) {
        permissionCallback = callback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionCallback != null) {
            permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
