/*
 * Hash a phone the same way before testing whether it is in the list.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * The contacts the user invited today by SMS, each as md5("+86" + phone).
 */
public class GetTodayInviteListEntity extends BaseEntity {
	public List<String> inviteList;
}
