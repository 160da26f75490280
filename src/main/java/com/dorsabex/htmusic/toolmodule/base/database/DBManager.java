package com.dorsabex.htmusic.toolmodule.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorsabex.htmusic.toolmodule.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local database: the search history, one row a search, oldest first. Rows are read by column
 * (0 _id, 1 time, 2 content) and tables are named by number (1 the search history).
 */
public class DBManager {
    public static final int TABLE_SEARCH_HISTORY = 1;
    private static final String[] TABLES = {null, "search_history"};
    private static DBManager instance;
    private final SQLiteOpenHelper helper;
    private final Context context = App.mContext;

    private DBManager() {
        helper = new SQLiteOpenHelper(context, "htmusic.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, content TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DBManager getInstance() {
        if (instance == null || instance.context != App.mContext) instance = new DBManager();
        return instance;
    }

    /** Stores a search; searching the same words again moves them to the end. */
    public void addSearchHistory(String content) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("search_history", "content = ?", new String[]{content});
        ContentValues values = new ContentValues();
        values.put("time", System.currentTimeMillis());
        values.put("content", content);
        db.insert("search_history", null, values);
    }

    /** The given column of every stored search, oldest first. */
    public List<String> querySearchHistory(int column) {
        List<String> list = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query("search_history", null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) list.add(cursor.getString(column));
        }
        return list;
    }

    /** Empties the table of the given number. */
    public void deleteAllInfo(int table) {
        helper.getWritableDatabase().delete(TABLES[table], null, null);
    }
}
