/* Stand-in for MaterialEditText (not on Maven Central): only the members this app calls. */
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A plain edit text that keeps the floating label text and the minimum character count it is
 * given; it draws nothing extra and does not validate. Inflatable from XML with the usual
 * EditText attributes.
 */
public class MaterialEditText extends AppCompatEditText {

    private CharSequence mFloatingLabelText;
    private int mMinCharacters;

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFloatingLabelText(CharSequence floatingLabelText) {
        mFloatingLabelText = floatingLabelText;
    }

    /**
     * The number of characters the field asks for; this app treats a value above 0 as required.
     */
    public void setMinCharacters(int minCharacters) {
        mMinCharacters = minCharacters;
    }

    public int getMinCharacters() {
        return mMinCharacters;
    }
}
