/*
 * Supplies the home banner's page views and their pictures. createImageView returns drawee views,
 * which displayImage relies on when it casts. Each page item must be an OpenBroadcast, whose image
 * path is loaded through ImageHelper with caching on.
 */
package com.teldanix.admin;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrono.factory.ImageHelper;
import com.work.api.open.model.client.OpenBroadcast;
import com.youth.banner.loader.ImageLoader;

/**
 * The Home banner's pages: each shows the picture of its broadcast.
 */
public class BannerHomeLoader extends ImageLoader {

    @Override
    public ImageView createImageView(Context context) {
        return new SimpleDraweeView(context);
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageHelper.getInstance().loadImageWork((SimpleDraweeView) imageView, ((OpenBroadcast) path).getImage());
    }
}
