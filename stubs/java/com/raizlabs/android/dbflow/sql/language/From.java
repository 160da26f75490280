/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which is not served: only the members the app calls, keeping
 * its rows in Android's SQLite.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/** The rows of one table, narrowed by where(). */
public class From<T> {
    private final ModelAdapter<T> adapter;
    private OperatorGroup where;

    From(Class<T> table) {
        adapter = FlowManager.getModelAdapter(table);
    }

    public From<T> where(OperatorGroup where) {
        this.where = where;
        return this;
    }

    /** The first row as a model, or null when there is none. */
    public T querySingle() {
        try (FlowCursor cursor = query("SELECT * FROM ", " LIMIT 1", adapter.getDatabaseDefinition().getWritableDatabase())) {
            if (!cursor.moveToFirst()) return null;
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        }
    }

    public boolean hasData(DatabaseWrapper database) {
        try (FlowCursor cursor = query("SELECT COUNT(*) FROM ", "", database)) {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }

    private FlowCursor query(String head, String tail, DatabaseWrapper database) {
        List<String> args = new ArrayList<>();
        String condition = where == null ? "" : " WHERE " + where.sql(args);
        return database.rawQuery(head + adapter.getTableName() + condition + tail, args.toArray(new String[0]));
    }
}
