/*
 * Declares the DBFlow database that holds crash records, with its file name and schema version.
 */
package com.dorsabex.htmusic.crash;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = AppDatabase.NAME, version = AppDatabase.VERSION)
public class AppDatabase {
    public static final String NAME = "mxkj_bug";
    public static final int VERSION = 1;
}
