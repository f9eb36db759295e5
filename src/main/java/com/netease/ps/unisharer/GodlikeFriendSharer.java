/*
 * Sets up GodlikeSharer for the friend target: shareType 1 and a label from resources. The
 * one-argument constructor delegates with false.
 */
package com.netease.ps.unisharer;

import android.content.Context;

public class GodlikeFriendSharer extends GodlikeSharer {
    public GodlikeFriendSharer(Context context) {
        this(context, false);
    }

    public GodlikeFriendSharer(Context context, boolean share) {
        super(context, ShareUtils.getGodlikeAppId(context));
        shareType = 1;
        description = context.getResources().getString(R.string.ntes_ps_unisharer__share_with__godlike_friend);
    }
}
