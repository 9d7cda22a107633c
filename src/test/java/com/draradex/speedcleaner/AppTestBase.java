/*
 * Gives every extending test class the same simulated device and small helpers for driving
 * activities. Before each test it clears any server URL and the emulated media folder. It then
 * fixes storage and memory figures that the subclasses' expected texts rely on. After each test it
 * stops the ad server if one was started. The helpers create files of a chosen size and age and
 * register installed packages. They also advance the main looper, either by a fixed span of
 * simulated time or until a condition holds.
 */
package com.draradex.speedcleaner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.android.library.net.HttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * A device with 55% of its storage and half its memory free, and the ad-server stand-in on demand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The four permissions the app asks for; the permission tests grant all of them or check that
     * a request carries this many.
     */
    protected static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 30 days in milliseconds (2,592,000,000), used as a file age old enough to count as unused.
     */
    protected static final long MONTH = 30L * 24 * 3600 * 1000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected Application app;
    /**
     * Null unless the test called serve(); stopServer relies on that.
     */
    protected AdServer server;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        // A URL left by an earlier test's serve() would otherwise point the app at a stopped
        // server.
        System.clearProperty(HttpManager.SERVER_URL_PROPERTY);
        // the emulated data directory outlives a test: start each with an empty one
        deleteAll(new File(Environment.getDataDirectory(), "media"));
        // 100 blocks with 55 free and available. At 4096 bytes per block this is 400 KB total and
        // 220 KB free, the figures behind "Free storage: 220.0KB" and "Used 180.0KB of 400.0KB".
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 55, 55);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        // Half of 4 GB free, which the main screen shows as "Free memory: 2.0G".
        memory.availMem = 2L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Starts the ad server with this data, beside a copy of the sample ad image.
     */
    protected AdServer serve(String json) throws Exception {
        // TemporaryFolder refuses to create a file that already exists, and Files.copy refuses an
        // existing target, so serve() works at most once per test.
        File data = tmp.newFile("ads.json");
        // Every single quote becomes a double quote, so tests can write JSON in Java strings
        // without escaping; this includes any single quote meant as data.
        Files.write(data.toPath(), json.replace('\'', '"').getBytes());
        Files.copy(new File("stubs/adserver/ad.png").toPath(), new File(tmp.getRoot(), "ad.png").toPath());
        server = AdServer.start(data);
        // Published only after the server has started, so an activity started afterwards sees its
        // URL.
        System.setProperty(HttpManager.SERVER_URL_PROPERTY, server.url());
        return server;
    }

    protected static void idle(long millis) {
        // Advances simulated time on the main looper, running every task due within it; background
        // threads are not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets background work and the main looper run until the condition holds, 15 s at most.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each pause, so one already true costs nothing. Each
        // round sleeps 20 ms of real time for background threads, then runs what they posted to
        // the main looper. 750 rounds of 20 ms make the 15 s limit, after which the assertion
        // fails the test.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue(i < 750);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected Intent next() {
        // Removes and returns the oldest activity start the app has made, or null if there is
        // none, so each start is checked once.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        // performClick() returns true only when a click listener handled the click, so a view
        // without one fails the test.
        assertTrue(activity.findViewById(id).performClick());
    }

    /**
     * Registers an installed package. A null installer models a sideloaded app, and flags such as
     * FLAG_SYSTEM mark system apps.
     */
    protected PackageInfo install(String packageName, String installer, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        app.getPackageManager().setInstallerPackageName(packageName, installer);
        return info;
    }

    static void deleteAll(File file) {
        // listFiles() returns null for a plain or missing file, which ends the recursion. Children
        // go first because a directory must be empty before it can be deleted. A failed delete is
        // ignored.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        file.delete();
    }

    protected static File file(File folder, String name, long length, long ageMillis) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        try (java.io.RandomAccessFile out = new java.io.RandomAccessFile(file, "rw")) {
            // setLength sizes the file without writing content, so even 30 MB files cost little to
            // create.
            out.setLength(length);
        }
        // Backdates the modification time by ageMillis; the large-file rules use this age to tell
        // old files from recent ones.
        file.setLastModified(System.currentTimeMillis() - ageMillis);
        return file;
    }
}
