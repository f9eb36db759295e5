/*
 * Decides in shouldOverrideUrlLoading whether a link leaves the WebView. Web links to .apk files
 * are handed to the system as a view intent. Links whose scheme is in allowedSchemes are opened by
 * another app. Everything else goes on to the default behaviour, which keeps the link in the
 * WebView.
 */
package com.netease.cbgbase.web.e;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 当检测到scheme在allowedSchemes中时，另起应用打开链接(非webview)
 */
public class ExternalLinkWebClient extends DefaultWebCallback {

    private final static List<String> WEB_SCHEMES = Arrays.asList("http", "https", "ftp");

    /**
     * Static and shared: each instance copies it once when it is constructed, so schemes added
     * later only reach clients created afterwards.
     */
    public static Set<String> extraSchemes = new HashSet<>();

    protected Set<String> allowedSchemes = new HashSet<>(extraSchemes);

    private boolean tryOpenApk(Context context, String url) {
        if (TextUtils.isEmpty(url) || !url.contains(".apk")) {
            return false;
        }
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = getScheme(url);
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        scheme = scheme.toLowerCase();
        // Only http, https and ftp links to an apk are opened this way; other schemes fall through
        // to the allowed-scheme check.
        if (!WEB_SCHEMES.contains(scheme)) {
            return false;
        }
        if (url.endsWith(".apk")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e) {
                // If no activity can take the intent, false lets shouldOverrideUrlLoading try the
                // allowed schemes next.
                return false;
            }
            return true;
        }
        return false;
    }

    private String getScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.contains("://")) {
            return url.substring(0, url.indexOf("://"));
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final String url) {
        boolean result = false;
        // 处理apk下载
        if (tryOpenApk(getContext(), url)) {
            return true;
        }
        String scheme = getScheme(url);
        if (TextUtils.isEmpty(scheme)) {
            return result;
        }
        for (String s : allowedSchemes) {
            // Matching ignores case and skips null entries; the URL counts as handled even when
            // openExternally fails, because that method only logs the exception.
            if (s != null && s.equalsIgnoreCase(scheme)) {
                result = true;
                openExternally(getContext(), url);
                break;
            }
        }
        return result ? result : super.shouldOverrideUrlLoading(url);
    }


    private void openExternally(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK allows the start to work when the context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
