/*
 * Masks matched segments of a text. Regex rules run over `format`, a same-length form of the text
 * used only for matching. Each position covered by a match is marked in a per-character array,
 * then the output is rebuilt from `text` with each unbroken run of marked positions collapsed into
 * one Config.getReplacement() string. It returns 206 with the rebuilt text when anything changed,
 * 200 "pass" otherwise, and 100 for bad input or interruption. In "fast" mode the 206 result
 * carries the list of rule keys that matched, while normal mode sends "-1".
 */
package app.text;

import android.content.Context;

import app.wordfilter.sdk.config.ConfigLoader;
import app.wordfilter.sdk.core.Config;
import app.wordfilter.sdk.core.ErrorReporter;
import app.wordfilter.sdk.util.Logger;
import app.wordfilter.sdk.util.ResultFactory;
import app.wordfilter.sdk.util.TextConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 文本内容替换任务
 */
public class TextReplaceTask implements Callable<String>
{
    /* 类的小标 */
    private final String tag = TextReplaceTask.class.getSimpleName();
    /* 上下文 */
    private Context context;
    /* 待替换的文本 */
    private String text;
    /* 用于匹配的格式化文本，与待替换文本等长 */
    private String format;

    public TextReplaceTask(Context context, String text, String format)
    {
        this.context = context;
        this.text = text;
        this.format = format;
    }

    @Override
    public String call() throws Exception
    {
        if (this.format == null || this.format.isEmpty())
        {
            return ResultFactory.create(100, "param is null or empty", "-1");
        }

        if (this.text == null || this.text.isEmpty())
        {
            return ResultFactory.create(100, "param is null or empty", "-1");
        }

        // Conversion runs before the length check, so it must keep the text's length equal to
        // format's. If conversion changes the length, the call ends as "param illegal".
        if (Config.isConvertEnabled())
        {
            this.text = TextConverter.convert(this.text);
        }

        // Match indices come from format but are applied to text, so equal lengths are what keep
        // every index valid for both strings.
        if (this.text.length() != this.format.length())
        {
            Logger.d(tag, "source length:" + this.text.length() + " format length:" + this.format.length());
            return ResultFactory.create(100, "param illegal", "-1");
        }

        try
        {
            String mode = Config.getMode();
            if ("fast".equals(mode))
            {
                /* 快速模式 */
                Logger.d(tag, "fast mode");

                /* 加载替换短语 */
                Map<String, Pattern> codes = ConfigLoader.loadReplacePatterns(this.context);

                int len = this.format.length();
                int[] feature = new int[len];// 每个字符的状态：0保留原文，1需要替换
                List<String> replacedCodeList = new ArrayList<>();

                for (Map.Entry<String, Pattern> entry : codes.entrySet())
                {
                    String char_code = entry.getKey();
                    Pattern pattern = entry.getValue();
                    Matcher matcher = pattern.matcher(this.format);

                    boolean hasInnerMatched = false;
                    // Every match of every rule is marked, so the masked region is the union of
                    // all matches and overlaps between rules merge into one run.
                    while (matcher.find())
                    {
                        hasInnerMatched = true;

                        /* 获取匹配索引，标记需要替换的位置 */
                        int start = matcher.start();
                        int end = matcher.end();
                        String matched = matcher.group();

                        Logger.d(tag, "the regex " + char_code + " matches " + matched + " at " + start + " to " + end);

                        // Skips zero-length matches (end == start), which would otherwise mark
                        // nothing but still count the rule as matched.
                        if (start >= 0 && end > start && len >= end)
                        {
                            for (int i = start; i < end; i++)
                            {
                                feature[i] = 1;
                            }// end for

                        }// end if

                        /* 检测是否超时，超时则直接返回 */
                        if (Thread.interrupted())
                        {
                            return ResultFactory.create(100, "time out", "-1");
                        }
                    }// end inner while

                    /* 判断结果。如果是匹配结果，表明有内容需要屏蔽*/
                    if (hasInnerMatched)
                    {
                        // A key is added once per rule however many times that rule matched.
                        replacedCodeList.add(char_code);
                    }
                }// end outer for

                StringBuilder sb = new StringBuilder();
                // For text "abcdef" with marks 0,1,1,0,1,0 and replacement "*", the loop builds
                // "a*d*f". Each run of 1s emits the replacement once, when it follows a 0 or
                // starts the text.
                int preType = 0;// 上一个字符的状态，连续需要替换的字符只追加一次替换文本
                for (int i = 0; i < len; i++)
                {
                    if (feature[i] == 0)
                    {
                        sb.append(this.text.charAt(i));
                    }
                    else if (feature[i] == 1)
                    {
                        if (preType == 0)
                        {
                            sb.append(Config.getReplacement());
                        }
                    }
                    preType = feature[i];
                }

                String result = sb.toString();

                // When nothing was marked the result equals text and the call passes. It also
                // passes if the replacement happens to reproduce exactly the characters it
                // covered.
                if (!this.text.equals(result))
                {
                    return ResultFactory.create(206, result, replacedCodeList);
                }
                else
                {
                    return ResultFactory.create(200, "pass", "-1");
                }

            }
        }
        catch (Exception e)
        {
            // The exception is reported and rethrown, so normal mode is never tried after a
            // fast-mode failure.
            ErrorReporter.report(e, "fast");
            Logger.e(tag, "exception when run in fast mode");
            throw e;
        }

        /* 普通模式 */

        Logger.d(tag, "normal mode");

        JSONObject config = ConfigLoader.loadConfig(context);
        JSONObject replace = config.optJSONObject("replace");

        Iterator<String> keys = replace.keys();
        int len = this.format.length();
        int[] feature = new int[len];// 每个字符的状态：0保留原文，1需要替换

        while (keys.hasNext())
        {
            String key = keys.next();

            String pattern_str = replace.optString(key);

            // Unlike the shield and intercept rules, replace rules are compiled here without
            // CASE_INSENSITIVE, so their case sensitivity depends on the regex text itself.
            Pattern pattern = Pattern.compile(pattern_str);
            Matcher matcher = pattern.matcher(this.format);

            while (matcher.find())
            {
                /* 获取匹配索引，标记需要替换的位置 */
                int start = matcher.start();
                int end = matcher.end();
                String matched = matcher.group();

                Logger.d(tag, "the regex " + key + " matches " + matched + " at " + start + " to " + end);

                if (start >= 0 && end > start && len >= end)
                {
                    for (int i = start; i < end; i++)
                    {
                        feature[i] = 1;
                    }// end for

                }// end if

                /* 检测是否超时，超时则直接返回 */
                if (Thread.interrupted())
                {
                    return ResultFactory.create(100, "time out", "-1");
                }
            }// end inner while
        }// end outer while

        StringBuilder sb = new StringBuilder();
        int preType = 0;// 上一个字符的状态，连续需要替换的字符只追加一次替换文本
        for (int i = 0; i < len; i++)
        {
            if (feature[i] == 0)
            {
                sb.append(this.text.charAt(i));
            }
            else if (feature[i] == 1)
            {
                if (preType == 0)
                {
                    sb.append(Config.getReplacement());
                }
            }
            preType = feature[i];
        }

        String result = sb.toString();
        if (!this.text.equals(result))
        {
            // Normal mode does not record which keys matched, so the code field is always "-1".
            return ResultFactory.create(206, result, "-1");
        }
        else
        {
            return ResultFactory.create(200, "pass", "-1");
        }
    }
}
