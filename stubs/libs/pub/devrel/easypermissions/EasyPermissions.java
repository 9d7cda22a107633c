/*
 * Stand-in for EasyPermissions (served only as an AAR) under the names that the project calls:
 * the permission checks and the runner of a_2-annotated methods.
 */
package pub.devrel.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public final class b {

    /**
     * The receiver of permission results.
     */
    public interface a {
    }

    /**
     * Whether every permission is granted.
     */
    public static boolean a(Context context, String... perms) {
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
    public static void a(Object receiver, int requestCode) {
        for (Class<?> type = receiver.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                a_2 annotation = method.getAnnotation(a_2.class);
                if (annotation != null && annotation.a() == requestCode && method.getParameterTypes().length == 0) {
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
