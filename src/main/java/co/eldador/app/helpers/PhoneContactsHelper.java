/*
 * Searches the device contacts for names containing a query and returns one Contact per email
 * address found, up to a fixed cap. A contacts query picks matching rows, then a second email
 * query runs for each contact id. Contacts with no email produce no entries. Both cursors are
 * closed in finally blocks even when a query throws.
 */
package co.eldador.app.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import co.eldador.app.ui.datamodels.Contact;
import co.eldador.app.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactsHelper {
	/**
	 * Caps the combined number of returned entries, not the number of contacts scanned.
	 */
	public static final int MAX_SEARCH_RESULTS = 10;
	/**
	 * Only id, display name and thumbnail URI are read from the contacts row.
	 */
	private static final String[] PROJECTION = new String[] {
			ContactsContract.Contacts._ID,
			ContactsContract.Data.DISPLAY_NAME,
			ContactsContract.Contacts.PHOTO_THUMBNAIL_URI };

	/**
	 * Returns an empty list when nothing matches or no match has an email.
	 */
	public static List<Contact> getMatchingContacts(Context context, String query) {

		Cursor c = null;
		List<Contact> contacts = new ArrayList<Contact>();

		// The query is wrapped in % for a substring LIKE match, so % or _ typed by the user act as
		// wildcards.
		String[] params = new String[] { "%" + query + "%" };
		String where = ContactsContract.Data.DISPLAY_NAME + " LIKE ?";

		final ContentResolver cr = context.getContentResolver();
		try {
			// Get all phone contacts whose name match the query
			c = cr.query(
					ContactsContract.Contacts.CONTENT_URI,
					PROJECTION,
					where,
					params,
					null);

			// Iterate over phone contacts
			if (c.getCount() > 0) {
				// The cap is checked for each contact row, after the cursor moves, and for each email row.
				while (c.moveToNext() && contacts.size() < MAX_SEARCH_RESULTS) {

					// Log every column of the current row
					for (int i = 0; i < c.getColumnCount(); i++) {
						Logger.i("contacts", c.getColumnName(i));
						Logger.i("contacts", c.getString(i));
					}

					Contact contact = new Contact();
					String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
					contact.setId(id);

					String name = c.getString(c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
					contact.setDisplayName(name);

					// Many contacts have no thumbnail; the avatar is then left unset and copied as
					// such to each email entry.
					if (c.getString(c.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI)) != null) {
						String photoUri = c.getString(c.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
						contact.setAvatarImgUri(Uri.parse(photoUri));
					}

					Logger.i("contacts", id + ":" + contact.getDisplayName());

					// Reset per contact so the finally below closes only this contact's email
					// cursor.
					Cursor pCur = null;
					try {
						// Get the email addresses for this contact
						pCur = cr.query(
								ContactsContract.CommonDataKinds.Email.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
								new String[]{id},
								null);

						// Set the email address and add to contact list
						while (pCur.moveToNext() && contacts.size() < MAX_SEARCH_RESULTS) {
							String contactName = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
							Log.e("Name :", contactName);

							String email = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
							Log.e("Email", String.valueOf(email));
							// Each address gets an entry of its own.
							Contact emailContact = new Contact();
							emailContact.setId(id);
							emailContact.setDisplayName(name);
							emailContact.setAvatarImgUri(contact.getAvatarImgUri());
							emailContact.setEmailAddress(email);
							// Rows whose email value is null are read but not added, so they do
							// not count toward the cap.
							if (email != null) {
								contacts.add(emailContact);
							}
						}
					} finally {
						if (pCur != null) {
							pCur.close();
						}
					}
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		// Each entry carries the contact's id and name, so one person with two addresses appears
		// twice.
		return contacts;
	}
}
