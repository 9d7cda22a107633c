/*
 * Shows a titled list of files handed over in extras, as FileActivity does for a category's view
 * button. The title from EXTRA_TITLE and the list from EXTRA_LIST fill a vertical RecyclerView
 * through FileListAdapter, a banner ad is loaded, and the no_data view appears when the adapter
 * then reports no rows.
 */
package com.draradex.speedcleaner.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.library.ActionKeys;
import com.android.library.view.BannerView;
import com.draradex.speedcleaner.R;
import com.draradex.speedcleaner.adapter.FileListAdapter;

import java.util.ArrayList;

/**
 * 文件列表
 */
public class FileListActivity extends ParentActivity {

    FileListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.adapter = new FileListAdapter(this.context);
        recyclerView.setAdapter(this.adapter);
        ((TextView) findViewById(R.id.title)).setText(this.extras.getString(ActionKeys.EXTRA_TITLE));
        this.adapter.setData((ArrayList) this.extras.getSerializable(ActionKeys.EXTRA_LIST));
        this.adapter.notifyDataSetChanged();
        bannerView = (BannerView) findViewById(R.id.smt_ad);
        bannerView.loadAd();
        if (adapter.getItemCount() <= 0){
            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        }
    }
}
