/*
 * Runs the in-house ad paths against a stub HTTP server under Robolectric: the Home banner, the
 * interstitial preloaded into the shared WebView and then shown in AdActivity, and a config whose
 * sin value stops every ad request. setUp starts the server through Host and points each ad link
 * of MyApplication at its sync endpoint. tearDown stops it and resets those statics and the ad
 * state, since they outlive a test. Assertions read the requests the server logged through
 * count(), and Host.until turns the main looper while background tasks answer.
 */
package com.cyvenor.openo;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyvenor.openo.activities.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app700899.tools.mycodes.AdActivity;
import app700899.tools.mycodes.MyApplication;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job "Ads": the in-house banner and interstitial, behind the signature check, with the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Every ad link shares this endpoint; requests differ only by their action field, which
     * count() matches.
     */
    private static final String SYNC = StubServer.BASE + "/sync";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server(Host.DATA);
        // the links from the config, as the start sets them
        MyApplication.get_banner_ads_link = SYNC;
        MyApplication.get_interstitial_ads_link = SYNC;
        MyApplication.init_ads_link = SYNC;
        MyApplication.send_ad_hit_link = SYNC;
        MyApplication.send_click_hit_link = SYNC;
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        MyApplication.data = null;
        MyApplication.get_banner_ads_link = "";
        MyApplication.get_interstitial_ads_link = "";
        MyApplication.init_ads_link = "";
        MyApplication.send_ad_hit_link = "";
        MyApplication.send_click_hit_link = "";
        MyApplication.current_ad = null;
        MyApplication.current_ad_load_status = 0;
        MyApplication.InterstitialWebView = null;
    }

    @Test
    public void bannerAsksTheServerAndShowsTheInHouseAdOnHome() throws Exception {
        // Storing the app's own sin() result under sin lets the ad requests through; the last test
        // keeps the stub config's value and sees none.
        MyApplication.data = Host.config().put("sin", MyApplication.sin());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        ViewGroup box = home.findViewById(R.id.ad_view_container);
        // Polls for up to 10 s of wall time, because the banner arrives from a background request.
        assertTrue(Host.until(() -> box.getChildCount() == 1 && box.getChildAt(0) instanceof WebView, 10000));
        assertEquals(1, count("get_banner_ads", null));
        WebView ad = (WebView) box.getChildAt(0);
        assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("Stub ad: open channel"));
        assertEquals(View.GONE, ad.getVisibility());

        // The shadow WebView never loads a page, so the client's onPageFinished is called by hand
        // with a view titled as titled() returns; this shows the banner and reports its load hit.
        shadowOf(ad).getWebViewClient().onPageFinished(titled(home), "about:blank");
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(Host.until(() -> count("send_ad_hit", "banner") == 1, 5000));
    }

    @Test
    public void interstitialIsPreloaded_countsToItsThreshold_showsInAdActivity_andCloses() throws Exception {
        MyApplication.data = Host.config().put("sin", MyApplication.sin());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        new MyApplication.init_ads().execute();
        assertTrue(Host.until(() -> MyApplication.InterstitialWebView != null, 10000));
        WebView web = MyApplication.InterstitialWebView;
        shadowOf(web).getWebViewClient().onPageFinished(titled(home), "about:blank");
        assertEquals(1, MyApplication.current_ad_load_status);
        // Set on the loaded ad so it reaches AdActivity's intent; the onBackPressed call below
        // depends on it.
        MyApplication.current_ad.put("back_disable", true);

        // threshold 2: the first call only counts, the second asks and shows, the third counts again
        MyApplication.interstitial_ads("interstitial_main", home);
        assertEquals(2, MyApplication.get_int("thr", 1));
        MyApplication.interstitial_ads("interstitial_main", home);
        Intent[] started = new Intent[1];
        // The start follows a server answer, so it is polled; the one-slot array lets the lambda
        // hand back the intent.
        assertTrue(Host.until(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null, 10000));
        assertEquals(AdActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(1, count("get_interstitial_ads", null));
        assertTrue(Host.until(() -> count("send_ad_hit", "interstitial") == 1, 5000));
        MyApplication.interstitial_ads("interstitial_main", home);
        // A false result means no second interstitial request arrived within 1.5 s.
        assertFalse(Host.until(() -> count("get_interstitial_ads", null) > 1, 1500));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(2, MyApplication.get_int("thr", 1));

        // Built from the captured intent, so its extras drive the close label and the back key.
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, started[0]).setup().get();
        ViewGroup frame = (ViewGroup) web.getParent();
        assertSame(frame, ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0));
        // Index 1 is the close label, added after the WebView.
        View close = frame.getChildAt(1);
        ad.onBackPressed();
        assertFalse(ad.isFinishing());
        // Hidden at 2900 ms and visible at 3000 ms after creation, so the delay is 3000 ms, a
        // reverse_timer of 3 seconds.
        idle(2900);
        assertEquals(View.GONE, close.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void withTheStubConfigsOwnSignatureNothingIsAsked() throws Exception {
        MyApplication.data = Host.config();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MyApplication.interstitial_ads("interstitial_main", home);
        MyApplication.interstitial_ads("interstitial_main", home);

        // Waits 1.5 s of wall time to show that no request reached the server at all.
        assertFalse(Host.until(() -> !server.requests.isEmpty(), 1500));
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.ad_view_container)).getChildCount());
        assertEquals(1, MyApplication.get_int("thr", 1));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Sync requests of that action; for an ad hit (type given), those reporting a loaded ad of that type. */
    private int count(String action, String type) {
        int n = 0;
        // Iterates holding the list's monitor, so a writer locking the same list can't change it
        // mid-loop.
        synchronized (server.requests) {
            for (JSONObject request : server.requests) {
                // && binds before ||: a null type counts every request of the action; otherwise
                // the type must match and status must be load.
                if (action.equals(request.optString("action")) && (type == null
                        || type.equals(request.optString("type")) && "load".equals(request.optString("status")))) n++;
            }
        }
        return n;
    }

    private static void idle(long millis) {
        // Advances the looper's own clock and runs what falls due, without waiting on the wall
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The page as the in-house ad's client sees it once loaded: the shadow has no title of its own. */
    private static WebView titled(Context context) {
        return new WebView(context) {
            @Override
            public String getTitle() {
                return "myads";
            }
        };
    }
}
