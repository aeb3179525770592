/*
 * Lists the user's contacts in a ListView. onCreate makes the adapter and asks DataManager for
 * contacts, whose callback replaces the adapter contents with the filtered list. initView moves
 * the current items into a fresh adapter for the current activity each time the view is built. In
 * portrait, onResume adds the menu button to the header.
 */
package com.evmemex.health.view.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evmemex.health.R;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.handler.event.DatabaseCallback;
import com.evmemex.health.model.Contact;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.adapter.ContactsAdapter;

import java.util.Iterator;
import java.util.List;

public class ContactsFragment extends AbstractFragment {

    private ContactsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate; each rebuilt list view gets a copy for its own activity, since the
        // retained instance outlives the activity that created it.
        adapter = new ContactsAdapter(getActivity(), R.layout.item_contacts_list);

                DataManager.getContacts(new DatabaseCallback<List<Contact>>() {
                    @Override
                    public void supply(List<Contact> data) {
                        // The callback reads the adapter field when it runs, so data arriving
                        // after a view rebuild fills the adapter currently bound to the list.
                        adapter.clear();
                        adapter.addAll(recheckData(data));
                    }
        });

    }

    private List<Contact> recheckData (List<Contact> contactList) {
        // drop contacts that have no email, name and phone
        for(Iterator<Contact> iterator = contactList.iterator(); iterator.hasNext();) {
            Contact contact = iterator.next();
            if(contact.getEmail().isEmpty() && contact.getName().isEmpty() && contact.getPhone().isEmpty()) {
                iterator.remove();
            }
        }
        return contactList;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragm_contacts;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ListView listView = ((ListView) view.findViewById(R.id.list_container));
        ContactsAdapter old = adapter;
        adapter = new ContactsAdapter(getActivity(), R.layout.item_contacts_list);
        // Copies items one by one from the previous adapter; an empty old adapter gives an empty
        // list until the callback supplies data.
        for (int i = 0; i < old.getCount(); i++) adapter.add(old.getItem(i));
        listView.setAdapter(adapter);
    }

    @Override
    public String getTitle() {
        return getString(R.string.header_contacts_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Placed after super.onResume because initHeader there clears the left button.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getHeaderController().setLeftButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)getActivity()).toggleMenu(true);
                }
            }, true, R.drawable.selector_top_nav);
        }
    }
}
