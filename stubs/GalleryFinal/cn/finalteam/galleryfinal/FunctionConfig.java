/* Stand-in for GalleryFinal (the photo picker, not on Maven Central): only the members this app calls. */
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * How the picker opens: camera, preview, how many photos at most and which are already chosen.
 */
public class FunctionConfig {
    private boolean enableCamera;
    private boolean enablePreview;
    private int mutiSelectMaxSize;
    private final List<PhotoInfo> selected = new ArrayList<>();

    public int getMaxSize() {
        return mutiSelectMaxSize;
    }

    public List<PhotoInfo> getSelected() {
        return selected;
    }

    public static class Builder {
        private final FunctionConfig config = new FunctionConfig();

        public Builder setEnableCamera(boolean enableCamera) {
            config.enableCamera = enableCamera;
            return this;
        }

        public Builder setEnablePreview(boolean enablePreview) {
            config.enablePreview = enablePreview;
            return this;
        }

        public Builder setMutiSelectMaxSize(int maxSize) {
            config.mutiSelectMaxSize = maxSize;
            return this;
        }

        public Builder setSelected(List<PhotoInfo> selected) {
            config.selected.addAll(selected);
            return this;
        }

        public FunctionConfig build() {
            return config;
        }
    }
}
