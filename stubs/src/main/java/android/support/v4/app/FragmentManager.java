// Stand-in for the Android support library's v4 FragmentManager (not served by Maven Central).
// One per activity: attaches fragments, puts their views into containers and forwards the
// activity's lifecycle to them.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final Activity activity;
    private final List<Fragment> fragments = new ArrayList<>();
    boolean resumed;

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /**
     * Returns the added fragment whose tag was stored under the key, or null.
     */
    public Fragment getFragment(Bundle bundle, String key) {
        // A stored tag with no added fragment gives null here, while the support library throws
        // IllegalStateException when the stored fragment no longer exists.
        String tag = bundle.getString(key);
        for (Fragment fragment : fragments) {
            if (tag != null && tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    public void putFragment(Bundle bundle, String key, Fragment fragment) {
        // The fragment is not checked here; the support library throws IllegalStateException if it
        // is not in this manager.
        bundle.putString(key, fragment.tag);
    }

    void replace(int containerViewId, Fragment fragment, String tag) {
        ViewGroup container = activity.findViewById(containerViewId);
        for (Fragment old : new ArrayList<>(fragments)) {
            if (old.view != null && old.view.getParent() == container) {
                if (resumed) {
                    old.onPause();
                }
                old.onStop();
                container.removeView(old.view);
                remove(old);
            }
        }
        attach(fragment, tag);
        fragment.view = fragment.onCreateView(activity.getLayoutInflater(), container, null);
        if (fragment.view != null) {
            container.addView(fragment.view);
        }
        if (resumed) {
            fragment.onStart();
            fragment.onResume();
        }
    }

    void add(Fragment fragment, String tag) {
        attach(fragment, tag);
        if (fragment instanceof DialogFragment) {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            dialogFragment.dialog = dialogFragment.onCreateDialog(null);
            dialogFragment.dialog.show();
        }
        fragment.onStart();
    }

    void remove(Fragment fragment) {
        fragments.remove(fragment);
        fragment.added = false;
    }

    private void attach(Fragment fragment, String tag) {
        fragment.activity = activity;
        fragment.fragmentManager = this;
        fragment.tag = tag;
        fragment.added = true;
        fragments.add(fragment);
    }

    /**
     * Lifecycle forwarding, called by the AppCompatActivity stand-in.
     */
    public void dispatch(String event, Bundle outState) {
        resumed = event.equals("resume") || (resumed && !event.equals("pause"));
        for (Fragment fragment : new ArrayList<>(fragments)) {
            switch (event) {
                case "start": fragment.onStart(); break;
                case "resume": fragment.onResume(); break;
                case "pause": fragment.onPause(); break;
                case "stop": fragment.onStop(); break;
                default: fragment.onSaveInstanceState(outState);
            }
        }
    }
}
