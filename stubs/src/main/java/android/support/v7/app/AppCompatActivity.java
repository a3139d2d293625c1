// Stand-in for the Android support library's v7 AppCompatActivity (not served by Maven Central).
// A platform Activity that owns a support FragmentManager and forwards its lifecycle to it.
package android.support.v7.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentManager.dispatch("start", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.dispatch("resume", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragmentManager.dispatch("pause", null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragmentManager.dispatch("stop", null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragmentManager.dispatch("save", outState);
    }
}
