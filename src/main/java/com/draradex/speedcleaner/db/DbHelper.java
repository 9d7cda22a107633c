/*
 * Creates the version 1 SQLite database with one table: a text primary-key "id" column plus an
 * integer column named by Constants.usageTimeColumn. On any version change, up or down, the table
 * is dropped and rebuilt through onCreate, so every stored row is lost.
 */
package com.draradex.speedcleaner.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draradex.speedcleaner.Constants;

public final class DbHelper extends SQLiteOpenHelper {
    public static final String databaseName = Constants.databaseName;
    public static final String tableName = Constants.tableName;

    public DbHelper(Context context) {
        // The version passed here is what SQLiteOpenHelper compares against to decide whether
        // onUpgrade or onDowngrade runs.
        super(context, databaseName, null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table if not exists " + tableName + " (id text primary key," + Constants.usageTimeColumn + " integer)");
    }

    @Override
    public final void onDowngrade(SQLiteDatabase sqLiteDatabase, int old, int current) {
        sqLiteDatabase.execSQL("drop table if exists " + tableName);
        onCreate(sqLiteDatabase);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int old, int current) {
        sqLiteDatabase.execSQL("drop table if exists " + tableName);
        onCreate(sqLiteDatabase);
    }
}
