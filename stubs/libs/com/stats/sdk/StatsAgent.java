/*
 * Stand-in for the stats SDK (an outside service): records a session's pause in the log.
 */
package com.stats.sdk;

import android.content.Context;
import android.util.Log;

public final class StatsAgent {

    public void onPause(Context context) {
        Log.i("Stats", "pause " + context.getClass().getSimpleName());
    }

    public static final class Holder {

        static final StatsAgent instance = new StatsAgent();

        public static StatsAgent getInstance() {
            return instance;
        }
    }
}
