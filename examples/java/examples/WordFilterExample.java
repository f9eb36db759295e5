/*
 * Runs a shield check on one text and a replacement over another through the filter library, then
 * posts a form body to an in-process HTTP server that answers with the body prefixed by "got ",
 * and posts once more to a blank URI.
 */
package examples;

import android.content.Context;

import app.AppContextProvider;
import app.http.HttpUtil;
import app.text.ShieldCheckTask;
import app.text.TextReplaceTask;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

/**
 * The word filter library with the config the app ships (src/main/assets/wordfilter.json), and HttpUtil.post to a
 * loopback server. Run it with: stubs/host/run.sh --main examples.WordFilterExample [text [format]]
 */
public class WordFilterExample {

    public static void main(String[] args) throws Exception {
        Context context = AppContextProvider.getContext();
        String text = args.length > 0 ? args[0] : "no badword here";
        System.out.println("shield check of \"" + text + "\": " + new ShieldCheckTask(context, text).call());
        String format = args.length > 1 ? args[1] : "oh damn, damn it";
        // With fewer than two arguments the original is the format upper-cased, e.g. "OH DAMN,
        // DAMN IT"; with two, args[0] serves as both the checked text and the original.
        String original = args.length > 1 ? args[0] : format.toUpperCase();
        System.out.println("replace in \"" + original + "\": " + new TextReplaceTask(context, original, format).call());

        // Port 0 lets the system pick a free loopback port, read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = ("got " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
            // The length sent is the byte count of the UTF-8 body, and it must go out before the
            // body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
            System.out.println("post to " + url + ": " + HttpUtil.post(url, "a=1&b=2"));
            System.out.println("post to an invalid URI: " + HttpUtil.post(" ", "a=1"));
        } finally {
            // Being in finally, the server stops even when a post throws.
            server.stop(0);
        }
    }
}
