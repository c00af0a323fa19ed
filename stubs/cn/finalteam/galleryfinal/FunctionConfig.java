// Stand-in for GalleryFinal 1.4.8 (cn.finalteam.galleryfinal), which no registry serves.
// Written from this app's callers: new FunctionConfig.Builder()...build().
package cn.finalteam.galleryfinal;

/**
 * Options of one photo session. Here the photo is taken or picked through the system camera and
 * picker apps, which have no edit step of their own: the edit, crop, rotate and preview options
 * are accepted and the photo comes back as taken or picked. The picker never offers the camera,
 * which is what every caller asks for with setEnableCamera(false).
 */
public class FunctionConfig {

    private FunctionConfig() {
    }

    public static class Builder {

        /**
         * Setters here ignore their argument; GalleryFinal's builder keeps each for the session.
         */
        public Builder setEnableCamera(boolean enable) {
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            return this;
        }

        public Builder setCropSquare(boolean square) {
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            return this;
        }

        public Builder setForceCrop(boolean force) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig();
        }
    }
}
