/*
 * Shows each segment as a row with its name and a recoloured on/off switch, and writes the
 * switch's checked state back into the item. getIds then collects the ids of the segments that are
 * left switched on.
 */
package com.evmemex.health.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.model.Segment;
import com.evmemex.health.view.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter takes Segment list.
 *
 * @see AbstractListAdapter
 */
public class SelectSegmentsAdapter extends AbstractListAdapter<Segment> {
    /**
     * The Resources.
     */
    private Resources resources;

    /**
     * Instantiates a new Select segments adapter.
     *
     * @param context  the context
     * @param resource the resource
     */
    public SelectSegmentsAdapter(Context context, int resource) {
        // This constructor leaves resources null, and that null is what getView passes to
        // UIUtils.redrawIcon.
        super(context, resource);
    }

    /**
     * Instantiates a new Select segments adapter.
     *
     * @param context  the context
     * @param resource the resource
     * @param resources the resources
     */
    public SelectSegmentsAdapter(Context context, int resource, Resources resources) {
        super(context, resource);
        this.resources = resources;
    }

    /**
     * Walks every item in order and returns the ids of those whose state is true; when none are
     * checked, the list is empty.
     */
    public List<Integer> getIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for(int i = 0; i < getCount(); i++) {
            if(getItem(i).isState()) {
                ids.add(getItem(i).getId());
            }
        }
        return ids;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so a listener bound
        // for another position never sits on this row's switch.
        View view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        TextView text = ((TextView) view.findViewById(R.id.txt_title));
        text.setText(getItem(position).getName());

        CheckBox sendToSegment = (CheckBox) view.findViewById(R.id.send_segment);
        UIUtils.redrawIcon(sendToSegment,
                getContext().getResources().getColor(R.color.app_top_bar_color),
                R.drawable.ic_switch_on,
                R.drawable.ic_switch_off,
                resources);
        // The checked state is set before the listener is attached, so showing the stored value
        // does not write it back to the item.
        sendToSegment.setChecked(getItem(position).isState());

        sendToSegment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getItem(position).setState(isChecked);
            }
        });
        // Only the first row gets top padding of choose_list_padding; the other rows keep no top
        // padding.
        if (position == 0) {
            view.setPadding(0, getContext().getResources().getDimensionPixelSize(R.dimen.choose_list_padding), 0, 0);
        }
        return view;
    }
}
