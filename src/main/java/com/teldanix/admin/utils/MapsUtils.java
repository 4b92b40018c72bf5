/*
 * Offers a picker of installed map apps and launches the chosen one toward either an address or a
 * latitude/longitude pair. Both canMaps overloads get the candidate labels from items, show them
 * in the activity's picker popup, and in the click callback compare the chosen label with the same
 * string resources to pick the matching start method. Each start method builds a URI in the scheme
 * of one app and starts an activity with it. When none of the four checked packages is installed,
 * a toast error is shown and no dialog opens.
 */
package com.teldanix.admin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.BaseActivity;
import com.controll.widget.dialog.listener.OnOpenItemClick;
import com.work.util.AppUtils;
import com.work.util.ToastUtil;
import com.pelrono.model.DialogModel;

import java.util.ArrayList;
import java.util.List;

public class MapsUtils {

    /**
     * Hands the address text to the chosen app as a search or navigation keyword. It is
     * encoded into the URI, so the whole text arrives.
     */
    public static void canMaps(final BaseActivity baseActivity, final String address) {
        // The same list object feeds the dialog and the click handler, so the clicked position
        // indexes the entry the user actually saw.
        final List<String> list = items(baseActivity);
        // An empty list means no supported app is installed, so the user gets an error toast
        // instead of a picker with nothing in it.
        if(list.size()>0) {
            DialogModel dialogModel = new DialogModel();
            dialogModel.setTitle(baseActivity.getString(R.string.label_select_maps));
            dialogModel.setList(list);
            baseActivity.showPickerPopup(dialogModel, new OnOpenItemClick() {
                @Override
                public void onOpenItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    String item = list.get(position);
                    // Dispatch goes by label text, not by position, because the list holds only
                    // installed apps. For example, if only the last two packages are installed,
                    // position 0 holds the third label.
                    if(item.equals(baseActivity.getString(R.string.text_minimap))) {
                        startMinmap(baseActivity, address);
                        return;
                    }
                    if(item.equals(baseActivity.getString(R.string.text_baidu_map))) {
                        startBaidumap(baseActivity, address);
                        return;
                    }
                    if(item.equals(baseActivity.getString(R.string.text_tencent_map))) {
                        startQQmap(baseActivity, address);
                        return;
                    }
                    if(item.equals(baseActivity.getString(R.string.text_google_map))) {
                        startGooglemaps(baseActivity, address);
                        return;
                    }
                }
            });
        } else {
            ToastUtil.error(baseActivity, baseActivity.getString(R.string.text_come_on_nav_dialog_error));
        }
    }

    /**
     * Coordinate overload with the same dialog flow as the address one. lat and lon are
     * concatenated into each URI without encoding, so they are expected as plain decimal strings
     * such as "31.2" and "121.5".
     */
    public static void canMaps(final BaseActivity baseActivity, final String lat, final String lon) {
        final List<String> list = items(baseActivity);
        if(list.size()>0) {
            DialogModel dialogModel = new DialogModel();
            dialogModel.setTitle(baseActivity.getString(R.string.label_select_maps));
            dialogModel.setList(list);
            baseActivity.showPickerPopup(dialogModel, new OnOpenItemClick() {
                @Override
                public void onOpenItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    String item = list.get(position);
                    // The label is compared against freshly fetched resources, which are the same
                    // strings items added, so a match always exists for a shown entry.
                    if(item.equals(baseActivity.getString(R.string.text_minimap))) {
                        startMinmap(baseActivity, lat, lon);
                        return;
                    }
                    if(item.equals(baseActivity.getString(R.string.text_baidu_map))) {
                        startBaidumap(baseActivity, lat, lon);
                        return;
                    }
                    if(item.equals(baseActivity.getString(R.string.text_tencent_map))) {
                        startQQmap(baseActivity, lat, lon);
                        return;
                    }
                    if(item.equals(baseActivity.getString(R.string.text_google_map))) {
                        startGooglemaps(baseActivity, lat, lon);
                        return;
                    }
                }
            });
        } else {
            ToastUtil.error(baseActivity, baseActivity.getString(R.string.text_come_on_nav_dialog_error));
        }
    }

    /**
     * Builds the labels in a fixed order of four packages, adding each only when AppUtils reports
     * that package installed. A new list is returned on each call and may be empty.
     */
    private static List<String> items(Context context) {
        List<String> list = new ArrayList<String>();
        // The same enabled flag is reassigned for each package, so each check stands alone and one
        // result never carries over to the next.
        boolean enabled = AppUtils.isInstallApp(context, "com.autonavi.minimap");
        String minmap = context.getString(R.string.text_minimap);
        if (enabled) {
            list.add(minmap);
        }
        enabled = AppUtils.isInstallApp(context,"com.baidu.BaiduMap");
        String baidumap = context.getString(R.string.text_baidu_map);
        if (enabled) {
            list.add(baidumap);
        }
        enabled = AppUtils.isInstallApp(context,"com.tencent.map");
        String qqmap = context.getString(R.string.text_tencent_map);
        if (enabled) {
            list.add(qqmap);
        }
        enabled = AppUtils.isInstallApp(context,"com.google.android.apps.maps");
        String googleMap = context.getString(R.string.text_google_map);
        if (enabled) {
            list.add(googleMap);
        }
        return list;
    }

    /**
     * minimap
     */
    private static void startMinmap(BaseActivity baseActivity, String address) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The address is encoded, so characters such as '&' or '#' inside it stay in the keyword.
        Uri uri = Uri.parse("androidamap://keywordNavi?sourceApplication=amap&style=2&keyword=" + Uri.encode(address));
        intent.setData(uri);
        // Restricting the intent to this package makes only the checked app handle the URI, not
        // another app registered for the same scheme.
        intent.setPackage("com.autonavi.minimap");
        baseActivity.startActivity(intent);
    }

    /**
     * minimap
     */
    private static void startMinmap(BaseActivity baseActivity, String lat, String lon) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Coordinate form of the call above: the navi endpoint takes lat and lon as separate query
        // parameters instead of a keyword.
        Uri uri = Uri.parse("androidamap://navi?sourceApplication=amap&style=2&lat="+lat+"&lon="+lon);
        intent.setData(uri);
        intent.setPackage("com.autonavi.minimap");
        baseActivity.startActivity(intent);
    }

    /**
     * baidumap
     */
    private static void startBaidumap(BaseActivity baseActivity, String address) {
        Intent intent = new Intent();
        // The geocoder endpoint receives the encoded address, so the target app resolves the text
        // to a place itself.
        intent.setData(Uri.parse("baidumap://map/geocoder?src=openApiDemo&address=" + Uri.encode(address)));
        baseActivity.startActivity(intent);
    }

    /**
     * baidumap
     */
    private static void startBaidumap(BaseActivity baseActivity, String lat, String lon) {
        Intent intent = new Intent();
        // The destination is written as "lat,lon" and coord_type declares it as gcj02, so the app
        // reads the pair in that coordinate system. Example: lat "31.2" and lon "121.5" give
        // destination=31.2,121.5.
        intent.setData(Uri.parse("baidumap://map/direction?src=openApiDemo&coord_type=gcj02&destination=" + lat+","+lon));
        baseActivity.startActivity(intent);
    }

    /**
     * qqmap
     */
    private static void startQQmap(BaseActivity baseActivity, String address) {
        Intent intent = new Intent();
        // The address goes in as the encoded search keyword, and the referer parameter follows it
        // in the same query string.
        intent.setData(Uri.parse("qqmap://map/search?keyword=" + Uri.encode(address) + "&referer=YOUR_APP_REFERER"));
        baseActivity.startActivity(intent);
    }

    /**
     * qqmap
     */
    private static void startQQmap(BaseActivity baseActivity, String lat, String lon) {
        Intent intent = new Intent();
        // The route plan target is tocoord in "lat,lon" order. Example: lat "31.2" and lon "121.5"
        // give tocoord=31.2,121.5.
        intent.setData(Uri.parse("qqmap://map/routeplan?tocoord="+ lat+","+lon+"&referer=YOUR_APP_REFERER"));
        baseActivity.startActivity(intent);
    }

    /**
     * googlemap
     */
    private static void startGooglemaps(BaseActivity baseActivity, String address) {
        // The google.navigation scheme starts navigation toward the query. Encoding keeps spaces
        // and commas in the address part of q.
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(address));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        baseActivity.startActivity(mapIntent);
    }

    /**
     * googlemap
     */
    private static void startGooglemaps(BaseActivity baseActivity, String lat, String lon) {
        // Here q is a "lat,lon" pair. Example: lat "31.2" and lon "121.5" give q=31.2,121.5, so
        // navigation goes to that point instead of a text search.
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat+","+lon);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        baseActivity.startActivity(mapIntent);
    }

}
