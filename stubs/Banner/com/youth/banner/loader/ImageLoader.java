/* Stand-in for Banner 1.4 (not on Maven Central): only the members this app uses. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * A loader whose pages are plain ImageViews: subclasses only show the image.
 */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
