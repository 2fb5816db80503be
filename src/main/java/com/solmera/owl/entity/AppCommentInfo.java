/*
 * Serializable comment record with its text, a destination id, and the owner's name and id.
 */
package com.solmera.owl.entity;

import java.io.Serializable;

public class AppCommentInfo implements Serializable {
	private static final long serialVersionUID = 1223L;
	public String content;
	public int destID;
	public String ownerName;
	public int ownerID;
}
