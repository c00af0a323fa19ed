// Stand-in for Luban 1.1.x (top.zibin.luban), which no registry serves.
// Written from this app's callers. All three are called on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    /** Before the compression starts. */
    void onStart();

    /** The smaller JPEG (or the original file when it was already small). */
    void onSuccess(File file);

    void onError(Throwable e);
}
