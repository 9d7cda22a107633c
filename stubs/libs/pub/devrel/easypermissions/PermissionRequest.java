/*
 * Stand-in for EasyPermissions (served only as an AAR): one permission request, with its
 * rationale dialog's texts, and its builder.
 */
package pub.devrel.easypermissions;

import android.app.Activity;

import pub.devrel.easypermissions.helper.PermissionHelper;

public final class PermissionRequest {

    private final PermissionHelper helper;
    private final String[] perms;
    private final int requestCode;
    private final String rationale;
    private final String positiveButtonText;
    private final String negativeButtonText;
    private final int theme;

    public PermissionRequest(PermissionHelper helper, String[] perms, int requestCode, String rationale,
                             String positiveButtonText, String negativeButtonText, int theme) {
        this.helper = helper;
        this.perms = perms.clone();
        this.requestCode = requestCode;
        this.rationale = rationale;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        this.theme = theme;
    }

    public PermissionHelper getHelper() {
        return helper;
    }

    public String[] getPerms() {
        return perms.clone();
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getRationale() {
        return rationale;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    public int getTheme() {
        return theme;
    }

    /**
     * Unlike the library's builder, this one has public fields and no build(), so nothing fills in
     * default rationale or button texts.
     */
    public static final class Builder {

        public final PermissionHelper helper;
        public int requestCode;
        public final String[] perms;
        public String rationale;
        public String positiveButtonText;
        public String negativeButtonText;
        public int theme = -1;

        public Builder(Activity host, String[] perms) {
            this.helper = new PermissionHelper(host);
            this.perms = perms;
        }
    }
}
