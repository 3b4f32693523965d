/*
 * Keeps a list of items and feeds it to a RecyclerView: onCreateViewHolder inflates the layout a
 * subclass names for each view type and wraps it in a RecyclerViewHolder, and onBindViewHolder
 * passes binding on to the subclass. Each mutating method changes mList first and then sends the
 * matching notify call, so the list and the RecyclerView's view of it stay in step. A click
 * listener that is present when a row is bound gets attached to that row.
 */
package recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List-backed RecyclerView adapter: subclasses name the item layout and bind each item through a
 * {@link RecyclerViewHolder}. An item click listener, when set, hears clicks on whole items.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * Used only to get the LayoutInflater in onCreateViewHolder.
     */
    protected Context mContext;
    protected List<T> mList;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this(context, null);
    }

    public BaseRecyclerAdapter(Context context, List<T> list) {
        mContext = context;
        // A null list becomes an empty ArrayList, so mList is never null; a non-null list is kept
        // as given, and the caller's list is the one this adapter changes.
        mList = list == null ? new ArrayList<T>() : list;
    }

    /**
     * Returns the layout resource that onCreateViewHolder inflates for this view type.
     */
    public abstract int onCreateViewLayoutID(int viewType);

    /**
     * Called at the end of every onBindViewHolder, after the row's click listener is set.
     */
    public abstract void bindItemViewHolder(RecyclerViewHolder holder, int position);

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the layout's params resolve against it, but attachToRoot is
        // false because RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(onCreateViewLayoutID(viewType), parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, int position) {
        // The listener is checked at bind time, so rows bound before setOnItemClickListener get no
        // click handler until they are bound again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not taken from bind time, because the
                    // row may have moved since; it is NO_POSITION once the item is gone or a
                    // layout is pending.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                        // There is no AdapterView, so null goes in as the parent; the id is
                        // whatever getItemId returns for that position.
                        mOnItemClickListener.onItemClick(null, v, pos, getItemId(pos));
                    }
                }
            });
        }
        bindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Goes through getBasicItemCount so a subclass can report extra rows on top of the list
        // size.
        return getBasicItemCount();
    }

    /** The number of list items (subclasses may show more rows than that). */
    public int getBasicItemCount() {
        return mList.size();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public List<T> getList() {
        return mList;
    }

    public void add(T item) {
        mList.add(item);
        // The new item sits at the last index: with 3 items before the call, it is inserted at 3
        // and position 3 is notified.
        notifyItemInserted(mList.size() - 1);
    }

    public void add(int position, T item) {
        // The position must lie in 0..size, otherwise List.add throws before any notify call.
        mList.add(position, item);
        notifyItemInserted(position);
    }

    public void addAll(Collection<T> items) {
        // Null or empty input returns without a notify call.
        if (items == null || items.isEmpty()) {
            return;
        }
        // The start is taken before addAll: with 4 items and 3 added, rows 4 to 6 are reported as
        // inserted.
        int start = mList.size();
        mList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void remove(T item) {
        // indexOf matches with equals, so only the first equal item is removed; an item that is
        // absent changes nothing.
        int index = mList.indexOf(item);
        if (index >= 0) {
            mList.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void clear() {
        mList.clear();
        // Clearing gives no range to report, so the whole data set is announced as changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
