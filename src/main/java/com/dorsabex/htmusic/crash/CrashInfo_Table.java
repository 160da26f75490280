/*
 * Maps CrashInfo objects to and from the CrashInfo SQLite table for DBFlow. The table has two TEXT
 * columns, msg and scene, and msg is the primary key. The SQL strings below and the bind methods
 * have to agree on the column order, msg then scene, because each ? placeholder is filled by
 * position. Update, delete and exists all find a row through the primary-key clause built from
 * model.msg.
 */
package com.dorsabex.htmusic.crash;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify
 */
public final class CrashInfo_Table extends ModelAdapter<CrashInfo> {
  /**
   * Primary Key
   */
  public static final Property<String> msg = new Property<String>(CrashInfo.class, "msg");

  public static final Property<String> scene = new Property<String>(CrashInfo.class, "scene");

  /**
   * The order, msg then scene, matches the column order in the insert and create statements.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{msg,scene};

  public CrashInfo_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CrashInfo> getModelClass() {
    return CrashInfo.class;
  }

  @Override
  public final String getTableName() {
    return "`CrashInfo`";
  }

  @Override
  public final CrashInfo newInstance() {
    return new CrashInfo();
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets both "msg" and "`msg`" reach the same case; any other name throws.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`msg`": {
        return msg;
      }
      case "`scene`": {
        return scene;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, CrashInfo model) {
    // The keys carry backticks to match the quoted column names in the SQL below.
    values.put("`msg`", model.msg);
    values.put("`scene`", model.scene);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CrashInfo model, int start) {
    // start shifts the positions, so with start 0, msg fills placeholder 1 and scene fills
    // placeholder 2.
    statement.bindStringOrNull(1 + start, model.msg);
    statement.bindStringOrNull(2 + start, model.scene);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, CrashInfo model) {
    statement.bindStringOrNull(1, model.msg);
    statement.bindStringOrNull(2, model.scene);
    // The third placeholder is the WHERE `msg`=? key, which is taken from the same field that is
    // written to SET `msg`; the row is found by its current message.
    statement.bindStringOrNull(3, model.msg);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, CrashInfo model) {
    // Fills the single placeholder in DELETE FROM `CrashInfo` WHERE `msg`=?.
    statement.bindStringOrNull(1, model.msg);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CrashInfo model) {
    model.msg = cursor.getStringOrDefault("msg");
    model.scene = cursor.getStringOrDefault("scene");
  }

  @Override
  public final boolean exists(CrashInfo model, DatabaseWrapper wrapper) {
    // Counts the rows whose msg equals model.msg; since msg is the primary key, the count can only
    // be 0 or 1.
    return SQLite.selectCountOf()
    .from(CrashInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CrashInfo model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only msg is part of the key, so scene has no effect on which row matches.
    clause.and(msg.eq(model.msg));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation at startup harmless.
    return "CREATE TABLE IF NOT EXISTS `CrashInfo`(`msg` TEXT, `scene` TEXT, PRIMARY KEY(`msg`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `CrashInfo`(`msg`,`scene`) VALUES (?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `CrashInfo` WHERE `msg`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `CrashInfo` SET `msg`=?,`scene`=? WHERE `msg`=?";
  }
}
