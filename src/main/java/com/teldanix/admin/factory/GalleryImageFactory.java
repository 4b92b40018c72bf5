/*
 * Wires GalleryFinal image pickers to views. For a single image, the SimpleDraweeView's tag holds
 * the chosen local path and is the state shared by two click listeners. Clicking the image opens a
 * viewer when a path is set and the gallery when not; the delete button clears the tag and hides
 * itself. For several images, an OtherImageAdapter starts with one empty PhotoInfo acting as the
 * add slot: tapping it opens a multi-select gallery, and tapping a real photo opens a viewer over
 * all photos.
 */
package com.teldanix.admin.factory;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.teldanix.admin.activity.ImageActivity;
import com.teldanix.admin.adapter.OtherImageAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrono.factory.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageFactory {

    public static void onSelectSingleImage(SimpleDraweeView draweeView, ImageView delete){
		onSelectSingleImage(draweeView, delete, null);
	}

    public static void onSelectSingleImage(SimpleDraweeView draweeView, ImageView delete, OnHandlerGalleryImageChangeListener listener){
        // With either view null, nothing is wired and the listener is never called.
        if (draweeView == null || delete == null) return;
        draweeView.setOnClickListener(view -> {
            // An empty or null tag means no image has been chosen yet.
            String localPath = (String) draweeView.getTag();
            if (!TextUtils.isEmpty(localPath)){
                ImageActivity.launcherImageActivity(draweeView.getContext(), localPath);
            } else {
                GalleryFinal.openGallerySingle(200, new GalleryFinal.OnHandlerResultCallback() {
                    @Override
                    public void onHandlerSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                        // Only the first result is used. The tag is set after loading, so the next
                        // click opens the viewer instead of the gallery.
                        final PhotoInfo photoInfo = resultList.get(0);
                        ImageHelper.getInstance().loadImageWork(draweeView, photoInfo.getPhotoPath());
                        draweeView.setTag(photoInfo.getPhotoPath());
                        delete.setVisibility(View.VISIBLE);
                        if (listener != null){
                            listener.onSelectPhoto(photoInfo);
                        }
                    }

                    @Override
                    public void onHandlerFailure(int reqeustCode, String errorMsg) {

                    }
                });
            }
        });
        delete.setOnClickListener(view -> {
            String localPath = (String) draweeView.getTag();
            // The tag is cleared first so the next image click opens the gallery again. The cached
            // image for the old path is dropped before an empty image is loaded.
            draweeView.setTag(null);
            ImageHelper.getInstance().clearCache(localPath);
            ImageHelper.getInstance().loadImageWork(draweeView, null, false);
            delete.setVisibility(View.GONE);
            if (listener != null){
                listener.onDeletePhoto();
            }
        });
    }

    public static OtherImageAdapter onSelectMultiImage(int maxSize){
        final List<PhotoInfo> photoInfos = new ArrayList<>();
        // This empty PhotoInfo is the add slot; any item with an empty path is treated as that
        // slot when clicked.
        photoInfos.add(new PhotoInfo());
        final OtherImageAdapter otherAdapter = new OtherImageAdapter(photoInfos, maxSize);
        otherAdapter.setOnItemClickListener((adapter, view, position) -> {
            PhotoInfo photoInfo = otherAdapter.getItem(position);
            if (photoInfo != null) {
                if (TextUtils.isEmpty(photoInfo.getPhotoPath())) {
                    //如果是网络图片只能查看不能修改
                    final List<PhotoInfo> httpPhotos = new ArrayList<>();
                    //如果是本地图片，可以修改。
                    final List<PhotoInfo> localPhotos = new ArrayList<>();
                    for (PhotoInfo info : otherAdapter.getData()){
                        if (!TextUtils.isEmpty(info.getPhotoPath())) {
                            if (info.getPhotoPath().startsWith("http")) {
                                httpPhotos.add(info);
                            } else {
                                localPhotos.add(info);
                            }
                        }
                    }
                    FunctionConfig functionConfig = new FunctionConfig.Builder()
                            .setEnableCamera(true)
                            .setEnablePreview(true)
                            .setMutiSelectMaxSize(maxSize - httpPhotos.size())
                            .setSelected(localPhotos)
                            .build();
                    GalleryFinal.openGalleryMuti(200, functionConfig, new GalleryFinal.OnHandlerResultCallback() {
                        @Override
                        public void onHandlerSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                            // Remote photos are appended after the new picks. The add slot is put
                            // back at index 0 only while the total is under maxSize, so a full
                            // list shows no add slot.
                            if (httpPhotos.size() > 0){
                                resultList.addAll(httpPhotos);
                            }
                            if (resultList.size() < maxSize) {
                                resultList.add(0, new PhotoInfo());
                            }
                            otherAdapter.setNewData(new ArrayList<PhotoInfo>(resultList));
                        }

                        @Override
                        public void onHandlerFailure(int reqeustCode, String errorMsg) {

                        }
                    });
                } else {
                    final List<String> photoPaths = new ArrayList<>();
                    // photoPaths skips empty paths, so when the add slot sits at index 0 the
                    // clicked position shifts by one. Example: with [slot, A, B], position 2 opens
                    // the viewer at index 1, on B.
                    int slotOffset = 0;
                    PhotoInfo firstPhotoInfo = otherAdapter.getItem(0);
                    if (firstPhotoInfo != null){
                        slotOffset = TextUtils.isEmpty(firstPhotoInfo.getPhotoPath()) ? 1 : 0;
                    }
                    for (PhotoInfo info : otherAdapter.getData()){
                        String localPath = info.getPhotoPath();
                        if (!TextUtils.isEmpty(localPath) ) {
                            photoPaths.add(localPath);
                        }
                    }
                    ImageActivity.launcherImageActivity(otherAdapter.getContext(), photoPaths, position - slotOffset);
                }
            }
        });
        return otherAdapter;
    }

	public interface OnHandlerGalleryImageChangeListener {

        /**
         * Called after a newly picked single image has been loaded and tagged.
         */
        void onSelectPhoto(PhotoInfo photoInfo);

        /**
         * Called after the image has been cleared and the delete button hidden.
         */
        void onDeletePhoto();
    }
}
