/*
 * Robolectric checks of smaller rules that the proxy screens and the library depend on. They cover
 * how ProxiesAdapter shows a row's date, what Utils.parseProxiesFile returns for bad input, and
 * that MyApplication's preference helpers never store a value as given. They also check which
 * paths of HomeActivity.showSplashAd reach ProxiesActivity, and how HttpManager reports a source's
 * list back to its activity. Each test builds its own objects, while the shared static config is
 * saved, replaced with Host.config() and restored around every test.
 */
package com.cyvenor.openo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyvenor.openo.Other.Utils;
import com.cyvenor.openo.activities.BaseActivity;
import com.cyvenor.openo.activities.HomeActivity;
import com.cyvenor.openo.activities.ProxiesActivity;
import com.cyvenor.openo.activities.proxies.HttpManager;
import com.cyvenor.openo.activities.proxies.ProxiesAdapter;
import com.cyvenor.openo.activities.proxies.Proxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app700899.tools.mycodes.MyApplication;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the Proxies job and the library rest on (issue 7, "Rules and error paths"). */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private JSONObject savedData;

    @Before
    public void setUp() throws Exception {
        savedData = MyApplication.data;
        MyApplication.data = Host.config();
    }

    @After
    public void tearDown() {
        MyApplication.data = savedData;
    }

    @Test
    public void rowTimeIsRelativeThenPersianThenNull() {
        // All dates derive from one timestamp, so the buckets stay fixed even if the test runs
        // slowly.
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat(Utils.date_format);
        // Six dates, one per branch: now, 5 minutes, 3 hours and 60 hours earlier in
        // Utils.date_format, then a fixed past date, then text that is no date.
        String[] dates = {
                format.format(new Date(now)),
                format.format(new Date(now - 5 * 60000L)),
                format.format(new Date(now - 3 * 3600000L)),
                format.format(new Date(now - 60 * 3600000L)),
                "2024-03-20T12:00:00",
                "yesterday"};
        ArrayList<Proxy> proxies = new ArrayList<>();
        for (String date : dates) {
            Proxy proxy = new Proxy();
            proxy.setServer("192.0.2.1");
            proxy.setPort("443");
            proxy.setStatus("Online");
            proxy.setDate(date);
            proxies.add(proxy);
        }
        RecyclerView rows = new RecyclerView(app);
        rows.setAdapter(new ProxiesAdapter(proxies, app, null));

        assertEquals(app.getString(R.string.moment_ago), time(rows, 0));
        assertEquals("5 " + app.getString(R.string.minutes_ago) + " ", time(rows, 1));
        assertEquals("3 " + app.getString(R.string.hours_ago) + " ", time(rows, 2));
        // 60 hours is 2.5 days, and the row shows whole days, so 2.
        assertEquals("2 " + app.getString(R.string.days_ago) + " ", time(rows, 3));
        // Beyond the relative range the date is shown in the Persian calendar, where 2024-03-20 is
        // 1403/1/1.
        assertEquals("1403/1/1", time(rows, 4));
        // An unparseable date comes out as the literal text "null", not as an empty string.
        assertEquals("null", time(rows, 5));
    }

    @Test
    public void parseProxiesFileGivesEmptyListForZeroEmptyAndBrokenText() {
        // A bare "0", empty text and truncated JSON all give an empty list rather than throwing.
        assertTrue(Utils.parseProxiesFile("0").isEmpty());
        assertTrue(Utils.parseProxiesFile("").isEmpty());
        assertTrue(Utils.parseProxiesFile("[{\"server\":\"192.0.2.1\",").isEmpty());
        // One complete object, whose server and link fields must come back unchanged.
        ArrayList<Proxy> good = Utils.parseProxiesFile("[{\"proxy_id\":1,\"server\":\"192.0.2.1\",\"port\":\"443\","
                + "\"link\":\"tg://proxy?server=192.0.2.1\",\"country\":\"France\",\"status\":\"Online\","
                + "\"date\":\"2024-03-20T12:00:00\"}]");
        assertEquals(1, good.size());
        assertEquals("192.0.2.1", good.get(0).getServer());
        assertEquals("tg://proxy?server=192.0.2.1", good.get(0).getLink());
    }

    @Test
    public void prefsKeepIntsStringsAndBooleansEncoded() {
        MyApplication.set_int("t_int", 42);
        MyApplication.set_string("t_string", "Proxy list");
        MyApplication.set_boolean("t_bool", true);
        assertEquals(42, MyApplication.get_int("t_int", 0));
        assertEquals("Proxy list", MyApplication.get_string("t_string", ""));
        assertTrue(MyApplication.get_boolean("t_bool", false));
        // A missing key returns the caller's default, 7 here.
        assertEquals(7, MyApplication.get_int("t_missing", 7));
        assertFalse(MyApplication.get_boolean("t_missing", false));

        // The raw SharedPreferences entry behind the helper; it must differ from the plain value
        // for all three types.
        String raw = MyApplication.pref.getString("t_string", null);
        assertNotEquals("Proxy list", raw);
        assertNotEquals("42", MyApplication.pref.getString("t_int", null));
        assertNotEquals("true", MyApplication.pref.getString("t_bool", null));
    }

    @Test
    public void showSplashAdCountedAndButtonPathsBothReachTheResult() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops any intents HomeActivity's own setup started, so the next reads see only what
        // showSplashAd starts.
        shadowOf(app).clearNextStartedActivities();
        // counted path: the first call stores the counter, the second passes the limit
        home.showSplashAd(95, Utils.key_name_event_use_proxy_share_splash);
        assertStarted(ProxiesActivity.class, shadowOf(app).getNextStartedActivity());
        home.showSplashAd(95, Utils.key_name_event_use_proxy_share_splash);
        assertStarted(ProxiesActivity.class, shadowOf(app).getNextStartedActivity());
        // After the two counted calls, the counter stored in the proxyShared file reads 1.
        assertEquals(1, app.getSharedPreferences("proxyShared", Context.MODE_PRIVATE).getInt("counterShowSplash", 0));
        // button path
        home.showSplashAd(95, Utils.key_name_show_all_proxies_splash);
        // The show-all key must also end in ProxiesActivity.
        assertStarted(ProxiesActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void httpManagerReportsTheSourceListToOnRequestResult() throws Exception {
        StubServer server = Host.server(Host.DATA);
        try {
            // Recorder is a real activity, so HttpManager can report to it the same way it reports
            // to the proxy screens.
            Recorder recorder = Robolectric.buildActivity(Recorder.class).setup().get();
            // The request finishes later in the background, which is why the test waits for
            // proxies to be set.
            new HttpManager(recorder, StubServer.BASE + "/proxies/list2.json").execute();
            assertTrue(Host.until(() -> recorder.proxies != null, 15000));
            assertTrue(recorder.state);
            assertEquals(5, recorder.proxies.size());
            assertEquals("198.51.100.10", recorder.proxies.get(0).getServer());

            // Reset so that the next wait sees only the second report.
            recorder.proxies = null;
            // A path the server does not have must give state false and an empty list, not null.
            new HttpManager(recorder, StubServer.BASE + "/proxies/missing.json").execute();
            assertTrue(Host.until(() -> recorder.proxies != null, 15000));
            assertFalse(recorder.state);
            assertTrue(recorder.proxies.isEmpty());
        } finally {
            server.stop();
        }
    }

    /** Test double: records what HttpManager reports. */
    public static class Recorder extends BaseActivity {
        /**
         * volatile, so values written by the callback are seen by the test thread that polls them.
         */
        volatile boolean state;
        volatile ArrayList<Proxy> proxies;

        @Override
        public void onRequestResult(boolean state, ArrayList<Proxy> proxies) {
            this.state = state;
            this.proxies = proxies;
        }
    }

    private static String time(RecyclerView rows, int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.txt_time_proxy_row)).getText().toString();
    }

    private static void assertStarted(Class<?> activity, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }
}
