/*
 * Runs an HttpRequest as a background task and reports its stages (start, request, result, finish,
 * cancel) to the request's listener. In the background, RequestSender opens the connection and the
 * result callback turns it into a value. Any exception, or a null value, becomes the task's
 * result. onPostExecute then sends that result to error handling, to a retry, or to success
 * delivery, where a static global callback can consume it first.
 */
package com.solmera.framework.net.task;

import com.solmera.framework.async.BaseTask;
import com.solmera.framework.callback.GlobalCallback;
import com.solmera.framework.http.callback.StreamCallback;
import com.solmera.framework.http.exception.RetryException;

import java.net.HttpURLConnection;
import java.util.concurrent.Executor;

public class HttpTask extends BaseTask<Object, Long, Object> {
	private HttpRequest request;

	private static GlobalCallback globalCallback;

	private HttpTask() {
		super();
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		// Passes values[0] and values[1] on to the progress listener as progress and length.
		Long[] progress = (Long[]) values;
		reportProgress(progress);
	}

	public HttpTask(HttpRequest request) {
		this.request = request;
	}

	public void start() {
		super.execute(new Object[0]);
	}

	@Override
	protected void onPreExecute() {
		if (request.getListener() != null) {
			request.getListener().onStart(request);
		}
		super.onPreExecute();
	}

	protected void reportProgress(Long... values) {
		if (request.getProgressListener() != null) {
			request.getProgressListener().onProgress(values[0], values[1]);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		Object ret = null;
		try {
			//发起网络请求
			if (request.getListener() != null) {
				request.getListener().onRequest(request);
			}
			HttpURLConnection connection = RequestSender.configure(request);
			//返回响应结果
			if (request.getResponseHandler() != null) {
				ret = request.getResponseHandler().execute(connection, request);
			}
			//判断返回值类型
			if (ret == null) {
				// A missing response handler or a null result is turned into an exception here, so
				// onPostExecute takes the error path.
				ret = new NullPointerException("return value is null");
			} else if (request.getListener() != null) {
				request.getListener().onResult(ret);
			}
		} catch (Exception e) {
			// Exceptions are returned rather than thrown, so they reach onPostExecute on the
			// callback side.
			e.printStackTrace();
			ret = e;
		}
		return ret;
	}

	@Override
	public void onPostExecute(Object result) {
		//检测Context是否被回收
		if (request.getContext() == null) {
			// Once the Context has been reclaimed, no callbacks run at all, including onFinish.
			return;
		}
		
		//调用回调
		int intercepted = 0;//是否被拦截
		if (result instanceof Exception) {
			if (request.getResponseHandler() instanceof StreamCallback) {
				// If a stream callback returns 1 from handError, it has handled the error and
				// nothing else runs.
				if (((StreamCallback)request.getResponseHandler()).handError((Exception) result) == 1) {
					return;
				}
			}
			
			if (result instanceof RetryException) {
				// Below three attempts, a fresh task is started for the same request. This task is
				// then cancelled and returns without calling onFinish, whether or not a retry was
				// started.
				if (request.getAttempts() < 3) {
					request.incrementAttempts();
					request.start(request.getContext());
				}
				cancel(true);
				
				return;
			}
			
			if (request.getResponseHandler() != null) {
				request.getResponseHandler().onHasAnyException((Throwable)result);
			}
		} else {
			if (globalCallback != null) {
				// If the global callback returns 1, it has consumed the result and the request's
				// own callback is skipped; onFinish still runs.
				intercepted = globalCallback.parse(result, request);
			}
			
			if (request.getResponseHandler() != null && intercepted != 1) {
				request.getResponseHandler().callback(result);
			}
		}
		
		//调用结束回调
		if (request.getListener() != null) {
			request.getListener().onFinish(result);
		}
		
		super.onPostExecute(result);
	}

	/**
	 * 设置全局回调
	 * @param callback {@link GlobalCallback}
	 */
	public static void setGlobalCallback(GlobalCallback callback) {
		globalCallback = callback;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (request.getListener() != null) {
			request.getListener().onCancel();
		}
	}

	public void executeOn(Executor exec) {
		super.executeOnExecutor(exec, new Object[0]);
	}
	
}
