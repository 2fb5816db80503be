/*
 * Builds the shared map of app and device attributes sent with reports. buildParams wraps
 * fillParams, which first hands the map to the SDK callback and then adds fields. An exception
 * from any lookup silently stops the remaining puts, so the map may hold only the keys written
 * before the failure.
 */
package com.solmera.sdk.datareport;

import android.content.Context;

import com.solmera.sdk.OwlSdk;
import com.solmera.sdk.utils.AppUtils;
import com.solmera.sdk.utils.DeviceInfo;

import java.util.HashMap;

public class CommonParams {
	public static HashMap<String,Object> buildParams(Context context){
		HashMap<String,Object> result = new HashMap<String,Object>();
		fillParams(context, result);
		return result;
	}
	public static void fillParams(Context context,HashMap<String,Object> params){
		// The callback runs before any field is added, so it sees only what the caller already put
		// in the map.
		if(OwlSdk.callback!=null){
			OwlSdk.callback.onResult(params);
		}
		try {
			params.put("appv",AppUtils.getAppVersion(context));
			params.put("os","Android "+DeviceInfo.getOsVersion(context));
			params.put("model",DeviceInfo.getModel(context));
			params.put("phone",DeviceInfo.getPhoneNumber(context));
			params.put("mfr",DeviceInfo.getManufacturer());
			// Resolution is formatted as width*height, for example 1080*1920.
			params.put("res", String.valueOf(DeviceInfo.getScreenWidth(context))+"*"+ String.valueOf(DeviceInfo.getScreenHeight(context)));
			params.put("nettype", DeviceInfo.getNetworkType2(context));
			params.put("carrier",DeviceInfo.getOperatorCode(context));
			params.put("did", DeviceInfo.getDeviceId2(context));
			// "t" is Unix seconds truncated to an int and boxed as Integer, which matches the
			// (Integer) cast ReportDatabase.insert applies to a "t" entry.
			params.put("t",(int)(System.currentTimeMillis()/1000));
			params.put("channel", OwlSdk.channelId);
		}catch(Exception ex){}
	}
}
