package com.amazon.AndroidUIToolkit.threading;

/** Holds the shared thread pool for UI Toolkit
 * Don't create multiple pools!
 * */
public class SingletonSimplePool {
    /**
     * Created by the first getInstance() call with no locking; Toolkit's constructor makes that
     * call during start-up.
     */
    private static SimplePool instance = null;

    public static SimplePool getInstance() {
        if (instance == null) {
            instance = new SimplePool();
        }

        return instance;
    }
}
