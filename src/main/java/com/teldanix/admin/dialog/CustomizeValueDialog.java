/*
 * Lists the strings given through setNewData under the title from setTitle. Both may be set before
 * the dialog is shown, since the adapter lives as long as the fragment and the title is written in
 * onInitView.
 */
package com.teldanix.admin.dialog;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.CustomizeValueAdapter;

import java.util.List;

/**
 * The values a choice field offers, under the field's name; a tapped value goes to the listener
 * and closes the dialog.
 */
public class CustomizeValueDialog extends BaseDialog {
    /**
     * Starts with no data; setNewData fills it whether or not the dialog is visible.
     */
    private final CustomizeValueAdapter mAdapter = new CustomizeValueAdapter(null);
    private String mTitle;
    private OnCustomizeClickListener mListener;

    public void setNewData(List<String> values) {
        mAdapter.setNewData(values);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setOnCustomizeClickListener(OnCustomizeClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        ((TextView) findViewById(R.id.title)).setText(mTitle);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getDialogContext()));
        recyclerView.setAdapter(mAdapter);
        // Dismissal is requested before the listener gets the value at the tapped position.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            dismiss();
            // Without a listener the tap only closes the dialog.
            if (mListener != null) {
                mListener.onClick(mAdapter.getItem(position));
            }
        });
    }

    public interface OnCustomizeClickListener {
        void onClick(String value);
    }
}
