// Stand-in for GalleryFinal 1.4.8 (cn.finalteam.galleryfinal), which no registry serves.
// The invisible activity that runs one GalleryFinal session through the system camera or picker.
// Needs in AndroidManifest.xml, inside <application>:
//   <activity android:name="cn.finalteam.galleryfinal.PhotoRequestActivity"
//       android:theme="@android:style/Theme.Translucent.NoTitleBar" android:exported="false" />
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts MediaStore.ACTION_IMAGE_CAPTURE (camera) or Intent.ACTION_PICK, falling back to
 * ACTION_GET_CONTENT (picker), and turns the result into a file under the app's own Pictures
 * folder, which the callers read by path:
 * - camera before Android 7: the camera writes straight into that file;
 * - camera from Android 7: it writes into a new MediaStore image, which is copied into the file
 *   and then removed; if no MediaStore image may be made, the camera's small preview bitmap is
 *   saved instead;
 * - picker: the chosen content is copied into the file.
 * The copying runs off the main thread; the callback and finish() come back on it.
 */
public class PhotoRequestActivity extends Activity {
    static final String EXTRA_MODE = "cn.finalteam.galleryfinal.MODE";
    static final String EXTRA_SESSION = "cn.finalteam.galleryfinal.SESSION";
    static final int MODE_CAMERA = 1;
    static final int MODE_GALLERY = 2;

    private static final int REQUEST_PHOTO = 0x6a11;
    private static final String STATE_STARTED = "started";
    private static final String STATE_CAMERA_FILE = "cameraFile";
    private static final String STATE_CAMERA_URI = "cameraUri";

    private int mMode;
    private int mSession;
    private boolean mStarted;
    /** File the camera writes into directly (before Android 7). */
    private String mCameraFile;
    /** MediaStore image the camera writes into (from Android 7). */
    private Uri mCameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMode = getIntent().getIntExtra(EXTRA_MODE, MODE_GALLERY);
        mSession = getIntent().getIntExtra(EXTRA_SESSION, 0);
        if (savedInstanceState != null) {
            mStarted = savedInstanceState.getBoolean(STATE_STARTED);
            mCameraFile = savedInstanceState.getString(STATE_CAMERA_FILE);
            mCameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
        }
        if (mStarted) {
            return; // recreated while the camera or picker is showing: wait for its result
        }
        mStarted = true;
        try {
            if (mMode == MODE_CAMERA) {
                startCamera();
            } else {
                startPicker();
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            finishWithFailure("No app can " + (mMode == MODE_CAMERA ? "take a photo" : "pick a photo") + ": " + e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_STARTED, mStarted);
        outState.putString(STATE_CAMERA_FILE, mCameraFile);
        outState.putParcelable(STATE_CAMERA_URI, mCameraUri);
    }

    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = null;
        if (Build.VERSION.SDK_INT < 24) {
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
                File file = new File(dir, newName("jpg"));
                mCameraFile = file.getAbsolutePath();
                output = Uri.fromFile(file);
            }
        } else {
            mCameraUri = newMediaStoreImage();
            output = mCameraUri;
        }
        if (output != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.setClipData(ClipData.newRawUri("output", output));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            startActivityForResult(intent, REQUEST_PHOTO);
        } catch (ActivityNotFoundException | SecurityException e) {
            deleteCameraUri();
            throw e;
        }
    }

    /** An empty JPEG entry in the shared Pictures collection, or null if none may be made. */
    private Uri newMediaStoreImage() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, newName("jpg"));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        try {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void startPicker() {
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(pick, REQUEST_PHOTO);
        } catch (ActivityNotFoundException e) {
            Intent content = new Intent(Intent.ACTION_GET_CONTENT);
            content.setType("image/*");
            content.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(content, REQUEST_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO) {
            return;
        }
        if (resultCode != RESULT_OK) {
            deleteCameraUri();
            if (mCameraFile != null) {
                new File(mCameraFile).delete();
            }
            finishWithFailure("Cancelled");
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                String error = null;
                try {
                    path = mMode == MODE_CAMERA ? cameraResult(data) : pickerResult(data);
                } catch (IOException | RuntimeException e) {
                    error = e.toString();
                }
                final String finalPath = path;
                final String finalError = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalPath != null) {
                            List<PhotoInfo> photos = new ArrayList<>();
                            photos.add(new PhotoInfo(finalPath));
                            GalleryFinal.succeed(mSession, photos);
                            finishQuietly();
                        } else {
                            finishWithFailure(finalError);
                        }
                    }
                });
            }
        }, "GalleryFinal-photo").start();
    }

    private String cameraResult(Intent data) throws IOException {
        if (mCameraFile != null) {
            File file = new File(mCameraFile);
            if (file.length() > 0) {
                return file.getAbsolutePath();
            }
        }
        if (mCameraUri != null) {
            try {
                File file = copyToFile(mCameraUri, "jpg");
                if (file.length() > 0) {
                    return file.getAbsolutePath();
                }
                file.delete();
            } finally {
                deleteCameraUri();
            }
        }
        // No output file was given (or the camera ignored it): keep the preview bitmap it returns.
        Bundle extras = data == null ? null : data.getExtras();
        Object preview = extras == null ? null : extras.get("data");
        if (preview instanceof Bitmap) {
            File file = new File(photoDir(), newName("jpg"));
            OutputStream out = new FileOutputStream(file);
            try {
                ((Bitmap) preview).compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        }
        throw new IOException("The camera returned no photo");
    }

    private String pickerResult(Intent data) throws IOException {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            throw new IOException("The picker returned no photo");
        }
        String extension = null;
        String type = getContentResolver().getType(uri);
        if (type != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        }
        return copyToFile(uri, extension == null ? "jpg" : extension).getAbsolutePath();
    }

    private File copyToFile(Uri uri, String extension) throws IOException {
        ContentResolver resolver = getContentResolver();
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        File file = new File(photoDir(), newName(extension));
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    /** The app's own Pictures folder: on external storage if mounted, else internal. */
    private File photoDir() throws IOException {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return dir;
    }

    private static String newName(String extension) {
        return "IMG_" + System.currentTimeMillis() + "." + extension;
    }

    private void deleteCameraUri() {
        if (mCameraUri != null) {
            try {
                getContentResolver().delete(mCameraUri, null, null);
            } catch (RuntimeException e) {
                // Left in the gallery; nothing else depends on it.
            }
            mCameraUri = null;
        }
    }

    private void finishWithFailure(String message) {
        GalleryFinal.fail(mSession, message);
        finishQuietly();
    }

    private void finishQuietly() {
        finish();
        overridePendingTransition(0, 0);
    }
}
