/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which is not served: only the members the app calls, keeping
 * its rows in Android's SQLite.
 */
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** A model stored in the given database, through the adapter named after it with "_Table". */
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    Class<?> database();
}
