/*
 * One invite-list row: a contact, its invite status, a section label and a selection flag.
 */
package com.solmera.owl.modules.main.events;

import com.solmera.owl.entity.Contact;

class ContactItem {

	public Contact contact;
	public int status;
	public String section;

	public boolean selected = false;
}
