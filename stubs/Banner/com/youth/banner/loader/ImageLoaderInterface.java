/* Stand-in for Banner 1.4 (not on Maven Central): only the members this app uses. */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of a banner page and shows an image in it; the image is whatever the banner
 * was given (a URL, a resource, a data object).
 */
public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
