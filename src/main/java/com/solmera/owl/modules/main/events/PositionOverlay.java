/*
 * Floating letter indicator for a scrolling list. The constructor inflates a TextView and posts an
 * OverlayShowTask that adds it to the window manager and sets overlayReady. showLetter then makes
 * the letter visible and updates it, and keeps pushing back a hide task that runs one second after
 * the last call. detach removes the window and clears overlayReady, so later showLetter calls do
 * nothing.
 */
package com.solmera.owl.modules.main.events;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solmera.owl.R;

public class PositionOverlay {

	final WindowManager windowManager;

	/**
	 * True between the show task running and detach; showLetter ignores every call while it is
	 * false.
	 */
	boolean overlayReady = false;

	/**
	 * Whether the letter view is currently visible; the hide task clears it.
	 */
	boolean overlayShown = false;
	
	/**
	 * Last letter passed in, used to decide whether a hidden overlay should reappear.
	 */
	private char lastLetter;
	
	private boolean firstCall = true;
	
	private final Context context;
	
	final TextView letterView;
	
	private final Handler handler;
	
	private final OverlayHideTask hideTask;


	public PositionOverlay(Context context) {
		this.context = context;

		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		
		letterView = (TextView)((LayoutInflater)this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.position_overlay, null);
		
		handler = new Handler(this.context.getMainLooper());
		
		hideTask = new OverlayHideTask(this);
		

		// The window is added later on the main looper, not during construction.
		attach();
	}

	public void attach() {
		//使新建的task异步执行
		handler.post(new OverlayShowTask(this));
	}

	public void hideLater() {
		// Posts the hide right away, with no delay, unlike the one-second hide that showLetter
		// schedules.
		handler.post(hideTask);
	}

	public void detach() {
		windowManager.removeView(letterView);
		setOverlayReady(false);
	}

	public void showLetter(char letter) {
		
		//首次调用不显示
		if (firstCall) {
			firstCall = false;
			return;
		}
		
		if (!overlayReady) {
			return;
		}

		// A hidden overlay reappears only for a letter different from the last one, so scrolling
		// within one section does not bring it back.
		if (!overlayShown && letter != lastLetter) {
			overlayShown = true;
			letterView.setVisibility(View.VISIBLE);
		}

		letterView.setText(((Character)(letter)).toString());

		// Removing the pending hide before posting it again means the letter disappears one second
		// after the last call, not after the first.
		handler.removeCallbacks(hideTask);
		handler.postDelayed(hideTask, 1000);
		
		lastLetter = letter;
	}

	public void setOverlayReady(boolean overlayReady) {
		this.overlayReady = overlayReady;
	}
}
