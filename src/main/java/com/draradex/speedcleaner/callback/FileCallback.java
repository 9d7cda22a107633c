/*
 * Callback that CleanUtils.scanFiles invokes for every file or directory it visits.
 */
package com.draradex.speedcleaner.callback;

import java.io.File;

public interface FileCallback {
    void onFile(File file);
}
