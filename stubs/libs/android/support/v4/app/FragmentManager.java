/*
 * Stand-in for the support library's FragmentManager (support-fragment, served only as an AAR):
 * wraps the activity's platform fragment manager; the project calls none of its members.
 */
package android.support.v4.app;

/**
 * Unlike the library's abstract class, this one has no fragment operations at all.
 */
public class FragmentManager {

    final android.app.FragmentManager platformManager;

    public FragmentManager(android.app.FragmentManager platformManager) {
        this.platformManager = platformManager;
    }
}
