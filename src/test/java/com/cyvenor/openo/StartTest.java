/*
 * Robolectric tests of the start-up path. They cover the library's launcher SplashActivity
 * fetching its config from the stub server and moving to HomeActivity, plus its
 * connection-failure, forced-update, missing-key and early-exit cases. They also cover the app's
 * own splash choosing GuideActivity or HomeActivity, and StartPendingActivity acting on a
 * notification's action. Most tests start a StubServer on Host.DATA or on a copy with an edited
 * config.json, then wait with Host.until for the next started activity or the latest alert dialog.
 * tearDown stops the server and resets the MyApplication statics these tests touch, so no config,
 * flag or ad object leaks into the next test.
 */
package com.cyvenor.openo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.cyvenor.openo.activities.GuideActivity;
import com.cyvenor.openo.activities.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app700899.tools.mycodes.MyApplication;
import app700899.tools.mycodes.SplashActivity;
import app700899.tools.mycodes.StartPendingActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs "Start" (the library's launcher), "App splash" and "Notification click". */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        MyApplication.data = null;
        MyApplication.is_first_dialog = false;
        MyApplication.is_first_back = false;
        MyApplication.current_ad = null;
        MyApplication.current_ad_load_status = 0;
        MyApplication.InterstitialWebView = null;
    }

    @Test
    public void launcherFetchesConfigAndReachesHome() throws Exception {
        server = Host.server(Host.DATA);
        Activity splash = launcher();
        // The launcher shows the version text before the config arrives.
        assertEquals("Version " + MyApplication.app_version_name,
                ((TextView) splash.findViewById(R.id.splash_txt_version)).getText().toString());

        assertEquals(HomeActivity.class.getName(), next(10000).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The first request the server logged is checked by its action field, which shows the
        // fetch went to the stub.
        assertEquals("init_firebase", server.requests.get(0).getString("action"));
        JSONObject config = Host.config();
        // The fetched config ends up both in the static data and, as JSON text, in the app_data
        // preference; sin serves as a sample key.
        assertEquals(config.getString("sin"), MyApplication.data.getString("sin"));
        assertEquals(config.getString("sin"), new JSONObject(MyApplication.get_string("app_data", "")).getString("sin"));
        // let the ad set-up started by the start answer before the server stops
        Host.until(() -> MyApplication.current_ad != null, 5000);
    }

    @Test
    public void noServerShowsConnectionFailedAndRetryReachesHome() throws Exception {
        Host.http();
        // The two link fields point at the stub address while no server is listening there, so the
        // start requests fail.
        MyApplication.dropbox_link = StubServer.BASE + "/link";
        MyApplication.link = StubServer.BASE + "/sync";
        Activity splash = launcher();

        AlertDialog dialog = dialog(10000);
        // The message and both buttons are matched against the library's fixed texts; the positive
        // button is the retry.
        assertTrue(text(dialog, R.id.txt_message).startsWith("اتصال به اینترنت انجام نشد ."));
        assertEquals("تلاش مجدد", text(dialog, R.id.btn_positive));
        assertEquals("خروج", text(dialog, R.id.btn_negative));
        // While the dialog is up, the launcher has started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The server comes up before the retry tap, so the repeated request succeeds.
        server = Host.server(Host.DATA);
        dialog.findViewById(R.id.btn_positive).performClick();
        // The dialog closes on the tap itself, before the answer arrives.
        assertFalse(dialog.isShowing());
        assertEquals(HomeActivity.class.getName(), next(10000).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Host.until(() -> MyApplication.current_ad != null, 5000);
    }

    @Test
    public void minimumVersionAboveAppGivesForcedUpdate() throws Exception {
        JSONObject config = Host.config();
        // minimum_version one above app_version_code, for example 5 when the app is at 4, forces
        // the update branch.
        config.getJSONObject("update_data").put("minimum_version", MyApplication.app_version_code + 1);
        server = serverWith(config);
        Activity splash = launcher();

        AlertDialog dialog = dialog(10000);
        assertEquals("A new version is required to continue.", text(dialog, R.id.txt_message));
        assertEquals("بروزرسانی", text(dialog, R.id.btn_positive));
        assertEquals("خروج", text(dialog, R.id.btn_negative));
        // Three seconds of main-looper time lets any splash timer fire, yet nothing may start
        // while the forced update is pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull("no Home past the timer", shadowOf(app).getNextStartedActivity());

        // The update button opens the store page for the app's package and closes the launcher.
        dialog.findViewById(R.id.btn_positive).performClick();
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(Uri.parse("market://details?id=com.cyvenor.openo"), update.getData());
        assertTrue(splash.isFinishing());
        Host.until(() -> MyApplication.current_ad != null, 5000);
    }

    @Test
    public void configWithoutAnExpectedKeyStillReachesHome() throws Exception {
        JSONObject config = Host.config();
        // With update_data removed, the launcher has to manage without that key and still go on.
        config.remove("update_data");
        server = serverWith(config);
        launcher();

        assertEquals(HomeActivity.class.getName(), next(10000).getComponent().getClassName());
        Host.until(() -> MyApplication.current_ad != null, 5000);
    }

    @Test
    public void leavingTheSplashBeforeTheAnswerShowsNoDialog() throws Exception {
        Host.http();
        MyApplication.dropbox_link = StubServer.BASE + "/link";
        MyApplication.link = StubServer.BASE + "/sync";
        // First pass: no server, and the launcher is already gone, so its failure must not show a
        // connection dialog.
        leaveLauncher();
        // false means that no dialog appeared at any point in the 3 s.
        assertFalse("no connection dialog", Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));

        JSONObject config = Host.config();
        config.getJSONObject("update_data").put("minimum_version", MyApplication.app_version_code + 1);
        server = serverWith(config);
        // Second pass, with the forced-update config: the answer still arrives, but the update
        // dialog must not appear.
        leaveLauncher();
        // The background work still completes and fills the static config after the screen is
        // gone.
        assertTrue(Host.until(() -> MyApplication.data != null, 10000));
        assertFalse("no update dialog", Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 1000));
        Host.until(() -> MyApplication.current_ad != null, 5000);
    }

    @Test
    public void appSplashOpensGuideOnFirstRunThenHome() {
        com.cyvenor.openo.activities.SplashActivity first =
                Robolectric.buildActivity(com.cyvenor.openo.activities.SplashActivity.class).setup().get();
        // At 1.9 s nothing has started; 0.2 s more passes the 2 s mark, and the guide opens
        // because the first-run flag is not yet set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // commit() writes synchronously, so the next splash already reads the flag and goes to
        // Home after its delay.
        app.getSharedPreferences("proxyShared", Context.MODE_PRIVATE).edit().putBoolean("stateFirstShowGuide", true).commit();
        Robolectric.buildActivity(com.cyvenor.openo.activities.SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationClickStartsTheActionsIntent() throws Exception {
        JSONObject action = new JSONObject().put("id", "7").put("link", "https://t.me/test")
                .put("package", "").put("check_package_installed", false);
        // The action travels as JSON text in the action007 extra; with check_package_installed
        // false, a plain ACTION_VIEW of its link is expected.
        Intent click = new Intent(app, StartPendingActivity.class).putExtra("action007", action.toString());
        StartPendingActivity pending = Robolectric.buildActivity(StartPendingActivity.class, click).setup().get();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://t.me/test"), started.getData());
        // The pending screen finishes once it has started the intent.
        assertTrue(pending.isFinishing());
    }

    private Activity launcher() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Guards that the manifest's launcher is the library's SplashActivity, not the app's own
        // splash.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /** The user leaves the launcher (back) before its background tasks answer. */
    private void leaveLauncher() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // finish() followed by pause, stop and destroy acts like a back press, so the tasks
        // started in setup answer to a destroyed screen.
        splash.get().finish();
        splash.pause().stop().destroy();
    }

    /** The stub server answering with the given config. */
    private StubServer serverWith(JSONObject config) throws Exception {
        // A fresh temporary copy of the stub data, so the edited config.json never touches
        // Host.DATA.
        File data = Host.copyData(tmp.newFolder());
        Files.write(new File(data, "config.json").toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        return Host.server(data);
    }

    private Intent next(long millis) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The lambda keeps the intent it polled, because getNextStartedActivity removes it from
        // the queue and a second call would miss it.
        assertTrue("an activity is started", Host.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, millis));
        return next[0];
    }

    private AlertDialog dialog(long millis) throws InterruptedException {
        // The latest alert dialog has to be showing, not just created.
        assertTrue("a dialog shows", Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), millis));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
