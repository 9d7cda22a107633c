/*
 * Stand-in for EasyPermissions (served only as an AAR): the helper that asks the system for
 * permissions on behalf of an activity.
 */
package pub.devrel.easypermissions.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class PermissionHelper {

    private final Activity host;

    public PermissionHelper(Activity host) {
        this.host = host;
    }

    public Activity getHost() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    /**
     * Whether the system says a rationale should show for any of the permissions.
     */
    public boolean shouldShowRationale(String... perms) {
        for (String perm : perms) {
            if (host.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the rationale; its positive button asks the system.
     */
    public void showRequestPermissionRationale(String rationale, String positiveButton, String negativeButton,
                                               int theme, final int requestCode, final String... perms) {
        // Unlike the library, declining only closes the dialog; no denied callback reaches the
        // host.
        new AlertDialog.Builder(host, theme > 0 ? theme : 0)
                .setMessage(rationale)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        directRequestPermissions(requestCode, perms);
                    }
                })
                .setNegativeButton(negativeButton, null)
                .show();
    }

    public void directRequestPermissions(int requestCode, String... perms) {
        host.requestPermissions(perms, requestCode);
    }
}
