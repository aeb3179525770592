/*
 * Loads the stored contact list from the DataBaseGateway singleton; the AbstractDBHandler base
 * then hands the list to the callback once execution ends.
 */
package com.evmemex.health.handler.database;

import com.evmemex.health.database.DataBaseGateway;
import com.evmemex.health.handler.event.DatabaseCallback;
import com.evmemex.health.model.Contact;

import java.util.List;

public class ContactsHandler extends AbstractDBHandler<List<Contact>> {

    public ContactsHandler(DatabaseCallback callback) {
        super(callback);
    }

    @Override
    protected List<Contact> executeRoutine(Void... params) {
        return DataBaseGateway.getInstance().getContacts();
    }

}
