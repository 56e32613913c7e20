/*
 * Neither override calls super, so the family string passed up is not what sets the face:
 * measuring and drawing both get the stored typeface, which keeps widths equal, and only drawing
 * adds the colour, which doesn't change layout.
 */
package com.cyvenor.openo.Other;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws its range in the given typeface and colour.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;
    private final int color;

    public CustomTypefaceSpan(String family, Typeface type, int color) {
        super(family);
        newType = type;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds);
        ds.setColor(color);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint);
    }

    private void applyCustomTypeFace(Paint paint) {
        paint.setTypeface(newType);
    }
}
