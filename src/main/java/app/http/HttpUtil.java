/*
 * Sends a form-encoded POST with HttpURLConnection and returns the response body as one string, or
 * null when the URI is rejected or the request fails before reading starts. The two-argument
 * overload only supplies default timeouts to the four-argument one. Every exception is printed,
 * logged and passed to ErrorReporter instead of being thrown, so callers see failure only as a
 * null or partial result.
 */
package app.http;

import app.wordfilter.sdk.core.ErrorReporter;
import app.wordfilter.sdk.util.Logger;
import app.wordfilter.sdk.util.StringChecker;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * http请求工具
 */
public class HttpUtil
{
    private static final String TAG = "HttpUtil";

    public static String post(String uri, String params)
    {
        // Defaults are 15000 ms to connect and 30000 ms to read.
        return post(uri, params, 15000, 30000);
    }

    /**
     * 发送post请求
     * @param uri 接口地址
     * @param params 请求参数
     * @param connectTimeout 连接超时
     * @param readTimeOut 读取超时
     * @return 响应内容，出错时可能为null
     */
    public static String post(String uri, String params, int connectTimeout, int readTimeOut)
    {
        // Rejected URIs return null before any connection is opened, the same result as a network
        // failure.
        if (!StringChecker.isValid(uri)) { return null; }

        HttpURLConnection conn = null;
        StringBuilder sb = null;

        try
        {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeOut);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);// 不缓存
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Connection", "close");

            // 发送请求参数
            if (params != null && params.length() > 0)
            {
                // getBytes() with no charset uses the platform default encoding, so params is
                // expected to be already URL-encoded.
                byte[] postBuffer = params.getBytes();
                // Fixed-length streaming sends the exact byte count as Content-Length and streams
                // the body instead of buffering it.
                conn.setFixedLengthStreamingMode(postBuffer.length);
                BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
                out.write(postBuffer);
                out.flush();
                out.close();
            }

            // When a body was written, getOutputStream has already opened the connection and this
            // call is ignored; without a body it opens the connection here.
            conn.connect();

            // 读取内容
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            sb = new StringBuilder();
            String line;
            // readLine drops line terminators, so a multi-line response comes back with its lines
            // joined and no newlines.
            while ((line = reader.readLine()) != null)
            {
                sb.append(line);
            }
            reader.close();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
            ErrorReporter.report(e);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
            ErrorReporter.report(e);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
            ErrorReporter.report(e);
        }
        finally
        {
            // Runs on success and failure alike, so the connection is released even after an
            // exception.
            if (conn != null) { conn.disconnect(); }
        }

        // sb stays null if the failure happens before reading starts; if reading fails midway, the
        // partial body read so far is returned.
        return sb == null ? null : sb.toString();
    }
}
