/*
 * Stand-in for EasyPermissions (served only as an AAR) under the names that the project calls:
 * the helper that asks the system for permissions on behalf of an activity.
 */
package pub.devrel.easypermissions.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class e {

    public final Activity a_4;

    public e(Activity host) {
        this.a_4 = host;
    }

    public Context a() {
        return a_4;
    }

    /**
     * Whether the system says a rationale should show for any of the permissions.
     */
    public boolean a(String[] perms) {
        for (String perm : perms) {
            if (a_4.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the rationale; its positive button asks the system.
     */
    public void a(String rationale, String positiveText, String negativeText, int theme,
                  final int requestCode, final String[] perms) {
        new AlertDialog.Builder(a_4, theme > 0 ? theme : 0)
                .setMessage(rationale)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        a(requestCode, perms);
                    }
                })
                .setNegativeButton(negativeText, null)
                .show();
    }

    public void a(int requestCode, String[] perms) {
        a_4.requestPermissions(perms, requestCode);
    }
}
