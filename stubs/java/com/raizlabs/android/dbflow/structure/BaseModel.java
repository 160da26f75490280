/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which is not served: only the members the app calls, keeping
 * its rows in Android's SQLite.
 */
package com.raizlabs.android.dbflow.structure;

/** The base of a stored model. */
public class BaseModel {
}
