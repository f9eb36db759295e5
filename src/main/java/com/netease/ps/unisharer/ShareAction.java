package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.pm.ResolveInfo;

/**
 * A share through one sharer with its parameters.
 */
public abstract class ShareAction {

    protected final Sharer sharer;
    public ShareParams shareParams;
    protected ResolveInfo resolveInfo;

    public ShareAction(Sharer sharer) {
        this.sharer = sharer;
    }

    public void setShareParams(ShareParams shareParams) {
        this.shareParams = shareParams;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public abstract String getKey();

    public abstract String getLabel();

    public abstract void share();

    /** Sends from ShareEntryActivity, for sharers whose app answers to an activity. */
    public void shareWithActivity(Activity activity) {
    }
}
