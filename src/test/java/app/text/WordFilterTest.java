/*
 * Checks the word-filter tasks and the HTTP post helper under Robolectric. Each filter test first
 * writes a JSON config into the app's files directory under ConfigLoader.FILE_NAME. It then builds
 * a ShieldCheckTask or TextReplaceTask, runs it on the test thread through call(), and parses the
 * returned string as JSON. The asserted result codes are 100 for empty or unusable input, 200 when
 * nothing matches, 201 for an intercept hit, 202 for a shield hit and 206 when text was replaced.
 */
package app.text;

import static org.junit.Assert.*;

import android.content.Context;

import app.http.HttpUtil;
import app.wordfilter.sdk.config.ConfigLoader;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WordFilterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void config(String mode, boolean convert) throws Exception {
        // The config uses "#" as the replacement. It uses "bad" as both a shield word (s1) and an
        // intercept word (i1), and its replace list has overlapping entries "ab" and "bc" plus
        // "zz", which never occurs in the test inputs.
        String json = "{\"mode\":\"" + mode + "\",\"replacement\":\"#\",\"convert\":" + convert + ","
                + "\"shield\":{\"s1\":\"bad\",\"s2\":\"evil\"},\"intercept\":{\"i1\":\"spam\",\"i2\":\"bad\"},"
                + "\"replace\":{\"r1\":\"ab\",\"r2\":\"bc\",\"r3\":\"zz\",\"r4\":\"x\"}}";
        // The file is overwritten on every call, so the config() call made most recently before a
        // task is the one the test expects that task to see.
        Files.write(new File(context.getFilesDir(), ConfigLoader.FILE_NAME).toPath(), json.getBytes("UTF-8"));
    }

    private JSONObject shield(String text) throws Exception {
        return new JSONObject(new ShieldCheckTask(context, text).call());
    }

    private JSONObject replace(String text, String format) throws Exception {
        return new JSONObject(new TextReplaceTask(context, text, format).call());
    }

    @Test
    public void shieldInterceptPassEmptyInBothModes() throws Exception {
        for (String mode : new String[]{"fast", "normal"}) {
            config(mode, false);
            assertEquals(202, shield("so evil").getInt("code"));
            assertEquals("s2", shield("so evil").getString("char_code"));
            // "bad spam" hits both lists, and the expected s1 shows that a shield hit is reported
            // rather than the intercept hit.
            assertEquals("s1", shield("bad spam").getString("char_code"));
            assertEquals(201, shield("buy spam").getInt("code"));
            assertEquals("i1", shield("buy spam").getString("char_code"));
            assertEquals(200, shield("fine").getInt("code"));
            assertEquals(100, shield("").getInt("code"));
            assertEquals(100, shield(null).getInt("code"));
        }
        // The loop ends in normal mode, where "EVIL" still matches "evil". In fast mode the same
        // text passes with 200.
        assertEquals(202, shield("EVIL").getInt("code"));
        config("fast", false);
        assertEquals(200, shield("EVIL").getInt("code"));
    }

    @Test
    public void replaceMarksMergedSpansInBothModes() throws Exception {
        config("fast", false);
        // The format "abcdxe" matches r1 at 0–2 and r2 at 1–3, which merge into one span 0–3, and
        // r4 at 4. Each span becomes one "#" in the original text, giving "#D#E" with codes r1, r2
        // and r4.
        JSONObject fast = replace("ABCDxE", "abcdxe");
        assertEquals(206, fast.getInt("code"));
        assertEquals("#D#E", fast.getString("result"));
        assertEquals("[\"r1\",\"r2\",\"r4\"]", fast.getJSONArray("char_code").toString());
        assertEquals(200, replace("hello", "hello").getInt("code"));
        // A text and format of different lengths (3 vs 2) are rejected with 100, as are empty
        // input and a null format.
        assertEquals(100, replace("abc", "ab").getInt("code"));
        assertEquals(100, replace("", "").getInt("code"));
        assertEquals(100, replace("abc", null).getInt("code"));

        config("normal", false);
        JSONObject normal = replace("ABCDxE", "abcdxe");
        assertEquals("#D#E", normal.getString("result"));
        // In normal mode char_code is the string "-1" rather than the list of matched codes.
        assertEquals("-1", normal.getString("char_code"));
        assertEquals(200, replace("hello", "hello").getInt("code"));

        config("fast", true);
        // With convert on, the unreplaced full-width letters come back as ASCII "D" and "F".
        assertEquals("#D#F", replace("ＡＢＣＤxＦ", "abcdxf").getString("result"));
    }

    @Test
    public void postReturnsTheBodyAndInvalidUriNull() throws Exception {
        // Port 0 makes the loopback server pick a free port, which is read back from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p", exchange -> {
            // The handler echoes the request body, method and Content-Type after a two-line
            // prefix. The expected "line1line2 ..." shows that post() joins response lines without
            // separators.
            byte[] body = ("line1\nline2 " + new String(exchange.getRequestBody().readAllBytes()) + " "
                    + exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            assertEquals("line1line2 a=1 POST application/x-www-form-urlencoded",
                    HttpUtil.post("http://127.0.0.1:" + server.getAddress().getPort() + "/p", "a=1"));
        } finally {
            // Stopping in finally releases the port even when the assertion fails.
            server.stop(0);
        }
        // An empty URL, a string that is not a URI and a refused connection to port 1 all give
        // null rather than an exception.
        assertNull(HttpUtil.post("", "a=1"));
        assertNull(HttpUtil.post("not a uri", "a=1"));
        assertNull(HttpUtil.post("http://127.0.0.1:1/p", "a=1"));
    }

    @Test
    public void shippedConfigWorks() throws Exception {
        // No config() call is made here, so these results come from whatever configuration the
        // loader finds without a written file.
        assertEquals("1001", shield("a badword").getString("char_code"));
        assertEquals("X *", replace("X DAMN", "x damn").getString("result"));
    }
}
