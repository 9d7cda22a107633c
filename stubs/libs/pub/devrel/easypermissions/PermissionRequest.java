/*
 * Stand-in for EasyPermissions (served only as an AAR) under the names that the project calls:
 * one permission request, with its rationale dialog's texts, and its builder.
 */
package pub.devrel.easypermissions;

import android.app.Activity;

import pub.devrel.easypermissions.a.e;

public final class c {

    public final e a;
    public final int b;
    public final String c;
    public final String d;
    public final String e_3;
    public final int f;
    private final String[] perms;

    public c(e helper, String[] perms, int requestCode, String rationale, String positiveText,
             String negativeText, int theme, byte unused) {
        this.a = helper;
        this.perms = perms.clone();
        this.b = requestCode;
        this.c = rationale;
        this.d = positiveText;
        this.e_3 = negativeText;
        this.f = theme;
    }

    public String[] a() {
        return perms.clone();
    }

    public static final class a {

        public final e a;
        public int b;
        public final String[] c;
        public String d;
        public String e_3;
        public String f;
        public int g = -1;

        public a(Activity host, String[] perms) {
            this.a = new e(host);
            this.c = perms;
        }
    }
}
