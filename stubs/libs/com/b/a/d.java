/*
 * Stand-in for an analytics SDK under its obfuscated name com.b.a.d (an outside service): records
 * a screen's pause in the log.
 */
package com.b.a;

import android.content.Context;
import android.util.Log;

public final class d {

    public static final class a {

        static final a instance = new a();

        public static a a() {
            return instance;
        }

        public void b(Context context) {
            Log.i("Analytics", "pause " + context.getClass().getSimpleName());
        }
    }
}
