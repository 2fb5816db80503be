/*
 * Base for callbacks that copy the connection's body into an OutputStream supplied by a subclass,
 * then convert the captured data through bindData2BackType. execute(conn, request) stores the
 * request weakly and consults the optional ConnectionFilter. It then opens the output, streams
 * with progress reports and cancellation checks, and binds only if nothing was cancelled. Response
 * code -1 becomes RetryException; other I/O errors become RequestException.
 */
package com.solmera.framework.http.callback;

import com.solmera.framework.net.ProgressListener;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.net.task.HttpTask;
import com.solmera.framework.http.exception.DataParseException;
import com.solmera.framework.http.exception.RequestException;
import com.solmera.framework.http.exception.RetryException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

public abstract class StreamCallback<T> implements ResultCallback<T> {
   @SuppressWarnings("rawtypes")
	protected Class mBackType;
   protected ConnectionFilter mHandler;
   /**
    * This is the expected total in bytes. If it is still 0 when streaming starts, it is taken from
    * Content-Length, which is -1 when unknown.
    */
   protected int mTotalDataSize;
   /**
    * Running byte count across reads; it only advances when a progress listener exists.
    */
   private int mCurrentSize ;
   /**
    * Held weakly, so get() may return null once the request has been collected.
    */
   protected WeakReference<HttpRequest> mWeakRwquest;
   public abstract OutputStream getOutputStream() throws RequestException;

   protected boolean handleStream(HttpURLConnection conn, OutputStream out) throws RequestException{
	    // This sentinel means no code was read yet, so the catch block can tell a real -1 apart.
	    int responseCode = -100;
        BufferedInputStream inputStream = null;
        try{
            InputStream is = conn.getInputStream();
            responseCode = conn.getResponseCode();
            if(mTotalDataSize == 0){
            	mTotalDataSize = conn.getContentLength();
            }
            if (is !=null) {
                if (responseCode == -1) {
                    throw new RetryException("responseCode return -1 ,let's try again ");
                }
                int byteCount = 1024;
                byte[] buffer = new byte[byteCount];
                int len;
                inputStream = new BufferedInputStream(is);
                HttpRequest request = mWeakRwquest.get();
                HttpTask task = null;
                ProgressListener progressListener = null;
                if(request!=null){
                	task = request.getTask();
                	progressListener = request.getProgressListener();
                }
               
                // Copies in chunks of at most 1024 bytes; a cancelled task stops the loop before
                // the next chunk is written.
                while ((len = inputStream.read(buffer, 0, byteCount)) != -1) {
                    if (task!=null&&task.isCancelled()) {
                  		break;
                    }
                  	out.write(buffer, 0, len);
                    if(progressListener!=null){
                    	mCurrentSize+=len;
                    	// For example, if reads return 1024, 1024 and 952 bytes of a 3000-byte
                    	// body, the listener sees 1024, 2048 and 3000 against 3000.
                    	progressListener.onProgressTask(mCurrentSize,mTotalDataSize, task);
                    }
                }
                // On cancellation, the listener is told how many bytes arrived before the stop.
                if(progressListener!=null&&task!=null&&task.isCancelled()){
                	progressListener.onSegmentDone(mCurrentSize, mTotalDataSize);
                }
                // False signals cancellation, and execute then skips binding and returns null.
                return task == null || !task.isCancelled();
            } else {
                throw new RequestException("inputStream is : " + is);
            }
        }catch (IOException e) {
        	if(responseCode==-1){
        		throw new RetryException("responseCode return -1 ,let's try again ");
        	}
           throw new RequestException(e);
        } finally {
            // This also closes the subclass's output stream, so it is finished before
            // bindData2BackType reads the captured data.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                	throw new RequestException(e);
                }
            }
            if (inputStream != null) {
                try {
                	inputStream.close();
                } catch (IOException e) {
                	throw new RequestException(e);
                }
            }
        }
    }

    public T bindData2BackType() throws DataParseException {
        return null;
    }

    public T execute(HttpURLConnection conn) throws DataParseException, RequestException {
        // A missing filter, or one that rejects the connection, lets streaming proceed; a filter
        // that accepts it makes the call return null without reading.
        if (getHandler() == null || !getHandler().isAllowed(conn)) {
            OutputStream outputStream = getOutputStream();
            if (handleStream(conn, outputStream)) {
                return bindData2BackType();
            }
        }
        return null;
    }
    @Override
    public T execute(HttpURLConnection conn, HttpRequest request) throws DataParseException, RequestException {
    	mWeakRwquest = new WeakReference<HttpRequest>(request);
		return execute(conn);
	}
  
    /**
     * 错误处理动作码，这里始终返回0
     */
	public int handError(Throwable e) {
		return 0;
		
	}
    @Override
    public void onHasAnyException(Throwable e) {

	}
    public StreamCallback<T> setBackType(Class backType) {
		this.mBackType = backType;
		return this;
	}
	public ConnectionFilter getHandler() {
		return mHandler;
	}
	public void setHandler(ConnectionFilter handler) {
		this.mHandler = handler;
	}

}
