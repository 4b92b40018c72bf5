package com.teldanix.admin.inter;

import com.teldanix.admin.model.MenuParam;

/**
 * Hears the entry chosen in an option list.
 */
public interface OnMenuParamCallbackListener {
    /**
     * Gets the chosen entry itself, so its value, intent or object can be read.
     */
    void onMenuClick(MenuParam menuParam);
}
