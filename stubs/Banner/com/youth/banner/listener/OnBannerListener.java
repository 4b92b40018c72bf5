/* Stand-in for Banner 1.4 (not on Maven Central): only the members this app uses. */
package com.youth.banner.listener;

public interface OnBannerListener {

    /**
     * The page at this position (0 for the first image) was tapped.
     */
    void OnBannerClick(int position);
}
