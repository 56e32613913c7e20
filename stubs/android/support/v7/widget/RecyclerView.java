// Stand-in for the Android support library's RecyclerView: a vertical LinearLayout holding one
// row per adapter item, as the real one lays out every row inside a NestedScrollView with nested
// scrolling off; the adapter's notifyItemInserted / notifyItemChanged add or rebind rows.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RecyclerView extends LinearLayout {

    Adapter adapter;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        layoutManager.recyclerView = this;
    }

    public void setAdapter(Adapter adapter) {
        removeAllViews();
        holders.clear();
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                insertRow(i);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void insertRow(int position) {
        // Always asks for view type 0, since this adapter has no getItemViewType; the library
        // builds holders only for rows on screen and reuses them, while this builds and keeps one
        // per item.
        ViewHolder holder = adapter.onCreateViewHolder(this, 0);
        holder.owner = this;
        holders.add(position, holder);
        adapter.onBindViewHolder(holder, position);
        addView(holder.itemView, position);
    }

    @SuppressWarnings("unchecked")
    private void rebindRow(int position) {
        adapter.onBindViewHolder(holders.get(position), position);
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyItemChanged(int position) {
            // Acts at once, where the library waits for its next layout pass.
            if (recyclerView != null && position >= 0 && position < recyclerView.holders.size()) {
                recyclerView.rebindRow(position);
            }
        }

        public final void notifyItemInserted(int position) {
            if (recyclerView != null && position >= 0 && position <= recyclerView.holders.size()) {
                recyclerView.insertRow(position);
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        RecyclerView owner;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        // The row's current place in the list, or -1 when it is not in one.
        public final int getAdapterPosition() {
            return owner == null ? -1 : owner.holders.indexOf(this);
        }
    }
}
