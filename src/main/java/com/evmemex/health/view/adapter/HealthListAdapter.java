/*
 * Fills each media row of a pull-to-refresh list with its HTML-rendered title, an optional teaser
 * and an icon chosen by the item's media file type.
 */
package com.evmemex.health.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.model.CHMedia;
import com.evmemex.health.view.UIUtils;

/**
 * Adapter provides displaying the Health view
 *
 */
public class HealthListAdapter extends AbstractPullToRefreshAdapter<CHMedia> {

    /**
     * Instantiates a new Health list adapter.
     *
     * @param context  the context
     * @param resource the resource
     */
    public HealthListAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    protected View getView(final CHMedia item, final View convertView) {
        TextView txtTitle = ((TextView) convertView.findViewById(R.id.txt_title));
        txtTitle.setText(Html.fromHtml(item.getTitle()));
        UIUtils.modifyColorTextState(txtTitle, getContext().getResources().getColor(R.color.app_top_bar_color));

        TextView txtTeaser = (TextView) convertView.findViewById(R.id.txt_date);
        // The teaser line collapses when null and is made visible again otherwise, since the row
        // may be a recycled one that hid it for an earlier item.
        txtTeaser.setVisibility(item.getTeaser() == null ? View.GONE : View.VISIBLE);
        txtTeaser.setText(item.getTeaser());
        ((ImageView) convertView.findViewById(R.id.file_type_img)).setImageResource(item.getMediaFileType().getIcon());
        return convertView;
    }
}
