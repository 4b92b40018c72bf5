/* Stand-in for AMap's search SDK (its answers come from AMap's servers): only the members this app uses. */
package com.amap.api.services.core;

/**
 * A place found by a search: its name, a short description, its address parts and where it is.
 */
public class PoiItem {

    private final String mTitle;
    private final String mSnippet;
    private final String mProvinceName;
    private final String mCityName;
    private final String mAdName;
    private LatLonPoint mLatLonPoint;

    public PoiItem(String title, String snippet, String provinceName, String cityName, String adName) {
        mTitle = title;
        mSnippet = snippet;
        mProvinceName = provinceName;
        mCityName = cityName;
        mAdName = adName;
    }

    /**
     * A place of this id at the point (AMap's constructor); its address is the snippet alone.
     */
    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        // The id is dropped here; AMap's PoiItem keeps it for getPoiId.
        this(title, snippet, "", "", "");
        mLatLonPoint = point;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getAdName() {
        return mAdName;
    }

    public LatLonPoint getLatLonPoint() {
        return mLatLonPoint;
    }
}
