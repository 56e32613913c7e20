// Stand-in for the Android support library's Snackbar: a bar with a text line that show() puts at
// the bottom of the screen's content FrameLayout and removes once its duration has passed.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.openo.R;

public class Snackbar {

    // Durations are in milliseconds.
    public static final int LENGTH_LONG = 2750;

    private final ViewGroup parent;
    private final SnackbarLayout view;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new SnackbarLayout(parent.getContext());
        TextView textView = new TextView(parent.getContext());
        textView.setId(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        view.addView(textView);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = view instanceof ViewGroup ? (ViewGroup) view : null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout && current.getId() == android.R.id.content) {
                parent = (ViewGroup) current;
                break;
            }
            if (current instanceof ViewGroup) {
                parent = (ViewGroup) current;
            }
            ViewParent next = current.getParent();
            current = next instanceof View ? (View) next : null;
        }
        return new Snackbar(parent, text, duration);
    }

    public View getView() {
        return view;
    }

    /**
     * Unlike the library, which queues snackbars so only one shows at a time and slides each in,
     * this adds the bar at once and removes it after duration milliseconds, so several calls
     * overlap.
     */
    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(view);
            }
        }, duration);
    }

    public static class SnackbarLayout extends LinearLayout {

        public SnackbarLayout(Context context) {
            super(context);
            setBackgroundColor(0xFF323232);
        }
    }
}
