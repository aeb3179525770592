/*
 * Lists plan-of-care entries grouped by date. Each row is built fresh as a vertical LinearLayout
 * holding an optional date header above the entry. The header appears when the entry's date
 * differs from the previous entry's, and it reads YESTERDAY, TODAY, TOMORROW or a formatted date.
 * Each entry shows a status icon and a separator that is hidden just before a new date group. The
 * list's own item clicks are disabled, and each entry row forwards its taps to the parent ListView
 * instead.
 */
package com.evmemex.health.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.model.PlanOfCare;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.UIUtils;
import com.evmemex.health.view.dialog.PlanOfCareDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * The type Plan of care adapter.
 */
public class PlanOfCareAdapter extends AbstractListAdapter<PlanOfCare> {
    /**
     * The Context.
     */
    private Context context;

    /**
     * Instantiates a new Plan of care adapter.
     *
     * @param context  the context
     * @param resource the resource
     */
    public PlanOfCareAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    /**
     * Refill image view drawable.
     *
     * @param color      the color
     * @param iconID     the icon id
     * @param resources the resources
     * @return the recolored drawable
     */
    public static Drawable refillImageView(int color, int iconID, Resources resources) {
        // The resource is decoded to a bitmap and recoloured with Utils.refillBitmap before it is
        // wrapped as a drawable.
        Bitmap bitmapImage = BitmapFactory.decodeResource(resources, iconID);
        return new BitmapDrawable(Utils.refillBitmap(bitmapImage, color));
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        new PlanOfCareDialog(context, getItem(position));
        // convertView is ignored: a new container is built on every call, so a header and row left
        // from another position are never reused here.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addSectionIfNeed(position, parent, linearLayout);
        addItemView(position, parent, linearLayout);
        return linearLayout;
    }

    private void addItemView(final int position, final ViewGroup parent,final LinearLayout linearLayout) {
        final View itemView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        linearLayout.addView(itemView);

        final View separator = itemView.findViewById(R.id.separator);

        final View imDoneOrFail = itemView.findViewById(R.id.imDoneOrFail);
        // A complete entry shows the done icon recoloured to the top bar colour. An incomplete one
        // shows delete_normal if its date, passed through Utils.getZeroTimeDate, falls before
        // today's, and done_inactive otherwise. For example, an unfinished entry from yesterday
        // gets delete_normal, and one for today gets done_inactive.
        imDoneOrFail.setBackground(
                getItem(position).isComplete()
                        ? refillImageView(getContext().getResources().getColor(R.color.app_top_bar_color), R.drawable.done, getContext().getResources())
                        : Utils.getZeroTimeDate(Utils.parseDate(getItem(position).getTs())).before(Utils.getZeroTimeDate(new Date())) ? getContext().getResources().getDrawable(R.drawable.delete_normal)
                          : getContext().getResources().getDrawable(R.drawable.done_inactive)
        );
        TextView txtView = (TextView) itemView.findViewById(R.id.txtName);
        txtView.setText(getItem(position).getTitle());

        // Traced for entries dated A, A, B: entry 0 is followed by the same date, so its separator
        // is visible. Entry 1 is followed by B, so its separator is hidden above the new header.
        // Entry 2 is last, so getItem(position + 1) throws inside the try, and the catch makes the
        // separator visible.
        if (position != getCount() - 1 && (!isNeedSection(getItem(position), getItem(position + 1)))) {
            separator.setVisibility(View.VISIBLE);
        } else {
            separator.setVisibility(View.INVISIBLE);
            try {
                isNeedSection(getItem(position), getItem(position + 1));
            } catch (Exception e) {
                separator.setVisibility(View.VISIBLE);
            }
        }

        // Because isEnabled returns false, the ListView no longer reports taps itself; this
        // listener calls performItemClick so its item click listener still fires. The cast
        // requires parent to be a ListView.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(itemView, position, itemView.getId());
            }
        });
    }

    private void addSectionIfNeed(int position, ViewGroup parent, LinearLayout linearLayout) {
        // Position 0 always gets a header; later positions get one only when isNeedSection finds
        // that the previous entry's date differs.
        if ((position < 1) || (isNeedSection(getItem(position - 1), getItem(position)))) {
            View sectionView = LayoutInflater.from(getContext()).inflate(R.layout.section_plan_of_care, parent, false);
            String section;
            Date currentDate = Utils.getZeroTimeDate(new Date());
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 1);
            Date tomorrow = Utils.getZeroTimeDate(c.getTime());
            c = Calendar.getInstance();
            c.add(Calendar.DATE, -1);
            Date yesterday = Utils.getZeroTimeDate(c.getTime());
            Date ts = Utils.parseDate(getItem(position).getTs());
            // A relative label applies only when the parsed date equals one of the three computed
            // dates exactly; any other date falls through to Utils.formatDate.
            if (ts.equals(yesterday)) {
                section = "YESTERDAY";
            } else if (ts.equals(tomorrow)) {
                section = "TOMORROW";
            } else if (ts.equals(currentDate)) {
                section = "TODAY";
            } else {
                section = Utils.formatDate(getItem(position).getTs());
            }

            TextView sectionText = (TextView) sectionView.findViewById(R.id.section_text);
            sectionText.setText(section);
            UIUtils.modifyState(sectionText, sectionText.getResources().getColor(R.color.app_segment_separator));
            UIUtils.modifyColorTextState(sectionText, sectionText.getResources().getColor(R.color.app_segment_separator_text));
            sectionView.setClickable(false);
            linearLayout.addView(sectionView);
        }
    }

    /**
     * Returns true when plan is null and false when planAfter is null; otherwise it returns true
     * only if the two parsed dates differ.
     */
    private boolean isNeedSection(PlanOfCare plan, PlanOfCare planAfter) {
        boolean need = true;
        if (plan != null) {
            if (planAfter == null) {
                need = false;
            } else {
                Date ts = Utils.parseDate(plan.getTs());
                Date tsAfter = Utils.parseDate(planAfter.getTs());
                if (ts.equals(tsAfter)) {
                    need = false;
                }
            }
        }
        return need;
    }
}
