/*
 * Robolectric tests of the library's other-apps screen, run under the config from Host.config().
 * Each test first writes numbered icon files into the app's private imageDir. It then builds
 * OtherAppsActivity and reads the screen back through the title of its top item and the titles in
 * its grid. Which apps appear depends on which icon files match. tearDown clears both statics, so
 * the next test starts with no config and with other_apps_must_show false.
 */
package com.cyvenor.openo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvenor.openo.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app700899.tools.mycodes.MyApplication;
import app700899.tools.mycodes.OtherAppsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job "Other apps": the library's screen of the config's apps whose icons are in place. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    @Before
    public void setUp() throws Exception {
        // The library reads its config from this static, so it is set before any activity in a
        // test is built.
        MyApplication.data = Host.config();
    }

    @After
    public void tearDown() {
        MyApplication.data = null;
        // A static flag outlives the test that set it, so it is reset here or the next test would
        // inherit it.
        MyApplication.other_apps_must_show = false;
    }

    @Test
    public void runActionOpensTheScreenWithTheFirstAppBigAndTheRestInTheGrid() throws Exception {
        // All three icons match, so all three configured apps are listed: the first, Stub Notes,
        // takes the big header and the other two fill the grid in order.
        icons("stub-icon-1", "stub-icon-2", "stub-icon-3");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // run_action starts the screen through an intent rather than building it, so the shadow's
        // record of started activities is where the next lines find it.
        MyApplication.run_action(home, "other_apps");

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OtherAppsActivity.class.getName(), next.getComponent().getClassName());
        // Built from the recorded intent, so the screen gets whatever extras run_action put on it.
        Activity screen = Robolectric.buildActivity(OtherAppsActivity.class, next).setup().get();
        assertEquals("Stub Notes", text(screen, R.id.ad_title));
        assertEquals(Arrays.asList("Stub Weather", "Stub Channel"), grid(screen));
    }

    @Test
    public void onlyAppsWhoseIconMatchesItsMd5AreListed_noneClosesTheScreen() throws Exception {
        // The first icon does not match, so that app drops out: Stub Weather moves up to the
        // header and only Stub Channel is left for the grid.
        icons("not the icon", "stub-icon-2", "stub-icon-3");
        Activity screen = Robolectric.buildActivity(OtherAppsActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals("Stub Weather", text(screen, R.id.ad_title));
        assertEquals(Arrays.asList("Stub Channel"), grid(screen));

        // Second pass: app1 is wrong, app2 has no file, and app3 holds app2's content. No app
        // qualifies, so the screen finishes itself during setup.
        icons("not the icon", null, "stub-icon-2");
        screen = Robolectric.buildActivity(OtherAppsActivity.class).setup().get();
        assertTrue(screen.isFinishing());
    }

    /** Writes app1.png.. with the given text (null: no file) where the library keeps the icons. */
    private static void icons(String... contents) throws Exception {
        File dir = new ContextWrapper(RuntimeEnvironment.getApplication()).getDir("imageDir", Context.MODE_PRIVATE);
        for (int i = 0; i < contents.length; i++) {
            File icon = new File(dir, "app" + (i + 1) + ".png");
            // Deleted first, so a file from an earlier call or test never survives, including when
            // the new entry is null.
            icon.delete();
            if (contents[i] != null) {
                Files.write(icon.toPath(), contents[i].getBytes(StandardCharsets.US_ASCII));
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> grid(Activity activity) {
        GridView grid = activity.findViewById(R.id.grid_view);
        List<String> names = new ArrayList<>();
        // Only rows the GridView has actually created as children are counted, in their on-screen
        // order.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.ad_title)).getText().toString());
        }
        return names;
    }
}
