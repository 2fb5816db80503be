/*
 * Starts the SDK's reporting subsystems with one context and launches the upload thread.
 * sendReports posts a batch and trims the rows the server accepted. Each call to init starts
 * another ReportLoop thread.
 */
package com.solmera.sdk.datareport;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.google.gson.Gson;
import com.solmera.sdk.datareport.action.ActionReporter;
import com.solmera.sdk.datareport.entity.ReportEntity;
import com.solmera.sdk.datareport.event.EventTracker;
import com.solmera.sdk.datareport.init.SdkInitializer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报管理器
 *
 */

public class ReportManager {
    /**
     * Seconds between cycles when a request fails or its reply cannot be parsed.
     */
    static int intervalSeconds = 1800;
    public static String reportUrl = "http://log.m.xy.com/index.php";
    static Context context;
    static ReportDatabase database;
    public static void init(Context context){
		 ReportManager.context = context;
		 ActionReporter.init(context);
		 EventTracker.init(context);
		 ReportBuilder.init(context);
		 SdkInitializer.init(context);
		
		 database = ReportDatabase.getInstance(context);
		 Thread thread = new Thread(new ReportLoop());
		 thread.start();
	}
    
    /**
     * 发送数据
     */
    static long sendReports(SyncHttpClient httpClient,List<ReportEntity> reports, boolean isWifi){
    	if(reports.size()>0){
    		Gson gson = new Gson();
    		// The whole list is sent as one JSON array in the form field "v".
    		String jsonString = gson.toJson(reports);
    		RequestParams params = new RequestParams("v",jsonString);
    		String jSon = httpClient.post(reportUrl, params);
    		try {
				JSONObject json = new JSONObject(jSon);
				// Rows are deleted only when the server answers ok 1. Otherwise they stay and are
				// sent again next cycle.
				if(json.optInt("ok")==1){
					for(ReportEntity item:reports){
						if(item.action!=null && item.action.size()>0){
							 // Rows were read in ascending recordtime, so the last action's "t" is
							 // the newest, and deleting up to it clears the uploaded span. Parsing
							 // through Double accepts both "500" and "500.0".
							 long lastTime = new Double(item.action.get(item.action.size()-1).fprar.get("t").toString()).longValue();
							 database.deleteBefore(lastTime, item.type);
						}
					}
				}
				// "n" is returned even when ok is not 1.
				return json.optLong("n");
				
			} catch (JSONException e) {
				e.printStackTrace();
			} 
    	}
    	return intervalSeconds;
    }

}
