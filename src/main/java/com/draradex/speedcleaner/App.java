/*
 * Sets up app-wide state once in onCreate: the static application context, the one DbHelper that
 * getDbHelper hands out, and the ImageLoader setup that PopActivity's displayImage needs.
 */
package com.draradex.speedcleaner;

import android.app.Application;
import android.content.Context;

import com.draradex.speedcleaner.db.DbHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: the context for toasts, the one database helper and the image loader that
 * shows the ads' images.
 */
public class App extends Application {

    public static Context appContext;

    static DbHelper dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // Both statics are null until onCreate has run.
        dbHelper = new DbHelper(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static DbHelper getDbHelper() {
        return dbHelper;
    }
}
