/*
 * Background loop that builds per-type reports from stored actions each cycle, uploads them
 * through ReportManager, and then sleeps for the interval the server returns. On Wi-Fi every row
 * is taken. Otherwise about 100 rows are shared across three capped types, and the fixed type is
 * always added uncapped. Any exception skips the upload and leads to a sleep of the default
 * interval.
 */
package com.solmera.sdk.datareport;

import com.solmera.sdk.datareport.entity.ReportEntity;
import com.solmera.sdk.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

class ReportLoop implements Runnable{

	@Override
	public void run() {
         ReportErrorHandler httpClient =  new ReportErrorHandler(this);
         
         while(true){
        	 // Default sleep, kept when an exception prevents sendReports from running.
        	 long time = ReportManager.intervalSeconds;
        	 try {
        		 boolean isWifi = DeviceInfo.getNetworkType2(ReportManager.context).equals("WIFI")?true:false;
        		 // Off Wi-Fi, the 100-row budget is reduced by the primary and secondary counts,
        		 // each capped at 50. For example, 50 primary and 30 secondary leave 20 rows for
        		 // remainder.
        		 int totalRecord = isWifi?0:100;
            	 List<ReportEntity> reports = new ArrayList<ReportEntity>();
            	 ReportEntity primary = isWifi?ReportBuilder.create( ReportType.typePrimary) :ReportBuilder.createWithLimit( ReportType.typePrimary,"50");
            	 if(primary.action.size()>0){
            		reports.add(primary);
            		totalRecord -=primary.action.size();
            	 }
            	 
            	 ReportEntity secondary = isWifi?ReportBuilder.create( ReportType.typeSecondary):ReportBuilder.createWithLimit(ReportType.typeSecondary,"50");
            	 if(secondary.action.size()>0){
              		reports.add(secondary);
              		totalRecord -=secondary.action.size();
              	 }
            	 ReportEntity remainder = null;
            	 
            	 // When primary and secondary use the whole budget, remainder is not queried at
            	 // all.
            	 if(!isWifi){
            		 if(totalRecord>0){
            			 remainder =  ReportBuilder.createWithLimit(ReportType.typeRemainder,String.valueOf(totalRecord));
            		 }
            	 }else{
            		 remainder = ReportBuilder.create(ReportType.typeRemainder);
            	 }
            	 
            	 if(remainder!=null && remainder.action.size()>0){
            		 reports.add(remainder);
            	 }
            	 // The fixed type is added even when it is empty, so reports is never empty here
            	 // and every cycle uploads.
            	 reports.add(ReportBuilder.create(ReportType.typeFixed));
            	 if(reports.size()>0){
            		 // The server's "n" value becomes the next sleep in seconds. If the reply
            		 // omits it or sends 0, the next cycle starts immediately.
            		 time = ReportManager.sendReports(httpClient, reports,isWifi);
            	 }
        	 } catch (Exception e) {
				
			}
        	
        	try {
				Thread.sleep(time * 1000);
			} catch (InterruptedException e) {
				// Interruption is the only way out of the loop.
				break;
			}
         }
		
	}

}
