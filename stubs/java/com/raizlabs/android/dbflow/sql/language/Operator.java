/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which is not served: only the members the app calls, keeping
 * its rows in Android's SQLite.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** column = value, the value going as a parameter. */
public class Operator<T> {
    private final String column;
    private final T value;

    public Operator(String column, T value) {
        this.column = column;
        this.value = value;
    }

    String sql(List<String> args) {
        if (value == null) return column + " IS NULL";
        args.add(String.valueOf(value));
        return column + "=?";
    }
}
