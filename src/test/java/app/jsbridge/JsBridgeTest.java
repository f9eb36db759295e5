package app.jsbridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;

import app.util.StoragePaths;
import app.util.SystemUtils;

import host.HostSession;
import host.HostWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWebView.class)
public class JsBridgeTest {

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh session.
     */
    private final HostSession session = new HostSession();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void open() {
        // FileProvider keeps the roots of the first test's storage; each test has its own
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        // Every test starts with storage and camera granted; single tests deny what they need
        // denied.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        session.launch("file:///none.html", null);
    }

    /** Runs a js line from the page and gives the answer the app evaluated in the page. */
    private JSONObject js(String line) throws Exception {
        // Exactly one new script must appear, so an action that answers later, or answers twice,
        // fails here.
        int before = HostWebView.scripts.size();
        session.command("js " + line);
        assertEquals(before + 1, HostWebView.scripts.size());
        String script = HostWebView.scripts.get(before);
        // The action name is the third piece when splitting on / or space:
        // "/system/check_app_install {...}" gives "", "system", "check_app_install". Slashes
        // appear as \/ because JSONObject escapes them.
        assertTrue(script, script.startsWith("onAndroidResult(\"\\/system\\/" + line.split("[/ ]")[2] + "\", "));
        // The JSON payload sits between the first ", " and the closing parenthesis.
        return new JSONObject(script.substring(script.indexOf(", ") + 2, script.length() - 1));
    }

    private Intent started() {
        // getNextStartedActivity consumes the intent, so each call sees the next launch.
        return shadowOf(session.activity).getNextStartedActivity();
    }

    @Test
    public void checkAppInstallAndStartApp() throws Exception {
        // Before the package is installed, both the check and the launch answer false.
        assertFalse(js("/system/check_app_install {\"package_name\":\"com.other\"}").getBoolean("success"));
        assertFalse(js("/system/start_app {\"package_name\":\"com.other\"}").getBoolean("success"));
        session.command("install com.other");
        assertTrue(js("/system/check_app_install {\"package_name\":\"com.other\"}").getBoolean("success"));
        assertTrue(js("/system/start_app {\"package_name\":\"com.other\"}").getBoolean("success"));
        // After install, start_app launches an activity in that package.
        assertEquals("com.other", started().getComponent().getPackageName());
    }

    @Test
    public void clipboardSetAndRead() throws Exception {
        assertTrue(js("/system/set_clipboard {\"data\":\"hey\"}").getBoolean("success"));
        assertEquals("hey", SystemUtils.getClipboardText(app));
        assertEquals("hey", js("/system/read_clipboard {}").getJSONObject("data").getString("data"));
    }

    @Test
    public void saveToAlbumWritesTheImage() throws Exception {
        // The file_name "pic" is saved as pic.jpg under the storage root, and a call without data
        // answers false.
        assertTrue(js("/system/save_to_album {\"file_name\":\"pic\",\"data\":\"" + PNG + "\"}").getBoolean("success"));
        assertTrue(StoragePaths.getFile("pic.jpg").length() > 0);
        assertFalse(js("/system/save_to_album {\"file_name\":\"pic\"}").getBoolean("success"));
    }

    @Test
    public void videoToAlbumAsksForAScan() throws Exception {
        assertTrue(js("/system/video_to_album {\"file_path\":\"/tmp/v.mp4\"}").getBoolean("success"));
        // The last broadcast sent must be the media scan for the given path as a file URI.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file:///tmp/v.mp4", scan.getDataString());
        assertFalse(js("/system/video_to_album {}").getBoolean("success"));
    }

    @Test
    public void imageSaveToFileGivesItsPath() throws Exception {
        JSONObject answer = js("/system/image_save_to_file {\"file_name\":\"pic2\",\"data\":\"" + PNG + "\"}");
        String path = answer.getJSONObject("data").getString("image_path");
        assertEquals(StoragePaths.getFile("pic2.jpg").getAbsolutePath(), path);
        assertTrue(new File(path).length() > 0);
        // A file_name that climbs out of the storage root answers an empty image_path.
        assertEquals("", js("/system/image_save_to_file {\"file_name\":\"../../x\",\"data\":\"" + PNG + "\"}")
                .getJSONObject("data").getString("image_path"));
    }

    @Test
    public void pickImageAnswersTheUri() throws Exception {
        // Sent with session.command because the answer comes only after the picker's result, which
        // js() would not wait for.
        session.command("js /system/pick_image {}");
        assertEquals(Intent.ACTION_GET_CONTENT, started().getAction());
        // Result -1 is RESULT_OK, and the URI given becomes the answered data.
        session.command("result -1 content://media/external/images/1");
        JSONObject answer = new JSONObject(last());
        assertTrue(answer.getBoolean("success"));
        assertEquals("content://media/external/images/1", answer.getJSONObject("data").getString("data"));
    }

    @Test
    public void pickVideoCancelledAnswersFalse() throws Exception {
        session.command("js /system/pick_video {}");
        Intent chooser = started();
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        session.command("result 0");
        assertFalse(new JSONObject(last()).getBoolean("success"));
    }

    @Test
    public void takeCameraGivesImagePathWhenThePhotoExists() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        String target = new File(app.getExternalFilesDir(null), "shot.jpg").getAbsolutePath();
        session.command("js /system/take_camera {\"image_path\":\"" + target + "\"}");
        assertNotNull(started().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The three-byte photo is delivered as the result, and the answer names the requested
        // target, which now holds those 3 bytes.
        session.command("result -1 " + photo);
        assertEquals(target, new JSONObject(last()).getJSONObject("data").getString("image_path"));
        assertEquals(3, new File(target).length());

        session.command("js /system/take_camera {\"image_path\":\"" + target + ".none\"}");
        // No photo arrives for the .none target, so success is false.
        session.command("result -1");
        assertFalse(new JSONObject(last()).getBoolean("success"));
    }

    @Test
    public void getParamsAnswersTheKnownKeys() throws Exception {
        // Keys come as one comma list; the unknown key "nope" is left out of the result.
        JSONObject result = js("/system/get_params {\"keys\":\"os_name,client_type,package_name,fingerprint,nope\"}")
                .getJSONObject("data").getJSONObject("result");
        assertEquals(android.provider.Settings.Secure.getString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID), result.getString("fingerprint"));
        // The fingerprint is the 16-character ANDROID_ID.
        assertEquals(16, result.getString("fingerprint").length());
        assertEquals("Android", result.getString("os_name"));
        assertEquals("android", result.getString("client_type"));
        assertEquals("com.selvaren.pet", result.getString("package_name"));
        assertFalse(result.has("nope"));
    }

    @Test
    public void openFileManagerAnswersTheFile() throws Exception {
        session.command("js /system/open_file_manager {}");
        assertEquals("*/*", started().getType());
        session.command("result -1 file:///tmp/x.txt");
        assertEquals("file:///tmp/x.txt", new JSONObject(last()).getJSONObject("data").getString("data"));
    }

    @Test
    public void permissionAnswerLeavesAnotherActionsPendingResultAlone() throws Exception {
        // Leaves open_file_manager waiting for its activity result while a permission flow runs
        // for another action.
        session.command("js /system/open_file_manager {}");
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        assertFalse(js("/system/take_camera {}").getBoolean("success"));
        session.command("ok");
        int before = HostWebView.scripts.size();
        // Denying camera after the rationale must not answer anything, least of all the waiting
        // file-manager call.
        session.command("deny");
        assertEquals(before, HostWebView.scripts.size());
        // The earlier call still gets its own answer from the result.
        session.command("result -1 file:///tmp/x.txt");
        assertEquals("file:///tmp/x.txt", new JSONObject(last()).getJSONObject("data").getString("data"));
    }

    @Test
    public void unknownActionIsAnsweredByDefaultHandler() throws Exception {
        // An unknown /system action is answered false with "unsupported action".
        JSONObject answer = js("/system/nope {}");
        assertFalse(answer.getBoolean("success"));
        assertEquals("unsupported action", answer.getJSONObject("data").getString("error"));
        int before = HostWebView.scripts.size();
        // An action outside /system gets no answer at all.
        session.command("js /other/nope {}");
        assertEquals(before, HostWebView.scripts.size());
    }

    @Test
    public void callWithoutPermissionShowsRationaleThenRequests() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Without read permission the call answers false at once and shows a rationale naming the
        // storage read permission.
        assertFalse(js("/system/pick_image {}").getBoolean("success"));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("读取储存权限"));
        // No request is made until the rationale is accepted.
        assertNull(shadowOf(session.activity).getLastRequestedPermission());
        session.command("ok");
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(session.activity).getLastRequestedPermission().requestedPermissions);
        // Once allowed, the same call goes on to launch the picker.
        session.command("allow");
        session.command("js /system/pick_image {}");
        assertEquals(Intent.ACTION_GET_CONTENT, started().getAction());
    }

    @Test
    public void callsLackingStoragePermissionAnswerFalse() throws Exception {
        // With storage denied, each call answers false and no image file is written.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(js("/system/open_file_manager {}").getBoolean("success"));
        assertFalse(js("/system/pick_multi_image {}").getBoolean("success"));
        assertFalse(js("/system/image_save_to_file {\"file_name\":\"pic3\",\"data\":\"" + PNG + "\"}").getBoolean("success"));
        assertFalse(StoragePaths.getFile("pic3.jpg").exists());
    }

    /** A documents provider whose documents have a name and folder but no stream, and media tables with paths. */
    public static class DocumentsAndMedia extends android.content.ContentProvider {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Authorities ending in ".documents" serve name and folder rows; every other authority
            // serves an _id and _data table.
            boolean table = !uri.getAuthority().endsWith(".documents");
            String[] known = table ? new String[]{"_id", "_data"} : new String[]{"_display_name", "relative_path"};
            Object[][] rows = table ? new Object[][]{{"1", "/first.jpg"}, {"5", "/fifth.jpg"}} : new Object[][]{{"f.txt", "Download/"}};
            // A null projection means every known column, and columns the provider does not know
            // are dropped.
            java.util.List<String> columns = new java.util.ArrayList<>(java.util.Arrays.asList(projection == null ? known : projection));
            columns.retainAll(java.util.Arrays.asList(known));
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns.toArray(new String[0]));
            for (Object[] row : rows) {
                // An empty selection returns all rows; otherwise only the row whose first column
                // equals args[0] is returned, so args ["5"] gives "/fifth.jpg".
                if (android.text.TextUtils.isEmpty(selection) || row[0].equals(args[0])) {
                    android.database.MatrixCursor.RowBuilder builder = cursor.newRow();
                    for (String column : columns) builder.add(row[java.util.Arrays.asList(known).indexOf(column)]);
                }
            }
            return cursor;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) {
            // Documents have no stream, so a path can only come from the queried columns.
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String where, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * Picks audio with an immediate OK result for the given URI and returns the answered
     * audio_path.
     */
    private String pickAudio(String uri) throws Exception {
        session.command("js /system/pick_audio {}");
        session.command("result -1 " + uri);
        return new JSONObject(last()).getJSONObject("data").getString("audio_path");
    }

    @Test
    public void pickAudioResolvesMediaAndDownloadsDocuments() throws Exception {
        // Each authority gets the provider and is listed as a DocumentsContract provider, so its
        // URIs count as documents.
        for (String authority : new String[]{"media", "downloads", "com.android.providers.media.documents",
                "com.android.providers.downloads.documents"}) {
            org.robolectric.Robolectric.setupContentProvider(DocumentsAndMedia.class, authority);
            android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
            info.authority = authority;
            android.content.pm.ResolveInfo resolve = new android.content.pm.ResolveInfo();
            resolve.providerInfo = info;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(android.provider.DocumentsContract.PROVIDER_INTERFACE), resolve);
        }
        // The document id "image%3A5" decodes to "image:5", and media row 5 holds "/fifth.jpg".
        assertEquals("/fifth.jpg", pickAudio("content://com.android.providers.media.documents/document/image%3A5"));
        session.command("install com.android.providers.downloads");
        // The downloads document resolves to external storage plus relative_path "Download/" plus
        // display name "f.txt".
        assertEquals(android.os.Environment.getExternalStorageDirectory() + "/Download/f.txt",
                pickAudio("content://com.android.providers.downloads.documents/document/name"));
    }

    @Test
    public void pickAudioAnswersTheResolvedPath() throws Exception {
        session.command("js /system/pick_audio {}");
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        android.net.Uri song = android.net.Uri.parse("content://com.other.files/audio/5");
        // This URI belongs to no registered provider's table, only to a registered stream, so the
        // answered path must be a copy holding "mp3".
        shadowOf(app.getContentResolver()).registerInputStream(song, new java.io.ByteArrayInputStream("mp3".getBytes()));
        session.command("result -1 " + song);
        String path = new JSONObject(last()).getJSONObject("data").getString("audio_path");
        assertEquals("mp3", new String(Files.readAllBytes(new File(path).toPath())));
    }

    @Test
    public void pickMultiImageAnswersPathList() throws Exception {
        session.command("js /system/pick_multi_image {\"max_count\":2}");
        // max_count 2 asks the picker to allow multiple selection.
        assertTrue(started().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        session.command("result -1 /tmp/one.jpg /tmp/two.jpg");
        org.json.JSONArray paths = new JSONObject(last()).getJSONObject("data").getJSONArray("path_list");
        // Both result paths are answered in order, with slashes escaped by JSON.
        assertEquals("[\"\\/tmp\\/one.jpg\",\"\\/tmp\\/two.jpg\"]", paths.toString());
    }

    @Test
    public void downloadFileFromLoopbackAndRefused() throws Exception {
        // Port 0 lets the system pick a free loopback port; the server sends 5 bytes, "hello".
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f.bin", exchange -> {
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("hello".getBytes());
            exchange.close();
        });
        server.start();
        try {
            File target = StoragePaths.getFile("sub/f.bin");
            JSONObject ok = download("http://127.0.0.1:" + server.getAddress().getPort() + "/f.bin", target);
            assertTrue(ok.getBoolean("success"));
            assertEquals("download_success", ok.getJSONObject("data").getString("action"));
            assertEquals(target.getPath(), ok.getJSONObject("data").getString("path"));
            assertEquals("hello", new String(Files.readAllBytes(target.toPath())));
            // The server has no /none context and answers it with 404, so the download reports
            // download_error.
            JSONObject missing = download("http://127.0.0.1:" + server.getAddress().getPort() + "/none", target);
            assertEquals("download_error", missing.getJSONObject("data").getString("action"));
            // A target outside the storage root is answered with an error and never created.
            File outside = StoragePaths.getFile("../f.bin");
            assertEquals("download_error", download("http://127.0.0.1:" + server.getAddress().getPort() + "/f.bin", outside)
                    .getJSONObject("data").getString("action"));
            assertFalse(outside.exists());
        } finally {
            server.stop(0);
        }
        // Nothing listens on port 1, so the connection is refused and the download fails.
        JSONObject refused = download("http://127.0.0.1:1/f.bin", StoragePaths.getFile("r.bin"));
        assertFalse(refused.getBoolean("success"));
        assertEquals("download_error", refused.getJSONObject("data").getString("action"));
    }

    private JSONObject download(String url, File target) throws Exception {
        int before = HostWebView.scripts.size();
        session.command("js /system/download_file {\"url\":\"" + url + "\",\"filePath\":\"" + target + "\"}");
        // Polls up to 200 times 50 ms, about 10 s, idling the host each time so the main-thread
        // posts that carry the answer run.
        for (int i = 0; i < 200 && HostWebView.scripts.size() == before; i++) {
            Thread.sleep(50);
            HostSession.idle();
        }
        return new JSONObject(last());
    }

    /**
     * Returns the JSON payload of the last script, for actions whose answer arrives after a later
     * command.
     */
    private static String last() {
        String script = HostWebView.scripts.get(HostWebView.scripts.size() - 1);
        return script.substring(script.indexOf(", ") + 2, script.length() - 1);
    }
}
