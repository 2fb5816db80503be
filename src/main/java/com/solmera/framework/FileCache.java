/*
 * Static holder for the app-wide ConfigProvider. setProvider must run before getProvider, because
 * its logging call dereferences the provider.
 */
package com.solmera.framework;

import com.solmera.framework.util.LogUtil;

public class FileCache {
	
	public static ConfigProvider provider;
	
	public static void setProvider(ConfigProvider p){
		provider = p;
	}
	
    public synchronized static ConfigProvider getProvider(){
    	LogUtil.debug("Config", provider.toString());
    	return provider;
	}
}
