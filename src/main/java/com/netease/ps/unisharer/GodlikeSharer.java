/*
 * Shares through the API object that e.e.f.f_2.a returns for the app id. The action builds a
 * request whose payload depends on ShareParams.type: 6 gives a local path, 4 gives bitmap bytes
 * and 1 gives a web page. It submits the request and, if accepted, records this sharer as current.
 * The reply comes later through handleResponseIntent, and responseHandler turns its code into a
 * result for SharerManager. Failures to start report 2.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

public class GodlikeSharer extends Sharer {

	/**
	 * Set by the subclasses. It is sent as req.d, is part of the action key (for example
	 * "godlike:1"), and decides whether the summary is sent.
	 */
	protected int shareType;
	protected String description;

	// maps the Godlike response code to a share result
	private e.e.f.k responseHandler = new e.e.f.k() {
		@Override
		public void a(e.e.f.d_2 resp) {
			int result;
			// Example: -5 gives 4, -3 gives 2 and -2 gives 1. Any other code, 0 included, gives 0.
			switch (resp.a) {
				case -5:
					result = 4;
					break;
				case -3:
					result = 2;
					break;
				case -2:
					result = 1;
					break;
				default:
					result = 0;
					break;
			}
			SharerManager.getInstance().notifyResult(GodlikeSharer.this, result);
		}
	};

	private e.e.f.l shareApi;

	public GodlikeSharer(Context context, String appId) {
		super(context, appId);
		shareApi = e.e.f.f_2.a(appId, context);
		shareApi.registerApp(appId);
	}

	@Override
	protected ShareAction newShareAction() {
		return new ShareAction(this) {
			@Override
			public String getKey() {
				return "godlike:" + GodlikeSharer.this.shareType;
			}

			@Override
			public String getLabel() {
				return GodlikeSharer.this.description;
			}

			@Override
			public void share() {
				try {
					// Without the app the share fails with 2.
					if (!isInstalled()) {
						SharerManager.getInstance().notifyResult(GodlikeSharer.this, 2);
						return;
					}
					e.e.f.n req = new e.e.f.n();
					req.d = GodlikeSharer.this.shareType;
					// The text is tag, title, a fixed suffix and then targetUrl. tag defaults to
					// an empty string in ShareParams, so it adds nothing unless set.
					String text = shareParams.tag + shareParams.title + "\u2014\u2014>\u70b9\u51fb\u67e5\u770b\u8be6\u60c5\u5662 " + shareParams.targetUrl;
					// Type 6 passes only the file path; nothing is loaded here.
					if (shareParams.type == 6) {
						e.e.f.h_2 imageObject = new e.e.f.h_2();
						List<String> paths = new ArrayList<>();
						paths.add(shareParams.imageLocalUrl);
						imageObject.b(paths);
						imageObject.a(text);
						req.c = imageObject;
					} else if (shareParams.type == 4) {
						e.e.f.h_2 imageObject = new e.e.f.h_2();
						List images = new ArrayList<>();
						// A null or recycled bitmap is decoded again from imageLocalUrl in
						// RGB_565. The result is stored back into shareParams.image, so later
						// shares reuse it.
						if (shareParams.image == null || shareParams.image.isRecycled()) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inPreferredConfig = Bitmap.Config.RGB_565;
							shareParams.image = BitmapFactory.decodeFile(shareParams.imageLocalUrl, options);
						}
						images.add(ShareUtils.bitmapToBytes(shareParams.image, 32768));
						imageObject.a(images);
						imageObject.a(text);
						req.c = imageObject;
					} else if (shareParams.type == 1) {
						e.e.f.i_2 webpage = new e.e.f.i_2();
						webpage.d = shareParams.targetUrl;
						webpage.a = shareParams.title;
						// Only shareType 1 sends the summary. The timeline sharer (type 0) sends
						// title, URL and thumbnail only.
						if (GodlikeSharer.this.shareType == 1) {
							webpage.b = shareParams.summary;
						}
						webpage.c = ShareUtils.bitmapToBytes(shareParams.thumbnail, 32768);
						req.c = webpage;
					}
					// On a true return this sharer becomes current, so ShareEntryActivity later
					// passes the reply to handleResponseIntent. On false, 2 is reported at once.
					if (GodlikeSharer.this.shareApi.a(req)) {
						SharerManager.getInstance().setCurrentSharer(GodlikeSharer.this);
					} else {
						SharerManager.getInstance().notifyResult(GodlikeSharer.this, 2);
					}
				} catch (Exception exception) {
					exception.printStackTrace();
					// Any exception while building or submitting the request reports 2, the same
					// as a missing app.
					SharerManager.getInstance().notifyResult(GodlikeSharer.this, 2);
				}
			}

			public boolean isInstalled() {
				return GodlikeSharer.this.shareApi.a();
			}
		};
	}

	@Override
	public void handleResponseIntent(Activity activity, Intent intent) {
		// Base handling runs first, then the intent goes to shareApi with responseHandler.
		super.handleResponseIntent(activity, intent);
		shareApi.a(intent, responseHandler);
	}

	@Override
	public ShareAction prepareShareAction(ShareParams shareParams, ResolveInfo resolveInfo) {
		ShareAction sa = getShareAction();
		sa.setShareParams(shareParams);
		sa.setResolveInfo(resolveInfo);
		return sa;
	}

	@Override
	public boolean canHandle(ResolveInfo resolveInfo) {
		return false;
	}
}
