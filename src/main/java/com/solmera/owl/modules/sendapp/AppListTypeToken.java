/*
 * Captures the generic type List<AppItem> through Gson's TypeToken, so loadAppList can give its
 * receiver the full element type.
 */
package com.solmera.owl.modules.sendapp;

import com.google.gson.reflect.TypeToken;
import com.solmera.owl.modules.sendapp.entity.AppItem;

import java.util.List;

class AppListTypeToken extends TypeToken<List<AppItem>>{
	final AppShareManager manager;
	AppListTypeToken(AppShareManager manager){
		this.manager = manager;
	}
}
