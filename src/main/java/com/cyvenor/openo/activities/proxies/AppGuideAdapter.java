/*
 * Supplies the pages of a guide pager, one inflated layout per entry of the given array of layout
 * resource ids, in array order. When a page is created, its description text is restyled at two
 * fixed positions. On page 1 each occurrence of a fixed phrase, and on page 4 each occurrence of
 * "CONNECT PROXY", gets a span with the bundled font and a highlight colour. The next card on
 * every page reports to the listener: onClickStart on the last page and onClickBtnNext on the
 * others.
 */
package com.cyvenor.openo.activities.proxies;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.openo.Other.CustomTypefaceSpan;
import com.cyvenor.openo.R;

public class AppGuideAdapter extends PagerAdapter {

    /**
     * Layout resource ids, one per page; the array length is the page count and its last index
     * marks the final page.
     */
    private int[] layouts;

    private Context context;

    private onClickGuideSlide listener;

    public AppGuideAdapter(int[] _layouts, Context ctx, onClickGuideSlide _listener)
    {
        layouts = _layouts;
        context = ctx;
        listener = _listener;
    }

    @Override
    public int getCount() {
        return layouts.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key object returned by instantiateItem is the inflated view itself, so an identity
        // comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // attachToRoot is false, so the view is added to the container explicitly on the next line
        // and also returned as the page key.
        View view = LayoutInflater.from(context).inflate(layouts[position], container, false);
        container.addView(view);

        // Every page layout must contain both card_next_level and txt_desc_guide_slide, since both
        // are used below without checks.
        CardView card_next_level = view.findViewById(R.id.card_next_level);
        TextView txtDesc = view.findViewById(R.id.txt_desc_guide_slide);

        String text = txtDesc.getText().toString();
        Typeface boldType = Typeface.createFromAsset(context.getAssets(),"fonts/iranSans.ttf");
        Spannable textSpannable = new SpannableString(text);

        // Positions are hard-coded, so a layouts array with fewer than five entries never reaches
        // the second branch.
        if (position == 1) {

            int start = -1;
            // Each search resumes past the previous match, so every occurrence is styled; with no
            // match, indexOf returns -1 at once and the text is set back unchanged but as a
            // Spannable.
            while ((start = text.indexOf("استفاده از پروکسی", start + 1)) != -1) {

                int end = start + "استفاده از پروکسی".length();

                textSpannable.setSpan(new CustomTypefaceSpan("", boldType, context.getResources().getColor(R.color.colorPrimary)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                start++;
            }

            txtDesc.setText("");
            txtDesc.setText(textSpannable);
        }
        else if (position == 4)
        {
            int start = -1;
            while ((start = text.indexOf("CONNECT PROXY", start + 1)) != -1) {

                int end = start + "CONNECT PROXY".length();

                textSpannable.setSpan(new CustomTypefaceSpan("", boldType, context.getResources().getColor(R.color.blue)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                start++;
            }

            txtDesc.setText("");
            txtDesc.setText(textSpannable);
        }

        card_next_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: with five layouts, position 4 is the last page and triggers
                // onClickStart, while positions 0 to 3 call onClickBtnNext. The null checks let
                // the adapter work without a listener.
                if (position == layouts.length -1)
                {
                    if (listener != null)
                        listener.onClickStart();
                }
                else
                {
                    if (listener != null)
                        listener.onClickBtnNext();

                }
            }
        });

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        View view = (View) object;
        // Removes the view added in instantiateItem so the pager can discard the page.
        container.removeView(view);

    }

    public interface onClickGuideSlide
    {
        void onClickBtnNext();
        void onClickStart();

    }
}
