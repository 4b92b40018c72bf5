/* Stand-in for Banner 1.4 (not on Maven Central): only the members this app uses. */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel: start() makes one page per image with the loader, shows the first and, while auto
 * play is on, the next one every delay (after the last comes the first). A tap on a page calls
 * the listener with its position.
 */
public class Banner extends FrameLayout {

    private ImageLoaderInterface mImageLoader;
    private final List<Object> mImages = new ArrayList<>();
    private final List<View> mPages = new ArrayList<>();
    private boolean mAutoPlay = true;
    private int mDelayTime = 2000;
    private int mCurrent;
    private OnBannerListener mListener;
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mPages.size() > 1) {
                showPage((mCurrent + 1) % mPages.size());
            }
            postDelayed(this, mDelayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages.clear();
        mImages.addAll(images);
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Banner start() {
        removeAllViews();
        mPages.clear();
        for (int i = 0; i < mImages.size(); i++) {
            View page = mImageLoader.createImageView(getContext());
            mImageLoader.displayImage(getContext(), mImages.get(i), page);
            int position = i;
            page.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.OnBannerClick(position);
                }
            });
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mPages.add(page);
        }
        showPage(0);
        if (mAutoPlay) {
            startAutoPlay();
        }
        return this;
    }

    /**
     * Pages change here only by showing one and hiding the rest, so the user cannot swipe between
     * them; in Banner the pages sit in a ViewPager and can be swiped.
     */
    private void showPage(int position) {
        mCurrent = position;
        for (int i = 0; i < mPages.size(); i++) {
            mPages.get(i).setVisibility(i == position ? VISIBLE : GONE);
        }
    }

    public void startAutoPlay() {
        removeCallbacks(mNext);
        postDelayed(mNext, mDelayTime);
    }

    public void stopAutoPlay() {
        removeCallbacks(mNext);
    }
}
