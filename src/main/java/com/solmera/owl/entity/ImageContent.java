/*
 * Carries an image's name and pixel size across Parcels.
 */
package com.solmera.owl.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a topic: its file name on the server and its size in pixels.
 */
public class ImageContent implements Parcelable {
	public String filename;
	public int width;
	public int height;

	public static final Parcelable.Creator<ImageContent> CREATOR = new Parcelable.Creator<ImageContent>() {
		@Override
		public ImageContent createFromParcel(Parcel source) {
			// Fields are read in the order writeToParcel writes them, filename, width, height; a
			// new field must be added to both methods in the same place.
			ImageContent image = new ImageContent();
			image.filename = source.readString();
			image.width = source.readInt();
			image.height = source.readInt();
			return image;
		}

		@Override
		public ImageContent[] newArray(int size) {
			return new ImageContent[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors or other special objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filename);
		dest.writeInt(width);
		dest.writeInt(height);
	}
}
