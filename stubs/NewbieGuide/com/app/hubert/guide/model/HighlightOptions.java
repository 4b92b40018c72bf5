/* Stand-in for NewbieGuide (not on Maven Central): only the members this app uses. */
package com.app.hubert.guide.model;

import android.view.View;

/**
 * What goes with a highlighted view: its hint and what a tap on it does.
 */
public class HighlightOptions {

    private final RelativeGuide mRelativeGuide;
    private final View.OnClickListener mOnClickListener;

    private HighlightOptions(RelativeGuide relativeGuide, View.OnClickListener onClickListener) {
        mRelativeGuide = relativeGuide;
        mOnClickListener = onClickListener;
    }

    public RelativeGuide getRelativeGuide() {
        return mRelativeGuide;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public static class Builder {

        private RelativeGuide mRelativeGuide;
        private View.OnClickListener mOnClickListener;

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            mRelativeGuide = relativeGuide;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            mOnClickListener = listener;
            return this;
        }

        public HighlightOptions build() {
            return new HighlightOptions(mRelativeGuide, mOnClickListener);
        }
    }
}
