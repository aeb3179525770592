/*
 * Renders each inbox message as a row whose title colour, date colour, arrow icon and background
 * depend on whether the message has been read. The delete button hands the message to the listener
 * and swaps itself for a progress bar until the row is bound again. Tapping the row reports a
 * click. Every bind resets the delete and progress state, because rows are recycled.
 */
package com.evmemex.health.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.model.CHMessage;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.UIUtils;
import com.evmemex.health.view.view.InboxItemView;

/**
 * Adapter takes Inbox data, to show item it uses {@link com.evmemex.health.view.view.InboxItemView}
 *
 * @see AbstractPullToRefreshAdapter
 */
public class InboxListAdapter extends AbstractPullToRefreshAdapter<CHMessage> {
    /**
     * Instantiates a new Inbox list adapter.
     *
     * @param context  the context
     * @param resource the resource
     */
    public InboxListAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    protected View getView(final CHMessage message, final View view) {
        // A read date of zero marks the message as unread.
        boolean isNew = message.getReadDate() == 0;

        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText(message.getTitle());

        if (!isNew) {
            UIUtils.modifyColorTextState(txt_title, getContext().getResources().getColor(R.color.app_top_bar_color));
        } else {
            txt_title.setTextColor(getContext().getResources().getColorStateList(R.drawable.selector_color_title_new));
        }

        TextView txt_sub_title = (TextView) view.findViewById(R.id.txt_date);
        txt_sub_title.setText(Utils.getMonthDay(message.getDate(), true));
        txt_sub_title.setTextColor(getContext().getResources().getColorStateList(isNew ? R.color.color_sub_title_press : R.drawable.selector_color_sub_title_old));

        ImageView rightIcon = (ImageView) view.findViewById(R.id.img_right_circle);
        rightIcon.setImageDrawable(getContext().getResources().getDrawable(isNew ? R.drawable.arrow_white : R.drawable.selector_inbox_arrow));
        // The layout from resource must have an InboxItemView as its root, since the next line
        // casts the row to that type to call showDelete(false) on a possibly recycled view.
        view.findViewById(R.id.linear_item).setBackgroundResource(isNew ? R.drawable.inbox_read_selector : R.drawable.inbox_selector);
        ((InboxItemView) view).showDelete(false);

        final View btnDelete = view.findViewById(R.id.btn_delete);
        final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);

        // The swap to the progress bar happens only when a listener is set, so without one the tap
        // does nothing.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemActionListener != null) {
                    onItemActionListener.onDeleteItem(InboxListAdapter.this, view, message);
                    btnDelete.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                }
            }
        });
        // These lines run on every bind, after the listener is attached, so a recycled row left in
        // the progress state by an earlier delete shows its delete button again.
        progress.setVisibility(View.GONE);
        btnDelete.setVisibility(View.VISIBLE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemActionListener.onItemClick(InboxListAdapter.this, view, message);
            }
        });
        return view;
    }
}
