/*
 * Response entity that adds a destID string to the fields of BaseEntity.
 */
package com.solmera.owl.entity;

public class AddFriendResp extends BaseEntity {
	
	public String destID;

}
