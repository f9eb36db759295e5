/*
 * Drives the in-app web container through HostSession, with HostWebView registered as a
 * Robolectric shadow so loads, reloads and the chrome client can be inspected. Before every test,
 * two tiny HTML pages are written to a fresh temp directory so their titles can be read back from
 * the toolbar. Each test launches a URL, optionally with a title. It then sends text commands such
 * as "load", "back", "retry" and "close" through the session and checks the toolbar, error layout,
 * progress bar, toasts and started intents.
 */
package com.netease.cbgbase.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.cbgbase.web.e.ExternalLinkWebClient;
import com.selvaren.pet.R;

import host.HostSession;
import host.HostWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWebView.class)
public class WebContainerTest {

    /**
     * These are file URLs to the temp pages; pages() sets them again before every test.
     */
    private String pageA;
    private String pageB;
    private final HostSession session = new HostSession();

    @Before
    public void pages() throws Exception {
        File dir = Files.createTempDirectory("pages").toFile();
        Files.write(new File(dir, "a.html").toPath(), "<html><title>Page A</title></html>".getBytes());
        Files.write(new File(dir, "b.html").toPath(), "<html><title>Page B</title></html>".getBytes());
        pageA = "file://" + dir + "/a.html";
        pageB = "file://" + dir + "/b.html";
    }

    private String title() {
        return ((TextView) session.activity.findViewById(R.id.tv_toolbar_title)).getText().toString();
    }

    private View errorView() {
        // The error layout's first child is the view whose visibility toggles between GONE and
        // VISIBLE.
        return ((ViewGroup) session.activity.findViewById(R.id.comm_error_layout)).getChildAt(0);
    }

    private static String lastToast() {
        // This reads the text of the most recent toast from its standard message TextView.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void pageOpensWithItsTitleAndProgress() {
        // A null title lets the toolbar take the page's own <title>. A given title, as in the
        // second launch, overrides it.
        session.launch(pageA, null);
        assertEquals("Page A", title());
        assertEquals(pageA, shadowOf(session.webView()).getLastLoadedUrl());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, session.webView().getSettings().getMixedContentMode());
        ProgressBar bar = session.activity.findViewById(R.id.comm_progress_bar);
        // The bar stays hidden until the chrome client reports progress; a report of 45 shows it
        // with value 45.
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(session.webView()).getWebChromeClient().onProgressChanged(session.webView(), 45);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(45, bar.getProgress());

        session.launch(pageA, "Given");
        assertEquals("Given", title());
    }

    @Test
    public void emptyUrlToasts() {
        session.launch("", null);
        assertEquals("url不能为空", lastToast());
        // An empty URL toasts and never reaches loadUrl, so the last loaded URL stays null.
        assertNull(shadowOf(session.webView()).getLastLoadedUrl());
    }

    @Test
    public void failingPageShowsErrorAndRetryReloads() throws Exception {
        session.launch(pageA.replace("a.html", "none.html"), null);
        assertEquals(View.VISIBLE, errorView().getVisibility());
        assertEquals("页面加载失败", lastToast());
        session.command("retry");
        // The "retry" command reloads the current page once instead of loading a new URL.
        assertEquals(1, shadowOf(session.webView()).getReloadInvocations());

        session.launch(pageA, null);
        assertEquals(View.GONE, errorView().getVisibility());
        // This page exists, but its title "404 Not Found" is expected to be treated as a failed
        // load as well.
        Files.write(new File(pageA.substring(7).replace("a.html", "err.html")).toPath(), "<title>404 Not Found</title>".getBytes());
        session.launch(pageA.replace("a.html", "err.html"), null);
        assertEquals(View.VISIBLE, errorView().getVisibility());

        session.launch(pageA, null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes a following "load" toast and stay on page A.
        shadowOf(cm).setActiveNetworkInfo(null);
        session.command("load " + pageB);
        assertEquals("网络不可用，请检查网络", lastToast());
        assertEquals(pageA, session.webView().getUrl());
    }

    @Test
    public void backGoesBackThenLeavesAndCloseFinishes() throws Exception {
        session.launch(pageA, null);
        View close = session.activity.findViewById(R.id.btn_toolbar_close);
        // The close button is hidden on the first page and appears once there is history to go
        // back through.
        assertEquals(View.GONE, close.getVisibility());
        session.command("load " + pageB);
        assertEquals("Page B", title());
        assertEquals(View.VISIBLE, close.getVisibility());
        session.command("back");
        assertEquals("Page A", title());
        assertFalse(session.activity.isFinishing());
        // The first "back" steps through web history; only when no history is left does "back"
        // finish the activity.
        session.command("back");
        assertTrue(session.activity.isFinishing());

        session.launch(pageA, null);
        session.command("load " + pageB);
        session.command("close");
        assertTrue(session.activity.isFinishing());
    }

    @Test
    public void customViewGoesFullscreenAndBack() {
        session.launch(pageA, null);
        WebChromeClient chrome = shadowOf(session.webView()).getWebChromeClient();
        View video = new View(session.activity);
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        FrameLayout decor = (FrameLayout) session.activity.getWindow().getDecorView();
        // The video view is wrapped in a container added to the decor view, so its parent's parent
        // is the decor view. Hiding removes that container, runs the callback and returns to
        // portrait.
        assertSame(decor, video.getParent().getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, session.activity.getRequestedOrientation());
        chrome.onHideCustomView();
        assertNull(video.getParent().getParent());
        assertTrue(hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, session.activity.getRequestedOrientation());
    }

    @Test
    public void apkAndExtraSchemeLinksOpenOutside() throws Exception {
        // extraSchemes is static and shared across tests, so the scheme added here is cleared at
        // the end.
        ExternalLinkWebClient.extraSchemes.add("market");
        session.launch(pageA, null);
        session.command("load http://127.0.0.1:1/app.apk?x=1");
        Intent apk = shadowOf(session.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        // The started intent drops the query "?x=1" and keeps only the .apk URL.
        assertEquals("http://127.0.0.1:1/app.apk", apk.getDataString());
        session.command("load market://details?id=x");
        Intent market = shadowOf(session.activity).getNextStartedActivity();
        assertEquals("market://details?id=x", market.getDataString());
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        session.command("load " + pageB);
        // An ordinary file URL stays in the web view and starts no external activity.
        assertNull(shadowOf(session.activity).getNextStartedActivity());
        assertEquals("Page B", title());
        ExternalLinkWebClient.extraSchemes.clear();
    }

    @Test
    public void orientationExtraIsHonoured() {
        // The orientation extra is expected to map 0 to landscape and 1 to portrait.
        for (int i = 0; i < 2; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomWebActivity.class)
                    .putExtra("key_param_url", pageA).putExtra("key_params_orientation", i).putExtra("can_swipe", false);
            CustomWebActivity activity = Robolectric.buildActivity(CustomWebActivity.class, intent).setup().get();
            assertEquals(i == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                    activity.getRequestedOrientation());
        }
    }
}
