/*
 * Alphabet side bar for a friend list, also used as that list's scroll listener. Touching the bar
 * maps the touch height to one of 22 equal bands, clamps it to the adapter's section count and
 * jumps the list to that section's first item. Scrolling reads the first visible friend's pinyin
 * and shows its uppercase first letter in a floating TextView, which a RemoveWindow task hides one
 * second after the last scroll event. setHandler has to be called before setWindowManager, and the
 * list's adapter has to be a FriendAdapter already set when setListView is called.
 */
package com.solmera.owl.modules.main.friend;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.entity.FriendInfo;

public class AllQuickAlphabeticBar extends ImageButton implements
		AbsListView.OnScrollListener {
	
	/**
	 * Number of equal bands the bar's height is split into, one per section.
	 */
	private final static float SPECTION_SECTION_SIZE = 22.0F;
	/**
	 * Set by init and by the posted dialog setup; removeView clears it, which stops onScroll from
	 * changing the letter.
	 */
	public boolean mReady = false;
	TextView mDialogText = null;
	private FriendAdapter mListAdapter = null;
	/**
	 * Whether the letter is visible; removeWindow clears it when the delayed hide runs.
	 */
	private boolean mShowing = false;
	/**
	 * Last letter shown; scrolling within the same letter does not bring back a hidden dialog.
	 */
	private char mPrevLetter = ' ';
	private Handler mHandler = null;  
	private ListView mListView = null;
	private RemoveWindow removeWindow = new RemoveWindow(this);
	WindowManager mWindowManager = null;
	private LayoutInflater inflater = null;
	/**
	 * Section array taken from the adapter once, in setListView, and used as the upper bound for
	 * touch positions.
	 */
	private Object[] setions = null;

	public AllQuickAlphabeticBar(Context context) {
		super(context);
		init(context);
	}
	public AllQuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	public AllQuickAlphabeticBar(Context context, AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	public void init(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mReady = true;
	}
	
	//设置对话框控件
	public void setDialogTextView(TextView textView) {
		mDialogText = textView;
	}
	
	//设置WindowManager
	public void setWindowManager(WindowManager windowManager){
		// initDialog posts through mHandler, so setHandler must have been called before this.
		mWindowManager = windowManager;
		initDialog();//对dialog控件进行初始化
	}
	
	//设置好友列表控件
	public void setListView(ListView listView) {
		// Reads the adapter and its sections once, so sections added to the adapter later are not
		// seen here.
		mListView = listView;
		mListAdapter = (FriendAdapter)listView.getAdapter();
		setions = mListAdapter.getSections();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Scroll updates start only once a list adapter is set and the bar is ready.
		if(mReady && mListAdapter != null){
			if(mListAdapter.getCount()>0){
				String getSection = ((FriendInfo)mListAdapter.getItem(firstVisibleItem)).userInfo.getPinyin();
				char	getSectionUpper = ' ';
				
				// Pinyin written as "@section" followed by a letter yields that letter, while
				// plain pinyin yields its own first character; for example "@sectionb" gives 'B'
				// and "wang" gives 'W'. Blank pinyin keeps a space.
				if(getSection.startsWith("@section")){
					getSectionUpper = getSection.substring("@section".length()).toUpperCase().charAt(0);	
				}else if(getSection != null && getSection.trim().length() > 0){
					getSectionUpper = getSection.toUpperCase().charAt(0);
				}
				
				// Only a letter different from the last one makes a hidden dialog visible again;
				// the text below is updated either way.
				if(!mShowing && getSectionUpper != mPrevLetter){
					mShowing = true;
					mDialogText.setVisibility(View.VISIBLE);
				}
				
				//设置dialog的字母内容
				mDialogText.setText(((Character)(getSectionUpper)).toString());
				
				//移除尚未执行的隐藏任务
				mHandler.removeCallbacks(removeWindow);
				//延时后隐藏字母
				mHandler.postDelayed(removeWindow, 1000);
				// The hide is rescheduled on every scroll, so the letter disappears one second
				// after scrolling stops.
				mPrevLetter = getSectionUpper;
			}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Down and move both jump the list, so dragging along the bar keeps scrolling it.
			final float y = event.getY();
			if (mListAdapter != null) {
				// A touch above the padding gives a negative band and one below the last section a
				// band past the end; both are clamped into 0 to sections.length - 1.
				int pos = getAlphabeticPostion(y);
				if(pos<0)
                    pos = 0;
                if(pos >= setions.length)
                    pos = setions.length -1;
                int listPos = mListAdapter.getPositionForSection(pos);
                mListView.setSelectionFromTop(listPos,0);
            }else {
				// With no adapter the band number is used directly as a list position, without
				// clamping.
				mListView.setSelectionFromTop(getAlphabeticPostion(y), 0);
			}
			break;

		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Band index: with height 440 each band is 20 px high, so y = 105 with 5 px top padding gives
	 * (105 - 5) / 20 = 5.
	 */
	private int getAlphabeticPostion(float y) {
			final int h = getHeight();
	        return (int)((y-getPaddingTop())/(h / SPECTION_SECTION_SIZE));
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	public void initDialog(){
		//初始化字母显示的dialogText是一个textView
		mDialogText = (TextView)inflater.inflate(R.layout.dialog_textview,null);
		//初始时不可见
		mDialogText.setVisibility(View.INVISIBLE);
		// Adding the window is posted to the handler instead of done directly, and mReady is set
		// again when it runs.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mReady = true;
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
						WindowManager.LayoutParams.TYPE_APPLICATION_STARTING, 
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, 
						PixelFormat.TRANSLUCENT);
				mWindowManager.addView(mDialogText, lp);
			}

		});
	}
	
	public void removeWindow() {
		if(mShowing){
			mShowing = false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Removes the dialog window and clears mReady, so onScroll stops updating the letter.
	 */
	public void removeView(){
		if(mWindowManager != null){
			mWindowManager.removeView(mDialogText);
		}
		mReady = false;
	}
}
