/*
 * Slides a view vertically by animating its top margin rather than its drawing matrix, so layout
 * reflows on each frame. A view at top margin zero slides up out of sight and is hidden; any other
 * margin slides back to zero.
 */
package com.solmera.owl.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.solmera.owl.modules.main.more.Finishable;

public class SlideOutAnimation extends Animation{
	private ViewGroup.MarginLayoutParams layoutParams;
	private View view;
	private int startMargin;
	private int endMargin;
	private boolean hideOnEnd = false;
	private boolean finished = false;
	private Finishable listener;
	
	public SlideOutAnimation(View view, int duration){
		super();
		this.setDuration(duration);
		this.view = view;
		// The view's layout params must be MarginLayoutParams or this cast throws.
		layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		hideOnEnd = layoutParams.topMargin == 0;
		startMargin = layoutParams.topMargin;
		// Example: a 120 px tall view at margin 0 ends at -130; a view laid out with height 0 ends
		// at -10.
		endMargin = (startMargin == 0) ? 0-view.getHeight()-10 : 0;
		// The view has to be visible before the animation can run
		view.setVisibility(View.VISIBLE);
	}
	
	public void setListener(Finishable listener){
		this.listener = listener;
	}
	
	 @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t) {
	        super.applyTransformation(interpolatedTime, t);
	        if (interpolatedTime < 1.0f) {
	        	 // Halfway through the -130 case gives 0 + (int)(-130 × 0.5) = -65.
	        	 layoutParams.topMargin =  startMargin + (int) ((endMargin - startMargin) * interpolatedTime);
	            view.requestLayout();
	        } else if(!finished){
	            // Snap to the final margin once, then notify the listener
	        	 	layoutParams.topMargin = endMargin;
	                view.requestLayout();
	                if(hideOnEnd)
	                	view.setVisibility(View.GONE);
	                finished = true;
	                if(listener != null)
	                	listener.finish();
	        }
	    }

	public boolean isHideOnEnd() {
		return hideOnEnd;
	}
	 
}
