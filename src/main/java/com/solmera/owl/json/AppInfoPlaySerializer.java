/*
 * Writes an AppInfo's play statistics as JSON. packageName is always included, and playTime,
 * playCount, lastPlayTime and shareOpen are left out when they hold zero or an empty string, which
 * keeps the object small.
 */
package com.solmera.owl.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.solmera.owl.entity.AppInfo;

import java.lang.reflect.Type;

public class AppInfoPlaySerializer implements JsonSerializer<AppInfo>{

	@Override
	public JsonElement serialize(AppInfo thisObj, Type type, JsonSerializationContext context) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("packageName", thisObj.packageName);
		if (thisObj.playTime != 0){
			jsonObject.addProperty("playTime", thisObj.playTime);
		}
		if (thisObj.playCount != 0){
			jsonObject.addProperty("playCount", thisObj.playCount);
		}
		if (thisObj.lastPlayTime != 0){
			jsonObject.addProperty("lastPlayTime", thisObj.lastPlayTime);
		}
		// Only an empty string is skipped here; a null shareOpen passes this test and is added.
		if (!"".equals(thisObj.shareOpen)){
			jsonObject.addProperty("shareOpen", thisObj.shareOpen);
		}
			
		return jsonObject;
	}

}
