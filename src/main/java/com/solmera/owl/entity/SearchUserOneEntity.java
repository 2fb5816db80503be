/*
 * One search hit, filled field by field from the reply; isFriend is a boxed Integer, so it stays
 * null unless the reply sets it.
 */
package com.solmera.owl.entity;

/**
 * One user found by a search. userID is the number as text; isFriend is 1 for a friend, 2 while
 * the caller's request is pending, else 0; sex 1 is a boy.
 */
public class SearchUserOneEntity {
	public String userID;
	public String nickname;
	public String icon;
	public Integer isFriend;
	public int sex;
	public String sign;
}
