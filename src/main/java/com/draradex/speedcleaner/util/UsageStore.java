/*
 * Keeps one usage row in the DbHelper table through App's shared helper. getUsageRecord returns
 * the first row it finds. If the table is empty, it first inserts a row with a generated id and
 * usage time 0, so callers get a record once the database opens. updateUsageRecord writes the
 * given columns after making sure that row exists. Both catch every exception: getUsageRecord then
 * returns null, and updateUsageRecord writes nothing.
 */
package com.draradex.speedcleaner.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.library.util.AppUtils;
import com.draradex.speedcleaner.App;
import com.draradex.speedcleaner.Constants;
import com.draradex.speedcleaner.db.DbHelper;
import com.draradex.speedcleaner.model.UsageRecord;

public final class UsageStore {

    public static final UsageRecord getUsageRecord() {

        try {
            final DbHelper dbHelper = App.getDbHelper();
            final SQLiteDatabase database = dbHelper.getWritableDatabase();

            String sql = "select * from " + DbHelper.tableName;
            // There is no ORDER BY or WHERE, so if several rows ever existed, whichever SQLite
            // returns first is used.
            final Cursor c = database.rawQuery(sql, null);

            UsageRecord usageRecord = null;

            if (c.moveToNext()) {

                usageRecord = new UsageRecord();

                final String usageId = c.getString(c.getColumnIndex("id"));
                final long useTime = c.getLong(c.getColumnIndex(Constants.usageTimeColumn));

                usageRecord.usageId = usageId;
                usageRecord.usageTime = useTime;
            }

            c.close();

            if (usageRecord != null)
                return usageRecord;


            usageRecord = new UsageRecord();
            // Only reached when the table is empty, so each later call finds this row instead of
            // generating a new id.
            usageRecord.usageId = AppUtils.generateId();
            usageRecord.usageTime = 0;

            final ContentValues contentValues = new ContentValues();
            contentValues.put("id", usageRecord.usageId);
            contentValues.put(Constants.usageTimeColumn, usageRecord.usageTime);

            // The insert's row id is ignored, so if the insert fails the caller still gets this
            // in-memory record.
            database.insert(DbHelper.tableName, null, contentValues);

            return usageRecord;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static final void updateUsageRecord(ContentValues contentValues) {
        try {
            // An empty ContentValues returns here, so no write is attempted.
            if (contentValues.size() == 0)
                return;

            final DbHelper dbHelper = App.getDbHelper();
            final SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Makes sure the single record row exists before updating it
            getUsageRecord();

            // A null where clause applies the values to every row in the table.
            db.update(DbHelper.tableName, contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
