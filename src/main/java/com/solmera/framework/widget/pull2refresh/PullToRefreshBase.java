/*
 * Touches go through onInterceptTouchEvent and onTouchEvent, which share isBeingDragged and the
 * motion fields. A move past the slop toward an end the subclass reports ready starts a pull.
 * pullEvent then scrolls the layout and flips the state, and release either starts refreshing or
 * scrolls back. Every offset change goes through smoothScrollTo, which runs one
 * SmoothScrollRunnable at a time. Subclasses supply the refreshable view and the two readiness
 * tests.
 */
package com.solmera.framework.widget.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solmera.framework.widget.pull2refresh.internal.LoadingLayout;
import com.solmera.framework.widget.pull2refresh.listener.OnDispatchTouchListener;
import com.solmera.framework.widget.pull2refresh.listener.OnSizeChangedListener;
import com.solmera.framework.widget.pull2refresh.touch.OnInterceptTouchEventListener;
import com.solmera.owl.R;

/**
 * A vertical layout of header, refreshable view and footer. The header and footer sit outside
 * the view's bounds (negative padding) until the refreshable view, scrolled to its top or bottom,
 * is pulled further: the whole layout then scrolls to uncover them. Let go past their height and
 * the view refreshes and tells its PullRefreshListener the direction (1 down, 2 up) until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase extends LinearLayout {

	/**
	 * The pull distance is divided by this before scrolling, so a 120 px drag moves the layout 60
	 * px.
	 */
	static final float FRICTION = 2.0f;
	static final int SCROLL_DURATION = 200;

	/**
	 * Only resetHeader returns to STATE_RESET. startDragIfPulled, pullEvent and startRefreshing
	 * move the state forward.
	 */
	static final int STATE_RESET = 0;
	static final int STATE_PULL_TO_REFRESH = 1;
	static final int STATE_RELEASE_TO_REFRESH = 2;
	static final int STATE_REFRESHING = 3;

	private final int touchSlop;
	/**
	 * Set on ACTION_DOWN only, so pullEvent measures from where the finger first went down, touch
	 * slop included.
	 */
	private float initialMotionY;
	private float lastMotionX;
	private float lastMotionY;
	/**
	 * Shared by interception and onTouchEvent, so a pull taken from the child keeps coming here
	 * until up or cancel.
	 */
	private boolean isBeingDragged;

	private int state = STATE_RESET;
	private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
	// 1 while pulled or refreshed from the top, 2 from the bottom
	private int direction;
	/**
	 * canPullDown and canPullUp combine these with the mode, and both must allow a direction.
	 */
	private boolean pullDownEnabled = true;
	private boolean pullUpEnabled = true;
	private boolean disableScrollingWhileRefreshing = true;
	private boolean showViewWhileRefreshing = true;
	private boolean showIndicator = true;

	private final View refreshableView;
	private final FrameLayout refreshableViewWrapper;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private final ImageView topIndicator;
	private final ImageView bottomIndicator;
	/**
	 * The measured heights, which are also the distances past which a pull becomes
	 * release-to-refresh.
	 */
	private int headerHeight;
	private int footerHeight;

	private PullRefreshListener onRefreshListener;
	private OnDispatchTouchListener dispatchTouchListener;
	private OnInterceptTouchEventListener interceptTouchListener;
	private OnSizeChangedListener sizeChangedListener;

	/**
	 * Stopped before another animation starts, so two never fight over scrollY.
	 */
	private SmoothScrollRunnable currentScroll;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerLayout = new LoadingLayout(context, false);
		footerLayout = new LoadingLayout(context, true);
		// Children are added as header, wrapper, then footer, so the vertical layout stacks them
		// in that order.
		addView(headerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		refreshableViewWrapper = new FrameLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The indicators go into refreshableViewWrapper, so they must be created after it and
		// after the refreshable view. That order also draws them above the view.
		topIndicator = createIndicator(context, R.drawable.ptr_indicator_top, Gravity.TOP | Gravity.RIGHT);
		bottomIndicator = createIndicator(context, R.drawable.ptr_indicator_bottom, Gravity.BOTTOM | Gravity.RIGHT);
		// A height of 0 with weight 1 lets the wrapper take all the space the header and footer
		// leave.
		addView(refreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

		addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// This calls updateIndicators, so the subclass's isReadyForPullDown and isReadyForPullUp
		// run before its own constructor body.
		refreshLoadingViews();
	}

	/**
	 * Called once from the constructor, before the subclass's fields are initialised.
	 */
	protected abstract View createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * @return true when the refreshable view shows its top, so a pull down uncovers the header
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * @return true when the refreshable view shows its bottom, so a pull up uncovers the footer
	 */
	protected abstract boolean isReadyForPullUp();

	public View getRefreshableView() {
		return refreshableView;
	}

	public final LoadingLayout getHeaderLayout() {
		return headerLayout;
	}

	public final LoadingLayout getFooterLayout() {
		return footerLayout;
	}

	FrameLayout getRefreshableViewWrapper() {
		return refreshableViewWrapper;
	}

	public final void setOnRefreshListener(PullRefreshListener listener) {
		onRefreshListener = listener;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
		refreshLoadingViews();
	}

	/**
	 * setPullRefreshEnabled(false) stops pulling down; setRefreshing still refreshes.
	 */
	public final void setPullRefreshEnabled(boolean enabled) {
		pullDownEnabled = enabled;
		updateIndicators();
	}

	/**
	 * setPullUpAble(true) lets the list be pulled up to load more, whatever the mode; false
	 * stops it, for example when the last page has arrived.
	 */
	public final void setPullUpAble(boolean able) {
		pullUpEnabled = able;
		// Turning pull-up on also widens the mode: DISABLED becomes PULL_UP_TO_REFRESH, and
		// PULL_DOWN_TO_REFRESH becomes BOTH. Turning it off leaves the mode as it is.
		if (able && !mode.canPullUp()) {
			setMode(mode == Mode.DISABLED ? Mode.PULL_UP_TO_REFRESH : Mode.BOTH);
		}
		updateIndicators();
	}

	/**
	 * true (the default) keeps the refreshable view still while it refreshes.
	 */
	protected void setDisableScrollingWhileRefreshing(boolean disable) {
		disableScrollingWhileRefreshing = disable;
	}

	/**
	 * true (the default) keeps the header or footer in view while refreshing; false scrolls it
	 * away as soon as the pull is let go.
	 */
	public final void setShowViewWhileRefreshing(boolean show) {
		showViewWhileRefreshing = show;
	}

	/**
	 * The small arrows at the right edge that show which way the view can be pulled.
	 */
	public final void setShowIndicator(boolean show) {
		showIndicator = show;
		updateIndicators();
	}

	/**
	 * false hides the header and footer layouts entirely; pulling still refreshes.
	 */
	public final void setLoadingEnabled(boolean enabled) {
		headerLayout.setShowLoadingLayout(enabled);
		footerLayout.setShowLoadingLayout(enabled);
	}

	public final void setDispatchTouchEvent(OnDispatchTouchListener listener) {
		dispatchTouchListener = listener;
	}

	public final void setInterceptTouchEvent(OnInterceptTouchEventListener listener) {
		interceptTouchListener = listener;
	}

	public final void setOnSizeChanged(OnSizeChangedListener listener) {
		sizeChangedListener = listener;
	}

	public final boolean isRefreshing() {
		return state == STATE_REFRESHING;
	}

	/**
	 * Measures the header and footer again and tucks them out of sight; call after changing
	 * what they show.
	 */
	public final void refreshLoadingViews() {
		headerHeight = measureHeight(headerLayout);
		footerHeight = measureHeight(footerLayout);
		// Negative padding equal to each height pushes the header above the top edge and the
		// footer below the bottom. A 60 px header gives a top padding of -60. Any top or bottom
		// padding set before is replaced.
		setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
		updateIndicators();
	}

	/**
	 * Refreshes from the top as if pulled down: the header comes into view and the listener is
	 * told direction 1.
	 */
	public final void setRefreshing() {
		startRefreshing(1, true);
	}

	/**
	 * Refreshes from the top without bringing the header into view.
	 */
	public final void reload() {
		startRefreshing(1, false);
	}

	/**
	 * Ends a refresh: the header and footer go back out of sight.
	 */
	public final void onRefreshComplete() {
		// Does nothing when the view is already reset.
		if (state != STATE_RESET) {
			resetHeader();
		}
	}

	/**
	 * Ends a refresh that failed.
	 */
	public final void stopLoading() {
		onRefreshComplete();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A listener returning true consumes the event before this view or its children see it.
		if (dispatchTouchListener != null && dispatchTouchListener.dispatchTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = shouldIntercept(ev);
		if (interceptTouchListener != null) {
			// The listener gets this view's own decision and may overrule it. If it refuses a drag
			// this view wanted, isBeingDragged is cleared so onTouchEvent does not carry on a pull
			// it never received.
			boolean result = interceptTouchListener.onInterceptTouchEvent(ev, intercept);
			if (intercept && !result) {
				isBeingDragged = false;
			}
			return result;
		}
		return intercept;
	}

	private boolean shouldIntercept(MotionEvent ev) {
		// With no direction allowed, nothing is intercepted and the child keeps every event.
		if (!canPullDown() && !canPullUp()) {
			return false;
		}
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// Up or cancel ends any drag, and the event is left to the child.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}
		// Once a pull has started, later events are taken without testing the gesture again.
		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			initialMotionY = lastMotionY = ev.getY();
			lastMotionX = ev.getX();
			isBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// While refreshing with scrolling disabled, moves are taken from the child so it stays
			// still.
			if (disableScrollingWhileRefreshing && isRefreshing()) {
				return true;
			}
			startDragIfPulled(ev);
			break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPullDown() && !canPullUp()) {
			return false;
		}
		// Events are swallowed during such a refresh, so the layout does not move either.
		if (disableScrollingWhileRefreshing && isRefreshing()) {
			return true;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Returning true for the down asks for the rest of the gesture. This happens when no
			// child took the down.
			initialMotionY = lastMotionY = ev.getY();
			lastMotionX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// A gesture that reached here without interception must still pass the slop test
			// before it pulls.
			if (!isBeingDragged) {
				startDragIfPulled(ev);
			}
			if (isBeingDragged) {
				lastMotionY = ev.getY();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (isBeingDragged) {
				isBeingDragged = false;
				// Past the threshold, the refresh starts. If already refreshing, which is possible
				// only when scrolling is not disabled while refreshing, the layout returns to the
				// refreshing offset. Any shorter pull scrolls back to rest.
				if (state == STATE_RELEASE_TO_REFRESH) {
					startRefreshing(direction, showViewWhileRefreshing);
				} else if (isRefreshing()) {
					smoothScrollTo(refreshingScroll(showViewWhileRefreshing));
				} else {
					resetHeader();
				}
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	/**
	 * A vertical move past the touch slop, towards an end the view shows, starts a pull.
	 */
	private void startDragIfPulled(MotionEvent ev) {
		// No new pull starts during a refresh.
		if (isRefreshing()) {
			return;
		}
		float y = ev.getY();
		float dy = y - lastMotionY;
		float dx = ev.getX() - lastMotionX;
		// With a slop of 8, dy 12 and dx 5 start a pull. dy 12 and dx 15 do not, and neither does
		// dy 6.
		if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
			if (dy > 0 && canPullDown() && isReadyForPullDown()) {
				direction = 1;
			} else if (dy < 0 && canPullUp() && isReadyForPullUp()) {
				direction = 2;
			} else {
				return;
			}
			isBeingDragged = true;
			lastMotionY = y;
			if (state == STATE_RESET) {
				state = STATE_PULL_TO_REFRESH;
			}
		}
	}

	/**
	 * Scrolls by half the distance pulled and flips between pull and release as the header or
	 * footer becomes fully uncovered.
	 */
	private void pullEvent() {
		// A finger moved 120 px down gives pulled -120 and, for direction 1, newScroll -60. The
		// clamps stop a pull from scrolling past rest toward the other end when the finger comes
		// back.
		float pulled = initialMotionY - lastMotionY;
		int newScroll;
		int height;
		LoadingLayout layout;
		if (direction == 2) {
			newScroll = Math.round(Math.max(pulled, 0) / FRICTION);
			height = footerHeight;
			layout = footerLayout;
		} else {
			newScroll = Math.round(Math.min(pulled, 0) / FRICTION);
			height = headerHeight;
			layout = headerLayout;
		}
		scrollTo(0, newScroll);
		// With a 50 px header, newScroll -60 means release and -40 means pull. The layout is told
		// only when the state changes.
		if (Math.abs(newScroll) > height) {
			if (state != STATE_RELEASE_TO_REFRESH) {
				state = STATE_RELEASE_TO_REFRESH;
				layout.releaseToRefresh();
			}
		} else if (state != STATE_PULL_TO_REFRESH) {
			state = STATE_PULL_TO_REFRESH;
			layout.pullToRefresh();
		}
	}

	private void startRefreshing(int from, boolean showView) {
		// A second request during a refresh is dropped, so the listener hears once per refresh.
		if (isRefreshing()) {
			return;
		}
		direction = from;
		state = STATE_REFRESHING;
		// Both layouts show refreshing, whatever the direction.
		headerLayout.refreshing();
		footerLayout.refreshing();
		smoothScrollTo(refreshingScroll(showView));
		updateIndicators();
		// The listener is told after the scroll is posted, so it may call onRefreshComplete at
		// once.
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(from);
		}
	}

	private int refreshingScroll(boolean showView) {
		if (!showView) {
			return 0;
		}
		// Direction 2 scrolls down by the footer height to show the footer. Direction 1 scrolls to
		// a negative offset to show the header.
		return direction == 2 ? footerHeight : -headerHeight;
	}

	private void resetHeader() {
		state = STATE_RESET;
		isBeingDragged = false;
		headerLayout.reset();
		footerLayout.reset();
		smoothScrollTo(0);
		updateIndicators();
	}

	private boolean canPullDown() {
		return mode.canPullDown() && pullDownEnabled;
	}

	private boolean canPullUp() {
		return mode.canPullUp() && pullUpEnabled;
	}

	/**
	 * Shows each indicator while the view can be pulled that way from where it is.
	 */
	final void updateIndicators() {
		// Both indicators hide during any pull or refresh and come back after resetHeader.
		boolean idle = showIndicator && state == STATE_RESET;
		topIndicator.setVisibility(idle && canPullDown() && isReadyForPullDown() ? View.VISIBLE : View.GONE);
		bottomIndicator.setVisibility(idle && canPullUp() && isReadyForPullUp() ? View.VISIBLE : View.GONE);
	}

	private ImageView createIndicator(Context context, int drawable, int gravity) {
		ImageView indicator = new ImageView(context);
		indicator.setImageResource(drawable);
		indicator.setVisibility(View.GONE);
		refreshableViewWrapper.addView(indicator, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		return indicator;
	}

	private static int measureHeight(View view) {
		// UNSPECIFIED lets each layout report its natural height before it is attached or laid
		// out.
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	private void smoothScrollTo(int y) {
		// Stopping the current animation first means the newest target wins.
		if (currentScroll != null) {
			currentScroll.stop();
		}
		// No animation is posted when the view is already at the target.
		if (getScrollY() != y) {
			currentScroll = new SmoothScrollRunnable(this, getScrollY(), y);
			post(currentScroll);
		}
	}
}
