/*
 * Runs as a JUnit test but asserts nothing. start() loops, idling the main looper and checking for
 * the next started activity, which it launches with Robolectric after printing the screen it
 * leaves through show(). show() walks the decor view with texts() and, when the window has a size,
 * draws it to a PNG numbered by the screens counter. After four quiet seconds the loop prints the
 * current screen and performs the next queued tap. The run ends when the taps run out, the screen
 * has finished, or a minute passes.
 */
package com.cyvenor.openo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test: does the host's part. It starts the stub server, points the app's links at
 * it, launches the manifest's launcher activity, runs the main looper while the background tasks answer,
 * follows each screen the app opens and prints it with its visible texts (a PNG of each in
 * target/screens). -Dtaps=id1,id2 taps those views, by id name, once a screen has settled.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int screens = 0;

    @Test
    public void start() throws Exception {
        StubServer server = Host.server(Host.DATA);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Deque<String> taps = new ArrayDeque<>();
            // With the property unset, the split yields one empty entry, which the check drops, so
            // no taps are queued.
            for (String tap : System.getProperty("taps", "").split(",")) {
                if (!tap.trim().isEmpty()) taps.add(tap.trim());
            }
            Activity current = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // quiet marks the last time something happened; end caps the whole run at 60 s from
            // launch.
            long quiet = System.currentTimeMillis();
            long end = quiet + 60000;
            while (System.currentTimeMillis() < end) {
                // A real sleep as well as looper idling, because background tasks run on real
                // threads and need wall-clock time to answer.
                Thread.sleep(100);
                shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(app).getNextStartedActivity();
                // An intent with a component names an app screen; the old screen is printed first,
                // as it looked when it was left.
                if (next != null && next.getComponent() != null) {
                    show(current);
                    current = launch(next);
                    quiet = System.currentTimeMillis();
                } else if (next != null) {
                    System.out.println("  asks the system for: " + next);
                } else if (System.currentTimeMillis() - quiet > 4000) {
                    show(current);
                    // Stops once the taps are used up, or when the screen has finished, since a
                    // finished screen takes no more taps.
                    if (taps.isEmpty() || current.isFinishing()) break;
                    String tap = taps.poll();
                    System.out.println("  tap: " + tap);
                    View view = current.findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName()));
                    // A name with no matching view leaves view null; that tap is skipped but still
                    // used up.
                    if (view != null) view.performClick();
                    // Resetting quiet gives the tap's effects four seconds to show before the next
                    // tap.
                    quiet = System.currentTimeMillis();
                }
            }
        } finally {
            server.stop();
        }
    }

    private Activity launch(Intent intent) throws Exception {
        // The class comes from the intent's component, so any activity the app starts can be
        // built, with the intent passed on for its extras.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private void show(Activity activity) throws Exception {
        screens++;
        String name = activity.getClass().getName();
        System.out.println("== screen " + screens + ": " + name + (activity.isFinishing() ? " (finished)" : ""));
        View root = activity.getWindow().getDecorView();
        texts(root, "  ");
        // Only the most recent dialog is printed, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            texts(dialog.getWindow().getDecorView(), "    ");
        }
        // A view not laid out yet has zero size, and Bitmap.createBitmap rejects zero dimensions,
        // so no picture is taken.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            File dir = new File("target/screens");
            dir.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Numbered by the screens counter, so repeated visits to one activity get separate
            // pictures.
            File png = new File(dir, screens + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + png.getPath());
        }
    }

    private void texts(View view, String indent) {
        // isShown also checks ancestors, so a hidden view and everything under it are skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Line breaks become " / " so each text stays on one printed line.
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
