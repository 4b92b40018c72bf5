/* Stand-in for AMap's location SDK (its fixes come from a device): only the members this app uses. */
package com.amap.api.location;

/**
 * How a client locates: once, or again and again. The stand-in's position never changes, so its
 * client gives one fix per start either way.
 */
public class AMapLocationClientOption {

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        return this;
    }
}
