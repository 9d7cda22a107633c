/*
 * Checks CleanUtils directly: which files a folder scan puts in its APK list and its large-file
 * list, and how byte counts are printed.
 */
package com.draradex.speedcleaner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.draradex.speedcleaner.util.CleanUtils;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class CleanRulesTest extends AppTestBase {

    /**
     * 20 MiB, or 20,971,520 bytes; a file must be strictly larger than this to count as large.
     */
    static final long LIMIT = 20 * 1024 * 1024;

    @Test
    public void apksCountUnlessTheyHoldAnAppThatIsNotInstalled() throws Exception {
        File folder = tmp.newFolder();
        File broken = file(folder, "broken.apk", 10, 0);
        // The upper-case extension appears in neither expected result, so the .apk match is
        // case-sensitive.
        file(folder, "SHOUT.APK", 10, 0);
        // the resource apk that the build makes holds this app's package
        File own = new File(folder, "own.apk");
        Files.copy(new File("target/resources.ap_").toPath(), own.toPath());
        List<File> apks = new ArrayList<>();
        CleanUtils.scanFiles(app, folder, apks, new ArrayList<>(), null);
        // A 10-byte .apk with no readable package counts, and so does this copy while its package
        // is installed.
        assertEquals(new HashSet<>(Arrays.asList(broken, own)), new HashSet<>(apks));

        // Once this app's package is removed, the copied file holds an app that is not installed
        // and drops out of the list.
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        apks.clear();
        CleanUtils.scanFiles(app, folder, apks, new ArrayList<>(), null);
        assertEquals(Arrays.asList(broken), apks);
    }

    @Test
    public void onlyOldFilesOverTwentyMegabytesAreLarge() throws Exception {
        File folder = tmp.newFolder();
        // Exactly LIMIT bytes is not large; LIMIT + 1 bytes at a month old is.
        file(folder, "exact.bin", LIMIT, MONTH);
        File large = file(folder, "large.bin", LIMIT + 1, MONTH);
        // A day old is too recent, despite the size.
        file(folder, "recent.bin", LIMIT + 1, 24 * 3600 * 1000);
        // A large, old .apk goes only to the APK list, never to both.
        File apk = file(folder, "large.apk", LIMIT + 1, MONTH);
        List<File> apks = new ArrayList<>();
        List<File> largeFiles = new ArrayList<>();
        CleanUtils.scanFiles(app, folder, apks, largeFiles, null);
        assertEquals(Arrays.asList(large), largeFiles);
        assertEquals(Arrays.asList(apk), apks);
    }

    @Test
    public void formatSizeStepsBy1024() {
        // Each step divides by 1024 and keeps one decimal: 1536 / 1024 is 1.5KB, and 3221225472 /
        // 1024³ is 3.0G. The megabyte and gigabyte units carry no B.
        assertEquals("500.0B", CleanUtils.formatSize(500));
        assertEquals("1.5KB", CleanUtils.formatSize(1536));
        assertEquals("1.5M", CleanUtils.formatSize(1.5f * 1024 * 1024));
        assertEquals("3.0G", CleanUtils.formatSize(3221225472f));
    }
}
