/*
 * Loads the native download library when the class initializes and exposes its applyPatchToOldApk
 * routine; a load failure is only printed.
 */
package com.solmera.owl.util;

public class Download
{
	/**
	 * 加载必要的动态库
	 * */
	static
	{
		try
		{
			System.loadLibrary("download");
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
	public native int applyPatchToOldApk(String old, String patch, String out);
	
	public static Download create()
	{
		Download download=new Download();
		return download;
	}
}
