/*
 * Friend variant of QqSharer: sets platformType 0 and the friend label, and fills the SDK bundle
 * for each share type. For type 6 it uses shareScreenShot instead, which sends the image file to a
 * fixed QQ component through an ACTION_SEND chooser.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class QqFriendSharer extends QqSharer {

	public QqFriendSharer(Activity activity) {
		super(activity);
		label = activity.getResources().getString(R.string.ntes_ps_unisharer__share_with__qq_friend);
		platformType = 0;
	}

	@Override
	protected void fillBundle(Bundle bundle, ShareParams sp) {
		// Types 0 and 1 use req_type 1, and 1 also adds the remote imageUrl. Types 4 and 6 use
		// req_type 5 with the local path. Any other type keeps only the title and targetUrl from
		// ShareParamsBuilder.
		if (sp.type == 0) {
			bundle.putString("summary", sp.summary);
			bundle.putInt("req_type", 1);
		} else if (sp.type == 1) {
			bundle.putString("summary", sp.summary);
			bundle.putInt("req_type", 1);
			bundle.putString("imageUrl", sp.imageUrl);
		} else if (sp.type == 4 || sp.type == 6) {
			bundle.putString("summary", sp.summary);
			bundle.putInt("req_type", 5);
			bundle.putString("imageLocalUrl", sp.imageLocalUrl);
		}
	}

	@Override
	protected void shareScreenShot() {
		try {
			ShareParams sps = getShareAction().shareParams;
			// With an empty path, 2 is reported and nothing is opened.
			if(TextUtils.isEmpty(sps.imageLocalUrl)) {
				SharerManager.getInstance().notifyResult(this, 2);
				return;
			}
			// ShareUtils.getFileUri turns the path into the Uri given as EXTRA_STREAM.
			Uri uri = ShareUtils.getFileUri(sharerContext, sps.imageLocalUrl);

			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
			intent.setComponent(componentName);
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setType("image/*");
			// Success reports nothing, and this path never sets the current sharer. Exceptions
			// while building or starting the chooser report 2.
			sharerContext.startActivity(Intent.createChooser(intent, "share screen shot").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
			e.printStackTrace();
			SharerManager.getInstance().notifyResult(this, 2);
		}
	}
}
