/*
 * Keeps a FriendsEntity as one Gson JSON string in the single-column friends table. save
 * overwrites it, load and count parse it back, and clear empties the table; each call opens the
 * shared database first and swallows any exception after printing it.
 */
package com.solmera.owl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.solmera.owl.entity.FriendInfo;
import com.solmera.owl.entity.FriendsEntity;

import java.util.ArrayList;
import java.util.List;

public class FriendsCache {
	
	private static FriendsCache instance;
	private DatabaseManager database;
	
	/**
	 * Lazily created, not synchronized, and built on the DatabaseManager singleton.
	 */
	public static FriendsCache getInstance(Context context){
		if(instance == null){
			instance = new FriendsCache(context);
		}
		return instance;
	}
	
	private FriendsCache(Context context){
		database = DatabaseManager.getInstance(context);
	}
	
	public void save(FriendsEntity friendsEntity){
		database.open();
		try {
			Gson gson = new Gson();
			String value = gson.toJson(friendsEntity);
			ContentValues initialValues =new ContentValues();
			initialValues.put("friends_info", value);
			// Each save replaces the stored row. load and count read only the first row the query returns.
			database.execSQL("delete from friends");
			database.insert("friends", null, initialValues);
		}catch(Exception e){
			e.printStackTrace();
		} finally{
			database.close();
		}
	}
	
	public void clear(){
		database.open();
		try{
			database.execSQL("delete from friends");
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			database.close();
		}
	}
	
	public List<FriendInfo> load(){
		List<FriendInfo> result = new ArrayList<FriendInfo>();
		String value;
		Cursor mCursor = null;
		database.open();
		try{
			mCursor = database.query("friends", new String[]{"friends_info"});
			if(mCursor.getCount() == 0)
				return result;
			mCursor.moveToFirst();
			value = mCursor.getString(0);
			Gson gson = new Gson();
			FriendsEntity friendsEntity = gson.fromJson(value, FriendsEntity.class);
			// Any failure before this line, such as unparsable JSON, leaves the empty list from
			// the start as the result.
			result = friendsEntity.friendsList;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// database.close does nothing, so only the cursor is actually released here.
			database.close();
			if(mCursor != null)
				mCursor.close();
		}
		return result;
	}
	
	/**
	 * 关注好友数量
	 */
	public int count(){
		int result = 0;
		String value;
		Cursor mCursor = null;
		database.open();
		try{
			mCursor = database.query("friends", new String[]{"friends_info"});
			// Same read as load, but only the size is kept.
			if(mCursor.getCount() == 0)
				return result;
			mCursor.moveToFirst();
			value = mCursor.getString(0);
			Gson gson = new Gson();
			FriendsEntity friendsEntity = gson.fromJson(value, FriendsEntity.class);
			// A null or empty list leaves the count at 0.
			if(friendsEntity.friendsList != null && friendsEntity.friendsList.size() > 0)
				result = friendsEntity.friendsList.size();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			database.close();
			if(mCursor != null)
				mCursor.close();
		}
		return result;
	}
}
