/* Stand-in for NewbieGuide (not on Maven Central): only the members this app uses. */
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a guide's pages one after the other over the activity's window, the first time only for
 * its label (remembered in the "NewbieGuide" preferences). A page dims the window except its
 * highlighted views and puts each one's hint layout beside it; a tap on a highlighted view calls
 * its click listener, and any tap goes on to the next page or ends the guide.
 */
public class Controller {

    private static final String PREFERENCES = "NewbieGuide";

    private final Fragment mFragment;
    private final String mLabel;
    private final List<GuidePage> mPages;
    private GuideLayout mLayout;
    private int mPage;

    Controller(Fragment fragment, String label, List<GuidePage> pages) {
        mFragment = fragment;
        mLabel = label;
        mPages = pages;
    }

    public void show() {
        Activity activity = mFragment.getActivity();
        if (activity == null || mPages.isEmpty() || mLayout != null) {
            return;
        }
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (preferences.getBoolean(mLabel, false)) {
            return;
        }
        preferences.edit().putBoolean(mLabel, true).apply();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mLayout = new GuideLayout(activity);
        decor.addView(mLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPage = 0;
        // Posted so that the highlighted views have been laid out.
        mLayout.post(() -> {
            if (mLayout != null) {
                mLayout.showPage(mPages.get(mPage));
            }
        });
    }

    /**
     * Ends the guide.
     */
    public void remove() {
        if (mLayout != null) {
            ((ViewGroup) mLayout.getParent()).removeView(mLayout);
            mLayout = null;
        }
    }

    private void next() {
        if (mLayout == null) {
            return;
        }
        mPage++;
        if (mPage < mPages.size()) {
            mLayout.showPage(mPages.get(mPage));
        } else {
            remove();
        }
    }

    private class GuideLayout extends FrameLayout {

        private final Paint mClear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<Rect> mRects = new ArrayList<>();
        private GuidePage mShown;

        GuideLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            mClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        /**
         * The highlighted views' places in this layout, which fills the window.
         */
        void showPage(GuidePage page) {
            mShown = page;
            removeAllViews();
            mRects.clear();
            int[] origin = new int[2];
            getLocationInWindow(origin);
            for (int i = 0; i < page.getViews().size(); i++) {
                View view = page.getViews().get(i);
                int[] location = new int[2];
                view.getLocationInWindow(location);
                Rect rect = new Rect(location[0] - origin[0], location[1] - origin[1],
                        location[0] - origin[0] + view.getWidth(), location[1] - origin[1] + view.getHeight());
                mRects.add(rect);
                HighlightOptions options = page.getOptions().get(i);
                RelativeGuide guide = options != null ? options.getRelativeGuide() : null;
                if (guide != null) {
                    addHint(guide, rect);
                }
            }
            invalidate();
        }

        private void addHint(RelativeGuide guide, Rect rect) {
            View hint = LayoutInflater.from(getContext()).inflate(guide.getLayout(), this, false);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switch (guide.getGravity()) {
                case Gravity.TOP:
                    params.gravity = Gravity.BOTTOM;
                    params.leftMargin = rect.left;
                    params.bottomMargin = getHeight() - rect.top + guide.getPadding();
                    break;
                case Gravity.LEFT:
                    params.gravity = Gravity.END;
                    params.topMargin = rect.top;
                    params.rightMargin = getWidth() - rect.left + guide.getPadding();
                    break;
                case Gravity.RIGHT:
                    params.topMargin = rect.top;
                    params.leftMargin = rect.right + guide.getPadding();
                    break;
                default:
                    params.leftMargin = rect.left;
                    params.topMargin = rect.bottom + guide.getPadding();
                    break;
            }
            addView(hint, params);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xB3000000);
            if (mShown == null) {
                return;
            }
            for (int i = 0; i < mRects.size(); i++) {
                Rect rect = mRects.get(i);
                if (mShown.getShapes().get(i) == HighLight.Shape.CIRCLE) {
                    float radius = Math.max(rect.width(), rect.height()) / 2f;
                    canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), radius, mClear);
                } else {
                    canvas.drawRect(rect, mClear);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && mShown != null) {
                GuidePage page = mShown;
                for (int i = 0; i < mRects.size(); i++) {
                    HighlightOptions options = page.getOptions().get(i);
                    if (mRects.get(i).contains((int) event.getX(), (int) event.getY())
                            && options != null && options.getOnClickListener() != null) {
                        options.getOnClickListener().onClick(page.getViews().get(i));
                    }
                }
                if (mShown == page) {
                    next();
                }
            }
            return true;
        }
    }
}
