/*
 * Activity used as an entry point by the sharers. Started with key_start_send, it hands itself to
 * the current sharer's action to begin the share. Any other intent counts as a response: it goes
 * to handleResponseIntent, then the current sharer is cleared and the activity finishes.
 * onActivityResult forwards SDK results the same way. onResponse maps Weibo error codes when the
 * current sharer is a WeiboSharer.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class ShareEntryActivity extends Activity implements IWeiboHandler.Response, e.e.f.k {

	private void handleIntent(Intent intent){
		Sharer sharer = SharerManager.getInstance().getCurrentSharer();
		if (intent.getBooleanExtra("key_start_send", false)) {
			if (sharer != null){
				// The activity stays open here. It finishes later in onActivityResult or when a
				// response intent arrives.
				sharer.getShareAction().shareWithActivity(this);
			}
		}else{
			if (sharer != null){
				sharer.handleResponseIntent(this, intent);
			}

			// Cleared even when no sharer was set, so a response is handled at most once.
			SharerManager.getInstance().setCurrentSharer(null);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Sharer sharer = SharerManager.getInstance().getCurrentSharer();
		if (sharer != null){
			sharer.onActivityResult(requestCode, resultCode, data);

			SharerManager.getInstance().setCurrentSharer(null);
		}

		// The activity finishes whether or not a sharer was waiting.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance receives later intents here, and they are handled the same as in
		// onCreate.
		handleIntent(intent);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		Sharer sharer = SharerManager.getInstance().getCurrentSharer();
		if (sharer != null && sharer instanceof WeiboSharer){
			// map the Weibo error code to a share result
			int shareResult;
			// Example: errCode 1 gives 1, and any code outside 0 to 2 gives 4. This path does not
			// clear the current sharer.
			switch (baseResp.errCode) {
				case 0:
					shareResult = 0;
					break;
				case 1:
					shareResult = 1;
					break;
				case 2:
					shareResult = 2;
					break;
				default:
					shareResult = 4;
					break;
			}
			SharerManager.getInstance().notifyResult(sharer, shareResult);
		}
	}

	@Override
	public void a(e.e.f.d_2 resp) {
		
	}
}
