/*
 * Stand-in for the stats SDK (an outside service): records a session's resume in the log.
 */
package com.stats.sdk;

import android.content.Context;
import android.util.Log;

public final class SessionTracker {

    public static void onResume(Context context) {
        Log.i("Stats", "resume " + context.getClass().getSimpleName());
    }
}
