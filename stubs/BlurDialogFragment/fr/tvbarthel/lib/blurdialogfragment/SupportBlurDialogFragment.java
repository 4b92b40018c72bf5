/* Stand-in for BlurDialogFragment (not on Maven Central, and built on the old support library):
   only the members this app uses. */
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment that would blur the screen behind it. This one does not blur; it dims the
 * screen behind when the subclass enables dimming, and leaves it as it is otherwise.
 */
public class SupportBlurDialogFragment extends DialogFragment {

    private static final float DIM_AMOUNT = 0.6f;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            if (isDimmingEnable()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(DIM_AMOUNT);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    /**
     * Whether the screen behind is darkened.
     */
    protected boolean isDimmingEnable() {
        return false;
    }
}
