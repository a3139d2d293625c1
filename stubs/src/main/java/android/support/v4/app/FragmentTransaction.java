// Stand-in for the Android support library's v4 FragmentTransaction (not served by Maven Central).
// Operations are recorded and run at once, on the calling (main) thread, when committed.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> operations = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction replace(final int containerViewId, final Fragment fragment, final String tag) {
        operations.add(() -> manager.replace(containerViewId, fragment, tag));
        return this;
    }

    public FragmentTransaction add(final Fragment fragment, final String tag) {
        operations.add(() -> manager.add(fragment, tag));
        return this;
    }

    /**
     * No back navigation runs on the JVM, so the back stack is not kept.
     */
    public FragmentTransaction addToBackStack(String name) {
        return this;
    }

    public int commitAllowingStateLoss() {
        for (Runnable operation : operations) {
            operation.run();
        }
        // Returns 0 where the support library returns a negative id without addToBackStack.
        return 0;
    }
}
