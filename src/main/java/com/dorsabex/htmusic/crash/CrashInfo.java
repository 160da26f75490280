/*
 * Describes one stored crash as a DBFlow model. msg is the primary key, so equal messages share a
 * single row; scene is an extra text column.
 */
package com.dorsabex.htmusic.crash;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 描述 bug信息保存
 *
 */
@Table(database = AppDatabase.class)
public class CrashInfo extends BaseModel {
    @PrimaryKey
    String msg;
    @Column
    String scene;
}
