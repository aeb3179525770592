package com.evmemex.health.view.adapter;

import android.view.View;

/**
 * Interface to help {@link com.evmemex.health.view.adapter.AbstractPullToRefreshAdapter} send
 * information to listeners about List View item clicks and item deletion.
 * For these events {@link OnItemActionListener} methods will be called.
 *
 */
public interface OnItemActionListener<T> {

    /**
     * On item click.
     *
     * @param adapter the adapter
     * @param view    the view
     * @param item    the item
     */
    void onItemClick(AbstractPullToRefreshAdapter adapter, View view, T item);

    /**
     * On delete item.
     *
     * @param adapter the adapter
     * @param view    the view
     * @param item    the item
     */
    void onDeleteItem(AbstractPullToRefreshAdapter adapter, View view, T item);

}
