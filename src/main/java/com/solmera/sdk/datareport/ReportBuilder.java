/*
 * Wraps the stored actions of one report type in a ReportEntity tagged with the SDK's app key and
 * id. init must run first, because create and createWithLimit read the static database it sets.
 */
package com.solmera.sdk.datareport;

import android.content.Context;

import com.solmera.sdk.OwlSdk;
import com.solmera.sdk.datareport.entity.ReportEntity;

public class ReportBuilder {
    static ReportDatabase database;
    static Context context;
    public static void init(Context context){
    	 ReportBuilder.context = context;
   	   database = ReportDatabase.getInstance(context);
	}
    
    public static ReportEntity create(int type){
    	ReportEntity report = new ReportEntity();
    	report.type = type;
    	report.appkey = OwlSdk.appKey;
    	report.appid = OwlSdk.appId;
    	// Reads every stored row of this type, oldest recordtime first.
    	report.action = ReportBuilder.database.query(type);
    	return report;
    }
    
    public static ReportEntity createWithLimit(int type,String limit){
    	ReportEntity report = new ReportEntity();
    	report.type = type;
    	report.appkey = OwlSdk.appKey;
    	report.appid = OwlSdk.appId;
    	// limit is the SQL LIMIT string, so "50" returns at most the 50 oldest rows.
    	report.action = ReportBuilder.database.queryOrdered(type, "asc", limit);
    	return report;
    }
    
}
