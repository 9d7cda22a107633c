/*
 * Stand-in for the image loader under its obfuscated name com.a.a.b.d_2: hands on to Universal
 * Image Loader (a served jar), which it sets up on first use.
 */
package com.a.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class d_2 {

    static final d_2 instance = new d_2();

    public static d_2 a() {
        return instance;
    }

    /**
     * Loads the image at the url into the view. Call on the main thread.
     */
    public void a(String url, ImageView imageView) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        loader.displayImage(url, imageView);
    }
}
