/* Stand-in for NewbieGuide (not on Maven Central): only the members this app uses. */
package com.app.hubert.guide.core;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a guide's label (a guide is shown once per label) and its pages.
 */
public class Builder {

    private final Fragment mFragment;
    private String mLabel;
    private final List<GuidePage> mPages = new ArrayList<>();

    public Builder(Fragment fragment) {
        mFragment = fragment;
    }

    public Builder setLabel(String label) {
        mLabel = label;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        mPages.add(page);
        return this;
    }

    public Controller build() {
        return new Controller(mFragment, mLabel, mPages);
    }

    public Controller show() {
        Controller controller = build();
        controller.show();
        return controller;
    }
}
