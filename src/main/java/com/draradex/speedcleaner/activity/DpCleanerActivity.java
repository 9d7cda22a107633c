/*
 * Shows a list of large files handed over in the EXTRA_LIST extra, in a vertical RecyclerView
 * through DepthResultAdapter, with a banner ad loaded below; FileActivity opens it with its unused
 * big file list.
 */
package com.draradex.speedcleaner.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.library.ActionKeys;
import com.android.library.view.BannerView;
import com.draradex.speedcleaner.R;
import com.draradex.speedcleaner.adapter.DepthResultAdapter;

import java.util.ArrayList;

/**
 * 超大文件
 */
public class DpCleanerActivity extends ParentActivity {
    DepthResultAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depth_scan);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.adapter = new DepthResultAdapter(this.context);
        recyclerView.setAdapter(this.adapter);
        // The extra is read once at creation, and the no_data view below is shown only when the
        // adapter then reports no items.
        this.adapter.setData((ArrayList) this.extras.getSerializable(ActionKeys.EXTRA_LIST));
        this.adapter.notifyDataSetChanged();
        bannerView = (BannerView) findViewById(R.id.smt_ad);
        bannerView.loadAd();
        if (adapter.getItemCount() <= 0) {
            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        }
    }
}
