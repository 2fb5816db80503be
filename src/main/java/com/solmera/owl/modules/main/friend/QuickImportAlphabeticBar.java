/*
 * A letter strip for a list of contacts to import. Dragging on it jumps the list to the section
 * under the finger, and scrolling the list pops up the first letter of the top contact in a
 * floating text view, which hides again one second after scrolling stops. The handler must be set
 * before setWindowManager, which inflates that view and posts its addition to the window through
 * the handler. setListView expects the list to already hold a FriendImportAdapter, whose sections
 * it keeps. Each scroll reads a Contact at the first visible position, and removeView detaches the
 * floating view and disables scroll updates.
 */
package com.solmera.owl.modules.main.friend;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.entity.Contact;

public class QuickImportAlphabeticBar extends ImageButton implements AbsListView.OnScrollListener {
	/**
	 * Touch bands per bar height; touch rows are computed as fractions of this count.
	 */
	private static final float SPECTION_SECTION_SIZE = 22.0f;
    /**
     * Set by init and again when the window add runs; removeView clears it to stop onScroll.
     */
    public boolean mReady = false;

    TextView mDialogText = null;
    private FriendImportAdapter mListAdapter = null;
    private boolean mShowing = false;
    /**
     * The last letter shown, compared with each new one before re-showing the view.
     */
    private char mPrevLetter = ' ';
    private Handler mHandler = null;
    private ListView mListView = null;
    /**
     * Kept as one object so the pending hide can be cancelled before it is posted again.
     */
    private RemoveWindow removeWindow = new RemoveWindow();
    WindowManager mWindowManager = null;
    private Object[] setions = null;
    private LayoutInflater inflater = null;

    public QuickImportAlphabeticBar(Context context) {
        super(context);
        init(context);
    }

    public QuickImportAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuickImportAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void init(Context context) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mReady = true;
    }

    public void setDialogTextView(TextView textView) {
        this.mDialogText = textView;
    }

    public void setWindowManager(WindowManager mWindowManager) {
        this.mWindowManager = mWindowManager;
        this.initDialog();
    }

    public void setListView(ListView listView) {
        mListView = listView;
        mListAdapter = (FriendImportAdapter)listView.getAdapter();
        // Cached once; the touch handler clamps section indexes against this array's length.
        this.setions = mListAdapter.getSections();
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mReady && mListAdapter != null && mListAdapter.getCount() > 0) {
        	
        	Contact item = (Contact) mListAdapter.getItem(firstVisibleItem);
        	// The contact's name marks section headers. For a header the letter comes after the
        	// 8-character "@section" prefix, e.g. "@sectionk" gives 'K'; for any other row it is
        	// the uppercased first character of its pinyin field.
        	String title = item.name;
        	
        	
        	char firstLetter;
            if (title.startsWith("@section")) {
                firstLetter = title.substring(8).toUpperCase().charAt(0);
            } else {
                firstLetter = item.pinyin.toUpperCase().charAt(0);
            }
            
            Log.d("TAG", "firstLetter = " + firstLetter);
        	Log.d("TAG", "mPrevLetter = " + mPrevLetter);
            // Visibility changes only when the view is hidden and the letter is new; otherwise the
            // text is just replaced.
            if (!mShowing && firstLetter != mPrevLetter) {
                Log.d("TAG", "isShowing = " + mShowing);
                mShowing = true;
                mDialogText.setVisibility(View.VISIBLE);
            } 
            Log.d("tag", mDialogText.getVisibility() + " ");
            mDialogText.setText("" + (firstLetter));
            Log.d("tag", String.valueOf(firstLetter));
            // Rescheduling on every scroll keeps the letter up until 1000 ms after the last event.
            mHandler.removeCallbacks(removeWindow);
            mHandler.postDelayed(removeWindow, 1000);
            mPrevLetter = firstLetter;
        }
    }
    
    public boolean onTouchEvent(MotionEvent event) {
        // jump the list to the section under the touch point
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float y = event.getY();
            if (mListAdapter != null) {
                int index = getAlphabeticPostion(y);
                    // Out-of-range bands are pinned to the first or last cached section.
                    if (index < 0) {
                    	index = 0;
                    }                 
                    if(index >= setions.length) {
                    	index = setions.length - 1;
                    } 
                    Log.d("TAG", "the x == " + index);
                    // The adapter maps the section index to the row where that section starts.
                    int position = mListAdapter.getPositionForSection(index);
                    mListView.setSelectionFromTop(position, 0);
                    
            } else {
                // With no adapter the band number is used directly as the row to select.
                mListView.setSelectionFromTop(getAlphabeticPostion(y), 0);
            }
        } 
        return super.onTouchEvent(event);
    }
    
    private int getAlphabeticPostion(float y) {
        int paddingTop = getHeight();
        float sectionHeight;

        // Example: a height of 660 gives 30-pixel bands, and y 95 with a top padding of 5 gives
        // (95 - 5) / 30 = band 3.
        sectionHeight = paddingTop / SPECTION_SECTION_SIZE;
        return (int) ((y - getPaddingTop()) / sectionHeight);
    }
    
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
    
    private class RemoveWindow implements Runnable {
    	public void run() {
    		removeWindow();
    	}
    }
    
	public void initDialog() {
    	// Overwrites any view given through setDialogTextView.
    	mDialogText = (TextView)inflater.inflate(R.layout.dialog_textview, null);
        mDialogText.setVisibility(View.INVISIBLE);

    	// The window add is deferred to the handler, which also sets mReady again.
    	mHandler.post(new Runnable() {
    		public void run() {
            mReady = true;
            Log.d("TAG", "add dialog textview");
            // Flags keep the floating letter from taking focus or touches, so input still reaches
            // the bar and the list.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(	WindowManager.LayoutParams.WRAP_CONTENT, 
            										WindowManager.LayoutParams.WRAP_CONTENT,
                                                    WindowManager.LayoutParams.TYPE_APPLICATION_STARTING,
                                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE 
                                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                                    PixelFormat.TRANSLUCENT);
            
            mWindowManager.addView(mDialogText, lp);}
    		});
    }
    public void removeWindow() {
        // Hides the letter without removing it from the window; removeView does that.
        if(mShowing) {
        mShowing = false;
        mDialogText.setVisibility(View.INVISIBLE);}
    }
    public void removeView() {
    	if (mWindowManager != null)
    		mWindowManager.removeView(mDialogText);
    	// Blocks later scroll callbacks from touching the detached view.
    	mReady = false;
    }
}
