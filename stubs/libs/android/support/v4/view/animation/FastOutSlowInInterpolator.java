/*
 * Stand-in for the support library's FastOutSlowInInterpolator (support-core-ui, served only as
 * an AAR): an ease-in-out curve for the splash animation.
 */
package android.support.v4.view.animation;

import android.view.animation.PathInterpolator;

public class FastOutSlowInInterpolator extends PathInterpolator {

    public FastOutSlowInInterpolator() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
