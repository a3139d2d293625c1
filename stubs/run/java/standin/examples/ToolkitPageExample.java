// Example (run support, not a test): a host app of the UI toolkit. Its screen subclasses
// BaseUITActivity, registers the toolkit's default components and one leaf component of its own,
// makes itself the default activity of the routes, and renders a page served by the stand-in
// server; the texts on screen are printed.
//
//   mvn -q test -Dtest=ToolkitPageExample -Dexample.page=/uitoolkit/home
package standin.examples;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.AndroidUIToolkit.components.DefaultComponentsPackage;
import com.amazon.AndroidUIToolkit.system.Toolkit;
import com.amazon.AndroidUIToolkitClient.activities.BaseUITActivity;
import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.components.ViewContext;
import com.amazon.AndroidUIToolkitContracts.logging.DefaultLoggingHandler;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorDispatcher;
import com.amazon.AndroidUIToolkitContracts.navigation.RouteCache;
import com.amazon.AndroidUIToolkitContracts.parser.Package;
import com.amazon.AndroidUIToolkitContracts.parser.ParseElement;
import com.amazon.AndroidUIToolkitContracts.parser.Registrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ToolkitPageExample {

    /** The host's screen: it starts at the page given to the example. */
    public static class MenuActivity extends BaseUITActivity {
        public static String startUrl;

        @Override
        protected Uri getStartUri() {
            return Uri.parse(startUrl);
        }
    }

    /** The host's leaf component, demo:text, which shows its "text". */
    public static class TextComponent extends Component<TextView> {
        private String text;

        @Override
        public boolean parse(ParseElement element) throws IOException {
            if (element.isNamed("text")) {
                text = element.getString();
                return true;
            }
            return super.parse(element);
        }

        @Override
        protected TextView createViewInstance(ViewContext viewContext, Bundle savedInstanceState, ViewGroup container) {
            TextView view = new TextView(viewContext.getActivity());
            view.setText(text);
            return view;
        }
    }

    /** The host's components, in the "demo" namespace. */
    public static class DemoPackage extends Package<Component> {
        public DemoPackage() {
            super("demo");
        }

        @Override
        public void register(Registrar<Component> registrar) {
            registrar.add("text", TextComponent.class);
        }
    }

    /** Sets up the toolkit as a host app does once per process: its pages render natively. */
    public static void setUpToolkit() throws Exception {
        ErrorDispatcher.setLogger(new DefaultLoggingHandler());
        Toolkit.getInstance().addComponentsPackage(new DefaultComponentsPackage()).addComponentsPackage(new DemoPackage());
        RouteCache routes = RouteCache.getInstance(RuntimeEnvironment.getApplication());
        routes.setDefaultActivity(MenuActivity.class);
        Files.write(routes.getStoredLocation().toPath(),
                "{\"etag\": \"host\", \"pages\": {\"/uitoolkit\": {\"render\": \"native\"}}}".getBytes(StandardCharsets.UTF_8));
        routes.initialize();
        while (!routes.getRoutes().iterator().hasNext()) {
            Thread.sleep(20);
        }
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer(new File(StandInServer.DEFAULT_DATA_FILE)).start(0);
        setUpToolkit();
        MenuActivity.startUrl = server.getBaseUrl() + System.getProperty("example.page", "/uitoolkit/home");
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        List<String> shown = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && shown.size() < 2; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = texts(activity.getWindow().getDecorView());
        }
        System.out.println("[example] screen title: " + activity.getTitle());
        System.out.println("[example] texts on screen: " + shown);
        server.stop();
    }
}
