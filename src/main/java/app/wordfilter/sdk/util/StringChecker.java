package app.wordfilter.sdk.util;

public class StringChecker {

    /** Not null and not blank. */
    public static boolean isValid(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
