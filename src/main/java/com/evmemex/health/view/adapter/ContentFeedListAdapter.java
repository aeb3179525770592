/*
 * Fills each feed card in a pull-to-refresh list with an HTML-rendered title and teaser, an image
 * pager with a dot indicator, a month-day date, an author line and a read-more link. The base
 * adapter inflates or reuses the row and then calls this item overload, so only the card's content
 * is set here. Touches on a pager whose image count is not one lock the side menu while a finger
 * is down. Read-more taps go to the listener stored by this class.
 */
package com.evmemex.health.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.controller.SlideMenuController;
import com.evmemex.health.model.CHFeed;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.view.ImagePager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;

/**
 * Adapter takes Content feeds data.
 *
 * @see AbstractPullToRefreshAdapter
 */
public class ContentFeedListAdapter extends AbstractPullToRefreshAdapter<CHFeed> {
    /**
     * The On item action listener.
     */
    public OnItemActionListener<CHFeed> onItemActionListener;
    /**
     * The Context.
     */
    private Context context;

    /**
     * Instantiates a new Content feed list adapter.
     *
     * @param context  the context
     * @param resource the resource
     */
    public ContentFeedListAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    /**
     * This setter writes this class's own public field, which the read-more click reads; the
     * inherited protected field of the same name is left as it was.
     */
    @Override
    public void setOnItemActionListener(OnItemActionListener<CHFeed> onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }


    @Override
    protected View getView(final CHFeed item, final View convertView) {
        TextView txtTitle = ((TextView) convertView.findViewById(R.id.txt_title));
        txtTitle.setText(Html.fromHtml(item.getTitle()));

        TextView teaser = ((TextView) convertView.findViewById(R.id.txt_teaser));
        // A missing teaser collapses with GONE; the visible branch is needed too, because a
        // recycled card may have hidden it for an earlier item.
        if (item.getTeaser() != null) {
            teaser.setText(Html.fromHtml(item.getTeaser()));
            teaser.setVisibility(View.VISIBLE);
        } else {
            teaser.setVisibility(View.GONE);
        }

        ImagePager pager = (ImagePager) convertView.findViewById(R.id.view_pager);
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // For any image count other than one, a press blocks the side menu so horizontal
                // swipes reach the pager, and release or cancel unblocks it. Returning false
                // leaves the event for the pager to handle.
                if (item.getImages().length != 1) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            SlideMenuController.blockSideMenu();
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            SlideMenuController.unBlockedSideMenu();
                            break;
                        }
                    }
                }
                return false;
            }
        });
        CirclePageIndicator circle = (CirclePageIndicator) convertView.findViewById(R.id.view_pager_indicator);
        LinearLayout viewPagerContainer = (LinearLayout) convertView.findViewById(R.id.rl_view_pager);

        if (item.getImages() != null && item.getImages().length > 0) {
            // A new pager adapter is built on every bind from the item's image array, the
            // indicator is bound to that pager, and the first image is shown.
            pager.setAdapter(new ContentFeedPagerAdapter(context, Arrays.asList(item.getImages())));
            viewPagerContainer.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            circle.setVisibility(View.VISIBLE);
            circle.setViewPager(pager);
            pager.setCurrentItem(0);
        } else {
            viewPagerContainer.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
            circle.setVisibility(View.GONE);
        }

        // One image needs no dots: an item with exactly one image keeps the pager visible but
        // hides the indicator that was just shown above.
        if (item.getImages() != null && item.getImages().length == 1) {
            circle.setVisibility(View.GONE);
        }

        TextView timeView = (TextView) convertView.findViewById(R.id.time_view);
        timeView.setText(Utils.getMonthDay(item.getDate()));

        TextView fromView = (TextView) convertView.findViewById(R.id.from_view);
        // Html.fromHtml renders the font tags, so "by" and the author name appear in two different
        // colours.
        String title = "<font color=#000000>by </font><font color=#444d59>" + item.getName() + "</font>";
        fromView.setText((Html.fromHtml(title)));

        convertView.findViewById(R.id.read_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemActionListener != null) {
                    onItemActionListener.onItemClick(ContentFeedListAdapter.this, v, item);
                }
            }
        });

        return convertView;
    }
}
