package edu.byu.suite.common.ui.filtering;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A list adapter whose filter shows only the items that match the typed text (all items when
 * there is none). add, clear and sort change the whole list and apply the text again; positions
 * are those of the shown items. Subclasses make the row views.
 */
public abstract class FilteringListAdapter<T extends FilterableItem> extends BaseAdapter implements Filterable {
    /**
     * The full list, and also the lock for every read and change of it. The filter thread and the
     * main thread both touch it.
     */
    private final List<T> items;
    private List<T> shown;
    /**
     * The last published filter text. It is null until the filter first runs, and matching treats
     * that as no filter.
     */
    private CharSequence constraint;

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence text) {
            // Runs on a worker thread, so it reads items only through matching's lock.
            final List<T> matches = matching(text);
            final FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence text, FilterResults results) {
            // Runs on the main thread. Keeping the text lets add, clear and sort apply it again.
            constraint = text;
            shown = (List<T>) results.values;
            notifyDataSetChanged();
        }
    };

    public FilteringListAdapter(Context context, Class<T> type, int layoutResId) {
        this(context, type, layoutResId, new ArrayList<T>());
    }

    public FilteringListAdapter(Context context, Class<T> type, int layoutResId, List<T> items) {
        this.items = new ArrayList<T>(items);
        // shown shares the list until the first change or filter run replaces it with its own
        // copy.
        this.shown = this.items;
    }

    /** The items that match text, from a copy taken under the lock (filtering runs off the main thread). */
    private List<T> matching(CharSequence text) {
        synchronized (items) {
            if (text == null || text.length() == 0) {
                // A copy, never the list itself, so later changes to items do not alter what is
                // shown until it is republished.
                return new ArrayList<T>(items);
            }
            final String constraint = text.toString();
            // Lowered once here instead of once per item.
            final String lowerCaseConstraint = constraint.toLowerCase();
            final List<T> matches = new ArrayList<T>();
            for (T each : items) {
                if (each.matches(constraint, lowerCaseConstraint)) {
                    matches.add(each);
                }
            }
            return matches;
        }
    }

    private void changed() {
        // Filters at once on the calling thread, not through the Filter, so the change shows
        // immediately.
        shown = matching(constraint);
        notifyDataSetChanged();
    }

    public void add(T item) {
        synchronized (items) {
            items.add(item);
        }
        changed();
    }

    public void clear() {
        synchronized (items) {
            items.clear();
        }
        changed();
    }

    public void sort(Comparator<? super T> comparator) {
        synchronized (items) {
            Collections.sort(items, comparator);
        }
        changed();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public T getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions among the shown items, so they change whenever the filter does.
        return position;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
