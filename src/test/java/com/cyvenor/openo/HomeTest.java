/*
 * Drives Home, the side menu and the guide pager under Robolectric. setUp loads the stub config
 * and clears the MyApplication flags, status and back time, so the library's start and first-back
 * dialogs stay off and each test's back presses start fresh. assertStarted takes the next started
 * intent off the application's queue, so the checks must follow the order of the clicks; seen
 * reads the flag the guide writes once it is left.
 */
package com.cyvenor.openo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.cyvenor.openo.activities.GuideActivity;
import com.cyvenor.openo.activities.HomeActivity;
import com.cyvenor.openo.activities.ProxiesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app700899.tools.mycodes.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs "Home", "Side menu" and "Guide". */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MyApplication.data = Host.config();
        MyApplication.is_first_dialog = false;
        MyApplication.is_first_back = false;
        MyApplication.status = 0;
        MyApplication.back_pressed_time = 0;
    }

    @After
    public void tearDown() {
        MyApplication.data = null;
        MyApplication.back_pressed_time = 0;
    }

    @Test
    public void homeOpensDrawerProxiesGuideAndLeavesOnSecondBack() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_proxy);
        // The drawer slides in from the end side and starts closed.
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        home.findViewById(R.id.lMenu_home).performClick();
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        // isShown needs the item and all its parents to be visible, so it confirms the open drawer
        // shows the menu.
        assertTrue(home.findViewById(R.id.lProxy_menu).isShown());

        home.findViewById(R.id.img_proxy_home).performClick();
        assertStarted(ProxiesActivity.class);
        home.findViewById(R.id.txtGuide_use_home).performClick();
        assertStarted(GuideActivity.class);
        home.findViewById(R.id.img_guide_use_home).performClick();
        assertStarted(GuideActivity.class);

        home.onBackPressed();
        // The first back only warns with a toast and keeps Home open.
        assertEquals("برای خروج مجددا بازگشت را بزنید ...", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        MyApplication.back_pressed_time -= 1600; // the first back, 1.6 s ago (the library reads the wall clock)
        home.onBackPressed();
        assertFalse("a back past 1.5 s only shows the toast again", home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This press comes right after the second, inside 1.5 s of it, so it finishes Home.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void sideMenuProxiesOpensProxiesAndClosesDrawer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_proxy);
        home.findViewById(R.id.lMenu_home).performClick();
        home.findViewById(R.id.lProxy_menu).performClick();
        assertStarted(ProxiesActivity.class);
        // Choosing the item also closes the drawer.
        assertFalse(drawer.isDrawerOpen(Gravity.END));
    }

    @Test
    public void guideNextMovesSlideAndStartOnLastOpensProxies() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        guide.findViewById(R.id.card_next_level).performClick();
        // Each tap on next moves one page, from 0 to 1 to 2; the tap on the last page, index 2,
        // starts proxies and finishes the guide.
        assertEquals(1, pager.getCurrentItem());
        guide.findViewById(R.id.card_next_level).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The seen flag is written only when the guide is left, not while paging.
        assertFalse(seen());

        guide.findViewById(R.id.card_next_level).performClick();
        assertStarted(ProxiesActivity.class);
        assertTrue(seen());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideFirstBackGoesHomeAndMarksSeen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // A back on the guide goes to Home rather than just leaving, and also marks the guide
        // seen.
        guide.onBackPressed();
        assertStarted(HomeActivity.class);
        assertTrue(seen());
        assertTrue(guide.isFinishing());
    }

    private boolean seen() {
        // Preferences file proxyShared, key stateFirstShowGuide; false when absent.
        return app.getSharedPreferences("proxyShared", Context.MODE_PRIVATE).getBoolean("stateFirstShowGuide", false);
    }

    private void assertStarted(Class<? extends Activity> cls) {
        // getNextStartedActivity removes the intent it returns and gives null when none is left,
        // so a missing start fails here with a NullPointerException.
        assertEquals(cls.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
