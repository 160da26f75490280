/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which is not served: only the members the app calls, keeping
 * its rows in Android's SQLite.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {
    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    /** Called once as the app starts; the databases open on first use. */
    public static synchronized void init(Context context) {
        FlowManager.context = context.getApplicationContext();
        databases.clear();
        adapters.clear();
    }

    /** The adapter beside the model (its name with "_Table"), its table created if it is missing. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> model) {
        ModelAdapter<?> adapter = adapters.get(model);
        if (adapter == null) {
            Class<?> database = model.getAnnotation(Table.class).database();
            DatabaseDefinition definition = databases.get(database);
            if (definition == null) {
                definition = new DatabaseDefinition(context, database.getAnnotation(Database.class));
                databases.put(database, definition);
            }
            try {
                adapter = (ModelAdapter<?>) Class.forName(model.getName() + "_Table")
                        .getConstructor(DatabaseDefinition.class).newInstance(definition);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No table for " + model.getName(), e);
            }
            definition.getWritableDatabase().execSQL(adapter.getCreationQuery());
            adapters.put(model, adapter);
        }
        return (ModelAdapter<T>) adapter;
    }
}
