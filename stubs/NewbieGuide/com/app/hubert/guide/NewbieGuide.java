/* Stand-in for NewbieGuide (not on Maven Central): only the members this app uses. */
package com.app.hubert.guide;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.core.Builder;

/**
 * First-run guides: pages that dim the screen except for the views they point at, with a hint
 * beside each.
 */
public class NewbieGuide {

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }
}
