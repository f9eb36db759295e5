/*
 * Runs each sharer, chosen by name through SharingExample.create, from a Robolectric host activity
 * and records every outcome sent to SharerManager's listener as name=code. A target app is made
 * present by installing its package with a ShareActivity and intent filter in the shadow package
 * manager; with no app present, every listed sharer reports 2. Some sharers start
 * ShareEntryActivity with key_start_send, and share builds that activity so the send happens from
 * there. Answers come back as an activity result, a new intent, or a fresh ShareEntryActivity
 * launch, and the assertions fix the code each answer maps to.
 */
package com.netease.ps.unisharer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import examples.SharingExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    private static final String URL = "https://example.com/page";
    private Activity activity;
    /**
     * Holds listener output, the sharer's name from SharerRegistry.sharerNames, then '=', then the
     * result code; share clears it first.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // FileProvider keeps the roots of the first test's storage; each test has its own
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        // A listener is added in each setUp to the shared manager.
        SharerManager.getInstance().addListener((sharer, result) ->
                results.add(SharerRegistry.sharerNames.get(sharer.getClass()) + "=" + result));
    }

    private void install(String packageName, String action) {
        // Installs packageName and registers its ShareActivity for the given action, so both the
        // package and that action resolve.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".ShareActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, new IntentFilter(action));
    }

    /** Shares a web page by name; a send from ShareEntryActivity is run there, as the phone would. */
    private ActivityController<ShareEntryActivity> share(String name, ShareParams params) throws Exception {
        results.clear();
        SharingExample.create(name, activity, URL).prepareShareAction(params, null).share();
        // peek leaves the intent queued unless it carries key_start_send. Only then is it consumed
        // and replayed as ShareEntryActivity, whose controller is returned; otherwise null is
        // returned and the intent stays for sent.
        Intent started = shadowOf(activity).peekNextStartedActivity();
        if (started != null && started.getBooleanExtra("key_start_send", false)) {
            shadowOf(activity).getNextStartedActivity();
            return Robolectric.buildActivity(ShareEntryActivity.class, started).setup();
        }
        return null;
    }

    private Intent sent(Activity from) {
        // Takes the next intent started from that activity and removes it from the shadow's queue.
        return shadowOf(from).getNextStartedActivity();
    }

    private void answer(Intent response) {
        // A response goes through a new ShareEntryActivity built with that intent, as the
        // answering app would launch it.
        Robolectric.buildActivity(ShareEntryActivity.class, response).setup();
    }

    @Test
    public void everyRegisteredNameReportsItsAppMissing() throws Exception {
        // With nothing installed, each name reports exactly one result, code 2.
        for (String name : new String[]{"qq", "qq_zone", "weixin", "weixin_zone", "weibo", "yixin", "yixin_zone", "godlike"}) {
            share(name, SharingExample.webPage(URL));
            assertEquals("[" + name + "=2]", results.toString());
        }
    }

    @Test
    public void qqSharesForAResultAndMapsItsAnswer() throws Exception {
        install("com.tencent.mobileqq", com.tencent.tauth.Tencent.ACTION_SHARE);
        // Pairs of qq's result string and the expected code: complete gives 0, cancel gives 1, and
        // any other string gives 2.
        String[][] answers = {{"complete", "0"}, {"cancel", "1"}, {"boom", "2"}};
        for (String[] answer : answers) {
            // qq_zone goes through ShareEntryActivity, which starts the app for a result with
            // cflag 1 and the page URL, and then finishes after mapping the answer.
            ActivityController<ShareEntryActivity> entry = share("qq_zone", SharingExample.webPage(URL));
            Intent toQq = sent(entry.get());
            assertEquals("com.tencent.mobileqq", toQq.getPackage());
            assertEquals(URL, toQq.getStringExtra("targetUrl"));
            assertEquals(1, toQq.getIntExtra("cflag", 0));
            shadowOf(entry.get()).receiveResult(toQq, Activity.RESULT_OK, new Intent().putExtra("result", answer[0]));
            assertEquals("[qq_zone=" + answer[1] + "]", results.toString());
            assertTrue(entry.get().isFinishing());
        }
    }

    @Test
    public void qqFriendScreenshotSendsTheImage() throws Exception {
        // The file sits under external files so that FileProvider maps it to a content URI under
        // the external_files root.
        File image = new File(activity.getExternalFilesDir(null), "shot.png");
        image.createNewFile();
        ShareParams params = SharingExample.webPage(URL);
        params.type = SharerRegistry.sharerTypes.get("screen_shot");
        params.imageLocalUrl = image.getPath();
        share("qq", params);
        // A qq screenshot goes out through a chooser whose EXTRA_INTENT is an ACTION_SEND aimed at
        // the qq package, with the image as EXTRA_STREAM.
        Intent chooser = sent(activity);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq", send.getComponent().getPackageName());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.selvaren.pet.fileprovider/external_files/shot.png", stream.toString());

        // Without an image path the same share reports 2.
        params.imageLocalUrl = null;
        share("qq", params);
        assertEquals("[qq=2]", results.toString());
    }

    @Test
    public void weixinSendsAndItsAnswerComesThroughTheEntryActivity() throws Exception {
        install("com.tencent.mm", "none");
        share("weixin_zone", SharingExample.webPage(URL));
        Intent toWeixin;
        // Intents without a component are skipped until the one aimed at the weixin app appears.
        do {
            toWeixin = sent(activity);
        } while (toWeixin.getComponent() == null);
        assertEquals("com.tencent.mm", toWeixin.getComponent().getPackageName());

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // errCode -2, sent back through MMessageActV2 to WXEntryActivity with the token set, maps
        // to result 1.
        resp.errCode = -2;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.selvaren.pet";
        args.targetClassName = "com.selvaren.pet.wxapi.WXEntryActivity";
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=" + ShareUtils.getWeixinAppId(activity);
        args.bundle = bundle;
        // send returns true and records the started intent on the host; it is then replayed
        // through ShareEntryActivity with the wx_token_key extra added.
        assertTrue(MMessageActV2.send(activity, args));
        Intent response = sent(activity);
        assertEquals("com.selvaren.pet.wxapi.WXEntryActivity", response.getComponent().getClassName());
        answer(response.putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
        assertEquals("[weixin_zone=1]", results.toString());
    }

    @Test
    public void weiboYixinAndGodlikeSendAndMapTheirAnswers() throws Exception {
        install("com.sina.weibo", "none");
        ActivityController<ShareEntryActivity> entry = share("weibo", SharingExample.webPage(URL));
        Intent toWeibo = sent(entry.get());
        assertEquals("A page " + URL, toWeibo.getStringExtra("_weibo_message_text"));
        // weibo's answer reaches the open entry screen as a new intent; _weibo_resp_errcode 7 maps
        // to 4 and the screen finishes.
        entry.newIntent(new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").putExtra("_weibo_resp_errcode", 7));
        assertEquals("[weibo=4]", results.toString());
        assertTrue(entry.get().isFinishing());

        install("im.yixin", "none");
        share("yixin_zone", SharingExample.webPage(URL));
        // yixin_zone sends _yx_scene 1, and its answer, errcode 0 in an intent naming
        // YXEntryActivity, maps to 0.
        assertEquals(1, sent(activity).getIntExtra("_yx_scene", -1));
        answer(new Intent().setClassName(activity, "com.selvaren.pet.yxapi.YXEntryActivity").putExtra("_yx_resp_errcode", 0));
        assertEquals("[yixin_zone=0]", results.toString());

        install("com.netease.godlike", "none");
        share("godlike", SharingExample.webPage(URL));
        Intent toGodlike = sent(activity);
        assertEquals("worth a look", toGodlike.getStringExtra("godlike_summary"));
        // godlike_resp_code -3 maps to 2 and 5 maps to 0; the zone variant sends no
        // godlike_summary.
        answer(new Intent().putExtra("godlike_resp_code", -3));
        assertEquals("[godlike=2]", results.toString());
        share("godlike_zone", SharingExample.webPage(URL));
        assertNull(sent(activity).getStringExtra("godlike_summary"));
        answer(new Intent().putExtra("godlike_resp_code", 5));
        assertEquals("[godlike_zone=0]", results.toString());
    }

    @Test
    public void weiboAndYixinSendTheImageOfAnImageOrScreenshotShare() throws Exception {
        install("com.sina.weibo", "none");
        install("im.yixin", "none");
        ShareParams params = SharingExample.webPage(URL);
        params.type = SharerRegistry.sharerTypes.get("image");
        // With type image and a 4x4 bitmap, weibo sends encoded image bytes beside its text, and
        // yixin sends image bytes with no URL.
        params.image = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        Intent toWeibo = sent(share("weibo", params).get());
        assertTrue(toWeibo.getByteArrayExtra("_weibo_message_image").length > 0);
        assertEquals("A page " + URL, toWeibo.getStringExtra("_weibo_message_text"));
        share("yixin", params);
        Intent toYixin = sent(activity);
        assertTrue(toYixin.getByteArrayExtra("_yx_image").length > 0);
        assertNull(toYixin.getStringExtra("_yx_url"));

        params.type = SharerRegistry.sharerTypes.get("screen_shot");
        // For a screenshot, yixin_zone passes the local path unchanged instead of image bytes.
        params.imageLocalUrl = "/sdcard/shot.png";
        share("yixin_zone", params);
        assertEquals("/sdcard/shot.png", sent(activity).getStringExtra("_yx_image_path"));
    }

    @Test
    public void copyUrlPutsTheUrlOnTheClipboard() throws Exception {
        // copy_url puts the URL in the clipboard's first item and reports 0.
        share("copy_url", SharingExample.webPage(URL));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("[copy_url=0]", results.toString());
    }
}
