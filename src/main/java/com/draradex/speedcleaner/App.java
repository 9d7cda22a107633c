package com.draradex.speedcleaner;

import android.app.Application;
import android.content.Context;

import com.draradex.speedcleaner.db.DbHelper;

/**
 * The application: the context for toasts and the one database helper.
 */
public class App extends Application {

    public static Context appContext;

    static DbHelper dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        dbHelper = new DbHelper(this);
    }

    public static DbHelper getDbHelper() {
        return dbHelper;
    }
}
