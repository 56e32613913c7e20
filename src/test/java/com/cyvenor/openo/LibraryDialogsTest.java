/*
 * Opens the library dialogs that MyApplication shows on Home and checks what each choice starts or
 * stores. setUp loads the stub config, clears the first-dialog and first-back flags and keeps the
 * ActivityController so a test can pause and resume Home. tearDown resets those statics plus
 * status, other_apps_must_show and the back time. back() replays a first back press, kind() names
 * the dialog that appeared by the view ids its layout holds, and icons() writes the image files
 * that app dialogs wait for.
 */
package com.cyvenor.openo;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvenor.openo.activities.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job "Dialogs of the library": rate, app, help, share/contact, exit and start dialogs, on Home. */
@RunWith(RobolectricTestRunner.class)
public class LibraryDialogsTest {

    private static final String STORE = "https://play.google.com/store/apps/details?id=com.cyvenor.openo";
    private static final String THANKS = "از نظر شما متشکریم";
    private static final String EXIT_TOAST = "برای خروج مجددا بازگشت را بزنید ...";

    /**
     * Kept so a test can drive Home's lifecycle, not only read the activity.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        MyApplication.data = Host.config();
        MyApplication.is_first_dialog = false;
        MyApplication.is_first_back = false;
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    @After
    public void tearDown() {
        MyApplication.data = null;
        MyApplication.is_first_dialog = false;
        MyApplication.is_first_back = false;
        MyApplication.status = 0;
        MyApplication.other_apps_must_show = false;
        MyApplication.back_pressed_time = 0;
    }

    @Test
    public void rateDialog_fourStarsOpenTheStore_fewerThank_ratedIsKept() {
        MyApplication.run_action(home, "comment");
        // Setting the rating next fires the bar's change listener as a touch would; 5 stars leads
        // to the store.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rate)).setRating(5);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        // The store intent targets the store package explicitly.
        assertEquals("com.android.vending", store.getPackage());
        assertFalse(dialog.isShowing());
        assertTrue(MyApplication.get_boolean("rated", false));

        // A second rating dialog: 3 stars give the THANKS toast and no start, and rated stays
        // true.
        MyApplication.ShowRateDialog(home);
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rate)).setRating(3);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(THANKS, ShadowToast.getTextOfLatestToast());
        assertTrue(MyApplication.get_boolean("rated", false));
    }

    @Test
    public void appDialog_installStartsTheAppsAction_thenOtherAppsOnResume() throws Exception {
        icons();
        MyApplication.ShowAppDialog(home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's shown name is the key to its entry in ads_data, whose action link the
        // install intent must carry.
        String name = ((TextView) dialog.findViewById(R.id.ad_name)).getText().toString();
        dialog.findViewById(R.id.ad_install_bt).performClick();

        Intent action = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, action.getAction());
        assertEquals(app(name).getJSONObject("action").getString("link"), action.getDataString());
        assertFalse(dialog.isShowing());

        // Pausing and resuming Home after the install opens OtherAppsActivity.
        controller.pause().resume();
        assertEquals(OtherAppsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpDialog_shareAndContactFromTheMenu() throws Exception {
        MyApplication.run_action(home, "help");
        Dialog help = ShadowDialog.getLatestDialog();
        help.findViewById(R.id.HelpCloseBt).performClick();
        assertFalse(help.isShowing());

        // The menu item with id lRate_menu shares the config's app_share_text through a chooser.
        home.findViewById(R.id.lRate_menu).performClick();
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(MyApplication.data.getString("app_share_text"), share.getStringExtra(Intent.EXTRA_TEXT));

        // The item with id lPrivacy_menu opens a mailto chooser.
        home.findViewById(R.id.lPrivacy_menu).performClick();
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void exitDialogsFollowTheirFlagsAndThresholds() throws Exception {
        // rate threshold 2 not reached: the multi exit dialog, but without its icons only the toast
        assertEquals("none", back());
        assertEquals(EXIT_TOAST, ShadowToast.getTextOfLatestToast());

        icons();
        // With the icons written, the next back opens the rate exit dialog.
        assertEquals("rate exit", back());

        // The back after that opens the multi exit dialog, with the config's first three apps in
        // order and the fourth slot hidden.
        assertEquals("multi exit", back());
        Dialog multi = ShadowDialog.getLatestDialog();
        List<String> names = new ArrayList<>();
        for (int id : new int[] {R.id.ad_name_1, R.id.ad_name_2, R.id.ad_name_3}) {
            names.add(((TextView) multi.findViewById(id)).getText().toString());
        }
        assertEquals(Arrays.asList("Stub Notes", "Stub Weather", "Stub Channel"), names);
        assertEquals(View.GONE, multi.findViewById(R.id.ad_4).getVisibility());

        // With both exit dialogs disabled in the config, a back gives only the toast.
        MyApplication.data.put("rate_exit_dialog_enable", false).put("multi_exit_dialog_enable", false);
        // Cleared so the toast checked next comes from this press.
        ShadowToast.reset();
        assertEquals("none", back());
        assertEquals(EXIT_TOAST, ShadowToast.getTextOfLatestToast());
        // Not finished, since back() zeroes back_pressed_time and each press counts as a first
        // one.
        assertFalse(home.isFinishing());
    }

    @Test
    public void startDialogAlternatesRateAndAppDialogsByThresholdAndCounter() throws Exception {
        icons();
        List<String> shown = new ArrayList<>();
        // Each round marks a fresh start; the result none, rate, none, app means a dialog comes
        // every second start, rate and app in turn.
        for (int i = 0; i < 4; i++) {
            // Captured first so kind() can tell a newly shown dialog from an old one.
            Dialog before = ShadowDialog.getLatestDialog();
            MyApplication.is_first_dialog = true;
            MyApplication.ShowStartDialog(home);
            shown.add(kind(before));
        }
        assertEquals(Arrays.asList("none", "rate", "none", "app"), shown);
    }

    /** A back press on Home as the library's first back after the start; returns the dialog it opened. */
    private String back() {
        Dialog before = ShadowDialog.getLatestDialog();
        MyApplication.is_first_back = true;
        // A zero time places the last press far in the past, so this press never falls inside the
        // double-back window.
        MyApplication.back_pressed_time = 0;
        home.onBackPressed();
        return kind(before);
    }

    private static String kind(Dialog before) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns none when nothing new appeared or the new dialog isn't showing.
        if (dialog == null || dialog == before || !dialog.isShowing()) return "none";
        // Checked in this order: ad_1 marks the multi exit dialog and btn_later the app dialog;
        // anything else is a rate dialog, the exit kind when its btns row is visible.
        if (dialog.findViewById(R.id.ad_1) != null) return "multi exit";
        if (dialog.findViewById(R.id.btn_later) != null) return "app";
        return dialog.findViewById(R.id.btns).getVisibility() == View.VISIBLE ? "rate exit" : "rate";
    }

    private Intent chosen() {
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static JSONObject app(String name) throws Exception {
        for (int i = 0; i < MyApplication.data.getJSONArray("ads_data").length(); i++) {
            JSONObject app = MyApplication.data.getJSONArray("ads_data").getJSONObject(i);
            if (app.getString("app_name").equals(name)) return app;
        }
        // Fails the test when the shown name has no entry in ads_data.
        throw new AssertionError("not a config app: " + name);
    }

    /** Writes the three icons the config's md5s expect into the library's imageDir. */
    private static void icons() throws Exception {
        // getDir creates the folder if needed; Android prefixes its name with app_.
        File dir = new ContextWrapper(RuntimeEnvironment.getApplication()).getDir("imageDir", Context.MODE_PRIVATE);
        for (int i = 1; i <= 3; i++) {
            // Files.write truncates an existing file, so calling icons() twice just rewrites the
            // same three files.
            Files.write(new File(dir, "app" + i + ".png").toPath(), ("stub-icon-" + i).getBytes(StandardCharsets.US_ASCII));
        }
    }
}
