/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which is not served: only the members the app calls, keeping
 * its rows in Android's SQLite.
 */
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** A database, opened as <name>.db at this version. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Database {
    String name();

    int version();
}
