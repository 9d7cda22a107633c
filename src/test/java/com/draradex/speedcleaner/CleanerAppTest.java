/*
 * Drives the app's main flow on the device from AppTestBase: the splash hand-over, the main
 * screen's readings and score, optimize, the double back press, the permission prompt and the
 * loading dialog. The score depends on the last-run time kept by UsageStore. Tests therefore set
 * that time with setUsageMinutesAgo before starting or resuming MainActivity. They then idle two
 * seconds so the displayed score settles. Expected storage and memory texts come from the fixed
 * figures of the base class.
 */
package com.draradex.speedcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.draradex.speedcleaner.activity.FirstInActivity;
import com.draradex.speedcleaner.activity.MainActivity;
import com.draradex.speedcleaner.dialog.LoadingDialog;
import com.draradex.speedcleaner.util.UsageStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.io.File;

public class CleanerAppTest extends AppTestBase {

    @Test
    public void splashOpensMainAfterTwoSecondsUnlessLeftEarly() {
        // the animation ends at once, so that idling does not run the clock to its end
        ValueAnimator.setDurationScale(0);
        FirstInActivity splash = start(FirstInActivity.class);
        // At 1.9 s nothing has started; 0.2 s later, past two seconds, MainActivity has.
        idle(1900);
        assertNull(next());
        idle(200);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Created and destroyed at once, the splash must not hand over, even after 3 s.
        Robolectric.buildActivity(FirstInActivity.class).create().destroy();
        idle(3000);
        assertNull(next());
    }

    @Test
    public void mainShowsBatteryMemoryStorageAndScore() {
        // Level over scale gives 80%, and the temperature in tenths of a degree gives 31.2 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100).putExtra("temperature", 312));
        setUsageMinutesAgo(22);
        MainActivity main = start(MainActivity.class);
        // The weighted sum below comes to 82.5 while the text reads 82, so the fraction is dropped
        // rather than rounded.
        idle(2000);
        assertEquals("Battery: 80%", text(main, R.id.menu_battery));
        assertEquals("Temperature: 31.2 °C", text(main, R.id.menu_battery_temp));
        assertEquals("Free memory: 2.0G", text(main, R.id.menu_memory));
        assertEquals("Free storage: 220.0KB", text(main, R.id.menu_space));
        // 0.9 for 22 minutes: 80 * 0.9 + 10 * 0.55 + 5 * 0.5 + 5 * 0.5
        assertEquals("82", text(main, R.id.score_format));
    }

    @Test
    public void scoreDropsInStepsWithTheTimeSinceTheLastRun() {
        // minutes ago, score: 80 * weight + 10.5 for this device's free storage and memory
        int[][] steps = {{5, 90}, {12, 88}, {17, 86}, {22, 82}, {27, 78}, {32, 74}, {45, 50}, {90, 42}};
        // One controller is reused, so each pause and resume must recompute the score from the
        // newly stored time, not only the first create.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        for (int[] step : steps) {
            setUsageMinutesAgo(step[0]);
            main.pause().resume();
            idle(2000);
            assertEquals(String.valueOf(step[1]), text(main.get(), R.id.score_format));
        }
    }

    @Test
    public void optimizeDeletesLeftoversRecordsTimeAndRescores() throws Exception {
        File external = Environment.getExternalStorageDirectory();
        // The .apk and the data folder of an uninstalled package are leftovers; the text file and
        // the installed package's folder must survive.
        File apk = file(external, "Download/old.apk", 10, 0);
        File kept = file(external, "Download/notes.txt", 10, 0);
        File data = Environment.getDataDirectory();
        File orphan = new File(data, "media/0/Android/data/com.gone.app");
        File owned = new File(data, "media/0/Android/data/com.kept.app");
        orphan.mkdirs();
        owned.mkdirs();
        // Only com.kept.app is installed, which leaves com.gone.app's folder without an owner.
        install("com.kept.app", null, 0);
        File thumbnail = file(data, "media/0/DCIM/.thumbnails/1.jpg", 10, 0);
        setUsageMinutesAgo(90);
        MainActivity main = start(MainActivity.class);
        idle(2000);
        // 90 minutes since the last run gives the lowest step of the score table, 42.
        assertEquals("42", text(main, R.id.score_format));

        click(main, R.id.menu_optimize);
        // The end of the run is marked by the apk being gone and the optimize button being enabled
        // again.
        waitFor(() -> !apk.exists() && main.findViewById(R.id.menu_optimize).isEnabled());
        // The status line is left showing a path on external storage.
        assertTrue(text(main, R.id.deleting_status).startsWith(external.getPath()));
        assertFalse(orphan.exists() || thumbnail.exists());
        assertTrue(kept.exists() && owned.exists());
        // Optimizing records the current time as the last run.
        assertTrue(System.currentTimeMillis() - UsageStore.getUsageRecord().usageTime < 60_000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.score_area).getVisibility());
        idle(2000);
        // With the run just recorded, the score returns to the top step of 90.
        assertEquals("90", text(main, R.id.score_format));
    }

    @Test
    public void secondBackWithinOneAndAHalfSecondsExits() throws Exception {
        MainActivity main = start(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        // Real time past the 1.5 s window, so this press only shows the tip again, and the press
        // right after it exits.
        Thread.sleep(1600);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void missingPermissionsAreAskedWithRationaleFirst() {
        // Only INTERNET is granted. With a rationale due for READ_PHONE_STATE, the app shows its
        // explanation before requesting anything.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        MainActivity main = start(MainActivity.class);
        ShadowAlertDialog rationale = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(main.getString(R.string.permission_tip), rationale.getMessage().toString());
        assertNull(shadowOf(main).getLastRequestedPermission());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click queued on the main looper. The request that follows asks for all
        // four permissions, the granted INTERNET included.
        idle(0);
        assertEquals(4, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        // With every permission granted, neither a request nor the rationale dialog appears.
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity main = start(MainActivity.class);
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loadingDialogShowsFullScreenOnlyOverARunningActivity() {
        MainActivity main = start(MainActivity.class);
        LoadingDialog dialog = new LoadingDialog(main);
        dialog.setContentView(new View(main));
        dialog.show();
        assertTrue(dialog.isShowing());
        // Shown over a live activity, the dialog's window fills the screen in both directions.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().height);

        // Once the activity is finishing, show() does nothing: the new dialog is not showing and
        // the latest dialog is still the first.
        main.finish();
        Dialog late = new LoadingDialog(main);
        late.show();
        assertFalse(late.isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    static void setUsageMinutesAgo(int minutes) {
        ContentValues values = new ContentValues();
        // Stores the time that many minutes before now as the last run; the long factor keeps the
        // multiplication from overflowing int.
        values.put(Constants.usageTimeColumn, System.currentTimeMillis() - minutes * 60_000L);
        UsageStore.updateUsageRecord(values);
    }
}
