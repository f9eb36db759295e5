/*
 * Mutable holder for share input read by the sharers. type selects the content kind, using the
 * values in SharerRegistry.sharerTypes. tag defaults to empty, so concatenating it adds nothing
 * when unset.
 */
package com.netease.ps.unisharer;

import android.graphics.Bitmap;
import android.os.Bundle;

public class ShareParams {

    public String appId;
	public String title;
	public String summary;
	public String targetUrl;
	public int type;
	public String imageUrl;
	public String imageLocalUrl;
    public String tag = "";
    public Bitmap image;
    public Bitmap thumbnail;

    public ShareParams(String appId) {
        new Bundle();
        this.appId = appId;
    }
}
