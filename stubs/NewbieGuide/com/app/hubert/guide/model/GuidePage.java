/* Stand-in for NewbieGuide (not on Maven Central): only the members this app uses. */
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a guide: the views it highlights, each with its shape and options.
 */
public class GuidePage {

    private final List<View> mViews = new ArrayList<>();
    private final List<HighLight.Shape> mShapes = new ArrayList<>();
    private final List<HighlightOptions> mOptions = new ArrayList<>();

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLightWithOptions(View view, HighLight.Shape shape, HighlightOptions options) {
        mViews.add(view);
        mShapes.add(shape);
        mOptions.add(options);
        return this;
    }

    /**
     * Highlights the view as a rectangle.
     */
    public GuidePage addHighLightWithOptions(View view, HighlightOptions options) {
        return addHighLightWithOptions(view, HighLight.Shape.RECTANGLE, options);
    }

    public List<View> getViews() {
        return mViews;
    }

    public List<HighLight.Shape> getShapes() {
        return mShapes;
    }

    public List<HighlightOptions> getOptions() {
        return mOptions;
    }
}
