/*
 * Stand-in for the support library's AppCompatActivity (appcompat-v7, served only as an AAR):
 * an Activity with the fragment manager accessor that the project calls.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    private FragmentManager supportFragmentManager;

    /**
     * Unlike the library, this wraps the platform manager instead of keeping support fragments of
     * its own.
     */
    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
