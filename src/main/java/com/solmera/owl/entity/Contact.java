/*
 * Plain holder for a phone-book entry; a contact may have several phones and several emails, and
 * namePrefix sits behind a getter and a setter rather than in a public field.
 */
package com.solmera.owl.entity;

import java.util.ArrayList;

/**
 * One phone-book entry as ContactReader reads it: id is the contacts-provider id, pinyin the
 * initials of the name, faceUri the contact's content URI. status is the invite or friend state
 * the screens keep for it.
 */
public class Contact {
	public String id;
	public String name;
	public String pinyin;
	public String faceUri;
	public ArrayList<String> phones;
	public ArrayList<String> emails;
	public int status;
	private String namePrefix;

	public String getNamePrefix() {
		return namePrefix;
	}

	public void setNamePrefix(String namePrefix) {
		this.namePrefix = namePrefix;
	}
}
