/*
 * Storage settings the framework reads: a cache path per URL, a storage directory, and switches
 * for storage and file caching.
 */
package com.solmera.framework;

import java.io.FileNotFoundException;

public interface ConfigProvider {
	
	public String getCachePath(String url) throws FileNotFoundException;
	
	public boolean isStorageEnabled();
	
	public boolean isFileCacheEnabled();
	
	public String getStorageDirectory() throws FileNotFoundException;
}
