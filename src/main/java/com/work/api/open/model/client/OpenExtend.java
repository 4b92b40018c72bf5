package com.work.api.open.model.client;

import java.io.Serializable;
import java.util.List;

/**
 * The extension of a dispatch task: its custom fields with their values.
 */
public class OpenExtend implements Serializable {
    private List<OpenCustomize> customize;

    /**
     * Nothing here assigns customize, so it stays null unless filled.
     */
    public List<OpenCustomize> getCustomize() {
        return customize;
    }
}
