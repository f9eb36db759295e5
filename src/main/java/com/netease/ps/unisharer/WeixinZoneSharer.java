/*
 * Points the inherited Weixin share at the timeline scene and replaces its description with the
 * timeline string, once WeixinSharer's constructor has run.
 */
package com.netease.ps.unisharer;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WeixinZoneSharer extends WeixinSharer {
    public WeixinZoneSharer(Context context) {
        super(context);
        scene = SendMessageToWX.Req.WXSceneTimeline;
        description = context.getResources().getString(R.string.ntes_ps_unisharer__share_with__weixin_timeline);
    }
}
