// Stand-in for GalleryFinal 1.4.8 (cn.finalteam.galleryfinal), which no registry serves.
// Written from this app's callers: getPhotoPath() of each chosen photo.
package cn.finalteam.galleryfinal.model;

/** A chosen or taken photo, as a readable file in the app's own storage. */
public class PhotoInfo {
    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    /** Absolute path of the JPEG (or other image) file. */
    public String getPhotoPath() {
        return photoPath;
    }
}
