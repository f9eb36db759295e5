/*
 * Runs as a Callable that checks one text against two rule groups, shield rules first and then
 * intercept rules. It returns a ResultFactory string: 202 with the rule key for a shield match,
 * 201 for an intercept match, 200 "pass" for no match, and 100 for empty input or interruption. In
 * "fast" mode it uses pattern maps that ConfigLoader has already prepared. In any other mode it
 * reads regex strings from the JSON config and compiles them on each call. Because shield is
 * checked first, text that matches both groups reports 202.
 */
package app.text;

import android.content.Context;

import app.wordfilter.sdk.config.ConfigLoader;
import app.wordfilter.sdk.core.Config;
import app.wordfilter.sdk.core.ErrorReporter;
import app.wordfilter.sdk.util.Logger;
import app.wordfilter.sdk.util.ResultFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 屏蔽词检测任务
 */
public class ShieldCheckTask implements Callable<String>
{
    /* 类的小标 */
    private final String tag = ShieldCheckTask.class.getSimpleName();
    /* 上下文 */
    private Context context;
    /* 待检测的文本 */
    private String text;

    public ShieldCheckTask(Context context, String text)
    {
        this.context = context;
        this.text = text;
    }

    @Override
    public String call() throws Exception
    {
        // Null and empty text give the same 100 result as a timeout, and the distinction is only
        // in the message.
        if (this.text == null || this.text.isEmpty())
        {
            return ResultFactory.create(100, "param is null or empty", "-1");
        }

        try
        {
            String mode = Config.getMode();
            if ("fast".equals(mode))
            {
                /* 快速模式 */
                Logger.d(tag, "fast mode");

                /* 加载屏蔽短句 */
                Map<String, Pattern> keywords = ConfigLoader.loadShieldPatterns(this.context);

                for (Map.Entry<String, Pattern> entry : keywords.entrySet())
                {
                    String char_code = entry.getKey();
                    Pattern pattern = entry.getValue();
                    Matcher matcher = pattern.matcher(this.text);

                    // find() looks for the pattern anywhere in the text, so a rule only needs to
                    // match a substring.
                    if (matcher.find())
                    {
                        return ResultFactory.create(202, "shield", char_code);
                    }

                    /* 检测是否超时，超时则直接返回 */
                    if (Thread.interrupted())
                    {
                        return ResultFactory.create(100, "time out", "-1");
                    }
                }// end for

                /* 加载拦截短句 */
                Map<String, Pattern> patterns = ConfigLoader.loadInterceptPatterns(this.context);

                for (Map.Entry<String, Pattern> entry : patterns.entrySet())
                {
                    String char_code = entry.getKey();
                    Pattern pattern = entry.getValue();
                    Matcher matcher = pattern.matcher(this.text);

                    if (matcher.find())
                    {
                        return ResultFactory.create(201, "intercept", char_code);
                    }

                    /* 检测是否超时，超时则直接返回 */
                    if (Thread.interrupted())
                    {
                        return ResultFactory.create(100, "time out", "-1");
                    }
                }// end for

                return ResultFactory.create(200, "pass", "-1");
            }
        }
        catch (Exception e)
        {
            // The exception is reported and rethrown, so a failure in fast mode ends the call and
            // does not fall back to normal mode.
            ErrorReporter.report(e, "fast");
            Logger.e(tag, "exception when run in fast mode");
            throw e;
        }

        /* 普通模式 */

        Logger.d(tag, "normal mode");

        // Reached only when the mode is not "fast", because the fast branch always returns or
        // throws.
        JSONObject config = ConfigLoader.loadConfig(context);

        JSONObject shield = config.optJSONObject("shield");

        Iterator<String> shieldKeys = shield.keys();
        while (shieldKeys.hasNext())
        {
            String key = shieldKeys.next();
            String pattern_str = shield.optString(key);
            // Each rule is recompiled on every call with CASE_INSENSITIVE, so "ABC" matches a rule
            // written as "abc". The fast-mode patterns use whatever flags the loader gave them.
            Pattern pattern = Pattern.compile(pattern_str, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(this.text);

            if (matcher.find())
            {
                // The JSON key of the first matching rule becomes the reported code, and iteration
                // follows the JSONObject key order.
                return ResultFactory.create(202, "shield", key);
            }

            /* 检测是否超时，超时则直接返回 */
            if (Thread.interrupted())
            {
                return ResultFactory.create(100, "time out", "-1");
            }
        }// end while

        JSONObject intercept = config.optJSONObject("intercept");

        Iterator<String> interceptKeys = intercept.keys();
        while (interceptKeys.hasNext())
        {
            String key = interceptKeys.next();
            String pattern_str = intercept.optString(key);
            Pattern pattern = Pattern.compile(pattern_str, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(this.text);

            if (matcher.find())
            {
                return ResultFactory.create(201, "intercept", key);
            }

            /* 检测是否超时，超时则直接返回 */
            if (Thread.interrupted())
            {
                return ResultFactory.create(100, "time out", "-1");
            }
        }// end while

        return ResultFactory.create(200, "pass", "-1");
    }
}
