/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which is not served: only the members the app calls, keeping
 * its rows in Android's SQLite.
 */
package com.raizlabs.android.dbflow.sql.language.property;

/** A column of a table. */
public interface IProperty {
}
