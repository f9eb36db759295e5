/*
 * Makes a YixinSharer share to the timeline: scene and label overwrite the friend values set by
 * super.
 */
package com.netease.ps.unisharer;

import android.content.Context;

import im.yixin.sdk.api.SendMessageToYX;

public class YixinZoneSharer extends YixinSharer {
    public YixinZoneSharer(Context context) {
        super(context);
        scene = SendMessageToYX.SCENE_TIMELINE;
        description = context.getResources().getString(R.string.ntes_ps_unisharer__share_with__yixin_timeline);
    }
}
