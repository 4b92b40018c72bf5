/*
 * Shows the company's stops in a searchable sticky list and adds new ones from a map place search.
 * Typing in the list's search goes to requestListData and listStop; typing in the add panel's
 * field sends AMap input-tip queries, whose places fill mMapAdapter, and the selected place is
 * marked on the map. Add sends that place's name and position with addStop; onResult tells the
 * list response from the add result, and after an add it hides the panel and reloads the list. The
 * map view is created when the panel first opens and destroyed with the screen.
 */
package com.teldanix.admin.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.ListStopAdapter;
import com.teldanix.admin.adapter.ListStopMapAdapter;
import com.teldanix.admin.utils.AMapUtil;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddStopReq;
import com.work.api.open.model.ListStopReq;
import com.work.api.open.model.ListStopResp;
import com.work.api.open.model.client.OpenStop;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's stops, searchable by name; as a picker a tapped stop goes back under
 * "StickyRecyclerActivity". Add opens a place search on a map: the place chosen (the first found,
 * unless another is tapped) is saved as a new stop.
 */
public class ListStopActivity extends StickyRecyclerActivity<OpenStop, ListStopAdapter>
        implements Inputtips.InputtipsListener {
    /**
     * The add panel with its search field, place list, map and add button; it is hidden until Add
     * is tapped.
     */
    private View mAddLayout;
    /**
     * Null until the panel is first opened.
     */
    private TextureMapView mMapView;
    /**
     * One marker, created for the first chosen place and moved to each later one.
     */
    private Marker mMarker;
    /**
     * Holds the places found and which of them is selected.
     */
    private ListStopMapAdapter mMapAdapter;

    @Override
    public int onCustomContentId() {
        return R.layout.activity_liststop;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mAddLayout = findViewById(R.id.add_layout);
        ((EditText) findViewById(R.id.stop_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit with text starts a new asynchronous query whose results come to
                // onGetInputtips; blank text sends nothing and leaves the places already shown.
                String words = s.toString().trim();
                if (!TextUtils.isEmpty(words)) {
                    Inputtips inputtips = new Inputtips(ListStopActivity.this, new InputtipsQuery(words, ""));
                    inputtips.setInputtipsListener(ListStopActivity.this);
                    inputtips.requestInputtipsAsyn();
                }
            }
        });
        RecyclerView poiView = findViewById(R.id.poi_view);
        poiView.setLayoutManager(new LinearLayoutManager(this));
        mMapAdapter = new ListStopMapAdapter(null);
        mMapAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping a place makes it the one that will be added and moves the marker there.
            mMapAdapter.setSelectData(mMapAdapter.getItem(position));
            showSelectData();
        });
        poiView.setAdapter(mMapAdapter);
        findViewById(R.id.add_stop).setOnClickListener(v -> addStop());
    }

    @Override
    protected ListStopAdapter getAdapter() {
        // The list's adapter, empty until the first listStop response.
        return new ListStopAdapter(null);
    }

    @Override
    protected int getResCount() {
        // String resource for the count line above the list.
        return R.string.text_stop_count;
    }

    @Override
    protected int getSearchHint() {
        return R.string.hint_stop_search;
    }

    @Override
    protected void requestListData(String name) {
        // super runs first, then the keyword typed in the list's search box goes to the server.
        super.requestListData(name);
        ListStopReq req = new ListStopReq();
        req.setKeyword(name);
        Cheoa.getSession().listStop(req, this);
    }

    /**
     * Add shows the place search over the list, with its map.
     */
    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        // Built once and kept, so opening the panel again reuses the map and its marker.
        if (mMapView == null) {
            mMapView = new TextureMapView(this);
            ((ViewGroup) findViewById(R.id.map_container)).addView(mMapView);
        }
        mAddLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetInputtips(List<Tip> tips, int code) {
        // Each tip becomes a place with its name as both title and snippet, plus its point and
        // district.
        List<PoiItem> pois = new ArrayList<>();
        for (Tip tip : tips) {
            pois.add(new PoiItem(tip.getName(), tip.getPoint(), tip.getName(), tip.getDistrict()));
        }
        mMapAdapter.setNewData(pois);
        // Redraws the marker for whatever the adapter now holds as selected.
        showSelectData();
    }

    /**
     * Marks the chosen place on the map and centres it.
     */
    private void showSelectData() {
        PoiItem poi = mMapAdapter.getSelectData();
        // Nothing is drawn before a place is chosen or before the map exists.
        if (poi == null || mMapView == null) {
            return;
        }
        LatLng latLng = AMapUtil.convertToLatLng(poi.getLatLonPoint());
        if (mMarker == null) {
            mMarker = mMapView.getMap().addMarker(new MarkerOptions().position(latLng));
        } else {
            mMarker.setPosition(latLng);
        }
        // Centres the map on the place at zoom level 15.
        mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

    private void addStop() {
        // Only the selected place can be added; without one a warning is shown and nothing is
        // sent.
        PoiItem poi = mMapAdapter.getSelectData();
        if (poi == null) {
            ToastUtil.warning(this, R.string.hint_stop_place);
            return;
        }
        AddStopReq req = new AddStopReq();
        req.setStopName(poi.getTitle());
        // Coordinates are sent as decimal strings.
        req.setLat(String.valueOf(poi.getLatLonPoint().getLatitude()));
        req.setLng(String.valueOf(poi.getLatLonPoint().getLongitude()));
        // The progress indicator stays until the response arrives in onResult.
        showProgressLoading(false, false);
        Cheoa.getSession().addStop(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // Both calls share this callback, so the list is recognised by its response type and
            // the add by its request type.
            if (response instanceof ListStopResp) {
                setNewData(((ListStopResp) response).getData());
                setMore(false);
            } else if (request instanceof AddStopReq) {
                mAddLayout.setVisibility(View.GONE);
                // Reloads the list so the new stop appears in it.
                doPullRefreshing();
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the add panel first; only with the panel hidden does it leave the screen.
        if (mAddLayout.getVisibility() == View.VISIBLE) {
            mAddLayout.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mMapView != null) {
            // The map view exists only if the panel was opened.
            mMapView.onDestroy();
        }
        super.onDestroy();
    }
}
