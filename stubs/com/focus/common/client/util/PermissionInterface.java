/*
 * Stand-in for the com.focus.common.client library's util.PermissionInterface: what an activity
 * tells PermissionHelper, and the outcome it is called back with.
 */
package com.focus.common.client.util;

public interface PermissionInterface {

    int getPermissionsRequestCode();

    String[] getPermissions();

    /** All permissions are granted. */
    void requestPermissionsSuccess();

    /** At least one permission was denied. */
    void requestPermissionsFail();
}
