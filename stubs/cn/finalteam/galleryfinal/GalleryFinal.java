// Stand-in for GalleryFinal 1.4.8 (cn.finalteam.galleryfinal), which no registry serves.
// Written from this app's callers: openCamera / openGallerySingle with an OnHanlderResultCallback.
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

/**
 * Takes a photo with the system camera app or picks one with the system picker, and hands the
 * caller a readable file of it. The work runs in {@link PhotoRequestActivity}, a small invisible
 * activity started in the app's task (it must be declared in the manifest); its result reaches
 * the callback on the main thread. One session runs at a time: opening a new one drops the
 * callback of the previous one. No init is needed: the application context is found at run time.
 */
public class GalleryFinal {
    private static OnHanlderResultCallback sCallback;
    private static int sRequestCode;
    private static int sSession;

    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        open(PhotoRequestActivity.MODE_CAMERA, requestCode, callback);
    }

    /**
     * The config is ignored here, unlike GalleryFinal, which applies its edit, crop and camera
     * options.
     */
    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(PhotoRequestActivity.MODE_CAMERA, requestCode, callback);
    }

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        open(PhotoRequestActivity.MODE_GALLERY, requestCode, callback);
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(PhotoRequestActivity.MODE_GALLERY, requestCode, callback);
    }

    private static void open(int mode, int requestCode, OnHanlderResultCallback callback) {
        Context context = applicationContext();
        if (context == null) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "No application context to start the photo request");
            }
            return;
        }
        int session;
        synchronized (GalleryFinal.class) {
            sCallback = callback;
            sRequestCode = requestCode;
            session = ++sSession;
        }
        Intent intent = new Intent(context, PhotoRequestActivity.class);
        intent.putExtra(PhotoRequestActivity.EXTRA_MODE, mode);
        intent.putExtra(PhotoRequestActivity.EXTRA_SESSION, session);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            fail(session, "Cannot start the photo request: " + e);
        }
    }

    /** The running application, read from the framework's ActivityThread. */
    private static Context applicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }

    /** Called on the main thread by PhotoRequestActivity; results of an old session are dropped. */
    static void succeed(int session, List<PhotoInfo> photos) {
        OnHanlderResultCallback callback;
        int requestCode;
        synchronized (GalleryFinal.class) {
            if (session != sSession || sCallback == null) {
                return;
            }
            callback = sCallback;
            requestCode = sRequestCode;
            sCallback = null;
        }
        callback.onHanlderSuccess(requestCode, photos);
    }

    static void fail(int session, String message) {
        OnHanlderResultCallback callback;
        int requestCode;
        synchronized (GalleryFinal.class) {
            if (session != sSession || sCallback == null) {
                return;
            }
            callback = sCallback;
            requestCode = sRequestCode;
            sCallback = null;
        }
        callback.onHanlderFailure(requestCode, message);
    }

    public interface OnHanlderResultCallback {
        /** The photo(s) as files; a single-photo session gives a list of one. */
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        /** The user cancelled, or no camera or picker app could deliver a photo. */
        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
