/*
 * Stores one-time guide flags as booleans in the private "newguide" preferences file, with one
 * getter and one setter per key. Every getter returns false while its key is absent, and every
 * setter writes with commit(), which blocks until the file is saved. Only the GameCircle and
 * friendsPlaying pairs accept a null context: their getter then returns true and their setter does
 * nothing.
 */
package com.solmera.owl.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class GuidePreferences {
	private static SharedPreferences preferences;

	private static SharedPreferences getPreferences(Context context) {
		if (preferences == null) {
			// Locks on ConfigPreferences.class, the same monitor ConfigPreferences uses, so
			// first-time creation in either class waits on the other; the first caller's context
			// opens the file and later contexts are ignored.
			synchronized (ConfigPreferences.class) {
				if (preferences == null)
					preferences = context.getSharedPreferences("newguide",Context.MODE_PRIVATE);
			}
		}
		return preferences;
	}
	
	/**
	 * Stays false until setRankCategory(context, true) stores the rankCategory key.
	 */
	public static boolean getRankCategory(Context context)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		return preferences.getBoolean("rankCategory", false);
	}
	
	/**
	 * commit() returns whether the write succeeded, but the result is discarded here and in every
	 * other setter.
	 */
	public static void setRankCategory(Context context,boolean rankCategory)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		Editor editor=preferences.edit();
		editor.putBoolean("rankCategory", rankCategory);
		editor.commit();
	}
	
	/**
	 * Reads searchAppResult, the key that setSearchAppResult writes.
	 */
	public static boolean getSearchAppResult(Context context)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		return preferences.getBoolean("searchAppResult", false);
	}
	
	public static void setSearchAppResult(Context context,boolean rankCategory)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		Editor editor=preferences.edit();
		editor.putBoolean("searchAppResult", rankCategory);
		editor.commit();
	}
	
	public static boolean getGameCircle(Context context)
	{
		// A null context yields true without touching preferences, while a non-null context with
		// no stored key yields false.
		if(context == null)
			return true;
		
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		return preferences.getBoolean("GameCircle", false);
	}
	
	public static void setGameCircle(Context context,boolean rankCategory)
	{
		// With a null context nothing is written, and the flag keeps its stored value.
		if(context == null)
			return;
		
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		Editor editor=preferences.edit();
		editor.putBoolean("GameCircle", rankCategory);
		editor.commit();
	}
	
	/**
	 * Reads friendDetail, which setFriendDetail writes; default false.
	 */
	public static boolean getFriendDetail(Context context)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		return preferences.getBoolean("friendDetail", false);
	}
	
	public static void setFriendDetail(Context context,boolean rankCategory)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		Editor editor=preferences.edit();
		editor.putBoolean("friendDetail", rankCategory);
		editor.commit();
	}
	
	/**
	 * Reads the find key, which setFind writes; default false.
	 */
	public static boolean getFind(Context context)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		return preferences.getBoolean("find", false);
	}
	
	public static void setFind(Context context,boolean rankCategory)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		Editor editor=preferences.edit();
		editor.putBoolean("find", rankCategory);
		editor.commit();
	}
	
	public static boolean getFriendsPlaying(Context context)
	{
		// Same null handling as getGameCircle: true for a null context, the stored value or false
		// otherwise.
		if(context == null)
			return true;
		
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		return preferences.getBoolean("friendsPlaying", false);
	}
	
	public static void setFriendsPlaying(Context context,boolean rankCategory)
	{
		// Same as setGameCircle: a null context writes nothing.
		if(context == null)
			return;
		
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		Editor editor=preferences.edit();
		editor.putBoolean("friendsPlaying", rankCategory);
		editor.commit();
	}
	
	/**
	 * Reads xyShare, which setXyShare writes; default false.
	 */
	public static boolean getXyShare(Context context)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		return preferences.getBoolean("xyShare", false);
	}
	
	public static void setXyShare(Context context,boolean xyShare)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		Editor editor=preferences.edit();
		editor.putBoolean("xyShare", xyShare);
		editor.commit();
	}
	
	
	/**
	 * sendGame1 and sendGame2 are separate keys, each with its own getter and setter.
	 */
	public static boolean getSendGame1(Context context)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		return preferences.getBoolean("sendGame1", false);
	}
	
	public static void setSendGame1(Context context,boolean sendGame1)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		Editor editor=preferences.edit();
		editor.putBoolean("sendGame1", sendGame1);
		editor.commit();
	}
	
	public static boolean getSendGame2(Context context)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		return preferences.getBoolean("sendGame2", false);
	}
	
	public static void setSendGame2(Context context,boolean sendGame2)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		Editor editor=preferences.edit();
		editor.putBoolean("sendGame2", sendGame2);
		editor.commit();
	}
	
	/**
	 * publishTopic1 through publishTopic4 are four separate keys; each setter writes only its own
	 * key, whatever its parameter is named.
	 */
	public static boolean getPublishTopic1(Context context)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		return preferences.getBoolean("publishTopic1", false);
	}
	
	public static void setPublishTopic1(Context context,boolean sendGame2)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		Editor editor=preferences.edit();
		editor.putBoolean("publishTopic1", sendGame2);
		editor.commit();
	}
	
	public static boolean getPublishTopic2(Context context)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		return preferences.getBoolean("publishTopic2", false);
	}
	
	public static void setPublishTopic2(Context context,boolean sendGame2)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		Editor editor=preferences.edit();
		editor.putBoolean("publishTopic2", sendGame2);
		editor.commit();
	}
	
	public static boolean getPublishTopic3(Context context)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		return preferences.getBoolean("publishTopic3", false);
	}
	
	public static void setPublishTopic3(Context context,boolean sendGame2)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		Editor editor=preferences.edit();
		editor.putBoolean("publishTopic3", sendGame2);
		editor.commit();
	}
	
	public static boolean getPublishTopic4(Context context)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		return preferences.getBoolean("publishTopic4", false);
	}
	
	public static void setPublishTopic4(Context context,boolean sendGame2)
	{
		SharedPreferences preferences=GuidePreferences.getPreferences(context);
		Editor editor=preferences.edit();
		editor.putBoolean("publishTopic4", sendGame2);
		editor.commit();
	}
	
}
