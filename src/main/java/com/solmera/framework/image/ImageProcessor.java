/*
 * Lets a load transform each decoded bitmap and choose decoding options from the image stream.
 */
package com.solmera.framework.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public interface ImageProcessor {
	
	Bitmap process(Bitmap source);
	
	BitmapFactory.Options decodeOptions(InputStream is, BitmapFactory.Options opts);

}
