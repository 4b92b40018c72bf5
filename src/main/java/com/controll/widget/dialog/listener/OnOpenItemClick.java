package com.controll.widget.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hears the entry tapped in a list dialog opened with a {@link com.pelrono.model.DialogModel}.
 */
public interface OnOpenItemClick {
    /**
     * position and id are as the AdapterView reports them for the tapped entry.
     */
    void onOpenItemClick(AdapterView<?> adapterView, View view, int position, long id);
}
