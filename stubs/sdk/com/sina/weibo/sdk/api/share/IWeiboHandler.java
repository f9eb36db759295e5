/* Stand-in for the old Weibo share SDK (not served by any registry): who hears Weibo's answer. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
