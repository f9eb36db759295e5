/*
 * Qzone variant of QqSharer with platformType 1 and its own label. Its fillBundle puts a default
 * image URL into web shares when none is given, and keeps only the local image for types 4 and 6.
 * It adds cflag 1 for every type.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

public class QzoneSharer extends QqSharer {

	public QzoneSharer(Activity activity) {
		super(activity);
		label = activity.getResources().getString(R.string.ntes_ps_unisharer__share_with__qq_qzone);
		platformType = 1;
	}

	@Override
	protected void fillBundle(Bundle bundle, ShareParams sp) {
		if (sp.type == 0) {
			bundle.putString("summary", sp.summary);
			bundle.putInt("req_type", 1);
		} else if (sp.type == 1) {
			bundle.putString("summary", sp.summary);
			bundle.putInt("req_type", 1);
			if(TextUtils.isEmpty(sp.imageUrl)) {
				// The default is written back into sp, so later uses of the same params see it
				// too.
				sp.imageUrl = "https://images.example/file/default-share-image";
			}
			bundle.putString("imageUrl", sp.imageUrl);
		} else if (sp.type == 4) {
			bundle.clear(); // image shares carry only the local image
			bundle.putInt("req_type", 5);
			bundle.putString("imageLocalUrl", sp.imageLocalUrl);
		}else if (sp.type == 6) {
			bundle.clear(); // image shares carry only the local image
			bundle.putInt("req_type", 5);
			bundle.putString("imageLocalUrl", sp.imageLocalUrl);
		}
		
		// cflag is added after the branches, so it survives the clear for types 4 and 6 and is
		// present for any type.
		bundle.putInt("cflag", 1);
	}
}
