package com.dorsabex.htmusic.toolmodule.utils.string;

public class StringUtils {
    /** The text to show for a value: "" for none. */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
