/*
 * Keeps the context, the shared report database and a new AsyncHttpClient in static fields; each
 * init call replaces the client with a new one.
 */
package com.solmera.sdk.datareport.init;

import android.content.Context;

import com.solmera.sdk.datareport.ReportDatabase;

public class SdkInitializer {
    static com.loopj.android.http.AsyncHttpClient client;
    static ReportDatabase reporter;
    static Context context;
    public static void init(Context context){
        SdkInitializer.context=context;
        SdkInitializer.reporter=ReportDatabase.getInstance(SdkInitializer.context);
        SdkInitializer.client=new com.loopj.android.http.AsyncHttpClient();
    }
}
