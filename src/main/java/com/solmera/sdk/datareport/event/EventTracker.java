/*
 * Static event recorder that stores events under the secondary report type; init must run first to
 * set the context and database. Unlike the action path, the caller's own map receives the common
 * parameters through fillParams and becomes fprar, and cprar stays null.
 */
package com.solmera.sdk.datareport.event;

import android.content.Context;

import com.solmera.sdk.datareport.CommonParams;
import com.solmera.sdk.datareport.ReportDatabase;
import com.solmera.sdk.datareport.ReportType;
import com.solmera.sdk.datareport.entity.ActionEntity;

import java.util.HashMap;

public class EventTracker {
	static ReportDatabase reporter;
	static Context context;

	public static void init(Context context) {
		EventTracker.context = context;
		EventTracker.reporter = ReportDatabase.getInstance(EventTracker.context);
	}

	public static void trackValue(Object etype, String key, Object val) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		// Unlike reportValue, the key and value are stored unchecked, so a null key or value goes
		// into the map as given.
		map.put(key, val);
		EventTracker.track(etype, map);
	}

	public static void track(Object etype, HashMap<String, Object> map) {
		ActionEntity entity = new ActionEntity();
		entity.atype = etype.toString();
		entity.cprar = null;
		CommonParams.fillParams(context, map);
		entity.fprar = map;
		reporter.insert(ReportType.typeSecondary, entity);
	}

	public static void trackEvent(Object etype) {
		EventTracker.track(etype, new HashMap<String, Object>());
	}
}
