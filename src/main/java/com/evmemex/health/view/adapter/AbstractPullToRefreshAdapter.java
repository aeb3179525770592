package com.evmemex.health.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmemex.health.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * {@link AbstractListAdapter} with loading capabilities
 * Please override {@link AbstractPullToRefreshAdapter#getView(Object, View)} for
 * custom behaviour(instead of {@link AbstractPullToRefreshAdapter#getView(int, View, ViewGroup)})
 *
 * @param <T> the item type
 */
public class AbstractPullToRefreshAdapter<T> extends AbstractListAdapter<T> {
    /**
     * The On item action listener.
     */
    protected OnItemActionListener<T> onItemActionListener;

    /**
     * States whether the bottom loader item is shown or not.
     */
    private boolean isShowLoader = true;

    /**
     * Instantiates a new Abstract pull to refresh adapter.
     *
     * @param context  the context
     * @param resource the resource
     */
    public AbstractPullToRefreshAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * Sets on item action listener.
     *
     * @param onItemActionListener the on item action listener
     */
    public void setOnItemActionListener(OnItemActionListener<T> onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // The last position is the loader row only while isShowLoader is set. getCount adds that
        // row, so getItem is never called for it.
        if ((position == getCount() - 1) && isShowLoader) {
            // We want show only loader resource
            view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_loader, parent, false);
        } else {
            // and if its not loader resource - show this
            if (convertView == null || convertView.findViewById(R.id.progressBar) != null) {
                // A recycled view containing a progressBar is a loader row, not an item layout, so
                // it is replaced instead of refilled.
                convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            }
            view = getView(getItem(position), convertView);
        }
        return view;
    }

    /**
     * Implements custom view logic
     * NOTE: Realization should be used instead of getView() method.
     * By default it returns the given view unchanged.
     *
     * @param item        the item to show
     * @param convertView the view to fill
     * @return the filled view
     */
    protected View getView(T item, View convertView) {
        return convertView;
    }

    /**
     * An empty list gets no loader row, so it never shows a lone spinner. For example, 5 items
     * with the loader shown gives 6, and 0 items gives 0.
     */
    @Override
    public int getCount() {
        // If container is not empty then plus 1 for the last bottom list item
        // This last item will be used for loading content. Please see getView method.
        return super.getCount() + (super.getCount() == 0 ? 0 : (isShowLoader ? 1 : 0));
    }

    /**
     * Gets real count.
     *
     * @return the real count
     */
    public int getRealCount() {
        // Item count without the loader row. Use this instead of getCount when indexing items.
        return super.getCount();
    }


    /**
     * Sets show loader.
     *
     * @param showLoader the show loader
     */
    public void setShowLoader(boolean showLoader) {
        this.isShowLoader = showLoader;
        // The count changes with the flag, so the list has to redraw.
        notifyDataSetChanged();
    }

    /**
     * Adds the items of the collection that are not yet in the adapter.
     *
     * @param collection the items to merge
     */
    public void merge(Collection<T> collection) {
        List<T> listToAdd = new ArrayList<T>(collection);

        // Drops from the copy each incoming item already present, matched by equals. remove
        // deletes one occurrence per match, so a duplicate inside the collection can still be
        // added.
        for (int i = 0; i < getRealCount(); i++) {
            T item = getItem(i);
            if (collection.contains(item)) {
                listToAdd.remove(item);
            }
        }

        addAll(listToAdd);
    }
}
