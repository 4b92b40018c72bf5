/* Stand-in for AMap's search SDK (its answers come from AMap's servers): only the members this app uses. */
package com.amap.api.services.help;

/**
 * What to ask for tips about: the typed words and a city (empty: any city).
 */
public class InputtipsQuery {

    final String mKeyword;
    final String mCity;

    public InputtipsQuery(String keyword, String city) {
        mKeyword = keyword;
        mCity = city;
    }
}
