/*
 * Checks and requests runtime permissions, overlay drawing and usage access. Each request method
 * needs an activity as its context, and the answer comes back to that activity under the given
 * request code.
 */
package util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

public class PermissionHelper {
    /**
     * True only if every permission is granted; an empty array gives true. The loop stops at the
     * first missing permission.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The context is the calling activity, which receives the result under requestCode. */
    public static void requestPermissions(Context context, String[] permissions, int requestCode) {
        ((Activity) context).requestPermissions(permissions, requestCode);
    }

    public static boolean hasOverlayPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * Opens the overlay settings page for this package; check hasOverlayPermission again when the
     * result arrives.
     */
    public static void requestOverlay(Context context, int requestCode) {
        ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())), requestCode);
    }

    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts, so the default, ignored and errored modes all read as no
        // access.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Opens the general usage-access list, where the user has to find the app.
     */
    public static void requestUsage(Context context, int requestCode) {
        ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
    }
}
