/*
 * Scans external storage for installer packages and big files, gathers two more categories through
 * CleanUtils.collectOrphanData and collectDataFiles, shows each category's count and size, and
 * deletes chosen categories. Scans and cleans run on ActionKeys.EXECUTOR and fill or drain the
 * four shared file lists, while every screen change goes through handler: 0 shows the scanning
 * panel, 4 the current path, 2 the deleting panel, 3 a refresh after each deletion, and 1 the
 * results with a fresh summary. cleanTask keeps the latest submitted task so a rescan or onDestroy
 * can cancel it with interruption. Big files are not deleted here; the depth button hands them to
 * DpCleanerActivity.
 */
package com.draradex.speedcleaner.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.ActionKeys;
import com.android.library.view.BannerView;
import com.draradex.speedcleaner.Constants;
import com.draradex.speedcleaner.R;
import com.draradex.speedcleaner.callback.FileCallback;
import com.draradex.speedcleaner.util.CleanUtils;
import com.draradex.speedcleaner.util.UsageStore;
import com.sefford.circularprogressdrawable.CircularProgressDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * 无用文件清理
 */
public class FileActivity extends ParentActivity {

    /**
     * Each category has a count label filled from a format string and a detection label holding
     * the formatted total size, both set in updateSummary.
     */
    TextView apkCountText;
    TextView apkDetectionText;
    TextView appCacheCountText;
    TextView appCacheDetectionText;
    TextView thumbnailsCountText;
    TextView thumbnailsDetectionText;
    TextView unusedBigCountText;
    TextView unusedBigDetectionText;
    /**
     * Shows the path of the file most recently reported by the scan.
     */
    TextView detectionStatus;

    TextView deletingStatus;

    ImageView scoreProgress;
    TextView scoreText;
    CircularProgressDrawable ringDrawable;

    /**
     * Filled by the scan task and emptied by the clean task on the executor, while the handler
     * reads their sizes and totals on the main thread.
     */
    ArrayList<File> apkFiles = new ArrayList<>();
    ArrayList<File> appCacheFiles = new ArrayList<>();
    ArrayList<File> thumbnailFiles = new ArrayList<>();
    ArrayList<File> unusedBigFiles = new ArrayList<>();

    /**
     * Latest scan or clean task; scanFiles cancels it before starting a new scan, and clearFiles
     * replaces it.
     */
    Future cleanTask;

    /**
     * clearFiles' what for the latest clean; the deleting count covers only its categories.
     */
    int clearing;

    /**
     * Wires every category button, builds the storage ring, shows the summary once with the lists
     * still empty, which gives zero counts and the current storage use, then starts the first
     * scan.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_file);
        detectionStatus = (TextView) findViewById(R.id.detection_status);

        scoreProgress = (ImageView) findViewById(R.id.socre_progress);
        scoreText = (TextView) findViewById(R.id.score_txt);

        apkCountText = (TextView) findViewById(R.id.apk_file_format);
        apkDetectionText = (TextView) findViewById(R.id.apk_detection);

        appCacheCountText = (TextView) findViewById(R.id.app_cache_file_format);
        appCacheDetectionText = (TextView) findViewById(R.id.app_cache_detection);

        thumbnailsCountText = (TextView) findViewById(R.id.thumbnails_file_format);
        thumbnailsDetectionText = (TextView) findViewById(R.id.thumbnails_detection);

        unusedBigCountText = (TextView) findViewById(R.id.unuse_big_file_format);
        unusedBigDetectionText = (TextView) findViewById(R.id.unuse_big_detection);
        deletingStatus = (TextView) findViewById(R.id.deleting_status);

        findViewById(R.id.onekey_clear).setOnClickListener(this);

        findViewById(R.id.redetect).setOnClickListener(this);

        findViewById(R.id.apk_view).setOnClickListener(this);
        findViewById(R.id.apk_clear).setOnClickListener(this);

        findViewById(R.id.app_cache_view).setOnClickListener(this);
        findViewById(R.id.app_cache_clear).setOnClickListener(this);

        findViewById(R.id.thumbnails_view).setOnClickListener(this);
        findViewById(R.id.thumbnails_clear).setOnClickListener(this);

        findViewById(R.id.unuse_big_view).setOnClickListener(this);
        findViewById(R.id.unuse_big_clear).setOnClickListener(this);

        findViewById(R.id.depth_clear).setOnClickListener(this);

        CircularProgressDrawable.Builder builder = new CircularProgressDrawable.Builder();
        builder.ringWidth = getResources().getDimensionPixelSize(R.dimen.drawable_ring_size);
        builder.outlineColor = getResources().getColor(R.color.colorAccent);
        builder.ringColor = getResources().getColor(R.color.colorAccent);
        this.ringDrawable = builder.create();
        scoreProgress.setImageDrawable(this.ringDrawable);

        updateSummary();
        scanFiles();
        bannerView = (BannerView) findViewById(R.id.smt_ad);
        bannerView.loadAd();
    }

    /**
     * 清空文件
     *
     * @param what -1 全部，0 安装包，1 应用缓存，2 缩略图
     */
    private final void clearFiles(final int what) {
        try {
            // Set before the task starts so filesLeft counts only the chosen categories from the
            // very first deleting message.
            clearing = what;
            cleanTask = ActionKeys.EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                    // Message 2 switches to the deleting panel and shows the starting count; each
                    // removal then sends 3, so with 3 installer files the text steps from 3 to 2,
                    // 1 and 0.
                    handler.sendEmptyMessage(2);
                    try {
                        if (what == -1 || what == 0) {
                            while (apkFiles.size() > 0) {
                                // The file leaves the list whether or not delete succeeds, so the
                                // loop always ends; the 200 ms pause after each installer file
                                // lets the count be seen falling, while the cache and thumbnail
                                // loops below run without a pause.
                                apkFiles.remove(0).delete();
                                handler.sendEmptyMessage(3);
                                Thread.sleep(200);
                            }
                        }

                        if (what == -1 || what == 1) {
                            while (appCacheFiles.size() > 0) {
                                appCacheFiles.remove(0).delete();
                                handler.sendEmptyMessage(3);
                            }
                        }

                        if (what == -1 || what == 2) {
                            while (thumbnailFiles.size() > 0) {
                                thumbnailFiles.remove(0).delete();
                                handler.sendEmptyMessage(3);
                            }
                        }
                        // Keeps the deleting panel up for half a second before the results return.
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Also reached when the loops end in an exception, such as an interrupted
                    // sleep, so the current time is still stored in the usage record and message 1
                    // still brings back the results panel.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(Constants.usageTimeColumn, System.currentTimeMillis());
                    UsageStore.updateUsageRecord(contentValues);
                    handler.sendEmptyMessage(1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            switch (view.getId()) {
                case R.id.apk_clear:
                    clearFiles(0);
                    break;

                case R.id.apk_view:
                    // View buttons open FileListActivity with the category's list and title.
                    openFileList(apkFiles, getString(R.string.apk_file));
                    break;

                case R.id.app_cache_clear:
                    clearFiles(1);
                    break;

                case R.id.app_cache_view:
                    openFileList(appCacheFiles, getString(R.string.app_cache_file));
                    break;

                case R.id.depth_clear:
                    try {
                        Intent intent = new Intent(context, DpCleanerActivity.class);
                        // The big file list goes to DpCleanerActivity as a serializable extra.
                        intent.putExtra(ActionKeys.EXTRA_LIST, unusedBigFiles);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.onekey_clear:
                    clearFiles(-1);
                    break;

                case R.id.redetect:
                    scanFiles();
                    break;

                case R.id.unuse_big_clear:
                    break;

                case R.id.unuse_big_view:
                    break;

                case R.id.thumbnails_clear:
                    clearFiles(2);
                    break;

                case R.id.thumbnails_view:
                    openFileList(thumbnailFiles, getString(R.string.thumbnails_file));
                    break;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens nothing for a null or empty list or an empty title, so viewing a category with no
     * files gives no response.
     */
    private final void openFileList(ArrayList<File> fileList, String title) {
        try {
            if (null == fileList || fileList.isEmpty() || TextUtils.isEmpty(title)) {
                return;
            }
            Intent intent = new Intent(context, FileListActivity.class);
            intent.putExtra(ActionKeys.EXTRA_LIST, fileList);
            intent.putExtra(ActionKeys.EXTRA_TITLE, title);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫描文件
     */
    private final void scanFiles() {
        try {
            // Cancelling with interruption asks any running scan or clean to stop before the new
            // scan begins.
            if (null != cleanTask) {
                cleanTask.cancel(true);
            }
            cleanTask = ActionKeys.EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                    // Clearing first means the next summary counts only what this scan finds.
                    apkFiles.clear();
                    appCacheFiles.clear();
                    thumbnailFiles.clear();
                    unusedBigFiles.clear();
                    handler.sendEmptyMessage(0);
                    try {
                        // The walk starts at the external storage root and fills apkFiles and
                        // unusedBigFiles; the callback hears about each file it reports.
                        CleanUtils.scanFiles(context, new File(Environment.getExternalStorageDirectory().getAbsolutePath()), apkFiles, unusedBigFiles, new FileCallback() {
                            @Override
                            public void onFile(File file) {
                                // Dropping any pending path message leaves at most one waiting, so
                                // the label shows the latest path instead of working through a
                                // backlog.
                                handler.removeMessages(4);
                                Message message = Message.obtain(handler);
                                message.what = 4;
                                message.obj = file.getAbsolutePath();
                                message.sendToTarget();
                                try {
                                    // The 5 ms pause per reported file paces the walk, so 2,000
                                    // files add about 10 seconds; Thread.sleep clears the
                                    // interrupt flag when it throws, which is why the catch sets
                                    // it again.
                                    Thread.sleep(5);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Cancelled: the kept interrupt ends the walk.
                                    Thread.currentThread().interrupt();
                                }
                            }
                        });
                        // A cancelled scan leaves the lists and the screen to the next one.
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        // The other two lists are filled only after the walk finishes without
                        // being cancelled.
                        CleanUtils.collectOrphanData(context, appCacheFiles);
                        CleanUtils.collectDataFiles(thumbnailFiles);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Removing a pending 1 first leaves a single results refresh queued for this
                    // scan.
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with no looper argument in a field initializer, so it runs on the thread that creates
     * the activity, the main thread, and all view changes from the worker tasks pass through it.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 0: scanning started; only the detection panel stays visible.
                case 0:
                    findViewById(R.id.detection_panel).setVisibility(View.VISIBLE);
                    findViewById(R.id.result_panel).setVisibility(View.INVISIBLE);
                    findViewById(R.id.main_menu_area).setVisibility(View.INVISIBLE);
                    findViewById(R.id.deleting_area).setVisibility(View.INVISIBLE);

                    findViewById(R.id.apk_area).setVisibility(View.GONE);
                    findViewById(R.id.app_cache_area).setVisibility(View.GONE);
                    findViewById(R.id.thumbnails_area).setVisibility(View.GONE);
                    findViewById(R.id.unuse_big_area).setVisibility(View.GONE);
                    break;

                // 1: scan or clean finished; the results, menu and category rows return and the
                // summary is recomputed from the lists.
                case 1:
                    findViewById(R.id.detection_panel).setVisibility(View.INVISIBLE);
                    findViewById(R.id.result_panel).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_menu_area).setVisibility(View.VISIBLE);

                    findViewById(R.id.apk_area).setVisibility(View.VISIBLE);
                    findViewById(R.id.app_cache_area).setVisibility(View.VISIBLE);
                    findViewById(R.id.thumbnails_area).setVisibility(View.VISIBLE);
                    findViewById(R.id.unuse_big_area).setVisibility(View.VISIBLE);

                    findViewById(R.id.deleting_area).setVisibility(View.INVISIBLE);
                    updateSummary();
                    break;

                // 2: clean started; only the deleting area shows, with the files left to remove.
                case 2:
                    findViewById(R.id.detection_panel).setVisibility(View.INVISIBLE);
                    findViewById(R.id.result_panel).setVisibility(View.INVISIBLE);
                    findViewById(R.id.main_menu_area).setVisibility(View.INVISIBLE);

                    findViewById(R.id.deleting_area).setVisibility(View.VISIBLE);

                    findViewById(R.id.apk_area).setVisibility(View.GONE);
                    findViewById(R.id.app_cache_area).setVisibility(View.GONE);
                    findViewById(R.id.thumbnails_area).setVisibility(View.GONE);
                    findViewById(R.id.unuse_big_area).setVisibility(View.GONE);
                    try {
                        deletingStatus.setText(getString(R.string.deleting, filesLeft()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // 3: one file removed; the category totals and the remaining count are refreshed.
                case 3:
                    updateSummary();
                    try {
                        deletingStatus.setText(getString(R.string.deleting, filesLeft()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 4: the path sent by the scan callback becomes the detection status.
                case 4:
                    try {
                        String path = (String) msg.obj;
                        detectionStatus.setText(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }

        }
    };

    /**
     * Files left to delete in the categories of the latest clean.
     */
    private final int filesLeft() {
        // For example, with 4 installer files, 2 cache files and 5 thumbnails, a clean of 1 gives
        // 2 and a clean of -1 gives 11.
        return (clearing == -1 || clearing == 0 ? apkFiles.size() : 0)
                + (clearing == -1 || clearing == 1 ? appCacheFiles.size() : 0)
                + (clearing == -1 || clearing == 2 ? thumbnailFiles.size() : 0);
    }

    /**
     * Totals and counts each list, then shows used storage against the total and animates the ring
     * to the used percentage; for example, 32 GB total with 8 GB available shows 24 GB used and a
     * ring at 75.
     */
    private final void updateSummary() {
        try {
            long totalSize = CleanUtils.totalSize(apkFiles);
            apkCountText.setText(getString(R.string.apk_file_format, apkFiles.size()));
            apkDetectionText.setText(CleanUtils.formatSize(totalSize));

            totalSize = CleanUtils.totalSize(appCacheFiles);
            appCacheCountText.setText(getString(R.string.app_cache_file_format, appCacheFiles.size()));
            appCacheDetectionText.setText(CleanUtils.formatSize(totalSize));

            totalSize = CleanUtils.totalSize(thumbnailFiles);
            thumbnailsCountText.setText(getString(R.string.thumbnails_file_format, thumbnailFiles.size()));
            thumbnailsDetectionText.setText(CleanUtils.formatSize(totalSize));

            totalSize = CleanUtils.totalSize(unusedBigFiles);
            unusedBigCountText.setText(getString(R.string.unuse_big_file_format, unusedBigFiles.size()));
            unusedBigDetectionText.setText(CleanUtils.formatSize(totalSize));
            float totalStorage = CleanUtils.totalStorage();
            float availableStorage = CleanUtils.availableStorage();
            scoreText.setText(getString(R.string.free_all, CleanUtils.formatSize(totalStorage - availableStorage), CleanUtils.formatSize(totalStorage)));
            CleanUtils.animateProgress(ringDrawable, (totalStorage - availableStorage) / totalStorage * 100);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Interrupts any scan or clean still running once the screen is destroyed.
            if (null != cleanTask) {
                cleanTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
