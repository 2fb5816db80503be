/*
 * Describes one HTTP call, built with chained setters: URL, parameters, headers, upload streams, a
 * mode, a result callback and a lifecycle listener. start() or startOn() stores the context weakly
 * and runs an HttpTask, which reads these fields in the background and reports back through the
 * callbacks. An attempt counter lets HttpTask resend the same request a limited number of times.
 */
package com.solmera.framework.net.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.solmera.framework.async.BaseTask;
import com.solmera.framework.net.ProgressListener;
import com.solmera.framework.net.listener.TaskCallback;
import com.solmera.framework.http.callback.ResultCallback;
import com.solmera.framework.util.BitmapUtils;
import com.solmera.framework.util.FormFile;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class HttpRequest {
	private String url;
	private Map<String, Object> params;
	private Map<FormFile, InputStream> streams;
	private ResultCallback responseHandler;
	private Map<String, String> headers;
	/**
	 * Defaults to 0, which RequestSender sends as a POST with encrypted parameters; 1 means a GET,
	 * and putStream() switches it to 2.
	 */
	private int mode = 0;
	private ConnectionInterceptor connectionHook;
	private TaskCallback listener;
	/**
	 * Held weakly and set only by start() and startOn(), so getRuntimeTask() depends on one of
	 * them having run first.
	 */
	private transient  WeakReference<BaseTask> taskRef;
	
	/**
	 * Weak, so the request does not keep the Context alive; HttpTask skips all result callbacks
	 * once the Context has been reclaimed.
	 */
	private WeakReference<Context> contextRef;
	/**
	 * Counts resends. HttpTask retries while this is below 3, so a request runs at most four times
	 * in total (0→1→2→3).
	 */
	private int attempts;
	private ProgressListener progressListener;
	
	private HttpTask task;
	
	public HttpRequest() {
		super();
	}
	
	public HttpRequest(String url) {
		super();
		this.url = url;
	}

	public int getAttempts() {
		return attempts;
	}
	
	public void incrementAttempts() {
		attempts ++;
	}
	
	public String getUrl() {
		return url;
	}

	public HttpRequest setUrl(String url) {
		this.url = url;
		return this;
	}

	public Map getParams() {
		return params;
	}

	public HttpRequest setParams(Map params) {
		this.params = params;
		return this;
	}

	public ResultCallback getResponseHandler() {
		return responseHandler;
	}

	public HttpRequest setResponseHandler(ResultCallback responseHandler) {
		this.responseHandler = responseHandler;		
		return this;
	}
	
	/**
	 * Creates the map on first use; adding an existing name replaces its earlier value.
	 */
	public HttpRequest addParam(String name, Object param) {
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		
		params.put(name, param);
		return this;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public HttpRequest addHeader(String name, String value) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		
		headers.put(name, value);
		return this;
	}

	public int getMode() {
		return mode;
	}

	public HttpRequest setMode(int mode) {
		this.mode = mode;
		return this;
	}
	
	public BaseTask getRunningTask() {
		return taskRef.get();
	}

	public TaskCallback getListener() {
		return listener;
	}

	public void setListener(TaskCallback listener) {
		this.listener = listener;
	}

	/**
	 * Despite its name, this sets the result callback and leaves the lifecycle listener unchanged.
	 */
	public void setListener(ResultCallback responseHandler) {
		setResponseHandler(responseHandler);
	}
	
	public Context getContext() {
		return contextRef != null ? contextRef.get() : null;
	}
	
	/**
	 * Builds a fresh HttpTask on every call and replaces the stored one; HttpTask's retry path
	 * calls this to run the request again.
	 */
	public void start(Context ctx) {
		contextRef = new WeakReference<Context>(ctx);
		task = new HttpTask(this);
		taskRef = new WeakReference<BaseTask>(task);
		task.start();
	}
	
	/**
	 * Unlike start(), this reuses the task returned by getTask() and creates one only when none is
	 * stored.
	 */
	public void startOn(Context ctx, Executor exec) {
		contextRef = new WeakReference<Context>(ctx);
		HttpTask task = getTask();
		taskRef = new WeakReference<BaseTask>(task);
		task.executeOn(exec);
	}

	public HttpTask getTask() {
		if (task == null) {
			task = new HttpTask(this);
		}
		
		return task;
	}
	
	/**
	 * The map is created under double-checked locking, but the put itself runs outside the lock.
	 */
	public void putStream(FormFile file, InputStream inputStream) {
		if (streams == null) {
			synchronized (this) {
				if (streams == null) {
					streams = new HashMap<FormFile, InputStream>();
				}
			}
		}
		// adding a stream switches the request to multipart mode
		mode = 2;
		streams.put(file, inputStream);
	}
	
	public Map<FormFile, InputStream> getStreams() {
		return streams;
	}
	
	/**
	 * Encodes the bitmap as PNG bytes in memory and uploads them as a stream.
	 */
	public void putBitmap(FormFile file, Bitmap bitmap) {
		byte[] data = BitmapUtils.bitmapToPngBytes(bitmap);
		putStream(file, new ByteArrayInputStream(data));
	}

	/**
	 * Opens the file immediately, so a missing path throws here rather than while the request is
	 * being sent.
	 */
	public void putFile(FormFile file, String path) throws FileNotFoundException {
		putStream(file, new BufferedInputStream(new FileInputStream(path)));
	}

	public ConnectionInterceptor getConnectionHook() {
		return connectionHook;
	}

	public ProgressListener getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

}
