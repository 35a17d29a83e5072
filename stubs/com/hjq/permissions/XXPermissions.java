// Stands in for XXPermissions (not served): permission checks and requests through the framework's own calls.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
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
    private static final int SETTINGS_REQUEST_CODE = 1025;

    private static boolean scopedStorage;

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

    public static void setScopedStorage(boolean scoped) {
        scopedStorage = scoped;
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
     * Grants already held are reported at once; missing runtime permissions are asked for through the
     * activity. MANAGE_EXTERNAL_STORAGE has no dialog, so when missing it is reported denied.
     */
    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> runtime = new ArrayList<>();
        List<String> special = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(context, permission)) {
                granted.add(permission);
            } else if (MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                special.add(permission);
            } else {
                runtime.add(permission);
            }
        }
        FragmentActivity activity = findActivity(context);
        if (runtime.isEmpty() || activity == null) {
            List<String> denied = new ArrayList<>(special);
            denied.addAll(runtime);
            report(callback, granted, denied, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.start(activity, runtime, (grantedNow, deniedNow, never) -> {
            granted.addAll(grantedNow);
            List<String> denied = new ArrayList<>(special);
            denied.addAll(deniedNow);
            report(callback, granted, denied, never || !special.isEmpty());
        });
    }

    private static void report(OnPermissionCallback callback, List<String> granted, List<String> denied, boolean never) {
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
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

    /** Opens the all-files access screen for MANAGE_EXTERNAL_STORAGE (API 30+), else the app's details screen. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent intent;
        if (permissions.contains(MANAGE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, packageUri);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        }
        activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    interface ResultListener {
        void onResult(List<String> granted, List<String> denied, boolean never);
    }

    /** Headless fragment that asks for the permissions once and removes itself with the answer. */
    public static final class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 1024;

        private List<String> requested;
        private ResultListener listener;

        void start(FragmentActivity activity, List<String> permissions, ResultListener listener) {
            this.requested = permissions;
            this.listener = listener;
            activity.getSupportFragmentManager().beginTransaction().add(this, null).commitAllowingStateLoss();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                // Recreated by the system without a caller to answer.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(requested.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            List<String> answered = Arrays.asList(permissions);
            for (String permission : requested) {
                int index = answered.indexOf(permission);
                if (index >= 0 && index < grantResults.length && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    never |= !shouldShowRequestPermissionRationale(permission);
                }
            }
            ResultListener answer = listener;
            listener = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            answer.onResult(granted, denied, never);
        }
    }
}
