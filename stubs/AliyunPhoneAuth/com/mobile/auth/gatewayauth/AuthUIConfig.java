/* Stand-in for the Aliyun phone-number auth SDK (not on Maven Central): only the members this app calls. */
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Look of the one-tap sign-in page. The stand-in never shows that page, so the values are only
 * kept.
 */
public class AuthUIConfig {

    private final boolean mLogoHidden;
    private final boolean mStatusBarHidden;
    private final Drawable mLogoImgDrawable;
    private final ImageView.ScaleType mLogoScaleType;

    private AuthUIConfig(Builder builder) {
        mLogoHidden = builder.mLogoHidden;
        mStatusBarHidden = builder.mStatusBarHidden;
        mLogoImgDrawable = builder.mLogoImgDrawable;
        mLogoScaleType = builder.mLogoScaleType;
    }

    public static class Builder {
        private boolean mLogoHidden;
        private boolean mStatusBarHidden;
        private Drawable mLogoImgDrawable;
        private ImageView.ScaleType mLogoScaleType;

        public Builder setLogoHidden(boolean logoHidden) {
            mLogoHidden = logoHidden;
            return this;
        }

        public Builder setStatusBarHidden(boolean statusBarHidden) {
            mStatusBarHidden = statusBarHidden;
            return this;
        }

        public Builder setLogoImgDrawable(Drawable logoImgDrawable) {
            mLogoImgDrawable = logoImgDrawable;
            return this;
        }

        public Builder setLogoScaleType(ImageView.ScaleType logoScaleType) {
            mLogoScaleType = logoScaleType;
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(this);
        }
    }
}
