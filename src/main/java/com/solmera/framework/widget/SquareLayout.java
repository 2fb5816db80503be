/*
 * RelativeLayout that takes its width from the parent and forces the same value onto its height,
 * so it and its children lay out in a square.
 */
package com.solmera.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

	   public SquareLayout(Context context, AttributeSet attrs,
	         int defStyle) {
	      super(context, attrs, defStyle);
	   }
	   
	   public SquareLayout(Context context, AttributeSet attrs) {
	      super(context, attrs);
	      
	   }
	   
	   public SquareLayout(Context context) {
	      super(context);
	      
	   }
	 
	   @Override
	   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

	      setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
	            getDefaultSize(0, heightMeasureSpec));
	      int childWidthSize = getMeasuredWidth();
	      int childHeightSize = getMeasuredHeight();

	      // E.g. a width of 300 becomes 300 EXACTLY for both specs, so super.onMeasure sets 300 by
	      // 300 and measures children inside it.
	      widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
	            MeasureSpec.EXACTLY);

	      heightMeasureSpec = widthMeasureSpec;

	      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	   }

	}
