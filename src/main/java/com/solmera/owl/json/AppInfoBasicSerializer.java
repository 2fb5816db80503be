/*
 * Writes an AppInfo as a small JSON object with packageName, apkMd5 when it is not null, and a
 * version code.
 */
package com.solmera.owl.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.solmera.owl.entity.AppInfo;

import java.lang.reflect.Type;

public class AppInfoBasicSerializer implements JsonSerializer<AppInfo>{

	@Override
	public JsonElement serialize(AppInfo thisObj, Type type, JsonSerializationContext context) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("packageName", thisObj.packageName);
		if (thisObj.apkMd5 != null){
			jsonObject.addProperty("apkMd5", thisObj.apkMd5);
		}
		// The versionCode property is filled from localVersionCode, not from the versionCode
		// field.
		jsonObject.addProperty("versionCode", thisObj.localVersionCode);
		return jsonObject;
	}

}
