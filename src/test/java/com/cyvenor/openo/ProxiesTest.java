/*
 * Robolectric tests of ProxiesActivity against a local stub server. The server serves a data
 * directory: either Host.DATA or a temporary copy with some files removed. The tests watch the
 * recycler's rows, the scroll view, the warning dialog and the intents the row buttons start.
 * list1.json and list2.json serve as the first and second sources, and deleting one from the copy
 * makes that source fail. Fetches finish asynchronously, so each check waits with Host.until for
 * rows or a dialog to appear. tearDown stops the server and puts back the static config saved in
 * setUp.
 */
package com.cyvenor.openo;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvenor.openo.activities.ProxiesActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app700899.tools.mycodes.MyApplication;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job "Proxies": the list from the sources, paging, fallback, the warning dialog and the row actions. */
@RunWith(RobolectricTestRunner.class)
public class ProxiesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private JSONObject savedData;

    @Before
    public void setUp() throws Exception {
        // Saved so tearDown can restore it, since MyApplication.data is a static shared with every
        // other test class.
        savedData = MyApplication.data;
        MyApplication.data = Host.config();
    }

    @After
    public void tearDown() {
        // Null check because some tests only bind a silent socket and never start a server.
        if (server != null) server.stop();
        MyApplication.data = savedData;
    }

    @Test
    public void showsTenRowsThenTenMoreAfterScrollingToTheBottom() throws Exception {
        // The full data set, so the first source answers with its list.
        server = Host.server(Host.DATA);
        ProxiesActivity activity = Robolectric.buildActivity(ProxiesActivity.class).setup().get();
        ViewGroup rows = activity.findViewById(R.id.proxies_recycler);
        // Rows come from a background fetch; up to 15 s is allowed before counting them, so an
        // empty list is never read by mistake.
        assertTrue(Host.until(() -> rows.getChildCount() > 0, 15000));
        JSONArray list1 = stored("list1.json");
        // Only the first page of 10 is shown, although list1 holds at least 20 entries.
        assertEquals(10, rows.getChildCount());
        assertEquals(list1.getJSONObject(0).getString("server"), text(rows.getChildAt(0), R.id.txt_ip_proxy_row));
        assertEquals(list1.getJSONObject(9).getString("server"), text(rows.getChildAt(9), R.id.txt_ip_proxy_row));

        ScrollView scroll = activity.findViewById(R.id.proxies_nested_scroll);
        // The content has to be taller than the viewport, or a scroll to the bottom would not move
        // and no next page would be asked for.
        Host.until(() -> scroll.getChildAt(0).getMeasuredHeight() > scroll.getMeasuredHeight(), 2000);
        // A target past the content height is clamped to the bottom, which is what asks for the
        // next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After 500 ms of main-looper time the next page is still pending, because its load is
        // delayed by about a second.
        assertEquals("the load waits 1 s", 10, rows.getChildCount());
        // Then rows 11 to 20 arrive, continuing list1 in order; entries 10 and 19 check both ends
        // of the second page.
        assertTrue(Host.until(() -> rows.getChildCount() == 20, 3000));
        assertEquals(list1.getJSONObject(10).getString("server"), text(rows.getChildAt(10), R.id.txt_ip_proxy_row));
        assertEquals(list1.getJSONObject(19).getString("server"), text(rows.getChildAt(19), R.id.txt_ip_proxy_row));
    }

    @Test
    public void usesTheSecondSourceWhenTheFirstFails() throws Exception {
        // list1.json is removed from the copy, so the first source fails and the screen must fall
        // back to list2, which holds 5 entries.
        File data = copyData("list1.json");
        server = Host.server(data);
        ProxiesActivity activity = Robolectric.buildActivity(ProxiesActivity.class).setup().get();
        ViewGroup rows = activity.findViewById(R.id.proxies_recycler);
        assertTrue(Host.until(() -> rows.getChildCount() > 0, 15000));
        assertEquals(5, rows.getChildCount());
        assertEquals(stored("list2.json").getJSONObject(0).getString("server"),
                text(rows.getChildAt(0), R.id.txt_ip_proxy_row));
    }

    @Test
    public void aScreenRotatedDuringTheFetchStillFallsBackToTheSecondSource() throws Exception {
        ProxiesActivity activity;
        // A plain socket on the stub port that never reads or answers, so requests made while it
        // is open neither succeed nor are refused at once.
        try (ServerSocket silent = new ServerSocket(StubServer.PORT)) {
            // both screens' first requests wait, then fail when the silent server goes
            activity = Robolectric.buildActivity(ProxiesActivity.class).setup().recreate().get();
        }
        // Started only after the socket has closed, and without list1, so only the second source
        // can answer.
        server = Host.server(copyData("list1.json"));
        ViewGroup rows = activity.findViewById(R.id.proxies_recycler);
        assertTrue(Host.until(() -> rows.getChildCount() > 0, 15000));
        // 5 rows, list2's size, shows that the recreated screen itself received the fallback
        // result.
        assertEquals(5, rows.getChildCount());
        // Expected false: no dialog may appear during the whole second, including one left over
        // from the first screen's failure.
        assertFalse("no warning dialog", Host.until(() -> ShadowDialog.getLatestDialog() != null, 1000));
    }

    @Test
    public void warningDialogWhenAllSourcesFailAndRetryFetchesAgain() throws Exception {
        // Both sources removed, so every fetch fails and the warning dialog is the only outcome.
        File data = copyData("list1.json", "list2.json");
        server = Host.server(data);
        ProxiesActivity activity = Robolectric.buildActivity(ProxiesActivity.class).setup().get();
        ViewGroup rows = activity.findViewById(R.id.proxies_recycler);
        // The dialog has to be showing, not only created; the latest dialog can be one that was
        // already dismissed.
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View retry = dialog.findViewById(R.id.txtRetry_again_warning_dialog);
        // Null here means the dialog was not built from the warning layout that holds the retry
        // view.
        assertNotNull("layout_warning_dialog", retry);
        assertEquals(0, rows.getChildCount());

        // list1 is restored before the retry, so the second fetch succeeds and yields a first page
        // of 10 rows.
        Files.copy(new File(Host.DATA, "list1.json").toPath(), new File(data, "list1.json").toPath());
        retry.performClick();
        // Retry closes the dialog at once, before the new fetch answers.
        assertFalse(dialog.isShowing());
        assertTrue(Host.until(() -> rows.getChildCount() == 10, 15000));
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp-land")
    public void scrollingToTheBottomWhileTheFetchIsPendingKeepsTheScreen() throws Exception {
        // Under the 320 by 240 dp landscape configuration the content overflows before any row
        // arrives, while the silent socket keeps the fetch pending for the whole test.
        try (ServerSocket silent = new ServerSocket(StubServer.PORT)) {
            ProxiesActivity activity = Robolectric.buildActivity(ProxiesActivity.class).setup().get();
            ScrollView scroll = activity.findViewById(R.id.proxies_nested_scroll);
            assertTrue(Host.until(() -> scroll.getChildAt(0).getMeasuredHeight() > scroll.getMeasuredHeight(), 2000));
            scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
            // Two seconds covers the delayed next-page load; the screen must still be up with its
            // progress indicator visible rather than finishing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_proxies_activity).getVisibility());
        }
    }

    @Test
    public void useOpensTelegramOrShowsTheSnackbarAndShareOpensAChooser() throws Exception {
        server = Host.server(Host.DATA);
        Application app = RuntimeEnvironment.getApplication();
        ProxiesActivity activity = Robolectric.buildActivity(ProxiesActivity.class).setup().get();
        ViewGroup rows = activity.findViewById(R.id.proxies_recycler);
        assertTrue(Host.until(() -> rows.getChildCount() > 0, 15000));
        JSONObject first = stored("list1.json").getJSONObject(0);
        // The link the row buttons are expected to produce, built from list1's first entry; get()
        // works whether port is stored as a JSON number or a string.
        String link = "tg://proxy?server=" + first.getString("server") + "&port=" + first.get("port")
                + "&secret=" + first.getString("secret");

        // No Telegram package is installed yet, so Use shows the custom snackbar with
        // desc_no_telegram and starts no activity.
        rows.getChildAt(0).findViewById(R.id.lUse_proxy_row).performClick();
        TextView snack = activity.findViewById(R.id.txtCustomToast);
        assertNotNull("no snackbar", snack);
        assertEquals(app.getString(R.string.desc_no_telegram), snack.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        telegram.applicationInfo = new ApplicationInfo();
        telegram.applicationInfo.packageName = telegram.packageName;
        // Registering a package under that name is enough for the second tap to open the link in a
        // view intent pinned to that package.
        shadowOf(app.getPackageManager()).installPackage(telegram);
        rows.getChildAt(0).findViewById(R.id.lUse_proxy_row).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
        assertEquals("org.telegram.messenger", view.getPackage());

        // Share wraps an ACTION_SEND intent, carrying the same link as text, inside a chooser.
        rows.getChildAt(0).findViewById(R.id.lShare_proxy_row).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static JSONArray stored(String name) throws Exception {
        // Expected values come from the same file the server serves, so they follow the stub data
        // rather than fixed strings.
        return new JSONArray(new String(Files.readAllBytes(new File(Host.DATA, name).toPath()), StandardCharsets.UTF_8));
    }

    /** A copy of the stub data without the named files. */
    private File copyData(String... without) throws Exception {
        File dir = Host.copyData(tmp.newFolder("data"));
        for (String name : without) {
            // Fails the test if a named file was not in the copy, catching a typo that would
            // otherwise leave that source working.
            assertTrue(new File(dir, name).delete());
        }
        return dir;
    }
}
