/*
 * Process-wide handler for uncaught exceptions. init stores the context and makes this singleton
 * the default handler, keeping the previous one. On a crash it starts a CrashReporter and gathers
 * the app version and every declared Build field into deviceInfo. It then writes those, plus the
 * exception's trace and causes, to a timestamped file when external storage is mounted and storage
 * is enabled, and kills the process after a three-second pause. A null throwable goes to the
 * previous handler when one exists.
 */
package com.solmera.framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.solmera.framework.util.LogUtil;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    Context context;

    private Map<String, String> deviceInfo = new HashMap<String, String>();

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context ctx) {
        context = ctx;
        // The previous handler is saved before replacement, so it can still be called for a
        // throwable this class declines.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable. In every other case, and when
        // there is no previous handler, the process is ended here.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Sleeping three seconds lets the reporter thread started earlier run before
                // killProcess stops every thread.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * @return true if handle success else return false
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // The reporter thread is started before collection, so it runs alongside the info
        // gathering and file writing below.
        new CrashReporter(this).start();
        collectDeviceInfo(context);
        saveCrashLog(ex);
        return true;
    }

    public void collectDeviceInfo(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
            	// A missing versionName is stored as the text "null"; versionCode is stored as a
            	// decimal string.
            	String 	versionName = pi.versionName == null ? "null":pi.versionName;
    			String 	versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CrashHandler", "an error occured when collect package info", e);
        }
        // Every declared Build field is read statically through reflection. A field whose read or
        // toString fails is logged and skipped without stopping the loop.
        Field[] fs = Build.class.getDeclaredFields();
        for (Field f : fs) {
            try {
                f.setAccessible(true);
                deviceInfo.put(f.getName(), f.get(null).toString());
                Log.d("CrashHandler", f.getName() + " : " + f.get(null));
            } catch (Exception e) {
                Log.e("CrashHandler", "an error occured when collect crash info", e);
            }
        }

    }

    /**
     * Returns the file name, or null when writing threw. When storage is unmounted or disabled,
     * the name is still returned even though nothing was written.
     */
    private String saveCrashLog(Throwable ex) {
		LogUtil.error("CrashHandler", "error", ex);
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Walks the cause chain to its end, printing each cause's trace after the top one.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());
        String fileName = null;
        try {
			long timestamp = System.currentTimeMillis();
            // The name joins the formatted local time and the millisecond clock, in the form
            // crash-yyyy-MM-dd-HH-mm-ss-millis.log.
            fileName = "crash-" + dateFormat.format(new Date()) + "-" + timestamp + ".log";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            	ConfigProvider provider = FileCache.getProvider();
            	boolean iswrite = provider != null && provider.isStorageEnabled();
            	if(iswrite){
            		// The directory string is joined directly with the name, so it must end with a
            		// separator.
            		FileOutputStream fos = new FileOutputStream(provider.getStorageDirectory() + fileName);
            		fos.write(sb.toString().getBytes());
            		fos.close();
            	}
            }
		} catch (Exception e) {
			LogUtil.error("CrashHandler", "an error occured while writing file...", e);
			fileName = null;
		}
        return fileName;
    }
}
