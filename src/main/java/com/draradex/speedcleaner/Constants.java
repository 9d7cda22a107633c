/*
 * Collects the app's fixed strings: database names, file suffixes, battery broadcast extras,
 * storage paths below the data directory, the package URI prefix and the Play Store package.
 */
package com.draradex.speedcleaner;

public final class Constants {

    // usage database
    public static final String databaseName = "speedcleaner.db";
    public static final String tableName = "usage_record";
    public static final String usageTimeColumn = "usage_time";

    // file kinds
    public static final String apkSuffix = ".apk";
    public static final String cacheSuffix = ".cache";
    public static final String tempSuffix = ".tmp";
    public static final String logSuffix = ".log";

    // extras of the sticky battery broadcast; the temperature is in tenths of a degree
    public static final String batteryLevelKey = "level";
    /**
     * A temperature reading of 315 means 31.5 degrees.
     */
    public static final String batteryTemperatureKey = "temperature";

    // Below the data directory: the primary storage's Android folder, whose "data" folder holds a
    // folder per package, and the thumbnails folder of its camera pictures.
    public static final String packageDataRootName = "media/0/Android";
    public static final String dataRootName = "media/0/DCIM";
    public static final String dataSubdirName = ".thumbnails";

    /**
     * Put before a package name, it forms a package URI such as package:com.example.notes.
     */
    public static final String packageUriPrefix = "package:";

    public static final String PLAY_STORE_PACKAGE = "com.android.vending";
}
