/*
 * Pairs a friend's user id with the remark to set, so that a list of these can be written out as
 * the fRemarks array.
 */
package com.solmera.owl.entity;

/**
 * One friend's new remark, sent as an element of the JSON array "fRemarks" of friendSetRemark.
 */
public class RemarkUploadEntity {
	public int userID;
	public String remark;

	public RemarkUploadEntity(int userID, String remark) {
		this.userID = userID;
		this.remark = remark;
	}
}
