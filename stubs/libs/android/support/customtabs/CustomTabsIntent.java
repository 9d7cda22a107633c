/*
 * Stand-in for the support library's CustomTabsIntent (customtabs, served only as an AAR): builds
 * the VIEW intent, with the toolbar colour as an extra, and opens a link with it.
 */
package android.support.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CustomTabsIntent {

    public static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";
    public static final String EXTRA_TITLE_VISIBILITY = "android.support.customtabs.extra.TITLE_VISIBILITY";

    public final Intent intent;

    CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }

    public static final class Builder {

        /**
         * Unlike the library's builder, this intent never gets the session extra, so a browser can
         * take it for a plain VIEW link.
         */
        final Intent intent = new Intent(Intent.ACTION_VIEW);

        public Builder setToolbarColor(int color) {
            intent.putExtra(EXTRA_TOOLBAR_COLOR, color);
            return this;
        }

        /**
         * Shows the page title in the toolbar.
         */
        public Builder a() {
            intent.putExtra(EXTRA_TITLE_VISIBILITY, 1);
            return this;
        }

        public CustomTabsIntent build() {
            return new CustomTabsIntent(intent);
        }
    }
}
