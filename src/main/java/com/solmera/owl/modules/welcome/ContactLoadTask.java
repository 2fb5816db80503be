/*
 * Runs on the application executor each time WelcomeAc is created. A null result from
 * ContactReader becomes an empty list, so contacts always ends up non-null.
 */
package com.solmera.owl.modules.welcome;

import com.solmera.framework.util.Md5Utils;
import com.solmera.owl.Application;
import com.solmera.owl.entity.Contact;
import com.solmera.owl.util.ContactReader;

import java.util.ArrayList;
import java.util.Map;

/**
 * Reads the phone contacts into Application.contacts and its contact map, keyed by the oid of each
 * number (MD5 of "+86" and the number, as the server hashes phones). The map is filled first:
 * readers wait for contacts to be set, and a phone with no contacts provider gets an empty list.
 */
class ContactLoadTask implements Runnable {
	final Application application;

	ContactLoadTask(Application application) {
		this.application = application;
	}

	@Override
	public void run() {
		ArrayList<Contact> contacts = new ContactReader(application).readContacts();
		if (contacts == null) {
			contacts = new ArrayList<Contact>();
		}
		Map<String, Contact> contactMap = application.getContactMap();
		for (Contact contact : contacts) {
			for (String phone : contact.phones) {
				// A contact with several numbers gets one entry per number, and a number shared by
				// two contacts keeps the later one. Entries from an earlier run are never removed.
				contactMap.put(Md5Utils.md5("+86" + phone), contact);
			}
		}
		application.contacts = contacts;
	}
}
