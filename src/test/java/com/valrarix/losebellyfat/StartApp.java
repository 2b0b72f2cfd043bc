/*
 * Launches the app's entry activity under Robolectric and reports what it shows. start() takes the
 * class from findLauncherActivity(), drives it through its lifecycle, drains the main looper,
 * prints the visible texts through printTexts() and then renders the decor view into a PNG.
 * findLauncherActivity() depends on the working directory, because it opens the manifest by a
 * relative path.
 */
package com.valrarix.losebellyfat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher would: the manifest's MAIN/LAUNCHER activity is created under
 * Robolectric, the texts on its screen are printed and the screen is written to
 * target/start-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Class<? extends Activity> launcher = findLauncherActivity();
        // setup() runs the activity through create, start, resume and making it visible, so the
        // decor view is laid out and has a size before it is read or drawn.
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        // Runs the tasks that were posted to the main looper during setup, so views updated by
        // posted work show their final text and drawing.
        shadowOf(activity.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Started " + launcher.getName());
        printTexts(screen);

        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws
        // IllegalArgumentException if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if the target directory does not exist.
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Returns the first activity in document order whose nested elements name both the MAIN action
     * and the LAUNCHER category, and throws if there is none. The default DocumentBuilderFactory
     * does not handle namespaces, so "android:name" is looked up by its literal qualified name.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> findLauncherActivity() throws Exception {
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        String packageName = manifest.getAttribute("package");
        NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            String filters = "";
            // "*" matches every descendant element (intent-filter, action, category and any
            // others), and each one adds its android:name, or an empty string, followed by a
            // space.
            NodeList names = activity.getElementsByTagName("*");
            for (int j = 0; j < names.getLength(); j++) {
                filters += ((Element) names.item(j)).getAttribute("android:name") + " ";
            }
            // This is a substring test over names from all of the activity's filters, so the
            // action and the category can come from different intent-filters.
            if (filters.contains("android.intent.action.MAIN") && filters.contains("android.intent.category.LAUNCHER")) {
                String name = activity.getAttribute("android:name");
                // A relative name is prefixed with the manifest's package: ".Main" in package
                // "a.b" becomes "a.b.Main". Any other name is loaded as it stands.
                return (Class<? extends Activity>) Class.forName(name.startsWith(".") ? packageName + name : name);
            }
        }
        throw new IllegalStateException("No MAIN/LAUNCHER activity in the manifest");
    }

    /**
     * Walks the tree depth-first in child order and prints each non-empty TextView on its own
     * line, indented by two spaces. A view that is INVISIBLE or GONE ends the walk for its whole
     * subtree, so the texts of hidden children are never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
