/*
 * Wraps the platform toast: create keeps a context, and each show call displays the given message
 * briefly through that same context.
 */
package com.dorsabex.htmusic.toolmodule.utils;

import android.content.Context;

/**
 * A short system toast.
 */
public class Toast {
    private final Context context;

    private Toast(Context context) {
        this.context = context;
    }

    public static Toast create(Context context) {
        return new Toast(context);
    }

    public void show(String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }
}
