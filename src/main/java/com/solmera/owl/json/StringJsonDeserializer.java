/*
 * Turns any JSON element, whatever the target type, into a StringJson that holds the element's raw
 * JSON text. That text can be parsed later with a concrete type, as AppInfo.getFriends does with
 * friends.info.
 */
package com.solmera.owl.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.solmera.owl.entity.StringJson;

import java.lang.reflect.Type;

public class StringJsonDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return parse(json,typeOfT,context);
	}
	
	public StringJson parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		StringJson stringJson = new StringJson();
		// toString gives the element as compact JSON, so a string value keeps its quotes.
		stringJson.info = json.toString();
		return stringJson;
	}

}
