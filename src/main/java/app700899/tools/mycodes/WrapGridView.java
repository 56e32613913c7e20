/*
 * A GridView that measures itself to the full height of all its rows instead of a bounded height.
 */
package app700899.tools.mycodes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrapGridView extends GridView {

    public WrapGridView(Context context) {
        super(context);
    }

    public WrapGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // let the grid take the full height of its content
        int heightMeasureSpecCustom = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is a very large bound that still fits within the MeasureSpec size
        // bits, leaving the mode bits untouched; under AT_MOST, GridView adds up its rows up to
        // that limit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpecCustom);
    }

}
