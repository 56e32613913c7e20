/*
 * Shows the preloaded interstitial WebView held in MyApplication full screen, taking its options
 * from intent extras: back_disable blocks the back key, close_button adds a close label, and
 * reverse_timer sets in seconds how long that label stays hidden. onCreate records this instance
 * in MyApplication.ad_activity and moves the shared WebView into a new FrameLayout; close and
 * force_close both end it with finish.
 */
package app700899.tools.mycodes;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdActivity extends Activity {

    boolean back_disable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        MyApplication.ad_activity = this;
        back_disable = getIntent().getBooleanExtra("back_disable", false);

        FrameLayout layout = new FrameLayout(this);
        WebView web_view = MyApplication.InterstitialWebView;
        // the preloaded ad may still sit in the screen that showed it last time
        if (web_view.getParent() != null) {
            ((ViewGroup) web_view.getParent()).removeView(web_view);
        }
        // addView throws IllegalStateException for a view that still has a parent, hence the
        // detach just above.
        layout.addView(web_view);
        setContentView(layout);

        if (getIntent().getBooleanExtra("close_button", false)) {
            final TextView close_bt = new TextView(this);
            close_bt.setText("بستن");
            close_bt.setTextColor(Color.WHITE);
            close_bt.setBackgroundColor(Color.DKGRAY);
            close_bt.setPadding(24, 12, 24, 12);
            close_bt.setVisibility(View.GONE);
            close_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            // Added after the WebView, so it draws over it in the top end corner.
            layout.addView(close_bt, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            // An extra of 3 gives 3000 ms; the L keeps the product a long, and a missing extra
            // gives 0, showing the label on the next pass of the main loop.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    close_bt.setVisibility(View.VISIBLE);
                }
            }, getIntent().getIntExtra("reverse_timer", 0) * 1000L);
        }
    }

    @Override
    public void onBackPressed() {
        if (!back_disable) {
            super.onBackPressed();
        }
    }

    public void close() {
        finish();
    }

    public void force_close() {
        finish();
    }
}
