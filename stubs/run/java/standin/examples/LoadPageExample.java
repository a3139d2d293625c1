// Example (run support, not a test): plays the JS side of the UI toolkit for one page. It asks the
// app's React host for the UIToolkitLoader module, loads a page from the stand-in server and prints
// the events JS would receive.
//
//   mvn -q test -Dtest=LoadPageExample -Dexample.page=/uitoolkit/home
package standin.examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.uitoolkit.reactnative.UIToolkitLoader;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoadPageExample {

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer(new File(StandInServer.DEFAULT_DATA_FILE)).start(0);
        ReactInstanceManager host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        host.createReactContextInBackground();
        for (NativeModule module : host.getNativeModules()) {
            if (module instanceof UIToolkitLoader) {
                String page = server.getBaseUrl() + System.getProperty("example.page", "/uitoolkit/home");
                ((UIToolkitLoader) module).load(page, "page.",
                        args -> System.out.println("[example] failure callback: " + Arrays.toString(args)));
            }
        }
        int printed = 0;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (; printed < ReactContext.EMITTED_EVENTS.size(); printed++) {
                ReactContext.Event event = ReactContext.EMITTED_EVENTS.get(printed);
                System.out.println("[example] JS event " + event);
                if (event.name.equals("page.block.end")) {
                    end = 0;
                }
            }
        }
        server.stop();
    }
}
