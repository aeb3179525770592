/*
 * Adapter that binds each CHGroupTask to a row inflated from the layout resource passed to the
 * constructor, reusing convertView when the list recycles one.
 */
package com.evmemex.health.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmemex.health.model.CHGroupTask;
import com.evmemex.health.view.adapter.AbstractListAdapter;

/**
 * Group tasks offered by SelectTaskDialog. The row layout is a single TextView showing the title.
 */
public class SelectTaskDialogAdapter extends AbstractListAdapter<CHGroupTask> {

    public SelectTaskDialogAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it. The cast that follows requires the layout's root view to be a
            // TextView.
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getTitle());
        return convertView;
    }
}
