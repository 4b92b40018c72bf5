/* Stand-in for GalleryFinal (the photo picker, not on Maven Central): only the members this app calls. */
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The photo picker. It has no gallery screen: the photos "picked" are the files set with
 * {@link #setPickedFiles}; a multiple pick keeps the photos already chosen and adds those, up to the
 * configured number.
 */
public class GalleryFinal {
    private static final List<String> sPicked = new ArrayList<>();

    /**
     * The files the next pick hands back, as if the user had chosen them.
     */
    public static void setPickedFiles(String... paths) {
        sPicked.clear();
        sPicked.addAll(Arrays.asList(paths));
    }

    public static void openGallerySingle(int requestCode, OnHandlerResultCallback callback) {
        pick(requestCode, 1, new ArrayList<>(), callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHandlerResultCallback callback) {
        pick(requestCode, config.getMaxSize(), new ArrayList<>(config.getSelected()), callback);
    }

    private static void pick(int requestCode, int max, List<PhotoInfo> result, OnHandlerResultCallback callback) {
        if (sPicked.isEmpty()) {
            callback.onHandlerFailure(requestCode, "no photo picked");
            return;
        }
        for (String path : sPicked) {
            if (result.size() >= max) break;
            PhotoInfo info = new PhotoInfo();
            info.setPhotoPath(path);
            result.add(info);
        }
        // This runs before the open call returns, and the same files come back on each pick until
        // reset.
        callback.onHandlerSuccess(requestCode, result);
    }

    public interface OnHandlerResultCallback {
        void onHandlerSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHandlerFailure(int requestCode, String errorMsg);
    }
}
