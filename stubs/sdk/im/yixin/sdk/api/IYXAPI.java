/* Stand-in for the Yixin share SDK (not served by any registry): the API the app calls (see YXAPIFactory). */
package im.yixin.sdk.api;

import android.content.Intent;

public interface IYXAPI {
    boolean registerApp();

    boolean isYXAppInstalled();

    boolean sendRequest(SendMessageToYX.Req req);

    boolean handleIntent(Intent intent, IYXAPIEventHandler handler);
}
