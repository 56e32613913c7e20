/*
 * Checks two app dialogs over a bare Activity. WarningDialog passes its retry and cancel taps to
 * its listener. ForceUpdateDialog closes on cancel, and on update opens the store listing. Which
 * target update picks depends on the package manager: with nothing resolving the market link it
 * opens the web page, and after a store activity is registered for that exact intent it opens the
 * store with an explicit package.
 */
package com.cyvenor.openo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cyvenor.openo.fragments.ForceUpdateDialog;
import com.cyvenor.openo.fragments.WarningDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job "Dialogs of the app": the warning dialog's choices and the forced-update dialog. */
@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest {

    private static final String MARKET = "market://details?id=com.cyvenor.openo";

    /**
     * JUnit makes a new test instance per method, so each test gets its own activity and its own
     * record of started intents.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void warningDialogSendsRetryAndCancelToItsListener() {
        final List<String> heard = new ArrayList<>();
        WarningDialog dialog = new WarningDialog(activity, new WarningDialog.OnClickWarningDialog() {
            @Override
            public void onClickRetry() {
                heard.add("retry");
            }

            @Override
            public void onClickCancel() {
                heard.add("cancel");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.txtRetry_again_warning_dialog).performClick();
        dialog.findViewById(R.id.txtCancel_warning_dialog).performClick();
        // The list order proves each listener method ran once, retry first.
        assertEquals(Arrays.asList("retry", "cancel"), heard);
    }

    @Test
    public void forceUpdateDialog_cancelCloses_updateOpensTheStoreOrTheWebPage() {
        ForceUpdateDialog dialog = new ForceUpdateDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.lCancel_force_update).performClick();
        assertFalse(dialog.isShowing());

        // no store app: the web page
        dialog = new ForceUpdateDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.lUpdate_force).performClick();
        assertFalse(dialog.isShowing());
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.cyvenor.openo", web.getDataString());

        // with the store installed: its page in the store
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        // Registers the store for exactly the market intent the dialog builds, which switches it
        // to the store branch.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET)), store);
        dialog = new ForceUpdateDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.lUpdate_force).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(MARKET, market.getDataString());
        assertEquals("com.android.vending", market.getComponent().getPackageName());
        // The store opens in a task of its own.
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
