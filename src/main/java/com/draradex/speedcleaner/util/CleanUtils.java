/*
 * Gathers device and file data for a cleaning screen: battery, memory and storage figures,
 * recursive scans for APK files and old large files, orphaned package data folders and installed
 * apps. It also formats sizes and dates and starts actions such as toasts, progress animations,
 * and opening or uninstalling an app. Every method is static. Many wrap their work in a catch that
 * prints the stack trace and returns a fallback such as 0, -1, an empty result or null. The only
 * shared state is the cached Toast used by showToast.
 */
package com.draradex.speedcleaner.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import com.android.library.util.AppUtils;
import com.draradex.speedcleaner.App;
import com.draradex.speedcleaner.Constants;
import com.draradex.speedcleaner.R;
import com.draradex.speedcleaner.callback.FileCallback;
import com.draradex.speedcleaner.model.AppInfo;
import com.sefford.circularprogressdrawable.CircularProgressDrawable;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class CleanUtils {

    /**
     * scanFiles and isApk match apkSuffix case-sensitively, while isJunkFile lowercases the path
     * first, so the cache, temp and log suffixes only match if they are lowercase.
     */
    public static final String apkSuffix = Constants.apkSuffix;
    public static final String cacheSuffix = Constants.cacheSuffix;
    public static final String tempSuffix = Constants.tempSuffix;
    public static final String logSuffix = Constants.logSuffix;

    /**
     * Returns {level, temperature in tenths of a degree} from the sticky battery broadcast, which
     * a null receiver reads without registering anything. Missing extras default to 0. On any
     * failure it returns {100, 25}.
     */
    public static final int[] getBatteryInfo(Context context) {
        try {
            final Context appContext = context.getApplicationContext();
            // With no sticky battery broadcast the intent is null, the next line throws, and the
            // fallback pair is returned.
            final Intent intent = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            final int level = intent.getIntExtra(Constants.batteryLevelKey, 0);
            final int temperature = intent.getIntExtra(Constants.batteryTemperatureKey, 0);
            return new int[]{level, temperature};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new int[]{100, 25};
    }

    /**
     * Recursively collects APK files and old large files below the given file.
     */
    public static final void scanFiles(Context context, File file
            , List<File> apkFiles, List<File> largeFiles, FileCallback fileCallback) {
        // largeFiles must be non-null once an old large file is found. An exception inside one
        // call ends only that branch of the scan; an interrupted thread ends the whole walk.
        if (context == null || file == null || apkFiles == null || Thread.currentThread().isInterrupted())
            return;

        try {
            // Runs before classification, so the callback sees directories as well as files, in
            // depth-first order.
            if (fileCallback != null)
                fileCallback.onFile(file);

            if (file.isFile()) {
                if (file.getAbsolutePath().endsWith(apkSuffix)) {

                    final PackageInfo packageInfo = AppUtils.getArchivePackageInfo(context, file.getAbsolutePath());
                    // An APK whose package can be read but is not installed is dropped completely;
                    // this return also skips the large-file check. An unreadable archive gives
                    // null package info and is still added.
                    if (packageInfo != null && !AppUtils.isAppInstalled(context, packageInfo.packageName))
                        return;
                    apkFiles.add(file);
                }

                // A file counts as old when modified more than 889032704 ms before now. A
                // lastModified of 0, which File reports when the time is unknown, always passes.
                long cutoff = System.currentTimeMillis() - 889032704L;

                if (cutoff > file.lastModified()) {

                    // The limit is 20 * 1024 * 1024 = 20971520 bytes, strictly exceeded. Files
                    // already in apkFiles are skipped so none is reported in both lists.
                    if (file.length() > 20 * 1024 * 1024) {
                        if (!apkFiles.contains(file))
                            largeFiles.add(file);
                    }
                }
            } else {
                // A missing path also reaches this branch. listFiles returns null for it and for
                // unreadable directories, so both are skipped.
                final File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        scanFiles(context, child, apkFiles, largeFiles, fileCallback);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds each entry under the data directory's packageDataRootName/data folder whose name is not
     * an installed package. If the folder cannot be listed, the loop throws and the catch leaves
     * the list unchanged. Entries added before an exception stay in the list.
     */
    public static final void collectOrphanData(Context context, List<File> orphanFiles) {
        if (context == null || orphanFiles == null)
            return;

        try {
            final File folder = new File(Environment.getDataDirectory(), Constants.packageDataRootName);
            if (!folder.exists())
                return;

            final File file = new File(folder, "data");
            if (!file.exists())
                return;

            final File[] files = file.listFiles();
            for (File orphanFile : files) {
                if (!AppUtils.isAppInstalled(context, orphanFile.getName()))
                    orphanFiles.add(orphanFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends every entry of the data directory's dataRootName/dataSubdirName folder, files and
     * directories alike, without filtering. A missing folder leaves the list unchanged.
     */
    public static final void collectDataFiles(List<File> dataFiles) {

        if (dataFiles == null)
            return;

        try {
            final File rootDir = new File(Environment.getDataDirectory(), Constants.dataRootName);
            if (!rootDir.exists())
                return;

            final File dir = new File(rootDir, Constants.dataSubdirName);
            if (!dir.exists())
                return;

            final File[] files = dir.listFiles();
            if (files != null) {

                final List<File> list = Arrays.asList(files);
                dataFiles.addAll(list);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums File.length over the list. Missing files count as 0, and a null element throws, so the
     * whole result becomes 0.
     */
    public static final long totalSize(List<File> files) {
        try {
            if (files == null || files.isEmpty())
                return 0;

            long total = 0;
            for (File file : files) {
                total += file.length();
            }
            return total;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static final long fileSize(File file) {
        if (file == null)
            return 0;

        try {
            return file.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static final long totalStorage() {
        try {
            final File dir = Environment.getExternalStorageDirectory();
            final StatFs fs = new StatFs(dir.getPath());
            // On API 18 and above the long getters are used. Below that, the int results are
            // widened to long before multiplying, so 4096-byte blocks times 2,000,000 blocks gives
            // 8,192,000,000 without int overflow. Failure returns -1, unlike availableStorage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                final long blockSize = fs.getBlockSizeLong();
                final long blocks = fs.getBlockCountLong();
                return blockSize * blocks;
            }
            final long blockSize = fs.getBlockSize();
            final long blocks = fs.getBlockCount();
            return blockSize * blocks;
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Bytes free for apps on external storage, computed the same way as totalStorage. On failure
     * it returns 0, which looks the same as a full volume.
     */
    public static final long availableStorage() {
        try {
            final File dir = Environment.getExternalStorageDirectory();
            final StatFs fs = new StatFs(dir.getPath());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                final long blockSize = fs.getBlockSizeLong();
                final long availableBlocks = fs.getAvailableBlocksLong();
                return blockSize * availableBlocks;
            }
            final long blockSize = fs.getBlockSize();
            long availableBlocks = fs.getAvailableBlocks();
            return blockSize * availableBlocks;
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Returns {available, total} bytes of RAM from ActivityManager. On failure it returns {0, 0},
     * so a total of 0 marks a failure.
     */
    public static final long[] getMemory(Context context) {
        try {
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            manager.getMemoryInfo(memoryInfo);
            return new long[]{memoryInfo.availMem, memoryInfo.totalMem};

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new long[]{0, 0};
    }

    /**
     * Picks the largest unit the value reaches and keeps one decimal. For example, 1536 gives 1536
     * / 1024 = 1.5, shown as "1.5KB". Negative inputs, such as -1 from totalStorage, fall into the
     * byte branch.
     */
    public static final String formatSize(float f) {
        if (f < 1024) {
            String sizeN = formatDecimal(f);
            return sizeN + "B";
        } else if (f < 1024 * 1024) {
            String sizeM = formatDecimal(f / 1024f);
            return sizeM + "KB";
        } else if (f < 1024 * 1024 * 1024) {
            String sizeM = formatDecimal(f / (1024f * 1024f));
            return sizeM + "M";
        }
        String sizeM = formatDecimal(f / (1024f * 1024f * 1024f));
        return sizeM + "G";
    }

    public static final String formatDecimal(float f) {
        // The "0.0" pattern always prints one fractional digit and at least one integer digit, so
        // 2 becomes "2.0". The default locale's decimal separator is used.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(f);
    }

    public static final boolean isJunkFile(File file) {
        if (file == null)
            return false;

        final String path = file.getAbsolutePath().toLowerCase();
        if (path.endsWith(cacheSuffix))
            return true;
        if (path.endsWith(tempSuffix))
            return true;
        if (path.endsWith(logSuffix))
            return true;
        return false;
    }

    public static final boolean isApk(File file) {
        if (file == null)
            return false;

        final String path = file.getAbsolutePath();
        if (path.endsWith(apkSuffix))
            return true;
        return false;
    }

    /**
     * A null or empty pattern falls back to "yyyy/MM/dd". Formatting uses the default locale and
     * time zone.
     */
    public static final String formatDate(long time, String pattern) {
        if (TextUtils.isEmpty(pattern))
            pattern = "yyyy/MM/dd";

        final SimpleDateFormat format = new SimpleDateFormat(pattern);
        final Date date = new Date(time);
        return format.format(date);
    }

    /**
     * Lists every installed package except this app, loading each label and icon, which is slow
     * for long lists. isSystemApp tests the FLAG_SYSTEM bit. installerPackage stays null when no
     * installer is recorded. Any exception makes the method return null rather than a partial
     * list.
     */
    public static final List<AppInfo> getInstalledApps(Context context) {
        try {
            final PackageManager packageManager = context.getPackageManager();

            final List<PackageInfo> list = packageManager.getInstalledPackages(0);

            final List<AppInfo> apps = new ArrayList<>();

            final String unknownString = context.getString(R.string.unknow);

            for (PackageInfo packageInfo : list) {
                if (packageInfo.packageName.equals(context.getPackageName()))
                    continue;

                final String packageName = packageInfo.packageName;
                final String installerPackageName = packageManager.getInstallerPackageName(packageName);
                final AppInfo appInfo = new AppInfo();

                appInfo.isSystemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

                appInfo.packageName = packageInfo.packageName;
                appInfo.label = packageInfo.applicationInfo.loadLabel(packageManager);
                appInfo.versionName = packageInfo.versionName;
                appInfo.installTime = packageInfo.firstInstallTime;
                appInfo.icon = packageInfo.applicationInfo.loadIcon(packageManager);

                if (!TextUtils.isEmpty(installerPackageName)) {
                    appInfo.installerPackage = installerPackageName;
                }

                appInfo.installerLabel = unknownString;
                apps.add(appInfo);
            }

            return apps;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A single cached Toast is reused, so a new message replaces the one on screen instead of
     * queueing behind it. The first call creates it, which needs a thread with a Looper, normally
     * the main thread.
     */
    static Toast lastToast;

    public static final void showToast(int resId) {
        if (lastToast == null) {
            lastToast = Toast.makeText(App.appContext, resId, Toast.LENGTH_LONG);
        } else {
            lastToast.setText(resId);
        }
        lastToast.show();
    }

    public static final void animateProgress(CircularProgressDrawable progressDrawable, float effect) {
        final AnimatorSet animatorSet = new AnimatorSet();

        final OvershootInterpolator overshootInterpolator = new OvershootInterpolator();

        // ObjectAnimator calls the drawable's setProgress(float) through reflection. effect is a
        // percentage, so 75 animates from 0 to 0.75 over 3000 ms, and the overshoot interpolator
        // briefly passes the target before settling.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(progressDrawable, "progress", 0, effect / 100f);
        objectAnimator.setDuration(3000);
        objectAnimator.setInterpolator(overshootInterpolator);

        animatorSet.playTogether(objectAnimator);
        animatorSet.start();
    }

    public static final void openApp(Context context, String packageName) {
        try {
            // Any exception while looking up or starting the launch intent shows the
            // cant_open_app_tip toast instead of propagating.
            final Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.cant_open_app_tip);
        }
    }

    public static final void uninstallApp(Context context, String packageName) {
        try {
            // The packageUriPrefix plus the package name forms the URI for ACTION_DELETE, which
            // hands removal to the system's uninstall screen. Failures are only printed.
            final Uri uri = Uri.parse(Constants.packageUriPrefix + packageName);
            final Intent intent = new Intent(Intent.ACTION_DELETE, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
