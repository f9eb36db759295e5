/* Stand-in for the old Weibo share SDK (not served by any registry): a share of text to Weibo. */
package com.sina.weibo.sdk.api.share;

public class SendMessageToWeiboRequest {
    public String transaction;
    public String text;
}
