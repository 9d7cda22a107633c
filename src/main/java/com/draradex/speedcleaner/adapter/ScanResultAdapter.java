/*
 * Lists the apps that a scan flagged. The caller fills the list with add and clear. Each bind sets
 * the icon, label and package name, and wires the open and uninstall buttons to CleanUtils for
 * that row's package.
 */
package com.draradex.speedcleaner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draradex.speedcleaner.R;
import com.draradex.speedcleaner.model.AppInfo;
import com.draradex.speedcleaner.util.CleanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the apps that the scan flagged, each with buttons to open and to uninstall the app.
 */
public class ScanResultAdapter extends RecyclerView.Adapter<ScanResultAdapter.Holder> {

    final Context context;
    /**
     * Final and owned by the adapter; only add and clear change it.
     */
    final List<AppInfo> apps = new ArrayList<>();

    public ScanResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * Neither add nor clear notifies the RecyclerView, so the caller must notify it after changing
     * the list.
     */
    public void add(AppInfo appInfo) {
        apps.add(appInfo);
    }

    public void clear() {
        apps.clear();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click listeners can capture this row's app. The listeners are set again on
        // every bind, so a recycled row acts on the app it now shows.
        final AppInfo appInfo = apps.get(position);
        holder.icon.setImageDrawable(appInfo.icon);
        holder.label.setText(appInfo.label);
        holder.packageName.setText(appInfo.packageName);
        holder.open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanUtils.openApp(context, appInfo.packageName);
            }
        });
        holder.uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking doesn't remove the row; the list changes only through add and clear.
                CleanUtils.uninstallApp(context, appInfo.packageName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {

        final ImageView icon;
        final TextView label;
        final TextView packageName;
        final View open;
        final View uninstall;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            label = (TextView) itemView.findViewById(R.id.app_label);
            packageName = (TextView) itemView.findViewById(R.id.app_package);
            open = itemView.findViewById(R.id.app_open);
            uninstall = itemView.findViewById(R.id.app_uninstall);
        }
    }
}
