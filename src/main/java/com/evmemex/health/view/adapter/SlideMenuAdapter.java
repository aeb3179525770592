/*
 * Binds slide-menu rows from MenuItem entries and highlights the row at the selected position with
 * its active icon, background, underline and black title. The inbox and plan-of-care rows register
 * their badge views, and updateCounts fills those badges from the counts held by TheApplication.
 * Each getCount call first removes the health-ed and content-feed items that the current
 * MarketPlace disables. Callers move the highlight with setSelectedMenuItem and refresh the badges
 * with updateCounts or setCounts.
 */
package com.evmemex.health.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.TheApplication;
import com.evmemex.health.controller.UIManager;
import com.evmemex.health.model.MarketPlace;
import com.evmemex.health.view.view.MenuItem;
import com.evmemex.health.view.view.SlideMenu;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class SlideMenuAdapter extends AbstractListAdapter<MenuItem> {
    /**
     * Badge of whichever row currently shows the plan-of-care item, or null. updateCounts writes
     * only through this reference and messageCountView.
     */
    private TextView plansCountView;
    private TextView messageCountView;
    /**
     * Holds a list position, not a menu item id. Because it starts at 0, the first row is
     * highlighted until setSelectedMenuItem is called.
     */
    private int selectedMenuItem = 0;

    public SlideMenuAdapter(Context context) {
        super(context, R.layout.slide_menu_list_item);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final MenuItem menuItem = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, null);
        }

        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.menu_item_icon);
        TextView tvTitle = (TextView) convertView.findViewWithTag("title");
        View lineActive = convertView.findViewById(R.id.activeLine);
        TextView count = (TextView) convertView.findViewById(R.id.count_element);
        count.setTextColor(Color.WHITE);

        tvTitle.setText(menuItem.getTitle());
        // This replaces the title view's id on each bind, so a recycled row can only find its
        // title through the tag lookup above.
        tvTitle.setId(menuItem.getId());
        // A recycled row drops the badge of the item it showed before.
        count.setVisibility(View.INVISIBLE);
        // Clearing the stale reference stops updateCounts from showing the badge again on a row
        // that now holds another item.
        if (count == messageCountView) messageCountView = null;
        if (count == plansCountView) plansCountView = null;

        if (menuItem.getId() == SlideMenu.INBOX_ITEM) {
            messageCountView = count;
            count.setBackgroundResource(R.drawable.slide_menu_img_count_mess_bg);
            // Fills the new badge at once: with 3 unread messages it shows "3", and with 0 it
            // stays invisible.
            updateCounts();
        }
        if (menuItem.getId() == SlideMenu.PLAN_OF_CARE_ITEM) {
            plansCountView = count;
            count.setBackgroundResource(R.drawable.slide_menu_img_count_plans_bg);
            updateCounts();
        }
        ivIcon.setImageResource(selectedMenuItem == position ? menuItem.getActiveIcon()
                : menuItem.getIcon());
        convertView
                .setBackgroundResource(selectedMenuItem == position ? R.color.slide_item_bg
                        : R.drawable.selector_slide_menu_item_bg);
        // active line under left slide menu elements
        lineActive.setVisibility(selectedMenuItem == position ? View.VISIBLE : View.INVISIBLE);

        final Resources resources = getContext().getResources();
        // The selected row gets a fixed black title. Other rows get a color state list parsed from
        // XML; if parsing fails, the stack trace is printed and the title keeps its previous
        // color.
        if (selectedMenuItem == position) {
            tvTitle.setTextColor(resources.getColor(R.color.black));
        } else {
            try {
                ColorStateList colorStateList = ColorStateList.createFromXml(resources,
                        resources.getXml(R.color.slide_menu_item_text_color_selector));
                tvTitle.setTextColor(colorStateList);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs last, so nothing in this method overrides the changes it applies to the row.
        UIManager.getInstance().applyUIChanges(convertView);
        return convertView;
    }

    public void updateCounts() {
        if (plansCountView != null) {
            int count_plans = TheApplication.getInstance().getTaskCount();
            // The text is set even when the badge is hidden, so a count of 0 leaves an invisible
            // "0".
            plansCountView.setVisibility(count_plans > 0 ? View.VISIBLE : View.INVISIBLE);
            plansCountView.setText(count_plans + "");
        }

        if (messageCountView != null) {
            int count_message = TheApplication.getInstance().getUnreadMessagesCount();
            messageCountView.setVisibility(count_message > 0 ? View.VISIBLE : View.INVISIBLE);
            messageCountView.setText(count_message + "");
        }
    }

    public void setSelectedMenuItem(int selectedMenuItem) {
        this.selectedMenuItem = selectedMenuItem;
        // Redraws every row, so the old and new positions swap their highlight.
        notifyDataSetChanged();
    }

    public void setCounts() {
        updateCounts();
    }

    @Override
    public int getCount() {
        // Filtering runs on every count query, so a MarketPlace change takes effect the next time
        // the list asks for its size.
        marketPlaceChanges();
        return super.getCount();
    }

    private void marketPlaceChanges() { //these links should be removed from slide menu
        MarketPlace marketPlace = TheApplication.getInstance().getMarketPlace();
        if (marketPlace != null) {
            int count = super.getCount();
            // Walks from the end so that removing index i never shifts the lower indices still to
            // be visited; with 5 items it checks 4 down to 0.
            for (int i = count - 1; i >= 0; i--) {
                MenuItem item = getItem(i);

                if ((item.getId() == SlideMenu.HEALTH_ED_ITEM && !marketPlace.isHealthEd())
                        || (item.getId() == SlideMenu.CONTENT_FEED_ITEM && !marketPlace.isContentFeed()))
                    remove(item);
            }
        }
    }
}
