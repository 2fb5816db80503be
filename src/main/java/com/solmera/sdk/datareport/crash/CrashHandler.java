/*
 * Process-wide uncaught-exception hook that stores a crash record and then hands the exception on.
 * init remembers the previous default handler and installs the singleton in its place. On a crash,
 * reportCrash builds the common parameters plus the exception's message and stack-trace text, and
 * inserts them under the remainder report type. After that, the previous handler runs if there was
 * one.
 */
package com.solmera.sdk.datareport.crash;

import android.content.Context;

import com.solmera.sdk.datareport.CommonParams;
import com.solmera.sdk.datareport.ReportDatabase;
import com.solmera.sdk.datareport.ReportType;
import com.solmera.sdk.datareport.entity.ActionEntity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance = new CrashHandler();
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Read before the replacement so uncaughtException can chain to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        handleException(e);
        // With no earlier handler, reporting is the only thing done for the crash.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        reportCrash(ex);
        return true;
    }

    private void reportCrash(final Throwable ex) {
        HashMap<String,Object> fmap=CommonParams.buildParams(context);
        fmap.put("message", ex.toString());
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        ex.printStackTrace(writer);
        Throwable cause = ex.getCause();

        // Each cause's own trace is appended after the top trace, walking getCause until it
        // returns null.
        while (cause != null) {
            cause.printStackTrace(writer);
            cause = cause.getCause();
        }
        writer.close();
        String result = stringWriter.toString();
        fmap.put("exception",result);
        ActionEntity entity=new ActionEntity();
        // No atype or cprar is set, so the record carries only fprar with the message and
        // exception entries added.
        entity.fprar=fmap;
        ReportDatabase r=ReportDatabase.getInstance(context);
        r.insert(ReportType.typeRemainder,entity);
    }
}
