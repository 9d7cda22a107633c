/*
 * Stand-in for an analytics SDK under its obfuscated name com.b.a.b (an outside service): records
 * a screen's resume in the log.
 */
package com.b.a;

import android.content.Context;
import android.util.Log;

public final class b {

    public static void a(Context context) {
        Log.i("Analytics", "resume " + context.getClass().getSimpleName());
    }
}
