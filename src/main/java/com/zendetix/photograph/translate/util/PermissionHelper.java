/*
 * Builds an XXPermissions request bound to the fragment and gives the grant result to one
 * callback, which decides whether the caller's action runs.
 */
package com.zendetix.photograph.translate.util;

import androidx.fragment.app.Fragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Asks for permissions from a fragment and runs the action once all of them are granted.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static void requestPermissions(Fragment fragment, Runnable action, String... permissions) {
        XXPermissions.with(fragment)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        // The flag `all` is false when only some of the permissions were granted,
                        // so a partial grant never runs the action, and this callback gives the
                        // caller no separate notice of it.
                        if (all) {
                            action.run();
                        }
                    }
                });
    }
}
