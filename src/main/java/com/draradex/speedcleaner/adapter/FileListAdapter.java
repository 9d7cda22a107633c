/*
 * Binds a list of files to RecyclerView rows. setData swaps the list behind the rows, and each
 * bind gets the row's kind label, size text and date from the file at that position through
 * CleanUtils.
 */
package com.draradex.speedcleaner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draradex.speedcleaner.R;
import com.draradex.speedcleaner.util.CleanUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of files: kind, name, size and last change date.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.Holder> {

    final Context context;
    /**
     * Never null, because setData replaces null with an empty list; getItemCount depends on that.
     */
    ArrayList<File> files = new ArrayList<>();

    public FileListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list shows no rows.
     */
    public void setData(ArrayList<File> files) {
        // The caller's list is kept as it is, and nothing is notified here, so the caller must
        // notify the RecyclerView after setting data.
        this.files = files == null ? new ArrayList<File>() : files;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        File file = files.get(position);
        // Checked in order: a file that passes the APK check is labelled APK even if it also
        // passes the junk check, and anything else is a plain file.
        holder.kind.setText(CleanUtils.isApk(file) ? R.string.kind_apk
                : CleanUtils.isJunkFile(file) ? R.string.kind_junk : R.string.kind_file);
        holder.name.setText(file.getName());
        holder.size.setText(CleanUtils.formatSize(CleanUtils.fileSize(file)));
        // lastModified is 0 for a file that no longer exists.
        holder.date.setText(CleanUtils.formatDate(file.lastModified(), null));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {

        final TextView kind;
        final TextView name;
        final TextView size;
        final TextView date;

        Holder(View itemView) {
            super(itemView);
            kind = (TextView) itemView.findViewById(R.id.file_kind);
            name = (TextView) itemView.findViewById(R.id.file_name);
            size = (TextView) itemView.findViewById(R.id.file_size);
            date = (TextView) itemView.findViewById(R.id.file_date);
        }
    }
}
