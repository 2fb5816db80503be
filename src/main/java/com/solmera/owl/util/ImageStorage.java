/*
 * Locates and creates the app's image folder, owl/image/ under the external storage root, through
 * one lazily created instance.
 */
package com.solmera.owl.util;

import android.os.Environment;

import java.io.File;

public class ImageStorage 
{
	private static ImageStorage instance;
	
	public static ImageStorage getInstance() {
        if (instance == null) {
        	instance = new ImageStorage();
        }
        return instance;
    }


	public String getImageDirPath()
	{
		// The path ends with a separator, so callers can append a file name.
		return Environment.getExternalStorageDirectory()+File.separator+"owl"+File.separator+"image"+File.separator;
	}

	public void ensureImageDir()
	{
		try
		{
			String status=Environment.getExternalStorageState();
			// The folder is made only when storage is mounted; a failed mkdirs or any exception is
			// ignored, so callers can't assume the folder exists.
			if(Environment.MEDIA_MOUNTED.equals(status))
			{
				File imgDir=new File(getImageDirPath());
				if(!imgDir.exists())
				{
					imgDir.mkdirs();
				}
			}
		}
		catch(Exception e)
		{

		}
	}


}
