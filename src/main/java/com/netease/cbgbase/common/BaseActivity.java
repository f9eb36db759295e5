/*
 * A base screen that passes permission results on to one settable callback. It also wires the
 * toolbar's back icon to a back step that first hides the keyboard and then runs the normal back
 * press. The swipe-back flag is only stored.
 */
package com.netease.cbgbase.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selvaren.pet.R;

import app.util.PermissionUtils;

public class BaseActivity extends AppCompatActivity {

    /**
     * Only one callback is held: setting another replaces the last one, and it stays set after it
     * has been called.
     */
    private PermissionUtils.PermissionCallback permissionCallback;

    /**
     * No swipe-back gesture is installed here; the flag is what subclasses ask for.
     */
    private boolean swipeBackEnable = true;

    public void setPermissionCallback(PermissionUtils.PermissionCallback callback) {
        permissionCallback = callback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With no callback set, the result goes only to the superclass.
        if (permissionCallback != null) {
            permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The toolbar's back icon asks handleBackNavigation.
     */
    protected void setupToolbar() {
        View icon = findViewById(R.id.iv_toolbar_icon);
        if (icon != null) {
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBackNavigation();
                }
            });
        }
    }

    /**
     * Always reports the back as handled. The keyboard is hidden before onBackPressed, because
     * that call may finish the activity and take the focused view with it.
     */
    protected boolean handleBackNavigation() {
        prepareBack();
        onBackPressed();
        return true;
    }

    /**
     * Hides the soft keyboard before leaving.
     */
    protected void prepareBack() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Only the field changes here.
     */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }
}
