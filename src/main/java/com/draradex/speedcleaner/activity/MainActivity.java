/*
 * Shows a device health score and, on request, runs a background cleanup that scans external
 * storage and deletes the files it collects. onCreate binds the stat views and the animated score
 * dial. onResume and the end of each cleanup call refreshStats, which weighs the score mostly by
 * minutes since the last stored cleanup time. The optimize button submits a task to a shared
 * executor. That worker never touches views itself but posts what codes 0, 1 and 2 to uiHandler,
 * which swaps the deleting and score areas and shows the current path. Only the latest task is
 * held, and a new click or onDestroy cancels the previous one.
 */
package com.draradex.speedcleaner.activity;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.android.library.ActionKeys;
import com.android.library.util.AppUtils;
import com.android.library.view.BannerView;
import com.draradex.speedcleaner.Constants;
import com.draradex.speedcleaner.R;
import com.draradex.speedcleaner.callback.FileCallback;
import com.draradex.speedcleaner.model.UsageRecord;
import com.draradex.speedcleaner.util.CleanUtils;
import com.draradex.speedcleaner.util.UsageStore;
import com.github.glomadrian.dashedcircularprogress.DashedCircularProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class MainActivity extends ParentActivity {

    TextView statusText;

    DashedCircularProgress scoreProgress;

    TextView scoreText, batteryText, batteryTempText, memoryText, spaceText;

    /**
     * Time in ms of the last Back press that showed the exit tip; a second press within 1500 ms of
     * it finishes the activity.
     */
    long lastExitTime;

    /**
     * Handle of the last submitted cleanup, kept so a repeated click or onDestroy can cancel it
     * with an interrupt.
     */
    Future optimizeTask;

    /**
     * Created during construction on the main thread, so its messages run there and may touch
     * views: 0 hides the score area and disables optimize, 1 restores them and recomputes the
     * score, 2 shows msg.obj as the current path.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    findViewById(R.id.deleting_area).setVisibility(View.VISIBLE);
                    findViewById(R.id.score_area).setVisibility(View.INVISIBLE);
                    findViewById(R.id.menu_optimize).setEnabled(false);
                }
                break;
                case 1: {
                    findViewById(R.id.deleting_area).setVisibility(View.INVISIBLE);
                    findViewById(R.id.score_area).setVisibility(View.VISIBLE);
                    findViewById(R.id.menu_optimize).setEnabled(true);
                    refreshStats();
                }
                break;
                case 2: {
                    try {
                        // The cast sits inside the try, so a message 2 whose obj is not a String
                        // is logged rather than thrown on the main thread.
                        final String path = (String) msg.obj;
                        statusText.setText(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        statusText = (TextView) findViewById(R.id.deleting_status);
        findViewById(R.id.menu_optimize).setOnClickListener(this);
        findViewById(R.id.menu_clear).setOnClickListener(this);
        findViewById(R.id.menu_vir).setOnClickListener(this);
        scoreText = (TextView) findViewById(R.id.score_format);
        batteryText = (TextView) findViewById(R.id.menu_battery);
        spaceText = (TextView) findViewById(R.id.menu_space);
        batteryTempText = (TextView) findViewById(R.id.menu_battery_temp);
        memoryText = (TextView) findViewById(R.id.menu_memory);

        scoreProgress = (DashedCircularProgress) findViewById(R.id.dashedCircularProgress);
        scoreProgress.setInterpolator(new AccelerateDecelerateInterpolator());
        scoreProgress.setOnValueChangeListener(new DashedCircularProgress.OnValueChangeListener() {
            @Override
            public final void onValueChange(final float value) {
                // Each animated step of the dial updates the label, with the value truncated to an
                // int, e.g. 87.6 shows as 87.
                scoreText.setText(getString(R.string.score_format, (int) value));
            }
        });
        // bannerView is the parent's field, so ParentActivity.onRestart can refresh this banner
        // when the user comes back.
        bannerView = (BannerView) findViewById(R.id.smt_ad);
        bannerView.loadAd();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every start, so the prompt comes back until all listed permissions are held.
        requestPermissions();
        AppUtils.onStart(context, getString(R.string.app_name));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on each resume, so coming back from AppActivity or FileActivity shows fresh
        // stats.
        refreshStats();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (optimizeTask != null) optimizeTask.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the stat labels and animates the score dial; any exception is logged and stops the
     * update at that point, leaving later views as they were.
     */
    private final void refreshStats() {
        try {
            final UsageRecord usageRecord = UsageStore.getUsageRecord();

            // battery[0] is shown as a percent; battery[1] is scaled by 0.1 for display, e.g. 312
            // shows as 31.2.
            final int[] battery = CleanUtils.getBatteryInfo(context);

            batteryText.setText(this.getString(R.string.menu_battery, battery[0] + "%"));

            batteryTempText.setText(this.getString(R.string.menu_battery_temp, CleanUtils.formatDecimal(0.1f * battery[1])));

            // mems[0] is shown as the memory figure and later divided by mems[1] in the score.
            final long[] mems = CleanUtils.getMemory(context);
            memoryText.setText(this.getString(R.string.menu_memory, CleanUtils.formatSize(mems[0])));

            float availableSpace = CleanUtils.availableStorage();
            float totalSpace = CleanUtils.totalStorage();

            spaceText.setText(this.getString(R.string.menu_space, CleanUtils.formatSize(availableSpace)));

            // Falls with minutes since the last cleanup: 1.0 under 10, then in steps down to 0.40
            // at 60 or more; e.g. 22 minutes gives 0.90.
            float memoryWeight = 1.0f;

            // Integer division truncates, e.g. 599999 ms gives 9 minutes and still weight 1.0.
            final long runMins = (System.currentTimeMillis() - usageRecord.usageTime) / 1000 / 60;
            if (runMins < 10) {
                memoryWeight = 1.0f;
            } else if (runMins < 15) {
                memoryWeight = 0.98f;
            } else if (runMins < 20) {
                memoryWeight = 0.95f;
            } else if (runMins < 25) {
                memoryWeight = 0.90f;
            } else if (runMins < 30) {
                memoryWeight = 0.85f;
            } else if (runMins < 35) {
                memoryWeight = 0.80f;
            } else if (runMins < 60) {
                memoryWeight = 0.50f;
            } else {
                memoryWeight = 0.40f;
            }

            ActivityManager systemManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo systemInfo = new ActivityManager.MemoryInfo();
            systemManager.getMemoryInfo(systemInfo);

            // The weights add to 1.0, so with each ratio in 0..1 the sum stays in 0..1. Each term
            // starts with a float, so the divisions are float. E.g. weight 0.90, space ratio 0.5,
            // RAM ratio 0.4, mems ratio 0.5 gives 0.72 + 0.05 + 0.02 + 0.025 = 0.815, shown as 81.
            float score = 0.8f * memoryWeight + 0.1f * availableSpace / totalSpace + 0.05f * systemInfo.availMem / systemInfo.totalMem + 0.05f * mems[0] / mems[1];

            score *= 100;

            scoreProgress.reset();
            scoreProgress.setValue(score);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the first event of a held key counts, so holding Back cannot count as both presses.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // E.g. a press at t=1000 shows the tip and a press at t=2200 finishes, but one at
            // t=2600 only shows the tip again.
            if (System.currentTimeMillis() - lastExitTime < 1500) {
                finish();
            } else {
                lastExitTime = System.currentTimeMillis();
                CleanUtils.showToast(R.string.exit_tip);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menu_vir: {
                final Intent intent = new Intent(context, AppActivity.class);
                startActivity(intent);
                // Tells ParentActivity.onRestart to show an interstitial when the user returns
                // from this screen.
                returnedFromActivity = true;
            }
            break;
            case R.id.menu_clear: {
                final Intent intent = new Intent(context, FileActivity.class);
                startActivity(intent);
                returnedFromActivity = true;
            }
            break;
            case R.id.menu_optimize: {
                try {
                    // Cancels any earlier run with an interrupt, so only the newest cleanup goes
                    // on.
                    if (optimizeTask != null) optimizeTask.cancel(true);
                    optimizeTask = ActionKeys.EXECUTOR.submit(new Runnable() {
                        @Override
                        public final void run() {
                            // Switches to the deleting view before the scan starts.
                            uiHandler.sendEmptyMessage(0);
                            try {
                                List<File> apkFiles = new ArrayList<File>(),
                                        orphanFiles = new ArrayList<File>(),
                                        largeFiles = new ArrayList<File>(),
                                        dataFiles = new ArrayList<File>();
                                CleanUtils.scanFiles(context, Environment.getExternalStorageDirectory(), apkFiles, largeFiles, new FileCallback() {
                                    @Override
                                    public final void onFile(final File file) {
                                        // Drops any path not yet shown, so at most one path update
                                        // waits in the queue and the label shows the latest file.
                                        uiHandler.removeMessages(2);
                                        final Message msg = Message.obtain(uiHandler);
                                        msg.what = 2;
                                        msg.obj = file.getAbsolutePath();
                                        msg.sendToTarget();
                                        try {
                                            // A 5 ms pause per file paces the path updates and
                                            // gives a pending cancel a point where it raises
                                            // InterruptedException.
                                            Thread.sleep(5);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Cancelled: the kept interrupt ends the walk.
                                            Thread.currentThread().interrupt();
                                        }
                                    }
                                });
                                // A cancelled optimize deletes nothing and leaves the screen.
                                if (Thread.currentThread().isInterrupted()) {
                                    return;
                                }

                                // Orphan and data files are gathered only after the storage walk
                                // has finished uninterrupted.
                                CleanUtils.collectOrphanData(context, orphanFiles);

                                CleanUtils.collectDataFiles(dataFiles);

                                // Each list is emptied head-first while deleting; delete's boolean
                                // result is not read, so a file that stays is passed over without
                                // stopping the loop.
                                while (apkFiles.size() > 0) {
                                    apkFiles.remove(0).delete();
                                }
                                while (orphanFiles.size() > 0) {
                                    orphanFiles.remove(0).delete();
                                }
                                while (dataFiles.size() > 0) {
                                    dataFiles.remove(0).delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs even if scanning or deleting threw, so unless cancelled the usage
                            // time is always reset and message 1 returns the UI to the score view.
                            final ContentValues cv = new ContentValues();
                            // Storing the current time as the usage time restarts the minutes
                            // count, so the next refreshStats uses weight 1.0.
                            cv.put(Constants.usageTimeColumn, System.currentTimeMillis());
                            UsageStore.updateUsageRecord(cv);
                            uiHandler.sendEmptyMessage(1);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
        }
    }

}
