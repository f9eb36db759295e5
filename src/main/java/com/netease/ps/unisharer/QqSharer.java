/*
 * Shares through the Tencent SDK in two steps. share() records this sharer as current and starts
 * ShareEntryActivity with key_start_send. That activity calls shareWithActivity, which runs
 * shareToQQ from itself with a bundle from ShareParamsBuilder and the subclass fillBundle. Results
 * come back through onActivityResult into uiListener, which reports 0, 1 or 2. Type 6 shares
 * labelled as the friend sharer skip all this and call shareScreenShot directly.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QqSharer extends Sharer {

	private com.tencent.tauth.Tencent tencentApi;
	protected String label;
	protected int platformType;
	/**
	 * The activity handed to shareWithActivity. uiListener finishes it on cancel or error but not
	 * on completion; ShareEntryActivity finishes itself in onActivityResult.
	 */
	protected Activity activity;
	/**
	 * The constructor's activity. It is used to read the friend label and to start
	 * ShareEntryActivity.
	 */
	private Activity currentActivity;
	
	IUiListener uiListener = new IUiListener() {

		@Override
		public void onCancel() {
			SharerManager.getInstance().notifyResult(QqSharer.this, 1);
			if (activity != null){
				activity.finish();
			}
		}

		@Override
		public void onComplete(Object response) {
			SharerManager.getInstance().notifyResult(QqSharer.this, 0);
		}

		@Override
		public void onError(UiError error) {
			SharerManager.getInstance().notifyResult(QqSharer.this, 2);
			if (activity != null){
				activity.finish();
			}
		}
		
	};

	public QqSharer(Activity activity) {
		this(activity, ShareUtils.getQqAppId(activity));
	}

	public QqSharer(Activity activity, String appId) {
		super(activity, appId);
		currentActivity = activity;
		
		tencentApi = Tencent.createInstance(appId, activity.getApplicationContext());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Base handling runs first, then the SDK reads the result intent and calls uiListener.
		com.tencent.tauth.Tencent.handleResultData(intent, uiListener);
	}

	@Override
	protected ShareAction newShareAction() {
		return new ShareAction(this) {

			@Override
			public void shareWithActivity(Activity acti) {
				super.shareWithActivity(acti);
				QqSharer.this.activity = acti;
				// The label is compared with the friend string, so QzoneSharer, whose label
				// differs, goes through shareToQQ even for type 6.
				if(QqSharer.this.getShareAction().shareParams.type == 6 &&
						getLabel().equals(acti.getString(R.string.ntes_ps_unisharer__share_with__qq_friend))){
					QqSharer.this.shareScreenShot();
				}else{
					// A new ShareParamsBuilder is made on each call, so the bundle reflects the
					// current params, including any default image URL that QzoneSharer writes
					// back.
					QqSharer.this.tencentApi.shareToQQ(acti, new ShareParamsBuilder(shareParams).getBundle(), QqSharer.this.uiListener);
				}
			}

			@Override
			public String getKey() {
				return "com.tencent.mobileqq:" + QqSharer.this.platformType;
			}

			@Override
            public String getLabel() {
                return QqSharer.this.label;
            }

			@Override
			public void share() {
				if (QqSharer.this.getShareAction().shareParams.type == 6 && getLabel().equals(QqSharer.this.currentActivity.getString(R.string.ntes_ps_unisharer__share_with__qq_friend))){
					QqSharer.this.shareScreenShot();
				}else{
					// Must be set before the start, because ShareEntryActivity reads the current
					// sharer in handleIntent.
					SharerManager.getInstance().setCurrentSharer(QqSharer.this);

					Intent intent = new Intent(QqSharer.this.currentActivity, ShareEntryActivity.class);
					// This flag makes ShareEntryActivity start the share instead of treating the
					// intent as a response.
					intent.putExtra("key_start_send", true);
					QqSharer.this.currentActivity.startActivity(intent);
				}
			}
		};
	}

	@Override
	public boolean canHandle(ResolveInfo resolveInfo) {
		// Matches only the QQ package name.
		if (resolveInfo.activityInfo.applicationInfo.packageName
				.equals("com.tencent.mobileqq")) {
			return true;
		}
		return false;
	}

	@Override
	public ShareAction prepareShareAction(ShareParams shareParams, ResolveInfo resolveInfo) {
		ShareAction sa = getShareAction();
        sa.setShareParams(shareParams);
        sa.setResolveInfo(resolveInfo);
		return sa;
	}

	protected void fillBundle(Bundle bundle, ShareParams sp) {
		throw null;
	}

	private class ShareParamsBuilder {

		private Bundle bundle = new Bundle();

		public Bundle getBundle()
		{
			return bundle;
		}

		/**
		 * title and targetUrl are added first, then fillBundle runs; QzoneSharer clears both for
		 * image types.
		 */
		public ShareParamsBuilder(ShareParams sp)
		{
			bundle.putString("title", sp.title);
			bundle.putString("targetUrl", sp.targetUrl);

			fillBundle(bundle, sp);
		}

	}

}
