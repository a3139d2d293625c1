// Stand-in for the Android support library's v4 Fragment (not served by Maven Central).
// A standalone class whose lifecycle is driven by the FragmentManager stand-in.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    Activity activity;
    FragmentManager fragmentManager;
    String tag;
    View view;
    boolean added;
    private Bundle arguments;

    public final Activity getActivity() {
        return activity;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public final boolean isAdded() {
        return added;
    }
}
