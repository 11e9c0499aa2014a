// Stand-in for an obfuscated copy of PermissionsDispatcher 2.x's PermissionUtils; each overload
// delegates to permissions.dispatcher.PermissionUtils: a(Context, String...) = hasSelfPermissions,
// a(Activity, String...) = shouldShowRequestPermissionRationale, a(Context) = getTargetSdkVersion,
// a(int...) = verifyPermissions.
package b.a;

import android.app.Activity;
import android.content.Context;

import permissions.dispatcher.PermissionUtils;

public final class a_2 {

    private a_2() {
    }

    public static boolean a(Context context, String... permissions) {
        return PermissionUtils.hasSelfPermissions(context, permissions);
    }

    public static boolean a(Activity activity, String... permissions) {
        return PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions);
    }

    public static int a(Context context) {
        return PermissionUtils.getTargetSdkVersion(context);
    }

    public static boolean a(int... grantResults) {
        return PermissionUtils.verifyPermissions(grantResults);
    }
}
