package com.dorsabex.htmusic.toolmodule.utils;

public class Constants {
    public static class User {
        /** Cache key of the first launch's time. */
        public static final String FIRST_TIME = "first_time";
    }
}
