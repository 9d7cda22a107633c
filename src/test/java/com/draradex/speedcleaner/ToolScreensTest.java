/*
 * Covers the tool screens: the app scan, the junk scan and clean of FileActivity, the file list
 * and the depth cleaner. Each test lays out files, folders and packages on the device first, then
 * starts the screen. It waits either by idling the looper for a fixed time or through scanned(),
 * which polls until results show and no delete runs. Sizes are chosen so each category gets a
 * known count and a printed size that is easy to check.
 */
package com.draradex.speedcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.library.ActionKeys;
import com.draradex.speedcleaner.activity.AppActivity;
import com.draradex.speedcleaner.activity.DpCleanerActivity;
import com.draradex.speedcleaner.activity.FileActivity;
import com.draradex.speedcleaner.activity.FileListActivity;
import com.draradex.speedcleaner.util.UsageStore;
import com.sefford.circularprogressdrawable.CircularProgressDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;

public class ToolScreensTest extends AppTestBase {

    /**
     * 1,048,576 bytes; the 21 MB and 30 MB files exceed the 20 MB large-file limit.
     */
    static final long MB = 1024 * 1024;

    @Test
    public void appScanListsSideloadedAppsWithActionsAndRedetects() {
        // Three installs: one from the Play Store package, one system app and one with no
        // installer; only the last is flagged.
        install("com.store.app", Constants.PLAY_STORE_PACKAGE, 0);
        install("com.system.app", null, ApplicationInfo.FLAG_SYSTEM);
        install("com.side.loaded", null, 0);
        AppActivity scan = start(AppActivity.class);
        // 4 s of simulated time covers the scan before its results are read.
        idle(4000);
        assertEquals("1 of 3 apps unsafe", text(scan, R.id.score_txt));
        assertEquals(View.GONE, scan.findViewById(R.id.no_data).getVisibility());
        // the ring shows the flagged third
        assertEquals(1 / 3f, ((CircularProgressDrawable) ((ImageView) scan.findViewById(R.id.socre_progress)).getDrawable()).getProgress(), 0.001);
        ListView list = (ListView) scan.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("com.side.loaded", ((TextView) row.findViewById(R.id.app_package)).getText().toString());
        // Uninstall asks the system through ACTION_DELETE with a package: URI rather than removing
        // the app itself.
        row.findViewById(R.id.app_uninstall).performClick();
        Intent uninstall = next();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.side.loaded", uninstall.getDataString());

        // The intent above is only recorded, so the removal the system would perform is done here.
        shadowOf(app.getPackageManager()).removePackage("com.side.loaded");
        click(scan, R.id.redetect);
        idle(4000);
        // The store and system apps remain: two apps, none flagged, and the empty-list view shows.
        assertEquals("0 of 2 apps unsafe", text(scan, R.id.score_txt));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void junkScanCountsEachCategoryAndCleanDeletesThem() throws Exception {
        File external = Environment.getExternalStorageDirectory();
        // A 3 KB apk, a 21 MB month-old video, a data folder of an uninstalled package and a 1.5
        // KB thumbnail give one file in each category.
        File apk = file(external, "Download/game.apk", 3 * 1024, 0);
        File big = file(external, "Movies/old.mp4", 21 * MB, MONTH);
        File orphan = new File(Environment.getDataDirectory(), "media/0/Android/data/com.gone.app");
        orphan.mkdirs();
        File thumbnail = file(Environment.getDataDirectory(), "media/0/DCIM/.thumbnails/1.jpg", 1536, 0);
        FileActivity files = scanned(start(FileActivity.class));
        assertEquals("1 APK files", text(files, R.id.apk_file_format));
        assertEquals("3.0KB", text(files, R.id.apk_detection));
        assertEquals("1 app caches", text(files, R.id.app_cache_file_format));
        assertEquals("1 thumbnails", text(files, R.id.thumbnails_file_format));
        assertEquals("1.5KB", text(files, R.id.thumbnails_detection));
        assertEquals("1 unused big files", text(files, R.id.unuse_big_file_format));
        assertEquals("21.0M", text(files, R.id.unuse_big_detection));
        // Used space comes from the base device: 45 of 100 blocks of 4096 bytes is 180 KB, out of
        // 400 KB.
        assertEquals("Used 180.0KB of 400.0KB", text(files, R.id.score_txt));

        // A file added after the scan shows only after redetect.
        file(external, "Download/second.apk", 10, 0);
        click(files, R.id.redetect);
        waitFor(() -> text(files, R.id.apk_file_format).equals("2 APK files"));

        click(files, R.id.apk_clear);
        waitFor(() -> files.findViewById(R.id.deleting_area).getVisibility() == View.VISIBLE);
        // Read while the delete is still running, so the status reports files left.
        assertTrue(text(files, R.id.deleting_status).matches("Deleting, \\d files left"));
        scanned(files);
        assertFalse(apk.exists());
        assertEquals("0 APK files", text(files, R.id.apk_file_format));
        // Cleaning records the time of the run, as optimize does.
        assertTrue(System.currentTimeMillis() - UsageStore.getUsageRecord().usageTime < 60_000);

        // One-key clean takes the orphan folder and the thumbnail but leaves the month-old 21 MB
        // file in place.
        click(files, R.id.onekey_clear);
        waitFor(() -> files.findViewById(R.id.deleting_area).getVisibility() == View.VISIBLE);
        scanned(files);
        assertFalse(orphan.exists() || thumbnail.exists());
        assertEquals("0 thumbnails", text(files, R.id.thumbnails_file_format));
        assertTrue(big.exists());
    }

    @Test
    public void leavingTheJunkScanMidwayStopsIt() throws Exception {
        // 300 files make the scan long enough to be caught midway.
        for (int i = 0; i < 300; i++) {
            file(Environment.getExternalStorageDirectory(), "Pictures/" + i + ".jpg", 10, 0);
        }
        ActivityController<FileActivity> scan = Robolectric.buildActivity(FileActivity.class).setup();
        // Waits until the scan has reached Pictures, so it is still running when the screen is
        // destroyed.
        waitFor(() -> text(scan.get(), R.id.detection_status).contains("Pictures/"));
        // After destroy, 100 ms of real time and one idle let any already queued update land
        // before the status is read.
        scan.pause().stop().destroy();
        Thread.sleep(100);
        idle(0);
        String path = text(scan.get(), R.id.detection_status);
        Thread.sleep(300);
        idle(0);
        // 300 ms more brings no new path, so the scan posts no progress after the screen is
        // destroyed.
        assertEquals(path, text(scan.get(), R.id.detection_status));
    }

    @Test
    public void fileListOpensForACategoryWithFilesAndGoesBack() throws Exception {
        File apk = file(Environment.getExternalStorageDirectory(), "kit.apk", 2048, 0);
        FileActivity files = scanned(start(FileActivity.class));
        // No thumbnails exist, so their view button opens nothing.
        click(files, R.id.thumbnails_view);
        assertNull(next());
        click(files, R.id.apk_view);
        Intent intent = next();
        assertEquals(FileListActivity.class.getName(), intent.getComponent().getClassName());

        // The intent from the junk screen carries the APK list; its row shows the name, the kind,
        // and 2048 bytes as 2.0KB.
        FileListActivity list = start(FileListActivity.class, intent);
        assertEquals("APK files", text(list, R.id.title));
        ListView rows = (ListView) list.findViewById(R.id.recyclerView);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("kit.apk", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
        assertEquals("APK", ((TextView) row.findViewById(R.id.file_kind)).getText().toString());
        assertEquals("2.0KB", ((TextView) row.findViewById(R.id.file_size)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.no_data).getVisibility());
        click(list, R.id.previous);
        assertTrue(list.isFinishing());

        // An empty list in EXTRA_LIST shows the no-data view.
        Intent empty = new Intent(app, FileListActivity.class).putExtra(ActionKeys.EXTRA_LIST, new ArrayList<File>());
        assertEquals(View.VISIBLE, start(FileListActivity.class, empty).findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void bigFilesOpenInDepthCleaner() throws Exception {
        file(Environment.getExternalStorageDirectory(), "backup.zip", 30 * MB, MONTH);
        FileActivity files = scanned(start(FileActivity.class));
        click(files, R.id.depth_clear);
        // The intent from depth_clear carries the 30 MB, month-old backup, so the list has one
        // row.
        DpCleanerActivity depth = start(DpCleanerActivity.class, next());
        ListView rows = (ListView) depth.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(View.GONE, depth.findViewById(R.id.no_data).getVisibility());

        // Started with no extras at all, the screen shows its no-data view.
        DpCleanerActivity none = start(DpCleanerActivity.class, new Intent(app, DpCleanerActivity.class));
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_data).getVisibility());
    }

    /**
     * Waits until the screen shows the results of its scan or clean.
     */
    static FileActivity scanned(FileActivity files) throws InterruptedException {
        // The result panel can be visible while a clean is still deleting, so both views are
        // checked. The same activity is returned for chaining.
        waitFor(() -> files.findViewById(R.id.result_panel).getVisibility() == View.VISIBLE
                && files.findViewById(R.id.deleting_area).getVisibility() != View.VISIBLE);
        return files;
    }
}
