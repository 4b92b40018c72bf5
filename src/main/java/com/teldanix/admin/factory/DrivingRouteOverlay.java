/*
 * Draws a driving route on an AMap map from a DrivePath. addToMap walks every step's polyline into
 * a plain PolylineOptions and collects the steps' traffic segments. It then places step, start/end
 * and through-point markers and adds either a traffic-colored line or the plain one. Old markers
 * are removed before new ones are added, so addToMap can be called again on the same overlay.
 * Along the way it builds comma-separated latitude and longitude strings for the path and through
 * points, readable through the getters once addToMap has run. Static helpers compute great-circle
 * distances in whole metres and interpolate a point between two coordinates.
 */
package com.teldanix.admin.factory;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.teldanix.admin.R;
import com.teldanix.admin.utils.AMapUtil;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends RouteOverlay {
    private DrivePath drivePath;
    private List<LatLng> mLatLngsOfPath;
    private List<TMC> tmcs;
    /**
     * mPolylineOptions holds the plain single-color line, rebuilt by each addToMap;
     * mPolylineOptionscolor holds the traffic-colored line, built only by colorWayUpdate and null
     * until then.
     */
    private PolylineOptions mPolylineOptions, mPolylineOptionscolor;
    private Context mContext;
    /**
     * Markers placed for through points, kept so they can be removed on the next addToMap or on
     * removeFromMap, or toggled by setThroughPointIconVisibility.
     */
    private List<Marker> throughPointMarkerList = new ArrayList<Marker>();
    private List<LatLonPoint> throughPointList;
    /**
     * Read when through-point markers are created, so a value set before addToMap also applies to
     * the new markers.
     */
    private boolean throughPointMarkerVisible = true;
    private boolean isColorfulline = true; //是否带有路况的多彩线段
    private float mWidth = 25;// 路线宽度  
    /**
     * Textures loaded once from the constructor; getTrafficBitmapDescriptor picks among them by
     * traffic status, falling back to defaultRoute.
     */
    private BitmapDescriptor defaultRoute = null;
    private BitmapDescriptor unknownTraffic = null;
    private BitmapDescriptor smoothTraffic = null;
    private BitmapDescriptor slowTraffic = null;
    private BitmapDescriptor jamTraffic = null;
    private BitmapDescriptor veryJamTraffic = null;
    /**
     * 途径点信息
     */
    private StringBuilder pathLats, pathLnts, waysLats, waysLnts;

    /**
     * 通过DrivePath对象构造DrivingRouteOverlay
     *
     * @param context        activity上下文需要
     * @param amap           地图对象
     * @param drivePath      驾车路径规划方案
     * @param start          起点坐标
     * @param end            终点坐标
     * @param throughPointList 途径点
     */
    public DrivingRouteOverlay(Context context, AMap amap, DrivePath drivePath,
                               LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPointList) {
        super(context);
        this.mContext = context;
        this.mAMap = amap;
        this.drivePath = drivePath;
        // Start and end are converted once here; addToMap, colorWayUpdate and getLatLngBounds all
        // read these converted points.
        startPoint = AMapUtil.convertToLatLng(start);
        endPoint = AMapUtil.convertToLatLng(end);
        this.throughPointList = throughPointList;
        initBitmapDescriptor();
    }

    /**
     * 设置是否带有路况的多彩线段
     * @param isColorfulline
     */
    public void setIsColorfulline(boolean isColorfulline) {
        this.isColorfulline = isColorfulline;
    }

    /**
     * 获取路线上的规划信息的宽度
     *
     * @return
     */
    @Override
    public float getRouteWidth() {
        return mWidth;
    }

    /**
     * 设置路线上的规划信息的宽度
     *
     * @param des
     */
    public void setRouteWidth(float des) {
        mWidth = des;
    }

    /**
     * 添加驾车路线添加到地图上显示。
     */
    public void addToMap() {
        // The options are rebuilt before the null checks, so each call starts from an empty line
        // with the current drive color and width, even when it returns early.
        initPolylineOptions();
        try {
            if (mAMap == null) {
                return;
            }
            // A width of 0 draws nothing at all: no line and no markers.
            if (mWidth == 0 || drivePath == null) {
                return;
            }

            // Reset on every call; each vertex appends "value,", so vertices (30.1, 120.2) and
            // (30.2, 120.3) give pathLats "30.1,30.2," and pathLnts "120.2,120.3,".
            pathLats = new StringBuilder();
            pathLnts = new StringBuilder();

            //路线
            mLatLngsOfPath = new ArrayList<>();
            tmcs = new ArrayList<>();
            List<DriveStep> drivePaths = drivePath.getSteps();
            // The line runs from the start point through every vertex of every step in order to
            // the end point, so it joins the given start and end even if the steps' polylines do
            // not begin or end exactly there.
            mPolylineOptions.add(startPoint);
            for (int i = 0; i < drivePaths.size(); i++) {
                DriveStep step = drivePaths.get(i);
                List<LatLonPoint> latlonPoints = step.getPolyline();
                List<TMC> tmclatlonPoints = step.getTMCs();
                // TMC segments from all steps are concatenated in step order, and colorWayUpdate
                // lays the colored line out in that order.
                tmcs.addAll(tmclatlonPoints);
                // One station marker goes at the first vertex of each step's polyline, so each
                // step needs at least one vertex; otherwise get(0) throws and the catch below ends
                // the drawing.
                addDrivingStationMarkers(
                        step,
                        convertToLatLng(latlonPoints.get(0))
                );
                for (LatLonPoint latlonpoint : latlonPoints) {
                    pathLats.append(latlonpoint.getLatitude()).append(",");
                    pathLnts.append(latlonpoint.getLongitude()).append(",");
                    mPolylineOptions.add(convertToLatLng(latlonpoint));
                    mLatLngsOfPath.add(convertToLatLng(latlonpoint));
                }
            }
            mPolylineOptions.add(endPoint);

            // Clearing the old start and end markers first keeps repeated addToMap calls from
            // stacking duplicates.
            if (startMarker != null) {
                startMarker.remove();
                startMarker = null;
            }
            if (endMarker != null) {
                endMarker.remove();
                endMarker = null;
            }
            addStartAndEndMarker();
            // The previous through point markers go the same way before new ones are appended.
            for (Marker marker : throughPointMarkerList) {
                marker.remove();
            }
            throughPointMarkerList.clear();
            addThroughPointMarker();
            // The colored line needs at least one traffic segment; with coloring off or no traffic
            // data, the plain line in the drive color is drawn instead.
            if (isColorfulline && tmcs.size() > 0) {
                colorWayUpdate(tmcs);
                showcolorPolyline();
            } else {
                showPolyline();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化线段属性
     */
    private void initPolylineOptions() {
        mPolylineOptions = null;
        mPolylineOptions = new PolylineOptions();
        mPolylineOptions.color(getDriveColor()).width(getRouteWidth());
    }

    /**
     * 画线
     */
    private void showPolyline() {
        addPolyLine(mPolylineOptions);
    }

    private void showcolorPolyline() {
        addPolyLine(mPolylineOptionscolor);
    }

    /**
     * 更新线段上的交通状况,段落是根据返回的路线类型：
     * 未知路况（灰色）、畅通（绿色）、缓行（黄色）、拥堵（红色）、严重拥堵（深红色）、封路（黑色）、施工（灰色）
     *
     * @param tmcs 路线交通状况部分。
     */
    private void colorWayUpdate(List<TMC> tmcs) {
        if (mAMap == null) {
            return;
        }

        if (tmcs != null && tmcs.size() > 0) {
            mPolylineOptionscolor = null;
            mPolylineOptionscolor = new PolylineOptions().width(getRouteWidth());

            // Builds one colored polyline: the start point, the first traffic vertex, every vertex
            // of every TMC, then the end point. colorList gets one entry for the start connector,
            // one per TMC vertex and one for the end connector, so it always has one entry fewer
            // than latLngs. Example: two TMCs with 2 and 3 vertices give 1 + 1 + 5 + 1 = 8 points
            // and 1 + 5 + 1 = 7 colors.
            List<Integer> colorList = new ArrayList<Integer>();
            List<BitmapDescriptor> bitmapDescriptors = new ArrayList<BitmapDescriptor>();
            List<LatLng> latLngs = new ArrayList<LatLng>();
            List<Integer> indexTextureSpan = new ArrayList<>();
            latLngs.add(startPoint);
            // The first TMC vertex is added here and again at j = 0 in the loop, so the connector
            // from the start point ends where the traffic coloring begins.
            latLngs.add(AMapUtil.convertToLatLng(tmcs.get(0).getPolyline().get(0)));

            colorList.add(getDriveColor());
            bitmapDescriptors.add(defaultRoute);
            indexTextureSpan.add(0);
            indexTextureSpan.add(1);

            int index = 1;
            for (int i = 0; i < tmcs.size(); i++) {
                TMC segamant = tmcs.get(i);
                // Every vertex of a segment gets that segment's status color from getcolor.
                int color = getcolor(segamant.getStatus());
                BitmapDescriptor icon = getTrafficBitmapDescriptor(segamant.getStatus());
                List<LatLonPoint> segmantList = segamant.getPolyline();
                for (int j = 0; j < segmantList.size(); j++) {
                    latLngs.add(AMapUtil.convertToLatLng(segmantList.get(j)));
                    colorList.add(color);
                    index = index + 1;
                    indexTextureSpan.add(index);
                    bitmapDescriptors.add(icon);
                }
            }
            latLngs.add(endPoint);
            colorList.add(getDriveColor());
            bitmapDescriptors.add(defaultRoute);
            index = index + 1;
            indexTextureSpan.add(index);
            // Only points and colors are applied here; the width was set when the options were
            // created.
            mPolylineOptionscolor.addAll(latLngs);
            mPolylineOptionscolor.colorValues(colorList);
        }
    }

    private void initBitmapDescriptor() {
        defaultRoute = BitmapDescriptorFactory.fromResource(R.drawable.amap_route_color_texture_6_arrow);
        smoothTraffic = BitmapDescriptorFactory.fromResource(R.drawable.amap_route_color_texture_4_arrow);//畅通图标
        unknownTraffic = BitmapDescriptorFactory.fromResource(R.drawable.amap_route_color_texture_0_arrow);//未知图标
        slowTraffic = BitmapDescriptorFactory.fromResource(R.drawable.amap_route_color_texture_3_arrow);//缓行图标
        jamTraffic = BitmapDescriptorFactory.fromResource(R.drawable.amap_route_color_texture_2_arrow);//拥堵图标
        veryJamTraffic = BitmapDescriptorFactory.fromResource(R.drawable.amap_route_color_texture_9_arrow);//严重拥堵图标
    }

    /**
     * Status strings are compared exactly; any text other than the four listed falls back to
     * defaultRoute. Each status is logged at error level under the tag "ggb".
     */
    private BitmapDescriptor getTrafficBitmapDescriptor(String status) {
        Log.e("ggb", "==> 路况信息 is " + status);
        if (status.equals("畅通")) {
            return smoothTraffic;
        } else if (status.equals("缓行")) {
            return slowTraffic;
        } else if (status.equals("拥堵")) {
            return jamTraffic;
        } else if (status.equals("严重拥堵")) {
            return veryJamTraffic;
        } else {
            return defaultRoute;
        }
    }

    /**
     * Uses the same four exact status strings as getTrafficBitmapDescriptor; any other status gets
     * the #537edc fallback. The results are ARGB ints.
     */
    private int getcolor(String status) {
        if (status.equals("畅通")) {
            return 0xFF00FF00;
        } else if (status.equals("缓行")) {
            return 0xFFFFFF00;
        } else if (status.equals("拥堵")) {
            return 0xFFFF0000;
        } else if (status.equals("严重拥堵")) {
            return Color.parseColor("#990033");
        } else {
            return Color.parseColor("#537edc");
        }
    }

    public LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }


    /**
     * The marker title puts the step's action and road on two lines, and the snippet carries the
     * instruction. Visibility follows the base overlay's nodeIconVisible flag at creation time.
     */
    private void addDrivingStationMarkers(DriveStep driveStep,
                                          LatLng position) {
        addStationMarker(new MarkerOptions()
                .position(position)
                .title("方向:" + driveStep.getAction() + "\n道路:" + driveStep.getRoad())
                .snippet(driveStep.getInstruction()).visible(nodeIconVisible)
                .anchor(0.5f, 0.5f).icon(getDriveBitmapDescriptor()));
    }

    @Override
    protected LatLngBounds getLatLngBounds() {
        // The bounds cover only the start, end and through points, not the route vertices between
        // them.
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(new LatLng(startPoint.latitude, startPoint.longitude));
        b.include(new LatLng(endPoint.latitude, endPoint.longitude));
        if (throughPointList != null && throughPointList.size() > 0) {
            for (int j = 0; j < throughPointList.size(); j++) {
                b.include(new LatLng(throughPointList.get(j).getLatitude(),
                        throughPointList.get(j).getLongitude()));
            }
        }
        return b.build();
    }

    /**
     * 设置途经点标志物是否可见
     *
     * @param visible
     */
    public void setThroughPointIconVisibility(boolean visible) {
        // The flag is stored before the early return, so it also governs markers created by a
        // later addToMap.
        try {
            throughPointMarkerVisible = visible;
            if (throughPointMarkerList == null || throughPointMarkerList.size() <= 0) {
                return;
            }

            for (int i = 0; i < throughPointMarkerList.size(); i++) {
                throughPointMarkerList.get(i).setVisible(visible);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 添加经过点
     */
    private void addThroughPointMarker() {

        // Reset on every call. Null entries in throughPointList are skipped both here and for
        // markers, so the strings list only points that got a marker.
        waysLats = new StringBuilder();
        waysLnts = new StringBuilder();

        if (throughPointList != null && throughPointList.size() > 0) {
            for (int i = 0; i < throughPointList.size(); i++) {
                LatLonPoint latLonPoint = throughPointList.get(i);
                if (latLonPoint != null) {
                    waysLnts.append(latLonPoint.getLongitude()).append(",");
                    waysLats.append(latLonPoint.getLatitude()).append(",");
                    // Each marker gets a freshly created descriptor from getThroughPointBitDes.
                    throughPointMarkerList.add(mAMap.addMarker((new MarkerOptions())
                            .position(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()))
                            .visible(throughPointMarkerVisible)
                            .icon(getThroughPointBitDes())
                            .title("途经点")
                    ));
                }
            }

        }
    }

    /**
     * 获取途径点的bitmap描述。
     *
     * @return
     */
    private BitmapDescriptor getThroughPointBitDes() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_through);
    }

    /**
     * 计算两个坐标间的实际距离（米）
     */
    public static int calculateDistance(LatLng p1, LatLng p2) {
        // Arguments are passed longitude first to match the four-argument overload's order.
        return calculateDistance(p1.longitude, p1.latitude, p2.longitude, p2.latitude);
    }

    /**
     * 自定义方法 方法描述：计算两个坐标间的实际距离（米）
     */
    public static int calculateDistance(double lon1, double lat1, double lon2, double lat2) {
        // Degrees become radians by multiplying by π/180. EARTH_RADIUS is in metres, so the result
        // is in metres.
        double EARTH_RADIUS = 6371000.7899272;
        double radLat1 = lat1 * 0.01745329251994329;
        double radLat2 = lat2 * 0.01745329251994329;
        double radLng1 = lon1 * 0.01745329251994329;
        double radLng2 = lon2 * 0.01745329251994329;
        double cosLat1 = Math.cos(radLat1);
        double sinLat1 = Math.sin(radLat1);
        double cosLng1 = Math.cos(radLng1);
        double sinLng1 = Math.sin(radLng1);
        double cosLat2 = Math.cos(radLat2);
        double sinLat2 = Math.sin(radLat2);
        double cosLng2 = Math.cos(radLng2);
        double sinLng2 = Math.sin(radLng2);
        double[] chord = new double[3];
        // The chord between the two points as unit vectors (x = cosLat·cosLng, y =
        // cosLat·sinLng, z = sinLat). The central angle is then 2·asin(chord/2).
        chord[0] = cosLng1 * cosLat1 - cosLng2 * cosLat2;
        chord[1] = cosLat1 * sinLng1 - cosLat2 * sinLng2;
        chord[2] = sinLat1 - sinLat2;
        double squaredDistance = chord[0] * chord[0] + chord[1] * chord[1] + chord[2] * chord[2];
        // Example: from (0°, 0°) to longitude 1° on the equator, the chord is 2·sin(0.5°) and the
        // central angle is 1° ≈ 0.0174533 rad, giving 0.0174533 × 6371000.79 ≈ 111195 m; the cast
        // then drops the fraction.
        double distance = 2 * Math.asin(Math.sqrt(squaredDistance) / 2.0) * EARTH_RADIUS;
        return (int) distance;
    }

    /**
     * 根据起点和间距获取这条线上的点位
     */
    public static LatLng getPointForDis(LatLng p1, LatLng p2, double dis) {
        // disTotal is whole metres from calculateDistance, so ratio is dis over that truncated
        // length; dis 0 returns p1 and dis equal to disTotal returns p2.
        double disTotal = calculateDistance(p1, p2);
        double ratio = dis / disTotal;
        double startLat = p1.latitude;
        double startLon = p1.longitude;
        double endLat = p2.latitude;
        double endLon = p2.longitude;
        // Interpolation is linear in latitude and longitude degrees, not along the great circle.
        // Example: p1 (0, 0) and p2 (0, 1) give disTotal 111195, so dis 55597.5 gives ratio 0.5
        // and the point (0, 0.5).
        double lat = (endLat - startLat) * ratio + startLat;
        double lon = (endLon - startLon) * ratio + startLon;
        return new LatLng(lat, lon);
    }

    /**
     * 清空地图上绘制的驾车路线
     */
    @Override
    public void removeFromMap() {
        try {
            // Base removal runs first; then the through-point markers this class holds are removed
            // and the list is cleared.
            super.removeFromMap();
            if (throughPointMarkerList != null && throughPointMarkerList.size() > 0) {
                for (int i = 0; i < throughPointMarkerList.size(); i++) {
                    throughPointMarkerList.get(i).remove();
                }
                throughPointMarkerList.clear();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until addToMap gets past its early returns; after that it holds the path latitudes in
     * drawing order, each followed by a comma.
     */
    public StringBuilder getPathLats() {
        return pathLats;
    }

    public void setPathLats(StringBuilder pathLats) {
        this.pathLats = pathLats;
    }

    public StringBuilder getPathLnts() {
        return pathLnts;
    }

    public void setPathLnts(StringBuilder pathLnts) {
        this.pathLnts = pathLnts;
    }

    /**
     * Set by addThroughPointMarker, so it is null until addToMap draws; it holds the latitudes of
     * non-null through points, each followed by a comma.
     */
    public StringBuilder getWaysLats() {
        return waysLats;
    }

    public void setWaysLats(StringBuilder waysLats) {
        this.waysLats = waysLats;
    }

    public StringBuilder getWaysLnts() {
        return waysLnts;
    }

    public void setWaysLnts(StringBuilder waysLnts) {
        this.waysLnts = waysLnts;
    }
}
