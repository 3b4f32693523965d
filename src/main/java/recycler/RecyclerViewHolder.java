/*
 * Wraps an item view and caches child views looked up by id, so each id is searched in the view
 * tree at most once per holder while it is found, and later binds reuse the reference.
 */
package recycler;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of {@link BaseRecyclerAdapter}; looks up and caches the item's child views by id.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id and filled only with views that were found.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View getItemView() {
        return itemView;
    }

    public View getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // A missing id is not cached, so each call searches again and returns null.
            if (view != null) {
                mViews.put(id, view);
            }
        }
        return view;
    }

    public TextView getTextView(int id) {
        // A view that is not a TextView throws ClassCastException here; a null result stays null.
        return (TextView) getView(id);
    }
}
