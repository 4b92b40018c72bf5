package com.teldanix.admin.inter;

/**
 * Hears that the selection of a multi-select list changed.
 */
public interface OnSelectDataChangeListener {
    /**
     * Carries nothing, so the listener reads the new selection from the list.
     */
    void onChange();
}
