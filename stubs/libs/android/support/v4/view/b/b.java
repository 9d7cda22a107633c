/*
 * Stand-in for the support library's obfuscated interpolator android.support.v4.view.b.b
 * (support-core-ui, served only as an AAR): an ease-in-out curve for the splash animation.
 */
package android.support.v4.view.b;

import android.view.animation.PathInterpolator;

public class b extends PathInterpolator {

    public b() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
