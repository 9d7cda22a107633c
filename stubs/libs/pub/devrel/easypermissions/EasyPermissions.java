/*
 * Stand-in for EasyPermissions (served only as an AAR): the permission checks and the runner of
 * AfterPermissionGranted methods.
 */
package pub.devrel.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public final class EasyPermissions {

    /**
     * The receiver of permission results.
     */
    public interface PermissionCallbacks {
    }

    /**
     * Whether every permission is granted.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        // The library returns true below Android 6.0 without asking; this always asks the context.
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the receiver's methods annotated with that request code.
     */
    public static void runAnnotatedMethods(Object receiver, int requestCode) {
        for (Class<?> type = receiver.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                // The library throws for a matching method with parameters; this skips it.
                if (annotation != null && annotation.value() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
