/* Stand-in for the old Weibo share SDK (not served by any registry): Weibo's answer; errCode 0 done, 1 cancelled, 2 failed. */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
