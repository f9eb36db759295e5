/*
 * Sharer that copies the share target URL to the clipboard. prepareShareAction loads the params
 * and resolve info into the action. share() puts targetUrl on the clipboard under the title as
 * label, then reports result 0 through SharerManager. The label the action shows is the URL given
 * to the constructor. canHandle returns false, so no resolved activity is ever matched to this
 * sharer.
 */
package com.netease.ps.unisharer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ResolveInfo;

public class CopyUrlSharer extends Sharer {

    protected String shareUrl;
    protected Context context;

    protected CopyUrlSharer() {
        // context and shareUrl stay null with this constructor, so share() and getLabel need the
        // two-argument one.
        super(null);
    }

    public CopyUrlSharer(Context context, String shareUrl) {
        super(context);
        this.context = context;
        this.shareUrl = shareUrl;
    }

    @Override
    public ShareAction prepareShareAction(ShareParams shareParams, ResolveInfo resolveInfo) {
        // The action from getShareAction gets the new params and resolve info before it is
        // returned.
        ShareAction sa = getShareAction();
        sa.setShareParams(shareParams);
        sa.setResolveInfo(resolveInfo);
        return sa;
    }

    @Override
    public boolean canHandle(ResolveInfo resolveInfo) {
        return false;
    }

    @Override
    protected ShareAction newShareAction() {
        return new ShareAction(this) {
			@Override
			public String getKey() {
				return "com.netease.ps.unisharer:copy_url";
			}

			@Override
			public String getLabel() {
                return CopyUrlSharer.this.shareUrl;
            }

            @Override
            public void share() {
                ClipboardManager clipboardManager = (ClipboardManager) CopyUrlSharer.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText(shareParams.title, shareParams.targetUrl));
                // Result 0 is sent only after setPrimaryClip returns. If anything before it
                // throws, no result is sent.
                SharerManager.getInstance().notifyResult(CopyUrlSharer.this, 0);
            }
        };
    }
}
