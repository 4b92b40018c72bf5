/* Stand-in for NewbieGuide (not on Maven Central): only the members this app uses. */
package com.app.hubert.guide.model;

/**
 * A highlighted area of a guide page.
 */
public interface HighLight {

    enum Shape {
        CIRCLE, RECTANGLE
    }
}
