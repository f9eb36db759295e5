package examples;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.ps.unisharer.CopyUrlSharer;
import com.netease.ps.unisharer.ShareParams;
import com.netease.ps.unisharer.Sharer;
import com.netease.ps.unisharer.SharerManager;
import com.netease.ps.unisharer.SharerRegistry;

import org.robolectric.Robolectric;

import java.lang.reflect.Constructor;

/**
 * The sharing library: shares a web page through every registered sharer on a phone without the share apps (each
 * reports as it does), and copies the URL. Run it with: stubs/host/run.sh --main examples.SharingExample [url]
 */
public class SharingExample {

    /** The sharer registered under name, made the way its constructor asks. */
    public static Sharer create(String name, Activity activity, String url) throws Exception {
        Class<?> type = SharerRegistry.sharerClasses.get(name);
        if (type == CopyUrlSharer.class) {
            return new CopyUrlSharer(activity, url);
        }
        for (Constructor<?> constructor : type.getConstructors()) {
            Class<?>[] parameters = constructor.getParameterTypes();
            if (parameters.length == 1 && parameters[0].isAssignableFrom(Activity.class)) {
                return (Sharer) constructor.newInstance(activity);
            }
        }
        throw new IllegalArgumentException(name);
    }

    public static ShareParams webPage(String url) {
        ShareParams params = new ShareParams(null);
        params.type = SharerRegistry.sharerTypes.get("web");
        params.title = "A page";
        params.summary = "worth a look";
        params.targetUrl = url;
        return params;
    }

    public static void main(String[] args) throws Exception {
        String url = args.length > 0 ? args[0] : "https://example.com/page";
        // the screen the share starts from (the host plays the phone)
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharerManager.getInstance().addListener((sharer, result) ->
                System.out.println("result of " + SharerRegistry.sharerNames.get(sharer.getClass()) + ": " + result));
        for (String name : new String[]{"qq", "qq_zone", "weixin", "weixin_zone", "weibo", "yixin", "yixin_zone",
                "godlike", "godlike_zone", "copy_url"}) {
            Sharer sharer = create(name, activity, url);
            System.out.println("share to " + name + " (" + sharer.getShareAction().getLabel() + ")");
            sharer.prepareShareAction(webPage(url), null).share();
            Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getBooleanExtra("key_start_send", false)) {
                // the entry activity sends from its own screen
                Robolectric.buildActivity(com.netease.ps.unisharer.ShareEntryActivity.class, started).setup();
            }
        }
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                activity.getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println("clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());
    }
}
