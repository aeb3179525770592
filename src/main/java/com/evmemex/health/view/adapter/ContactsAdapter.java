/*
 * Binds each contact to a row that shows its name, phone and email. Tapping the phone opens the
 * dialer, and tapping the email opens a mail composer. The rows themselves are disabled, so only
 * those two text views react to touch. Both launches go through the context, which must be a
 * MainActivity, because a missing handler app is reported through its error handler dialog.
 */
package com.evmemex.health.view.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.model.Contact;
import com.evmemex.health.view.UIUtils;
import com.evmemex.health.view.activity.MainActivity;

/**
 * Adapter takes contacts list.
 *
 * @see AbstractListAdapter
 */
public class ContactsAdapter extends AbstractListAdapter<Contact> {
    /**
     * The Context.
     */
    private Context context;

    /**
     * Instantiates a new Contacts adapter.
     *
     * @param context  the context
     * @param resource the resource
     */
    public ContactsAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    /**
     * Returning false for every position turns off the list's own item selection and click
     * callbacks; the phone and email views keep their own listeners.
     */
    @Override
    public boolean isEnabled(int position) {
        // makes items non-click able
        return false;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A recycled row already holds the layout from resource, so inflation happens only when
        // the list offers no view to reuse.
        if ((convertView == null)) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        final TextView txtContactName = (TextView) convertView.findViewById(R.id.name);
        txtContactName.setText(getItem(position).getName());

        // make clickable phone view
        final TextView txtContactPhone = (TextView) convertView.findViewById(R.id.phone);
        txtContactPhone.setText(getItem(position).getPhone());
        // Each bind replaces the previous listener, and the captured position makes a tap dial the
        // number of the item bound last to this row.
        txtContactPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call; with no app to handle it, startActivity throws
                    // ActivityNotFoundException and the error dialog is shown instead.
                    callIntent.setData(Uri.parse("tel:" + getItem(position).getPhone()));
                    getContext().startActivity(callIntent);
                } catch (ActivityNotFoundException activityException) {
                    ((MainActivity) getContext()).getErrorHandler()
                            .showDialog(context.getString(R.string.title_error_dialog), "Your device is not able to make calls.");
                }
            }
        });

        UIUtils.modifyState(txtContactPhone, getContext().getResources().getColor(R.color.app_content_button_color));
        UIUtils.modifyColorTextState(txtContactPhone, getContext().getResources().getColor(R.color.app_content_button_text_color));

        // make clickable email view
        final TextView txtContactEmail = (TextView) convertView.findViewById(R.id.email);
        txtContactEmail.setText(getItem(position).getEmail());
        txtContactEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI built by Uri.fromParts targets email apps, with
                // the item's address as recipient.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getItem(position).getEmail(), null));
                try {
                    getContext().startActivity(emailIntent);
                } catch (ActivityNotFoundException activityException) {
                    ((MainActivity) getContext()).getErrorHandler().showDialog(context.getString(R.string.title_error_dialog), "Can’t send message, mail app not found on the device.");
                }
            }
        });
        // Email uses the top bar colour as its state colour while phone uses the content button
        // colour; both share the same text colour.
        UIUtils.modifyState(txtContactEmail, getContext().getResources().getColor(R.color.app_top_bar_color));
        UIUtils.modifyColorTextState(txtContactEmail, getContext().getResources().getColor(R.color.app_content_button_text_color));

        return convertView;
    }
}
