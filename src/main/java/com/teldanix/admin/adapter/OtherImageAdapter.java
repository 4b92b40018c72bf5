/*
 * Shows picked photos in a list where an entry with an empty path acts as an add placeholder kept
 * at index 0. Deleting a photo removes its row and puts the placeholder back at the front if it is
 * not already there. getImageDataList hands out the photos without that placeholder.
 */
package com.teldanix.admin.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.teldanix.admin.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrono.factory.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class OtherImageAdapter extends BaseQuickAdapter<PhotoInfo, BaseViewHolder> {

    private int mMax;

    public OtherImageAdapter(List<PhotoInfo> data, int max) {
        super(R.layout.adapter_other_image, data);
        mMax = max;
    }


    @Override
    protected void convert(final BaseViewHolder holder, PhotoInfo item) {
        SimpleDraweeView image = holder.getView(R.id.image);
        ImageView delete = holder.getView(R.id.delete);

        String path = item.getPhotoPath();
        ImageHelper.getInstance().loadImageWork(image, path);

        // The placeholder cannot be deleted, so only rows with a path show the delete icon.
        if (TextUtils.isEmpty(path)) { // 占位
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(view -> {
                remove(holder.getLayoutPosition());
                // After removal, index 0 is checked. If it holds a real photo or nothing, a new
                // empty PhotoInfo is inserted there so the add slot returns; if it is already a
                // placeholder, nothing is added.
                PhotoInfo info = getItem(0);
                if (info != null) {
                    if (!TextUtils.isEmpty(info.getPhotoPath())) {
                        addData(0, new PhotoInfo());
                    }
                } else {
                    addData(0, new PhotoInfo());
                }
            });
        }
    }


    public List<PhotoInfo> getImageDataList() {
        // Works on a copy, so stripping the leading placeholder leaves the adapter's list
        // untouched; only index 0 is checked.
        List<PhotoInfo> dataResults = new ArrayList<>(getData());
        if (dataResults.size() > 0) {
            PhotoInfo info = dataResults.get(0);
            if (info != null && TextUtils.isEmpty(info.getPhotoPath())) {
                dataResults.remove(0);
            }
        }
        return dataResults;
    }
}
