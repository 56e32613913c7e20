// Stand-in for the Android support library's LinearLayoutManager: reports on the rows of the
// RecyclerView it is set on.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

    RecyclerView recyclerView;

    public LinearLayoutManager(Context context) {
    }

    // Rows laid out: the stand-in RecyclerView lays out every row.
    public int getChildCount() {
        return recyclerView == null ? 0 : recyclerView.getChildCount();
    }

    public int getItemCount() {
        return recyclerView == null || recyclerView.adapter == null ? 0 : recyclerView.adapter.getItemCount();
    }

    // With every row laid out, the first row is the first within the list's bounds; -1 if none.
    public int findFirstVisibleItemPosition() {
        return getChildCount() > 0 ? 0 : -1;
    }
}
