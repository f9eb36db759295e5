/*
 * Stand-in for Android itself (see Host): runs one session of the app inside Robolectric, prints what the screen
 * shows after each step, and answers as the user and the other apps on the phone would.
 * Commands, one a line:
 *   js <name> <json>          the page calls Android.loadMethod(name, json)
 *   result <code> [uri|file]  answers the newest activity started for a result (a file is written to its
 *                             EXTRA_OUTPUT when it asked for one, as a camera does)
 *   allow | deny              answers the newest permission request
 *   ok                        presses the shown dialog's button
 *   close | retry | back      the toolbar's close button, the error view's retry area, the system back key
 *   load <url>                taps a link to url in the page
 *   install <package>         puts an app of that package (with a launcher activity) on the phone
 *   (an empty line)           looks at the screen again, e.g. for an answer that came later
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selvaren.pet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWebView.class)
public class HostSession {

    public Activity activity;
    private int toastsSeen;
    private AlertDialog dialogSeen;
    private Object permissionSeen;
    private Object permissionAnswered;
    private ShadowActivity.IntentForResult forResult;
    private boolean finishedSeen;

    @Test
    public void run() throws Exception {
        String[] args = System.getProperty("host.args", "").split("\u0001", -1);
        if (args.length > 0 && args[0].equals("--main")) {
            Class<?> example = Class.forName(args[1]);
            Method main = example.getMethod("main", String[].class);
            main.invoke(null, (Object) Arrays.copyOfRange(args, 2, args.length));
            idle();
            return;
        }
        launch(args.length > 0 ? args[0] : "", args.length > 1 ? args[1] : null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty()) {
                show();
            } else {
                System.out.println("> " + line);
                command(line.trim());
            }
        }
    }

    public void launch(String url, String title) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.putExtra("key_param_url", url);
        if (title != null) {
            intent.putExtra("key_param_title", title);
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(activityClass(intent), intent).setup();
        activity = controller.get();
        show();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "js":
                Object bridge = shadowOf(webView()).getJavascriptInterface("Android");
                Method load = bridge.getClass().getDeclaredMethod("loadMethod", String.class, String.class);
                load.setAccessible(true);
                load.invoke(bridge, words[1], words.length > 2 ? words[2] : "{}");
                break;
            case "result":
                answerResult(line.split("\\s+"));
                break;
            case "allow":
            case "deny":
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request == null || request == permissionAnswered) {
                    System.out.println("no permission request to answer");
                    break;
                }
                permissionAnswered = request;
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, words[0].equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (words[0].equals("allow")) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                }
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            case "ok":
                if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
                    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
                break;
            case "close":
                activity.findViewById(R.id.btn_toolbar_close).performClick();
                break;
            case "retry":
                activity.findViewById(R.id.layout_error_tip).performClick();
                break;
            case "back":
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "load":
                ((HostWebView) org.robolectric.shadow.api.Shadow.extract(webView())).tapLink(words[1]);
                break;
            case "install":
                install(words[1]);
                break;
            default:
                System.out.println("unknown command: " + words[0]);
        }
        show();
    }

    private void answerResult(String[] words) throws Exception {
        int code = Integer.parseInt(words[1]);
        Intent data = null;
        if (words.length > 2) {
            data = new Intent();
            Uri first = uriOf(words[2]);
            Uri output = forResult.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                ContentResolver resolver = activity.getContentResolver();
                try (OutputStream out = resolver.openOutputStream(output)) {
                    out.write(Files.readAllBytes(new File(words[2]).toPath()));
                }
            } else {
                data.setData(first);
            }
            if (words.length > 3) {
                ClipData clip = ClipData.newRawUri(null, first);
                for (int i = 3; i < words.length; i++) {
                    clip.addItem(new ClipData.Item(uriOf(words[i])));
                }
                data.setClipData(clip);
            }
        }
        shadowOf(activity).receiveResult(forResult.intent, code, data);
    }

    private static Uri uriOf(String word) {
        return word.contains(":") ? Uri.parse(word) : Uri.fromFile(new File(word));
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    public android.webkit.WebView webView() {
        return activity.findViewById(R.id.comm_web_view);
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Prints what the screen shows now, and what happened since the last look. */
    public void show() {
        idle();
        StringBuilder screen = new StringBuilder("screen:");
        TextView title = activity.findViewById(R.id.tv_toolbar_title);
        screen.append(" title=\"").append(title.getText()).append('"');
        android.widget.ProgressBar progress = activity.findViewById(R.id.comm_progress_bar);
        screen.append(" progress=").append(visibility(progress)).append(' ').append(progress.getProgress());
        screen.append(" close=").append(visibility(activity.findViewById(R.id.btn_toolbar_close)));
        ViewGroup errorLayout = activity.findViewById(R.id.comm_error_layout);
        screen.append(" error=").append(errorLayout.getChildCount() > 0 ? visibility(errorLayout.getChildAt(0)) : "none");
        screen.append(" orientation=").append(activity.getRequestedOrientation());
        System.out.println(screen);
        java.util.List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            View view = toasts.get(toastsSeen).getView();
            TextView text = view == null ? null : view.findViewById(android.R.id.message);
            System.out.println("toast: " + (text != null ? text.getText() : ShadowToast.getTextOfLatestToast()));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
            dialogSeen = dialog;
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage()
                    + " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != permissionSeen) {
            permissionSeen = request;
            System.out.println("permission request: " + Arrays.toString(request.requestedPermissions) + " code=" + request.requestCode);
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                continue;
            }
            if (started.requestCode >= 0) {
                forResult = started;
            }
            System.out.println("started: " + describe(started.intent) + (started.requestCode >= 0 ? " for result " + started.requestCode : ""));
        }
        if (activity.isFinishing() && !finishedSeen) {
            finishedSeen = true;
            System.out.println("finished");
        }
    }

    private static String visibility(View view) {
        return view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
    }

    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder("action=" + intent.getAction());
        if (intent.getData() != null) {
            s.append(" data=").append(intent.getData());
        }
        if (intent.getComponent() != null) {
            s.append(" component=").append(intent.getComponent().flattenToShortString());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            s.append(" extras={");
            for (String key : extras.keySet()) {
                s.append(' ').append(key).append('=').append(extras.get(key));
            }
            s.append(" }");
        }
        return s.toString();
    }
}
