/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which is not served: only the members the app calls, keeping
 * its rows in Android's SQLite.
 */
package com.raizlabs.android.dbflow.annotation;

/** Marks a stored column; the adapter beside the model holds its SQL. */
public @interface Column {
}
