package com.pelrono.permission;

/**
 * Hears how a permission request ended.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    /**
     * Receives the name of a permission that was refused.
     */
    public abstract void onDenied(String permission);
}
