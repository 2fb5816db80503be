/*
 * Posts one report to the clientPost URL, carrying the atype code and the common device parameters
 * serialized with Gson under fprar.
 */
package com.solmera.owl.util;

import android.content.Context;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.owl.ApiUrls;
import com.solmera.sdk.datareport.CommonParams;

public class ReportSender {
	/**
	 * 发送上报请求, atype: 要上报的类型
	 */
	public static void sendAtypeReport(int atype, Context ctx){
		HttpRequest um = new HttpRequest(ApiUrls.getInstance().clientPost);
		um.addParam("atype", Integer.valueOf(atype));
		com.google.gson.Gson gson = new com.google.gson.Gson();
		um.addParam("fprar", (Object) gson.toJson(CommonParams.buildParams(ctx)));
		// The reply goes to JsonResponseCallback, which ignores it; start(ctx) sends the request.
		um.setResponseHandler(new JsonResponseCallback());
		um.start(ctx);
	}
}
