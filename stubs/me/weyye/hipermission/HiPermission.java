// Stand-in for the HiPermission library: asks for the app's declared dangerous permissions through Android's own API.
package me.weyye.hipermission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {
    private static final String TAG = "hipermission.request";
    private static final int REQUEST_CODE = 0x4850;

    private final Context context;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    /**
     * Asks once per activity for the declared dangerous permissions not granted yet; with none missing
     * it reports onFinish at once.
     */
    public void checkPermissions(PermissionCallback callback) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        FragmentManager fragmentManager = activity == null ? null : activity.getFragmentManager();
        if (fragmentManager != null && fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        List<String> missing = missingPermissions();
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }
        if (fragmentManager == null) {
            callback.onClose();
            return;
        }
        // This stub shows the system prompt at once, while HiPermission first shows its own dialog
        // listing the permissions it will ask for.
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return missing;
            }
            for (String permission : info.requestedPermissions) {
                if (isDangerous(packageManager, permission)
                        && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return missing;
        }
        return missing;
    }

    private static boolean isDangerous(PackageManager packageManager, String permission) {
        try {
            PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Receives the answer; it stays attached afterwards so the activity is not asked twice. */
    public static class RequestFragment extends Fragment {
        private PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            boolean allGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    callback.onGrant(permissions[i], i);
                } else {
                    allGranted = false;
                    callback.onDeny(permissions[i], i);
                }
            }
            if (allGranted) {
                callback.onFinish();
            } else {
                callback.onClose();
            }
        }
    }
}
