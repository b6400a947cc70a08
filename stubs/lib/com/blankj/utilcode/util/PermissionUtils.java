// Stand-in for AndroidUtilCode's PermissionUtils: expands permission groups and asks through grantor's runtime request.
package com.blankj.utilcode.util;

import android.Manifest;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PermissionUtils {
    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    private final String[] mPermissions;
    private FullCallback mCallback;

    private PermissionUtils(String[] permissions) {
        mPermissions = permissions;
    }

    /** Groups ("android.permission-group.X") become their permissions; plain permissions stay. */
    private static String[] expand(String... permissions) {
        Set<String> set = new LinkedHashSet<>();
        for (String p : permissions) {
            if (Manifest.permission_group.LOCATION.equals(p)) {
                set.add(Manifest.permission.ACCESS_FINE_LOCATION);
                set.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            } else if (Manifest.permission_group.CAMERA.equals(p)) {
                set.add(Manifest.permission.CAMERA);
            } else if (Manifest.permission_group.STORAGE.equals(p)) {
                set.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                set.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                set.add(p);
            }
        }
        return set.toArray(new String[0]);
    }

    public static boolean isGranted(String... permissions) {
        return PermissionsUtil.hasPermission(Utils.getApp(), expand(permissions));
    }

    public static PermissionUtils permission(String... permissions) {
        // Unlike AndroidUtilCode, which drops any permission the app's manifest does not declare,
        // this stub requests every expanded name as given.
        return new PermissionUtils(expand(permissions));
    }

    /** grantor's request has no rationale step, so the listener is never asked. */
    public PermissionUtils rationale(OnRationaleListener listener) {
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        mCallback = callback;
        return this;
    }

    /** Either onGranted with every permission, or onDenied with the refused ones (grantor cannot tell "forever"). */
    public void request() {
        PermissionsUtil.requestPermission(Utils.getApp(), new PermissionListener() {
            @Override
            public void permissionGranted(String[] permissions) {
                if (mCallback != null) mCallback.onGranted(new ArrayList<>(Arrays.asList(mPermissions)));
            }

            @Override
            public void permissionDenied(String[] permissions) {
                // grantor hands back every requested permission; keep the ones still refused.
                List<String> denied = new ArrayList<>();
                for (String p : mPermissions) {
                    if (!PermissionsUtil.hasPermission(Utils.getApp(), p)) denied.add(p);
                }
                if (mCallback != null) mCallback.onDenied(new ArrayList<String>(), denied);
            }
        }, mPermissions, false, null);
    }
}
