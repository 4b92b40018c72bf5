/*
 * Keeps a clear icon in the end drawable slot in step with the text and focus, and turns a lifted
 * touch over that icon into emptying the field. The view listens to its own text and focus
 * changes, and both call updateClear, so the icon comes and goes without the caller doing
 * anything.
 */
package com.teldanix.admin.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.teldanix.admin.R;

/**
 * A floating-label edit text with a clear button at its end while it holds text: by default only
 * while it has the focus, always after {@link #setAlwaysCleanBtn(boolean)}.
 */
public class MaterialEditTextClear extends MaterialEditText implements TextWatcher {
    private final Drawable mClear;
    private boolean mAlwaysCleanBtn;

    public MaterialEditTextClear(Context context) {
        this(context, null);
    }

    public MaterialEditTextClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClear = ContextCompat.getDrawable(context, R.drawable.shape_clear);
        addTextChangedListener(this);
        // A focus listener that a caller sets later replaces this one, and the icon then no longer
        // follows focus.
        setOnFocusChangeListener((v, hasFocus) -> updateClear());
    }

    public void setAlwaysCleanBtn(boolean always) {
        mAlwaysCleanBtn = always;
        updateClear();
    }

    private void updateClear() {
        boolean show = getText() != null && getText().length() > 0 && (mAlwaysCleanBtn || hasFocus());
        // All four relative slots are set at once, so any start, top or bottom drawable is cleared
        // here too.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, show ? mClear : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        // A hit is an up event whose x lies within the icon's intrinsic width inside the end
        // padding; with width 600, padding 20 and icon 40, any x from 540 counts.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingEnd() - end.getIntrinsicWidth()) {
            setText(null);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateClear();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
