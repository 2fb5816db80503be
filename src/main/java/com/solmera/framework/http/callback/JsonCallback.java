/*
 * Decodes the buffered UTF-8 response as JSON. When a back type is set, Gson builds that type;
 * otherwise the text becomes an org.json JSONObject. Empty bodies and parse failures are rethrown
 * as DataParseException, with the URL, the response text and the parameters in the message.
 */
package com.solmera.framework.http.callback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.solmera.framework.json.GsonTypeAdapter;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.http.exception.DataParseException;
import com.solmera.framework.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonCallback<T> extends ByteArrayCallback<T> {

    /**
     * This shared default Gson, with the GsonTypeAdapter exclusion strategy, is used when no
     * per-callback Gson was set.
     */
    public static final Gson gGson = new GsonBuilder()
            .setExclusionStrategies(new GsonTypeAdapter()).create();
    private Gson mGson;

    /**
     * Replaces gGson for this callback only and returns this for chaining.
     */
    public JsonCallback<T> setGson( Gson gson ) {
        mGson = gson;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T bindData2BackType() throws DataParseException {
        String response = null;
        try {
            // This relies on getOutputStream having created the buffer and handleStream having
            // filled it.
            byte[] byteArray = mOutputStream.toByteArray();
            if (byteArray != null && !"".equals(byteArray) && byteArray.length != 0) {
                response = new String(byteArray, "UTF-8");
                LogUtil.log("JsonCallback","url : "+mWeakRwquest.get().getUrl());
                LogUtil.log("JsonCallback","post : "+mWeakRwquest.get().getParams());
                LogUtil.log("JsonCallback","response : "+response);
                // With mBackType null, the text must be a JSON object, so a top-level array such
                // as [1,2] raises JSONException.
                Object object = mBackType != null ? 
                		(mGson == null ? gGson.fromJson(response, mBackType) : mGson.fromJson(response, mBackType)) 
                		: new JSONObject(response);
                // Drops the buffer reference once the data is decoded.
                mOutputStream = null;
                return (T)object;
            } else {
                // An empty body is reported as a parse failure rather than returned as null.
                return handleJsonException(response, new NullPointerException("数据绑定出现空数据"));
            }
        } catch (JsonSyntaxException ex) {
            return handleJsonException(response, ex);
        } catch (UnsupportedEncodingException ex) {
            return handleJsonException(response, ex);
        } catch (JSONException ex) {
           return handleJsonException(response, ex);
        }
    }

    @Override
    public void onHasAnyException(Throwable e) {

    }
	/**
	 * This never returns normally; the T return type lets callers write return
	 * handleJsonException(...).
	 */
	private T handleJsonException(String response, Exception ex) throws DataParseException {
		HttpRequest request = mWeakRwquest.get();
		StringBuffer stringBuffer = new StringBuffer();
		if(request!=null){
			try{
				stringBuffer.append("server response is not json data\r\n\r\n");
				stringBuffer.append("request url:"+request.getUrl()+"\r\n\r\n");
				stringBuffer.append("response data:"+response+"\r\n\r\n");
				Map<String, Object> params = request.getParams();
				if(params!=null){
					Set<String> keySet = params.keySet();
					if(keySet!=null){
						Iterator<String> it = keySet.iterator();
						while(it.hasNext()){
							String key = it.next();
							stringBuffer.append("request param: "+ key +"/"+request.getParams().get(key)+"\r\n");
						}
					}
				}
			}catch(Exception exx){
				// Errors while building the diagnostic text are printed and swallowed, so the
				// original exception is still thrown.
				exx.printStackTrace();
			}
		}
		// If the weak reference was cleared, the message carries no request details.
		throw new DataParseException("a JsonSyntaxException occurred in bindData function\r\n\r\n"+stringBuffer.toString(),ex);
	}
}
