package com.netease.nepaggregate.sdk;

import android.app.Activity;

/**
 * The screens of the pay SDK.
 */
public class BaseActivity extends Activity {
}
