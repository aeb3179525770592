package com.evmemex.health.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Class provides only one customized behavior ArrayAdapter. Constructor will get ID resource for layout file - useful
 * for reusability. Layout resources of different Adapter should have the same IDs.
 *
 * @param <T> the type parameter
 */
public class AbstractListAdapter<T> extends ArrayAdapter<T> {
    /**
     * The Resource.
     */
    protected int resource;

    /**
     * Instantiates a new Abstract list adapter.
     *
     * @param context  the context
     * @param resource the resource
     */
    public AbstractListAdapter(Context context, int resource) {
        super(context, resource);
        // Kept because subclasses inflate this layout themselves in getView, and ArrayAdapter does
        // not expose the layout id it was given.
        this.resource = resource;
    }

}
