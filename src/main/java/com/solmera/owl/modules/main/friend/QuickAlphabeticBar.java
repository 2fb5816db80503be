/*
 * A letter strip beside a friend list. Touching or dragging it scrolls the list to the section
 * under the finger, and scrolling the list shows the first letter of the top row in a floating
 * text view that hides one second after the last scroll. setHandler must come before
 * setWindowManager, because that call inflates the floating view and posts its addition to the
 * window through the handler. setListView must come after the list has its FriendAdapter, because
 * it casts that adapter and caches its sections. removeView takes the floating view out of the
 * window and stops further letter updates.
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
import com.solmera.owl.entity.FriendInfo;

public class QuickAlphabeticBar extends ImageButton implements AbsListView.OnScrollListener {
    /**
     * The bar's height is split into this many equal touch bands.
     */
    private static final float SPECTION_SECTION_SIZE = 22.0f;

    /**
     * Gates onScroll; removeView clears it.
     */
    public boolean mReady = false;

    private TextView mDialogText = null;
    private FriendAdapter mListAdapter = null;
    private boolean mShowing = false;
    /**
     * The letter shown last, used to decide whether a scroll needs to make the view visible again.
     */
    private char mPrevLetter = ' ';
    private Handler mHandler = null;
    private ListView mListView = null;
    /**
     * A single instance, so removeCallbacks can cancel the hide already pending.
     */
    private RemoveWindow removeWindow = new RemoveWindow();
    private WindowManager mWindowManager = null;
    private Object[] setions = null;
    private LayoutInflater inflater = null;

    public QuickAlphabeticBar(Context context) {
        super(context);
        init(context);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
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
        mListAdapter = (FriendAdapter)listView.getAdapter();
        // Sections are read once here; the touch clamp uses this cached array.
        setions = mListAdapter.getSections();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mReady && mListAdapter != null && mListAdapter.getCount() > 0) {
            // The top visible row's pinyin picks the letter. A value starting with "@section" is a
            // header whose letter follows that 8-character prefix, so "@sectionb" gives 'B'; a
            // blank value leaves a space.
            String title = ((FriendInfo) mListAdapter.getItem(firstVisibleItem)).userInfo.getPinyin();

            char firstLetter = ' ';
            if (title.startsWith("@section")) {
                firstLetter = title.substring(8).toUpperCase().charAt(0);
            } else if (title != null && title.trim().length() > 0) {
                firstLetter = title.toUpperCase().charAt(0);
            }

            Log.d("TAG", "firstLetter = " + firstLetter);
            Log.d("TAG", "mPrevLetter = " + mPrevLetter);
            // The view is made visible only when it is hidden and the letter has changed;
            // otherwise only the text is updated.
            if (!mShowing && firstLetter != mPrevLetter) {
                Log.d("TAG", "isShowing = " + mShowing);
                mShowing = true;
                mDialogText.setVisibility(View.VISIBLE);
            }
            Log.d("tag", "" + mDialogText.getVisibility() + " ");
            mDialogText.setText("" + (firstLetter));
            Log.d("tag", String.valueOf(firstLetter));
            // Cancelling and re-posting means the letter hides 1000 ms after the last scroll
            // event, not the first.
            mHandler.removeCallbacks(removeWindow);
            mHandler.postDelayed(removeWindow, 1000);
            mPrevLetter = firstLetter;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // jump the list to the section under the touch point
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float y = event.getY();
            if (mListAdapter != null) {
                int index = getAlphabeticPostion(y);
                // Clamped to 0 to setions.length - 1, so touches above the first band or below the
                // last map to the end sections.
                if (index < 0) {
                    index = 0;
                }

                if (index >= setions.length) {
                    index = setions.length - 1;
                }

                Log.d("TAG", "the x == " + index);
                int position = mListAdapter.getPositionForSection(index);
                mListView.setSelectionFromTop(position, 0);

            } else {
                // Without an adapter, the band number itself is used as the list position.
                mListView.setSelectionFromTop(getAlphabeticPostion(y), 0);
            }
        }
        return super.onTouchEvent(event);
    }

    private int getAlphabeticPostion(float y) {
        int paddingTop = getHeight();
        float sectionHeight;

        // Example: a height of 440 gives 20-pixel bands, so y 105 with a top padding of 5 falls in
        // band (105 - 5) / 20 = 5.
        sectionHeight = paddingTop / SPECTION_SECTION_SIZE;
        return (int)((y - getPaddingTop()) / sectionHeight);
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
        // Replaces any view passed to setDialogTextView.
        mDialogText = (TextView)inflater.inflate(R.layout.dialog_textview, null);
        mDialogText.setVisibility(View.INVISIBLE);
        // The window add runs later on the handler's thread, and mReady is set there again.
        mHandler.post(new Runnable() {
            public void run() {
                mReady = true;
                Log.d("TAG", "add dialog textview");
                // Not focusable and not touchable, so the floating letter never takes input meant
                // for the list or the bar.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_STARTING, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
                mWindowManager.addView(mDialogText, lp);
            }
        });
    }

    public void removeWindow() {
        // Only hides the view; it stays attached to the window until removeView.
        if (mShowing) {
            mShowing = false;
            mDialogText.setVisibility(View.INVISIBLE);
        }
    }

    public void removeView() {
        if (mWindowManager != null)
            mWindowManager.removeView(mDialogText);
        // Stops onScroll from updating the removed view.
        mReady = false;
    }
}
