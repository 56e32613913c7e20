/*
 * A text view that always draws with the bold font loaded from the app's assets. Each of the three
 * constructors runs the same setup after the superclass has applied any XML attributes.
 */
package com.cyvenor.openo.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class BoldTextView extends AppCompatTextView  {

    public BoldTextView(Context context) {
        super(context);
        initial(context);
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial(context);
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initial(context);
    }

    /**
     * Replaces any typeface set from XML. Each instance loads its own Typeface from assets, and a
     * missing asset file makes createFromAsset throw at inflation time.
     */
    private void initial(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/iranSansBold.ttf"));
    }
}
