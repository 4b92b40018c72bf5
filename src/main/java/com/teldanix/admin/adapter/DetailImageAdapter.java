/*
 * Shows a list of image addresses as thumbnails loaded through ImageHelper. Tapping a thumbnail
 * opens ImageActivity with the whole list and the position that was tapped. The one-argument
 * constructor uses the default row layout, and the other lets a caller supply its own layout,
 * which must still contain an image view with that id.
 */
package com.teldanix.admin.adapter;

import android.view.View;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.ImageActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrono.factory.ImageHelper;

import java.util.List;

public class DetailImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DetailImageAdapter(List<String> data) {
        this(R.layout.adapter_detail_image, data);
    }

    public DetailImageAdapter(int layoutId, List<String> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, String item) {
        SimpleDraweeView imageView = helper.getView(R.id.image);
        ImageHelper.getInstance().loadImageWork(imageView, item);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row is bound, so it
                // still matches the row after items move.
                ImageActivity.launcherImageActivity(getContext(), getData(), helper.getLayoutPosition());
            }
        });
    }
}
