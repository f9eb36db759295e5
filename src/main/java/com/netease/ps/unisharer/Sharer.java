package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * One way to share: it makes its ShareAction once and hears the answer of the app it shared to.
 */
public abstract class Sharer {

    protected Context sharerContext;
    protected String appId;
    private ShareAction shareAction;

    public Sharer(Context context) {
        this(context, null);
    }

    public Sharer(Context context, String appId) {
        this.sharerContext = context;
        this.appId = appId;
    }

    public ShareAction getShareAction() {
        if (shareAction == null) {
            shareAction = newShareAction();
        }
        return shareAction;
    }

    protected abstract ShareAction newShareAction();

    public abstract ShareAction prepareShareAction(ShareParams shareParams, ResolveInfo resolveInfo);

    public abstract boolean canHandle(ResolveInfo resolveInfo);

    /** The answer of the app shared to, as it reached ShareEntryActivity. */
    public void handleResponseIntent(Activity activity, Intent intent) {
    }

    /** The answer of the app shared to, as an activity result. */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    protected void shareScreenShot() {
    }
}
