/*
 * Static entry point that wraps an action type and a parameter map in an ActionEntity and stores
 * it under the primary report type. init must run first: it sets the shared context and database,
 * and report uses both. The caller's map becomes cprar and a fresh common-parameter map becomes
 * fprar.
 */
package com.solmera.sdk.datareport.action;

import android.content.Context;
import android.text.TextUtils;

import com.solmera.sdk.datareport.CommonParams;
import com.solmera.sdk.datareport.ReportDatabase;
import com.solmera.sdk.datareport.ReportType;
import com.solmera.sdk.datareport.entity.ActionEntity;

import java.util.HashMap;

public class ActionReporter {
	static ReportDatabase reporter;
	static Context context;

	public static void init(Context context) {
		ActionReporter.context = context;
		ActionReporter.reporter = ReportDatabase.getInstance(ActionReporter.context);
	}

	public static void reportValue(Object atype, String key, Object val) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// An empty key or a null value still records the action, only with an empty map.
		if (!TextUtils.isEmpty(key) && val != null) {
			map.put(key, val);
		}
		report(atype, map);
	}

	public static void report(Object atype, HashMap<String, Object> map) {
		ActionEntity entity = new ActionEntity();
		// A null atype throws NullPointerException here, before anything is stored.
		entity.atype = atype.toString();
		entity.cprar = map;
		entity.fprar = CommonParams.buildParams(context);
		reporter.insert(ReportType.typePrimary, entity);
	}

}
