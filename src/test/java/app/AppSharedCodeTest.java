/*
 * Robolectric tests that pin the exact outputs of the app's shared utilities, including how they
 * treat null, empty and malformed input. Tests that show UI build a real BaseActivity and idle the
 * main looper by hand, so work posted by a click runs before the assertions. The storage-root test
 * restores the root in a finally block, so later tests see the default.
 */
package app;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import app.config.CommonConfig;
import app.storage.path.PathUtil;
import app.util.*;

import com.netease.cbgbase.common.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppSharedCodeTest {

    /**
     * A fresh instance over the prefs named cbg_common, used to check that values written through
     * the singleton were stored, not just held in memory.
     */
    static class Config extends CommonConfig {
        Config() { super("cbg_common"); }
    }

    @Test
    public void typedPrefsKeepValuesAcrossInstances() {
        CommonConfig first = CommonConfig.getInstance();
        // Before any write, httpDnsPrior reads -1 and currentVersionName reads null.
        assertEquals(Integer.valueOf(-1), first.httpDnsPrior.getValue());
        assertNull(first.currentVersionName.getValue());
        first.httpDnsPrior.setValue(3);
        first.currentVersionName.setValue("2.1");
        first.oldVersionCode.setValue(7);
        // A separate instance reads back 3, "2.1" and 7, so each setter persisted its value.
        Config second = new Config();
        assertEquals(Integer.valueOf(3), second.httpDnsPrior.getValue());
        assertEquals("2.1", second.currentVersionName.getValue());
        assertEquals(Integer.valueOf(7), second.oldVersionCode.getValue());
    }

    @Test
    public void bundleAndJsonConvertBothWays() throws Exception {
        // One JSON object covering each value kind the converter treats differently: ints, a long,
        // whole and fractional doubles, string, boolean, null, arrays and objects, both empty and
        // filled.
        JSONObject json = new JSONObject("{\"i\":3,\"t\":1700000000000,\"d\":3.0,\"f\":2.5,\"s\":\"x\",\"b\":true,\"n\":null,"
                + "\"a\":[1,\"\",2],\"e\":[],\"o\":{\"k\":1},\"eo\":{}}");
        Bundle bundle = BundleJsonUtils.jsonToBundle(json);
        assertEquals(3, bundle.getInt("i"));
        // 1700000000000 is beyond int range, so it arrives as a long.
        assertEquals(1700000000000L, bundle.getLong("t"));
        // The whole double 3.0 is read back as int 3.
        assertEquals(3, bundle.getInt("d"));
        assertEquals(2.5, bundle.getDouble("f"), 0);
        // Array items are joined with commas and the empty string is dropped: [1,"",2] gives
        // "1,2".
        assertEquals("1,2", bundle.getString("a"));
        assertEquals("{\"k\":1}", bundle.getString("o"));
        // Booleans, nulls, empty arrays and empty objects are all left out of the Bundle.
        assertFalse(bundle.containsKey("b") || bundle.containsKey("n") || bundle.containsKey("e") || bundle.containsKey("eo"));
        // A null JSON object gives an empty Bundle, not null.
        assertEquals(0, BundleJsonUtils.jsonToBundle(null).size());

        JSONObject back = BundleJsonUtils.bundleToJson(bundle);
        // Going back to JSON, values come out as strings, so int 3 becomes "3".
        assertEquals("3", back.get("i"));
        assertEquals("x", back.get("s"));
        // Unlike the other direction, a null Bundle gives null.
        assertNull(BundleJsonUtils.bundleToJson(null));

        JSONObject nested = new JSONObject("{\"a\":null,\"o\":{\"b\":null,\"c\":1},\"l\":[{\"d\":null},null]}");
        BundleJsonUtils.removeNullValues(nested);
        // Null-valued keys are removed at every depth, including inside objects held in arrays,
        // but a bare null array element stays: [{"d":null},null] becomes [{},null].
        assertEquals("{\"o\":{\"c\":1},\"l\":[{},null]}", nested.toString());
    }

    @Test
    public void queryStringsJoinAndEncode() {
        Map<String, String> params = new HashMap<>();
        params.put("q", "a b&c");
        // The value is form-encoded, space as + and & as %26, and joined to the path with ?.
        assertEquals("/p?q=a+b%26c", StringUtils.appendParams("/p", params));
        // An existing query gets & before the new part.
        assertEquals("/p?x=1&y", StringUtils.appendQuery("/p?x=1", "y"));
        // A lone "?" does not count as a query, so another ? is added, giving "??y".
        assertEquals("??y", StringUtils.appendQuery("?", "y"));
        // An empty middle item is dropped, but a leading empty item still yields its separator,
        // giving ",b".
        assertEquals("a,b", StringUtils.join(Arrays.asList("a", "", "b"), ","));
        assertEquals(",b", StringUtils.join(Arrays.asList("", "b"), ","));
    }

    @Test
    public void collectionsFilterAndRemove() {
        List<Integer> list = new ArrayList<>(Arrays.asList(1, 2, 3, 2, 4));
        // filter keeps order and duplicates, and a null list gives an empty result.
        assertEquals(Arrays.asList(2, 2, 4), CollectionUtils.filter(list, n -> n % 2 == 0));
        assertTrue(CollectionUtils.filter(null, n -> true).isEmpty());
        // removeMatching edits the list in place and removes every match, both 2s here.
        CollectionUtils.removeMatching(list, n -> n == 2);
        assertEquals(Arrays.asList(1, 3, 4), list);
    }

    @Test
    public void datesParseAndFormat() {
        // UTC makes the epoch value below independent of the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        long t = DateUtils.parseDate("2026-01-02 03:04", "yyyy-MM-dd HH:mm", Locale.US);
        assertEquals(1767323040000L, t);
        assertEquals("2026-01-02 03:04", DateUtils.formatDate(t, "yyyy-MM-dd HH:mm"));
        // Unparseable text gives -1 instead of throwing.
        assertEquals(-1, DateUtils.parseDate("not a date", "yyyy-MM-dd", Locale.US));
    }

    @Test
    public void bitmapsLimitAndCompress() throws Exception {
        Bitmap big = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // Varied pixel colors give the JPEG real content, so compression size depends on quality.
        for (int x = 0; x < 400; x++) for (int y = 0; y < 200; y++) big.setPixel(x, y, Color.rgb(x % 256, y, (x * y) % 256));
        File file = File.createTempFile("big", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The 400x200 image is fitted into 100x100 keeping its aspect: scale 4 gives 100x50.
        Bitmap limited = BitmapUtils.decodeFileLimited(file.getPath(), 100, 100, 0);
        assertEquals(100, limited.getWidth());
        assertEquals(50, limited.getHeight());

        ByteArrayOutputStream full = new ByteArrayOutputStream();
        big.compress(Bitmap.CompressFormat.JPEG, 100, full);
        // The limit is half the full-quality JPEG size.
        long limit = full.size() / 2;
        Bitmap small = BitmapUtils.compressToLimit(big, limit);
        ByteArrayOutputStream again = new ByteArrayOutputStream();
        small.compress(Bitmap.CompressFormat.JPEG, 100, again);
        // Width stays 400, so the limit is met without shrinking the image.
        assertEquals(400, small.getWidth());
        assertTrue(again.size() > 0);
        assertNotNull(BitmapUtils.toJpegStream(big));
    }

    @Test
    public void filesAndStreams() throws Exception {
        File dir = Files.createTempDirectory("fu").toFile();
        File file = new File(dir, "a/b/c.txt");
        // Missing parent folders a/b are created. The second call passes true and appends, and the
        // non-ASCII text survives as UTF-8.
        assertTrue(FileUtils.writeTextFile(file, "one", false));
        assertTrue(FileUtils.writeTextFile(file, "二", true));
        assertEquals("one二", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // copyStream returns true and carries all 20000 bytes.
        assertTrue(FileUtils.copyStream(new ByteArrayInputStream(new byte[20000]), out));
        assertEquals(20000, out.size());
    }

    @Test
    public void clipboardSetAndRead() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // An empty clipboard reads as "", not null.
        assertEquals("", SystemUtils.getClipboardText(context));
        SystemUtils.copyToClipboard(context, "hello");
        assertEquals("hello", SystemUtils.getClipboardText(context));
    }

    @Test
    public void toastShowsItsText() {
        ToastUtils.showShortToast(AppContextProvider.getContext(), "hi");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        // The toast's text is read from its standard message view.
        assertEquals("hi", ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void dialogShowsAndItsButtonCallsBack() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        int[] clicked = {0};
        DialogUtils.show(activity, "T", "M", "OK", (d, w) -> clicked[0]++);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("M", shadowOf(dialog).getMessage().toString());
        assertEquals("T", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's dismissal and callback are posted, so the main looper must be idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void permissionRationaleThenRequestThenCallback() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        int[] result = {-9};
        // With a rationale, a dialog comes first and nothing is requested until it is accepted.
        // The callback encodes code and first grant: 7*10 + 0 = 70.
        PermissionUtils.requestPermissionWithRationale(activity, Manifest.permission.CAMERA, null, 7,
                (code, perms, grants) -> result[0] = code * 10 + grants[0]);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("相机权限"));
        // Nothing has been requested yet while the rationale dialog is showing.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(70, result[0]);

        ShadowAlertDialog.reset();
        // A permission with no known wording shows no dialog, only a toast with the fallback text.
        PermissionUtils.requestPermission(activity, "custom.permission.NONE", 8);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("需要完善权限文案", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void pathUtilResolvesFileAndContentUris() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // A file URI resolves straight to its path.
        assertEquals("/sdcard/x.jpg", new PathUtil(context).resolvePath(Uri.parse("file:///sdcard/x.jpg")));
        Uri content = Uri.parse("content://some.provider/item/5");
        ContentResolver resolver = context.getContentResolver();
        // A content URI has no path, so its stream is copied into a file under the external cache
        // dir; the file's contents prove the copy.
        shadowOf(resolver).registerInputStream(content, new ByteArrayInputStream("data".getBytes()));
        String path = new PathUtil(context).resolvePath(content);
        assertTrue(path.startsWith(context.getExternalCacheDir().getAbsolutePath()));
        assertEquals("data", new String(Files.readAllBytes(new File(path).toPath())));
    }

    @Test
    public void storagePathsFollowTheRoot() {
        // The default root ends with the expected two-folder suffix.
        assertTrue(StoragePaths.getRootDir().endsWith("examplecorp/cbg"));
        String old = StoragePaths.getRootDir();
        StoragePaths.setRootDir("/tmp/root");
        try {
            // getFile builds paths under whatever root is set.
            assertEquals(new File("/tmp/root/a.jpg"), StoragePaths.getFile("a.jpg"));
        } finally {
            StoragePaths.setRootDir(old);
        }
    }
}
