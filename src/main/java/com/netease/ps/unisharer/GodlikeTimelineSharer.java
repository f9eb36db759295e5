/*
 * Sets up GodlikeSharer for the timeline target: shareType 0 and a label from resources. Because
 * the type is not 1, web shares leave out the summary.
 */
package com.netease.ps.unisharer;

import android.content.Context;

public class GodlikeTimelineSharer extends GodlikeSharer {
    public GodlikeTimelineSharer(Context context) {
        this(context, false);
    }

    public GodlikeTimelineSharer(Context context, boolean share) {
        super(context, ShareUtils.getGodlikeAppId(context));
        shareType = 0;
        description = context.getResources().getString(R.string.ntes_ps_unisharer__share_with__godlike_timeline);
    }
}
