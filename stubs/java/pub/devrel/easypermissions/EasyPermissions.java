/*
 * Stand-in for EasyPermissions (pub.devrel.easypermissions, not served by any registry): sorts the
 * results of a runtime permission request into granted and denied and reports them to the
 * callbacks, and tells whether a denied permission can no longer be asked for.
 */
package pub.devrel.easypermissions;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

    /**
     * Callers implement either pair: onPermissionsGranted/onPermissionsDenied, or a/b, the names of
     * the same two callbacks in the library's ProGuard build (b.a.a.c.a_2), which activities inherit
     * from their base. Each pair's default hands on to the other.
     */
    public interface PermissionCallbacks {
        default void onPermissionsGranted(int requestCode, List<String> perms) {
            a(requestCode, perms);
        }

        default void onPermissionsDenied(int requestCode, List<String> perms) {
            b(requestCode, perms);
        }

        default void a(int requestCode, List<String> perms) {
            onPermissionsGranted(requestCode, perms);
        }

        default void b(int requestCode, List<String> perms) {
            onPermissionsDenied(requestCode, perms);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // Only the callbacks are called: the library also runs the receiver's
        // @AfterPermissionGranted method for this request code once all are granted.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    callbacks.onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }

    /** True when one of perms is denied and the system no longer shows the request (never ask again). */
    public static boolean somePermissionPermanentlyDenied(Fragment host, List<String> perms) {
        for (String perm : perms) {
            // Unlike the library, which reads only the rationale flag, a granted permission never
            // counts here.
            if (ContextCompat.checkSelfPermission(host.getActivity(), perm) != PackageManager.PERMISSION_GRANTED
                    && !host.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }
}
