/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which is not served: only the members the app calls, keeping
 * its rows in Android's SQLite.
 */
package com.raizlabs.android.dbflow.structure.database;

/** A compiled statement whose values are bound by position. */
public interface DatabaseStatement {
    void bindStringOrNull(int index, String value);
}
