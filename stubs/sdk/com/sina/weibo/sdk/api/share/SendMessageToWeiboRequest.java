/*
 * Stand-in for the old Weibo share SDK (not served by any registry): a share of text, with an image as bytes or a
 * file, to Weibo.
 */
package com.sina.weibo.sdk.api.share;

public class SendMessageToWeiboRequest {
    public String transaction;
    public String text;
    public byte[] imageData;
    public String imagePath;
}
