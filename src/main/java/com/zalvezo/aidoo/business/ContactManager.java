/*
 * Static helpers over the Contacts content URI that delete a contact by id, check whether any
 * contact exists, and build a contact's display name from Contact_Nom followed by Contact_Prenom.
 */
package com.zalvezo.aidoo.business;

import android.content.Context;
import android.database.Cursor;

import com.zalvezo.aidoo.db.MTAidoo;

public class ContactManager {

    private ContactManager() {}

    public static int deleteContact(Context context, long id) {
        return context.getContentResolver().delete(MTAidoo.Contacts.CONTENT_URI, "_id=?", new String[]{id+""});
    }

    public static boolean isThereAnyContact(Context context) {
        // Only the row count is used, so the single _id column is enough.
        Cursor c = context.getContentResolver().query(MTAidoo.Contacts.CONTENT_URI, new String[] {"_id"}, null, new String[] {}, null);
        boolean hasContact = c.getCount() > 0;
        c.close();

        return hasContact;
    }

    public static String getContactNameFor(Context context, long id) {
        String name = "";

        Cursor c = context.getContentResolver().query(
                MTAidoo.Contacts.CONTENT_URI,
                new String[] { "_id", "Contact_Nom", "Contact_Prenom" },
                "_id=?",
                new String[] { id+"" },
                null);
        // Null name parts become empty strings before joining with a space, so a contact with both
        // parts null yields " ". An unknown id yields "".
        if(c.moveToFirst()) {
            name = c.getString(c.getColumnIndex("Contact_Nom"));
            if(name == null) name = "";
            String lastName = c.getString(c.getColumnIndex("Contact_Prenom"));
            if(lastName == null) lastName = "";
            name = name + " " + lastName;
        }
        c.close();

        return name;
    }
}
