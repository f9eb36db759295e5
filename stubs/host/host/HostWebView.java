/*
 * Stand-in for the WebView engine (part of the host that plays Android): plays a page load for file: and loopback
 * http pages to the WebView's clients as a phone's engine would: start, progress, title, finish, and a failed or
 * missing page as the main-frame error it is. Scripts the app evaluates in the page are printed.
 */
package host;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

    /** Every script the app evaluated in a page, in order. */
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<>());

    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    @RealObject
    private WebView view;

    private final Map<String, String> titles = new HashMap<>();

    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        pushEntryToHistory(url);
        play(url);
    }

    @Implementation
    protected void reload() {
        super.reload();
        play(getUrl());
    }

    @Implementation
    protected void goBack() {
        super.goBack();
        play(getUrl());
    }

    @Implementation
    protected String getTitle() {
        String url = getUrl();
        return titles.containsKey(url) ? titles.get(url) : url;
    }

    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        // No script is run in a page here; it is only recorded in scripts and printed, whereas a
        // real WebView executes it in the loaded page.
        super.evaluateJavascript(script, callback);
        scripts.add(script);
        System.out.println("page script: " + script);
    }

    /** A tap on a link in the page: the app may take it over, else the page goes there. */
    public void tapLink(String url) {
        if (!getWebViewClient().shouldOverrideUrlLoading(view, url)) {
            view.loadUrl(url);
        }
    }

    private void play(final String url) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebViewClient client = getWebViewClient();
                client.onPageStarted(view, url, null);
                // Progress is reported only at 10 and then at 100, whereas a real WebView reports
                // progress in steps as the page loads.
                getWebChromeClient().onProgressChanged(view, 10);
                String html = null;
                int status = 200;
                String reason = "";
                try {
                    Uri uri = Uri.parse(url);
                    if ("file".equals(uri.getScheme())) {
                        html = new String(Files.readAllBytes(new File(uri.getPath()).toPath()), "UTF-8");
                    } else if (("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                            && InetAddress.getByName(uri.getHost()).isLoopbackAddress()) {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        status = conn.getResponseCode();
                        reason = conn.getResponseMessage();
                        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                        html = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
                    } else {
                        throw new java.io.IOException("net::ERR_NAME_NOT_RESOLVED");
                    }
                } catch (Exception e) {
                    client.onReceivedError(view, request(url), error(e.toString()));
                }
                if (status >= 400) {
                    client.onReceivedHttpError(view, request(url),
                            new WebResourceResponse("text/html", "UTF-8", status, reason, null, new ByteArrayInputStream(new byte[0])));
                }
                if (html != null) {
                    Matcher m = TITLE.matcher(html);
                    if (m.find()) {
                        titles.put(url, m.group(1).trim());
                        getWebChromeClient().onReceivedTitle(view, m.group(1).trim());
                    }
                }
                getWebChromeClient().onProgressChanged(view, 100);
                client.onPageFinished(view, url);
            }
        });
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static WebResourceError error(final String description) {
        return new WebResourceError() {
            // Every failure, such as a missing local file, is reported here with the host-lookup
            // code, while a real WebView uses separate codes such as ERROR_FILE_NOT_FOUND.
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return description; }
        };
    }
}
