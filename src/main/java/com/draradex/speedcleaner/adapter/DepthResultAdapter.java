/*
 * Reuses FileListAdapter's rows unchanged for the big-file results.
 */
package com.draradex.speedcleaner.adapter;

import android.content.Context;

/**
 * Rows of the unused big files, shown as the file list shows files.
 */
public class DepthResultAdapter extends FileListAdapter {

    public DepthResultAdapter(Context context) {
        super(context);
    }
}
