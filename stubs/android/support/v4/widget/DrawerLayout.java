// Stand-in for the Android support library's DrawerLayout: a FrameLayout whose children with a
// START/END (LEFT/RIGHT) layout_gravity are drawers, hidden until openDrawer(gravity) shows them
// over the content and closeDrawer(gravity) hides them again.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (edgeOf(child) != 0) {
            child.setVisibility(View.GONE);
        }
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        // A gravity with no matching drawer is quietly ignored here, where the library throws
        // IllegalArgumentException; the library also slides the drawer in over a dimmed scrim,
        // which this only makes visible.
        if (drawer != null) {
            drawer.setVisibility(View.VISIBLE);
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) {
            drawer.setVisibility(View.GONE);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == View.VISIBLE;
    }

    private View findDrawer(int gravity) {
        int edge = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (edgeOf(child) == edge) {
                return child;
            }
        }
        return null;
    }

    // Gravity.LEFT or Gravity.RIGHT for a drawer child, 0 for content.
    private int edgeOf(View child) {
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        if (params == null || params.gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        int edge = Gravity.getAbsoluteGravity(params.gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return edge == Gravity.LEFT || edge == Gravity.RIGHT ? edge : 0;
    }
}
