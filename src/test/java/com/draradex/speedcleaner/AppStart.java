/*
 * Boots the whole app once on a simulated device and reports what its settled screen shows; it
 * asserts nothing. The ad server is started and its URL published as a system property before any
 * activity exists. The device's storage, memory and battery are set next, and only then is the
 * launcher activity built. A fixed loop then builds each activity the app starts, as the system
 * would. Whichever was built last is the screen whose texts are printed and whose decor view is
 * drawn to a PNG.
 */
package com.draradex.speedcleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.library.net.HttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import adserver.AdServer;

/**
 * Starts the app in its host, Robolectric: the ad-server stand-in on 127.0.0.1 with the data file
 * -Dadserver.data (default stubs/adserver/ads.json), then App and the manifest's launcher activity.
 * When the splash has handed over, it prints the screen's visible texts and writes a screenshot
 * to -Dscreenshot (default target/screenshot.png). Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AdServer server = AdServer.start(new File(System.getProperty("adserver.data", "stubs/adserver/ads.json")));
        System.setProperty(HttpManager.SERVER_URL_PROPERTY, server.url());
        Context app = RuntimeEnvironment.getApplication();
        // the host device: 64 GB storage with 20 GB free, 4 GB memory with 1.5 GB free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16 << 20, 5 << 20, 5 << 20);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Sticky, so a later registration for battery changes receives this intent at once.
        // Temperature is in tenths of a degree, so 312 means 31.2 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 76).putExtra("temperature", 312));

        // The launch intent is resolved from the merged manifest, so the entry screen is found
        // without naming its class here.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // 50 rounds of 100 ms of looper time give the app 5 s of simulated time. The sleeps add
        // about 2.5 s of real time. Together this is well past the two-second splash hand-over
        // checked in CleanerAppTest.
        for (int i = 0; i < 50; i++) {
            // each started activity is brought up, as the system would
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent with no component is implicit, meant for the system or another app; it is
            // only logged and the current screen stays.
            if (next != null && next.getComponent() == null) {
                System.out.println("Asked the system: " + next.getAction());
            } else if (next != null) {
                // The newest started activity replaces the screen, so the output always describes
                // the last one built.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
            }
            // Real-time sleep lets the app's background threads make progress between looper
            // slices.
            Thread.sleep(50);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, and native graphics mode makes draw()
        // render real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot", "target/screenshot.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Prints every non-empty text in the visible part of the tree, depth-first in child order,
     * each indented by two spaces. An INVISIBLE or GONE view ends the walk for its whole subtree,
     * so children of a hidden parent are never printed even if they are visible themselves.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
