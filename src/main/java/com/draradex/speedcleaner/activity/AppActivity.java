/*
 * Walks the installed apps one at a time under a radar animation, showing each app's icon, label
 * and package name, and lists those that are neither system apps nor installed by the Play Store
 * package. startScan resets the views, empties the adapter, loads a fresh app list, records its
 * size and posts scanRunnable through adCallback. Each run of scanRunnable removes one app and
 * reposts itself 100 ms later, so appList shrinks while the adapter grows. The empty list is the
 * signal to switch to the ring and count summary, and onDestroy removes the pending runnable so no
 * step runs after the screen is gone.
 */
package com.draradex.speedcleaner.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.view.BannerView;
import com.draradex.speedcleaner.Constants;
import com.draradex.speedcleaner.R;
import com.draradex.speedcleaner.adapter.ScanResultAdapter;
import com.draradex.speedcleaner.model.AppInfo;
import com.draradex.speedcleaner.util.CleanUtils;
import com.kongqw.radarscanviewlibrary.RadarScanView;
import com.sefford.circularprogressdrawable.CircularProgressDrawable;

import java.util.List;

/**
 * 扫描恶意软件
 */
public class AppActivity extends ParentActivity {

    /**
     * Ring drawn in scoreProgress; at the end of a scan it is animated to the flagged share of the
     * scanned apps.
     */
    CircularProgressDrawable ringDrawable;
    RadarScanView radarScanView;
    View redetectbtn;
    ImageView scoreProgress;
    ImageView appIcon;
    TextView scoreText;
    TextView statusText;
    ScanResultAdapter appAdapter;
    /**
     * Apps still to be scanned; scanRunnable takes from its front, so during a scan it holds only
     * the remainder.
     */
    List<AppInfo> appList;

    /**
     * Builds the accent-coloured ring, wires the redetect button, attaches an empty
     * ScanResultAdapter and starts the first scan at once, so the screen opens already scanning.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_scan);
        scoreProgress = (ImageView) findViewById(R.id.socre_progress);
        CircularProgressDrawable.Builder builder = new CircularProgressDrawable.Builder();
        builder.ringWidth = getResources().getDimensionPixelSize(R.dimen.drawable_ring_size);
        builder.outlineColor = getResources().getColor(R.color.colorAccent);
        builder.ringColor = getResources().getColor(R.color.colorAccent);
        this.ringDrawable = builder.create();
        scoreProgress.setImageDrawable(this.ringDrawable);
        scoreText = (TextView) findViewById(R.id.score_txt);
        appIcon = (ImageView) findViewById(R.id.app_icon);
        radarScanView = (RadarScanView) findViewById(R.id.radarScanView);
        redetectbtn = findViewById(R.id.redetect);
        redetectbtn.setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.scan_status);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.appAdapter = new ScanResultAdapter(this.context);
        recyclerView.setAdapter(this.appAdapter);
        bannerView = (BannerView) findViewById(R.id.smt_ad);
        bannerView.loadAd();
        startScan();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // startScan drops the pending step first, so a scan in progress is restarted rather
            // than run twice.
            case R.id.redetect:
                startScan();
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each step continues only by reposting itself, so removing the pending one ends the
        // chain.
        adCallback.removeCallbacks(this.scanRunnable);
        this.radarScanView.stopScan();
    }

    /**
     * 开始扫描
     */
    private final void startScan() {
        try {
            radarScanView.setVisibility(View.VISIBLE);
            appIcon.setImageBitmap(null);
            appIcon.setVisibility(View.VISIBLE);
            scoreProgress.setVisibility(View.GONE);
            scoreText.setVisibility(View.GONE);
            redetectbtn.setVisibility(View.INVISIBLE);
            statusText.setVisibility(View.VISIBLE);
            radarScanView.startScan();
            appAdapter.clear();
            // Dropping a pending step before the new list is loaded keeps two chains of steps from
            // working through one list.
            adCallback.removeCallbacks(scanRunnable);
            appAdapter.notifyDataSetChanged();
            if (appList != null) {
                appList.clear();
                appList = null;
            }
            appList = CleanUtils.getInstalledApps(context);
            // The size is taken before any step removes items, so it stays the denominator for the
            // whole scan; a null list counts as 0.
            totalCount = null == appList ? 0 : appList.size();
            adCallback.post(scanRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Number of apps at scan start, used for the final percentage and the count text.
     */
    int totalCount;
    Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // An emptied list ends the scan: the radar, icon and status give way to the ring,
                // the score text and the redetect button.
                if (null == appList || appList.isEmpty()) {
                    radarScanView.stopScan();
                    radarScanView.setVisibility(View.GONE);
                    appIcon.setImageBitmap(null);
                    appIcon.setVisibility(View.GONE);
                    scoreProgress.setVisibility(View.VISIBLE);
                    scoreText.setVisibility(View.VISIBLE);
                    redetectbtn.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.GONE);
                    // Percentage of scanned apps that were flagged. For example, 3 flagged out of
                    // 60 gives 5.
                    CleanUtils.animateProgress(ringDrawable, appAdapter.getItemCount() * 100f / totalCount);
                    scoreText.setText(getString(R.string.unsafe_count,
                            appAdapter.getItemCount(), totalCount));
                    // The no_data view appears only when no app was flagged.
                    findViewById(R.id.no_data).setVisibility(appAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    return;
                }
                // Taking from the front consumes the list, so the empty check above is reached
                // after one step per app.
                AppInfo appInfo = appList.remove(0);
                appIcon.setImageDrawable(appInfo.icon);
                statusText.setText(getString(R.string.scan_virus_name_pkgname_format, appInfo.label, appInfo.packageName));
                // 非系统应用且安装来源不符的应用列为不安全
                if (!appInfo.isSystemApp && !Constants.PLAY_STORE_PACKAGE.equals(appInfo.installerPackage)) {
                    appAdapter.add(appInfo);
                    appAdapter.notifyItemInserted(appAdapter.getItemCount() - 1);
                }
                // One app per 100 ms; for example, 60 apps take about 6 seconds before the summary
                // shows.
                adCallback.postDelayed(this, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
