/*
 * Stand-in for the com.focus.common.client library's util.PermissionHelper: requests the runtime
 * permissions that a PermissionInterface names, through the support library, and calls it back
 * with the outcome.
 */
package com.focus.common.client.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private final Activity mActivity;
    private final PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    /**
     * Succeeds at once when everything is granted already; otherwise asks for the missing
     * permissions, and the outcome comes through requestPermissionResult.
     */
    public void requestPermissions() {
        List<String> missing = new ArrayList<String>();
        for (String permission : mPermissionInterface.getPermissions()) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[missing.size()]),
                    mPermissionInterface.getPermissionsRequestCode());
        }
    }

    /**
     * To be called from the activity's onRequestPermissionsResult. True when the request code is
     * the interface's, after calling it back.
     */
    public boolean requestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mPermissionInterface.getPermissionsRequestCode()) {
            return false;
        }
        // An empty result means the request was interrupted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            mPermissionInterface.requestPermissionsFail();
        }
        return true;
    }
}
