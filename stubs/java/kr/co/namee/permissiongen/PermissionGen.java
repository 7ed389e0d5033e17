// Stand-in for the PermissionGen library (kr.co.namee.permissiongen.PermissionGen): asks for the
// permissions not yet granted and calls the activity's @PermissionSuccess or @PermissionFail
// method for the request code.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {

    public static void needPermission(Activity activity, int requestCode, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            call(activity, requestCode, true);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /** Hands the system's answer on: success when every permission asked for was granted. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // An empty result, as when the request is interrupted, counts as denied here. The library
        // counts only the results that are not granted, so it reports success in that case.
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            granted &= r == PackageManager.PERMISSION_GRANTED;
        }
        call(activity, requestCode, granted);
    }

    private static void call(Object target, int requestCode, boolean granted) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                PermissionSuccess success = m.getAnnotation(PermissionSuccess.class);
                PermissionFail fail = m.getAnnotation(PermissionFail.class);
                boolean match = granted ? success != null && success.requestCode() == requestCode
                        : fail != null && fail.requestCode() == requestCode;
                if (match) {
                    try {
                        m.setAccessible(true);
                        m.invoke(target);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                    return;
                }
            }
        }
    }
}
