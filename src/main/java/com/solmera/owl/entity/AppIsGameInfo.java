/*
 * Indices in appList refer to positions in the list that was sent, so that list's order must be
 * kept to read them.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * The reply to an uploaded package list: appList holds the indices of the sent entries that are
 * games, timeStamp the server clock in epoch seconds.
 */
public class AppIsGameInfo extends BaseEntity {
	public List<Integer> appList;
	public long timeStamp;
}
