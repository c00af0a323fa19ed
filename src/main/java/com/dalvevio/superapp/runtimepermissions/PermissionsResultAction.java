package com.dalvevio.superapp.runtimepermissions;

/**
 * What to do once the permissions asked for through {@link PermissionsManager} are settled.
 */
public abstract class PermissionsResultAction {

    /**
     * Every permission asked for is granted.
     */
    public abstract void onGranted();

    /**
     * The given permission is not granted.
     */
    public abstract void onDenied(String permission);
}
