/*
 * Reads the device contacts into Contact objects, keeping only people who have at least one usable
 * 11-character number. Each contact row triggers its own phone query and, if a number survives
 * cleanup, an email query. The name is cut down to pinyin initials by PinyinHelper, and the photo
 * reference is the contact's URI. The finished list then has duplicate numbers collapsed per
 * contact by removeDuplicatePhones.
 */
package com.solmera.owl.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.solmera.owl.entity.Contact;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ContactReader {
	Context context;

	public ContactReader(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when the contacts query gives no cursor, otherwise the filtered list, which may
	 * be empty.
	 */
	public ArrayList<Contact> readContacts() {

			Date dBegin=new Date();
			Log.d("readcontact", "begin "+dBegin.toString());
			ArrayList<Contact> array=new ArrayList<Contact>();
			ContentResolver resolver = context.getContentResolver();
			// 获取手机联系人
			Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {

					Contact contact = new Contact();
					// 取得联系人名字
					int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
					String name = cursor.getString(nameFieldColumnIndex);
					contact.name = name;

					// Contacts with no display name keep a null pinyin.
					if (contact.name != null) {

						contact.pinyin = PinyinHelper.getPinyinAbbr(name);
					}

					int indexId = cursor.getColumnIndex(ContactsContract.Contacts._ID);
					String contactId = cursor.getString(indexId);
					contact.id = contactId;

					// 取得电话号码
					Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
					// The phone rows are selected by the contact id, which is concatenated
					// straight into the selection string.
					contact.phones = new ArrayList<String>();
					while (phone != null && phone.moveToNext()) {
						int numberFieldColumnIndex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						String number = phone.getString(numberFieldColumnIndex);

						// 去掉'-'、空格和"+86"
						number = number.replace("-", "").replace(" ", "").replace("+86", "");

						// After cleanup only numbers of exactly 11 characters are kept; e.g.
						// eleven digits written with "+86", dashes and spaces qualify, while a
						// shorter number does not.
						if(number.length()!=11){
							continue;
						}

						contact.phones.add(number);
					}

					//没有有效的电话号码，跳过此联系人
					if(contact.phones.size()==0){
						// A contact with no kept number is skipped before any email query, and its
						// phone cursor is closed first.
						if (phone != null) {
							phone.close();
						}
						continue;
					}

					// 取得邮箱地址
					Cursor emails = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);
					// Every email row is added as it is, with no checks.
					contact.emails = new ArrayList<String>();
					while (emails != null && emails.moveToNext()) {
						int nameFieldColumnIndex_email = emails
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
						String email = emails.getString(nameFieldColumnIndex_email);
						contact.emails.add(email);

					}



					if (phone != null) {
						phone.close();
					}
					if (emails != null) {
						emails.close();
					}

					// contactId came from the _ID column, so it parses as a long; the resulting
					// content URI string becomes faceUri.
					Uri contcatUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
					contact.faceUri = contcatUri.toString();
					array.add(contact);
				}
				if (cursor != null) {
					cursor.close();

				}
				Date dEnd=new Date();
				Log.e("readcontact", "end "+dEnd.toString());
				Log.e("readcontact", "datacount "+array.size());
				long cost=dEnd.getTime()-dBegin.getTime();
				Log.e("readcontact", "cost "+cost);
				// Timing is logged around the whole read; duplicates are removed just before
				// returning.
				return removeDuplicatePhones(array);
			}
			return null;
	}

	//去除重复的号码
	public ArrayList<Contact> removeDuplicatePhones(ArrayList<Contact> contacts){
		// Rebuilds each contact's phones in place through a HashSet, so duplicates vanish but the
		// original order isn't kept; the same list object is returned.
		Set<String> setPhone = null;

		for(int i=0; i<contacts.size(); i++){
			setPhone = new HashSet<String>();
			for(int j=0; j<contacts.get(i).phones.size(); j++){
				setPhone.add(contacts.get(i).phones.get(j));
			}

			contacts.get(i).phones.clear();
			contacts.get(i).phones.addAll(setPhone);
		}
		return contacts;
	}
}
