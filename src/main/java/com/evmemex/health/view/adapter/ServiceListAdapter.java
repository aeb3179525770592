/*
 * Fills each service row of a pull-to-refresh list with its title, coloured through UIUtils with
 * the top bar colour, and its teaser.
 */
package com.evmemex.health.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.model.CHService;
import com.evmemex.health.view.UIUtils;

/**
 * Adapter provides displaying the Services view
 *
 */
public class ServiceListAdapter extends AbstractPullToRefreshAdapter<CHService> {

    /**
     * Instantiates a new Service list adapter.
     *
     * @param context  the context
     * @param resource the resource
     */
    public ServiceListAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    protected View getView(final CHService item, final View convertView) {
        TextView txtTitle = ((TextView) convertView.findViewById(R.id.txt_title));
        // Title and teaser are set as plain text without Html.fromHtml, and the teaser's
        // visibility is never changed here, even when the teaser is null.
        txtTitle.setText(item.getTitle());
        UIUtils.modifyColorTextState(txtTitle, getContext().getResources().getColor(R.color.app_top_bar_color));

        TextView txtTeaser = (TextView) convertView.findViewById(R.id.txt_date);
        txtTeaser.setText(item.getTeaser());
        return convertView;
    }
}
