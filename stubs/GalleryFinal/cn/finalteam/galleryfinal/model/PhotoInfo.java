/* Stand-in for GalleryFinal (the photo picker, not on Maven Central): only the members this app calls. */
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

/**
 * A photo the picker handed back: its path (a local file, or a URL the app stored there).
 */
public class PhotoInfo implements Serializable {
    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
