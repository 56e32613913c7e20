// Stand-in for Google Mobile Ads' AdSize: the smart banner, 50 dp high and as wide as the display.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Always 50 dp; Google's smart banner is 32 or 90 dp on short or tall screens.
        return Math.round(50 * metrics.density);
    }

    public int getWidthInPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
