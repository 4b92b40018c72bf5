package com.work.api.open.model.client;

import java.io.Serializable;

/**
 * Base of the items of the sticky, letter-indexed lists: the pinyin of the name the list sorts by
 * and the letter of its section.
 */
public class OpenSort implements Serializable {
    /**
     * Both have setters, so a list can work them out and store them after the data arrives.
     */
    private String py;
    private String sortLetter;

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    /**
     * The name the list indexes this item by, when the screen gives none.
     */
    public String getSortName() {
        // Subclasses override this; a caller relying on the default must handle null before taking
        // a letter.
        return null;
    }
}
