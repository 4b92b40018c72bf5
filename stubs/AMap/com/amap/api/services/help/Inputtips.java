/* Stand-in for AMap's search SDK (its answers come from AMap's servers): only the members this app uses. */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tips for typed words, from the small list of places below instead of AMap's servers: a place
 * is offered when its name holds every typed word (any case) and, if the query names a city, its
 * district holds the city.
 */
public class Inputtips {

    /**
     * AMap's code for a search that went well.
     */
    private static final int CODE_SUCCESS = 1000;

    /**
     * Name, district, latitude, longitude.
     */
    private static final Object[][] PLACES = {
            {"Shenzhen Civic Center", "Guangdong Shenzhen Futian District", 22.543099, 114.057868},
            {"Futian Railway Station", "Guangdong Shenzhen Futian District", 22.539600, 114.054400},
            {"Shenzhen North Railway Station", "Guangdong Shenzhen Longhua District", 22.609574, 114.029108},
            {"Shenzhen Bao'an International Airport", "Guangdong Shenzhen Bao'an District", 22.639258, 113.810664},
            {"Shekou Port", "Guangdong Shenzhen Nanshan District", 22.484000, 113.912000},
            {"Yantian Port", "Guangdong Shenzhen Yantian District", 22.576000, 114.275000},
            {"Canton Tower", "Guangdong Guangzhou Haizhu District", 23.106400, 113.324500},
            {"Guangzhou South Railway Station", "Guangdong Guangzhou Panyu District", 22.989000, 113.269000},
            {"Songshan Lake Science Park", "Guangdong Dongguan", 22.928000, 113.892000},
            {"Beijing West Railway Station", "Beijing Fengtai District", 39.894600, 116.322200},
            {"Shanghai Hongqiao Railway Station", "Shanghai Minhang District", 31.194300, 121.320100},
            {"Yangshan Deep-Water Port", "Shanghai Pudong New Area", 30.626000, 122.065000},
    };

    private final InputtipsQuery mQuery;
    private InputtipsListener mListener;

    public Inputtips(Context context, InputtipsQuery query) {
        mQuery = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        mListener = listener;
    }

    /**
     * Finds the tips and hands them to the listener next on the main thread.
     */
    public void requestInputtipsAsyn() {
        String[] words = mQuery.mKeyword.trim().toLowerCase(Locale.ROOT).split("\\s+");
        String city = mQuery.mCity == null ? "" : mQuery.mCity.trim().toLowerCase(Locale.ROOT);
        List<Tip> tips = new ArrayList<>();
        for (Object[] place : PLACES) {
            String name = ((String) place[0]).toLowerCase(Locale.ROOT);
            boolean match = ((String) place[1]).toLowerCase(Locale.ROOT).contains(city);
            for (String word : words) {
                match &= name.contains(word);
            }
            if (match) {
                tips.add(new Tip((String) place[0], (String) place[1],
                        new LatLonPoint((Double) place[2], (Double) place[3])));
            }
        }
        InputtipsListener listener = mListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onGetInputtips(tips, CODE_SUCCESS));
        }
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }
}
