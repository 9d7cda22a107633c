/*
 * Base callback with empty hooks; it is Serializable so it can travel inside PopParams.
 */
package com.android.library.self.listener;

import java.io.Serializable;

public class AdCallback implements Serializable {

    public void onAdShown() {
    }

    public void onAdFailed() {
    }

    public void onAdClosed() {
    }
}
