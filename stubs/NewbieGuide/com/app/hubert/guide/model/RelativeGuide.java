/* Stand-in for NewbieGuide (not on Maven Central): only the members this app uses. */
package com.app.hubert.guide.model;

/**
 * A hint beside a highlighted view: its layout, which side of the view (a Gravity) and the gap
 * in pixels.
 */
public class RelativeGuide {

    private final int mLayout;
    private final int mGravity;
    private final int mPadding;

    public RelativeGuide(int layout, int gravity, int padding) {
        mLayout = layout;
        mGravity = gravity;
        mPadding = padding;
    }

    public int getLayout() {
        return mLayout;
    }

    public int getGravity() {
        return mGravity;
    }

    public int getPadding() {
        return mPadding;
    }
}
