/*
 * Hard-coded attribute arrays, plus the position of each attribute within them: AsyncImageView has
 * three entries and CircleProgressBar five. An index constant picks an element of its array; for
 * example, AsyncImageView_url (1) refers to the second entry of AsyncImageView.
 */
package com.solmera.framework;

public final class StyleableRes {
	public static final int AsyncImageView_inDensity = 2;
    public static final int AsyncImageView_url = 1;
    public static final int AsyncImageView_defaultSrc = 0;
    public static final int CircleProgressBar_max = 0;
    public static final int CircleProgressBar_fill = 1;
    public static final int CircleProgressBar_Paint_Width = 2;
    public static final int CircleProgressBar_Paint_Color = 3;
    public static final int CircleProgressBar_Inside_Interval = 4;
    
    public static final int[] AsyncImageView = new int[] {2130771968, 2130771969, 2130771970};
    
    public static final int[] CircleProgressBar = new int[] {2130771971, 2130771972, 2130771973, 2130771974, 2130771975};

}
