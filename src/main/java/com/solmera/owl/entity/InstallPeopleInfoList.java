/*
 * Plain holder; friends and strangers come in separate lists with different item types.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * The reply of appActive: the friends and the strangers who play a game.
 */
public class InstallPeopleInfoList extends BaseEntity {
	public List<InstallPeopleInfo> friendsList;
	public List<Stranger> strangerList;
}
