/*
 * hasPermission returns false at the first permission not granted, and it returns true for an
 * empty list. requestPermissions sends every permission under one fixed request code.
 * onRequestPermissionsResult ignores other codes, splits the results into granted and denied
 * lists, and calls the matching hook for each non-empty list, granted first. Both hooks do nothing
 * by default.
 */
package com.syvero.toon.common.base;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports the granted and the denied ones.
 */
public class PermissionActivity extends FragmentActivity {

    private static final int PERMISSION_REQUEST = 1001;

    public boolean hasPermission(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(String... permissions) {
        // Calls the platform's two-argument request with the shared request code.
        requestPermissions(permissions, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // When a request is cancelled both arrays are empty, so neither hook runs.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty()) {
            onPermissionGranted(granted);
        }
        if (!denied.isEmpty()) {
            onPermissionDenied(denied);
        }
    }

    public void onPermissionGranted(List<String> permissionNameList) {
    }

    public void onPermissionDenied(List<String> permissionNameList) {
    }
}
