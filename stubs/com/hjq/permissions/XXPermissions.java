// Stands in for XXPermissions (not served): permission checks and requests through the framework's own calls.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    public static final int REQUEST_CODE = 1025;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    /** App calls this once; the stand-in has no storage mode to set. */
    public static void setScopedStorage(boolean scoped) {
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    /**
     * Grants already held are reported at once. Otherwise the missing runtime permissions are asked for
     * through the activity, then a missing MANAGE_EXTERNAL_STORAGE opens the all-files access screen, and
     * once the user is back every permission is checked again and reported.
     */
    public void request(OnPermissionCallback callback) {
        if (isGranted(context, permissions.toArray(new String[0]))) {
            callback.onGranted(permissions, true);
            return;
        }
        new RequestFragment().start((FragmentActivity) context, permissions, callback);
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            boolean granted;
            if (!MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Same as isExternalStorageManager(): the primary external storage is the first external dir.
                granted = Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
            } else {
                granted = isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    public static void startPermissionActivity(Activity activity, String... permissions) {
        startPermissionActivity(activity, Arrays.asList(permissions));
    }

    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        activity.startActivityForResult(settingsIntent(activity, permissions), REQUEST_CODE);
    }

    /** The all-files access screen for MANAGE_EXTERNAL_STORAGE (API 30+), else the app's details screen. */
    private static Intent settingsIntent(Context context, List<String> permissions) {
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        // Only MANAGE_EXTERNAL_STORAGE gets its own screen here; the library also picks dedicated
        // screens for its other special permissions, such as overlay or notification access, and
        // the app details screen otherwise.
        if (permissions.contains(MANAGE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, packageUri);
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
    }

    /** Headless fragment that asks for the permissions once and removes itself with the answer. */
    public static final class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 1024;

        private List<String> requested;
        private OnPermissionCallback callback;
        private boolean never;

        void start(FragmentActivity activity, List<String> permissions, OnPermissionCallback callback) {
            this.requested = permissions;
            this.callback = callback;
            activity.getSupportFragmentManager().beginTransaction().add(this, null).commitAllowingStateLoss();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            List<String> runtime = new ArrayList<>();
            for (String permission : requested) {
                if (!MANAGE_EXTERNAL_STORAGE.equals(permission) && !isGranted(requireContext(), permission)) {
                    runtime.add(permission);
                }
            }
            if (runtime.isEmpty()) {
                askAllFilesAccess();
            } else {
                requestPermissions(runtime.toArray(new String[0]), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    never |= !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            askAllFilesAccess();
        }

        private void askAllFilesAccess() {
            if (requested.contains(MANAGE_EXTERNAL_STORAGE) && !isGranted(requireContext(), MANAGE_EXTERNAL_STORAGE)) {
                startActivityForResult(settingsIntent(requireContext(), requested), REQUEST_CODE);
            } else {
                report();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            report();
        }

        private void report() {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String permission : requested) {
                (isGranted(requireContext(), permission) ? granted : denied).add(permission);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied, never);
            }
        }
    }
}
