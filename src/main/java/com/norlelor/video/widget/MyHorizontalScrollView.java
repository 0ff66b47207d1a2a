/*
 * A horizontally scrolling row of focusable item views, driven by key and focus navigation.
 * setDataSource rebuilds the row: each view gets a new id, focus links, and click and focus
 * listeners, and is placed right of its predecessor in an inner RelativeLayout with the content
 * spacing between items. When an item gains focus, the shared focus listener records its index,
 * scrolls so that the item sits near centerIndex, zooms it and shows an optional popup hint;
 * losing focus reverses the zoom and hides the hint. Clicks and DPAD-center/Enter presses both go
 * through scrollViewItemClicked, which notifies listeners and updates mSelection. Call
 * setAnimRatio and setDimens before setDataSource, because item layout params and spacing come
 * from them.
 */
package com.norlelor.video.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.norlelor.video.widget.util.AnimationUtils;
import com.norlelor.video.widget.util.DebugOptions;
import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MyHorizontalScrollView extends HorizontalScrollView {
	protected Context mContext;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(int index);
		void onItemChecked(int index);
	}
	
	public interface OnItemClickListener {
		public void onItemClick(View itemView, int index);
	}
	
	public interface OnItemFocusChangedListener {
		public void onFocusChange(final View view, boolean hasFocus);
	}
	
	private final static String TAG = "player/widget/MyHorizontalScrollView";
	private final static boolean DEBUGMODE = DebugOptions.isInDebugMode();
	/**
	 * Shared by all instances and only ever incremented, so every item view gets an id unused by
	 * earlier items; these ids anchor the RIGHT_OF rules and the focus links.
	 */
	private static final AtomicInteger ITEM_BASE_ID = new AtomicInteger(0x123456);
    private RelativeLayout mRlChildren;
	private int mRawItemWidth;
	private int mRawItemHeight;
	private int mContentSpacing;					// the internal margin between items
	/**
	 * -1 means no link. These values are applied to the item views rather than to the container.
	 */
	private int mNextFocusUpId = -1;
	private int mNextFocusDownId = -1;
	private int mNextFocusLeftId = -1;
	private int mNextFocusRightId = -1;
	private OnItemClickListener mItemClickListener;
	public OnCheckedChangeListener mCheckListener;
	private ArrayList<View> mChildList = new ArrayList<View>();
	private int mFocusIndex = 0;
	private float mAnimRatio = 1.1f;
	private int mAnimDuration = 300;
	private boolean mZoomEnabled = true;
	/**
	 * centerIndex is the focused index at which the row starts scrolling; items before it are
	 * reached without moving the view, except index 0, which scrolls back to the start.
	 */
	private int DEFAULT_CENTER_INDEX = 3;
	private int centerIndex = DEFAULT_CENTER_INDEX;
	private ItemPopupWindow mItemHintWindow;
	private HashMap<Integer, ItemPopupWindow.ItemHint> mItemHints = new HashMap<Integer, ItemPopupWindow.ItemHint>();
	/**
	 * -1 means nothing is selected. setDataSource stores its index unchecked, so readers guard
	 * with isValidSelection.
	 */
	protected int mSelection = -1;
	private boolean mKeepFocus = false;
	private OnItemFocusChangedListener mItemFocusChangedListener;

	public MyHorizontalScrollView(Context context) {
		this(context, null);
	}
	
	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		// Captures any focus links the superclass constructor has already set, so addChildViews
		// can copy them onto the items.
		mNextFocusLeftId = getNextFocusLeftId();
		mNextFocusUpId = getNextFocusUpId();
		mNextFocusRightId = getNextFocusRightId();
		mNextFocusDownId = getNextFocusDownId();
		if (DEBUGMODE) {
			this.setBackgroundColor(DebugOptions.DEBUG_BG_COLOR);			
		}
		// The container itself takes no focus, so focus lands on the items.
		this.setFocusable(false);
	    mRlChildren = new RelativeLayout(mContext);
	    FrameLayout.LayoutParams rlItem = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
	            FrameLayout.LayoutParams.WRAP_CONTENT);
	    this.addView(mRlChildren, rlItem);
	    this.setHorizontalScrollBarEnabled(false);
	    // Stretches the inner layout to at least the viewport width when the items are narrower.
	    this.setFillViewport(true);
	}

	/**
	 * Each rebuild takes fresh ids from ITEM_BASE_ID, so ids from an earlier data set are never
	 * reused.
	 */
	private void addChildViews(List<View> viewList) {
		mRlChildren.removeAllViews();
		mChildList.clear();
		View leftChild = null;
		final int listSize = viewList.size();
		for (int i = 0; i < listSize; i++) {
			View child = viewList.get(i);
			child.setId(ITEM_BASE_ID.getAndIncrement());
			child.setOnFocusChangeListener(mChildFocusListener);
            child.setFocusable(true);
            if (mNextFocusDownId != -1) {
            	// A link that points at this scroll view is turned into a link from the child to
            	// itself, so focus is not sent to the non-focusable container.
            	child.setNextFocusDownId(mNextFocusDownId == getId() ? child.getId() : mNextFocusDownId);
            }
            if (mNextFocusUpId != -1) {
            	child.setNextFocusUpId(mNextFocusUpId == getId() ? child.getId() : mNextFocusUpId);
            }
            // Only the first item gets the left link and only the last gets the right link; inner
            // items move between their neighbours.
            if (mNextFocusLeftId != -1 && i == 0) {
            	child.setNextFocusLeftId(mNextFocusLeftId == getId() ? child.getId() : mNextFocusLeftId);
            }
            if (mNextFocusRightId != -1 && i == listSize - 1) {
            	child.setNextFocusRightId(mNextFocusRightId == getId() ? child.getId() : mNextFocusRightId);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mRawItemWidth, mRawItemHeight);
            if (i == 0) {
            	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            } else {
	            if (i == listSize - 1) {
	            	// Example: item width 200 and spacing 10 give the last item leftMargin 10 and
	            	// rightMargin 210, leaving an extra item-sized gap after the row.
	            	params.leftMargin = getZoomInSpace();
	            	params.rightMargin = getZoomInSpace() + mRawItemWidth;
	            	params.addRule(RelativeLayout.RIGHT_OF, leftChild.getId());
	            } else {
	            	params.leftMargin = getZoomInSpace();
	            	params.addRule(RelativeLayout.RIGHT_OF, leftChild.getId());
	            }
            }
            if (DebugOptions.LOG) LogUtils.d(TAG, "addChild: child[" + i + "]: id=" + child.getId());
			mRlChildren.addView(child, params);
			child.setOnClickListener(mOnClickListener);
			mChildList.add(child);
			leftChild = child;
		}
		requestLayout();
	}
	
	/**
	 * Prefers the selected item when the selection is in range. With no items it returns this
	 * scroll view, and otherwise the first item.
	 */
	public View getFirstFocusableChild() {
		View firstChild = null;
		if (isValidSelection()) {
			firstChild = mChildList.get(mSelection);
		} else if (mChildList.isEmpty()){
			firstChild = this;
		} else {
			firstChild = mChildList.get(0);
		}
		return firstChild;
	}

	public void setAnimRatio(float ratio) {
		this.mAnimRatio = ratio;
	}
	
	public void setAnimDuration(int duration) {
		this.mAnimDuration = duration;
	}

	/**
	 * Also resets mContentSpacing from the current mAnimRatio, so any earlier setContentSpacing
	 * value is lost; call setContentSpacing afterwards to override it.
	 */
	public void setDimens(int dimens[]) {
		if (dimens == null || dimens.length != 2) {
			throw new IllegalArgumentException("Please provide exactly 2 parameters for setDimens()!");
		}
		this.mRawItemWidth = dimens[0];
		this.mRawItemHeight = dimens[1];
		mContentSpacing = getContentSpacingForZoom(this.mRawItemWidth);
	}
	
	public void setContentSpacing(int spacing) {
		// Integer.MIN_VALUE acts as a request to recompute the spacing from the item width and
		// zoom ratio.
		this.mContentSpacing = spacing == Integer.MIN_VALUE ? getContentSpacingForZoom(mRawItemWidth) : spacing;
	}
	
	private int getContentSpacingForZoom(int width) {
		// Half the extra width a zoomed item gains. Example: width 200 and ratio 1.1 give
		// round(100 * 0.1) = 10 px.
		return Math.round(width / 2.0f * (mAnimRatio - 1.0f));
	}

	private int getZoomInSpace() {
		return mContentSpacing;
	}

	/**
	 * A null list leaves everything unchanged. Clearing empties the same map object that
	 * setItemHints stored, including the caller's map, so set hints after setDataSource.
	 */
	public void setDataSource(List<View> dataSourceList, int index) {
		if (dataSourceList == null) {
			return;
		}
		mItemHints.clear();
		mSelection = index;
		LogUtils.d(TAG, "setDataSource: initial selection=" + mSelection);
		addChildViews(dataSourceList);
		// Child clipping is turned off so zoomed items can draw beyond their layout bounds.
		if (mZoomEnabled && mRlChildren instanceof ViewGroup) {
			((ViewGroup) mRlChildren).setClipChildren(false);
			((ViewGroup) mRlChildren).setClipToPadding(false);
		}
	}
	
	@Override
	public void setNextFocusUpId(int nextFocusUpId) {
		this.mNextFocusUpId = nextFocusUpId;
		for (View child : mChildList) {
			child.setNextFocusUpId(nextFocusUpId == getId() ? child.getId() : nextFocusUpId);
		}
	}

	@Override
	public void setNextFocusLeftId(int nextFocusLeftId) {
		this.mNextFocusLeftId = nextFocusLeftId;
		if (!mChildList.isEmpty()) {
			View leftChild = mChildList.get(0);
			leftChild.setNextFocusLeftId(nextFocusLeftId == getId() ? leftChild.getId() : nextFocusLeftId);
		}
	}

	@Override
	public void setNextFocusRightId(int nextFocusRightId) {
		this.mNextFocusRightId = nextFocusRightId;
		if (!mChildList.isEmpty()) {
			View rightChild = mChildList.get(mChildList.size() - 1);
			rightChild.setNextFocusRightId(nextFocusRightId == getId() ? rightChild.getId() : nextFocusRightId);
		}
	}

	@Override
	public void setNextFocusDownId(int nextFocusDownId) {
		this.mNextFocusDownId = nextFocusDownId;
		for (View child : mChildList) {
			child.setNextFocusDownId(nextFocusDownId == getId() ? child.getId() : nextFocusDownId);
		}
	}
	
	private boolean isValidSelection() {
		return mSelection >=0 && mSelection < mChildList.size();
	}
	
	/**
	 * Order: click listener, then onItemChecked on every click, then onCheckedChanged only when
	 * the position differs from the previous selection. mSelection is updated last, so
	 * getCheckedIndex still returns the old value inside these callbacks.
	 */
	private void scrollViewItemClicked(View view, int position) {
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(view, position);
		}
		if (mCheckListener != null) {
			mCheckListener.onItemChecked(position);
			if (mSelection != position) {				// select state changed
				mCheckListener.onCheckedChanged(position);
			}
		}
		this.mSelection = position;
	}
	
	public int getCheckedIndex() {
		return mSelection;
	}
	
	public void setCenterIndex(int centerIndex) {
		// Negative values are ignored.
		if (centerIndex >= 0) {
			this.centerIndex = centerIndex;
		}
	}
	
	public int getFocusIndex() {
		return mFocusIndex;
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			scrollViewItemClicked(v, mChildList.indexOf(v));
		}
	};
	
	public void setZoomEnabled(boolean enabled) {
		this.mZoomEnabled = enabled;
	}

	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		return false;
	}

	/**
	 * One step is item width plus spacing. Example: view width 1000, item 200, spacing 10, 8
	 * items: step 210, leftLength 1000 % 210 = 160, total 1680, max 1680 - 1000 + 160 = 840. Focus
	 * index 5 with centerIndex 3 scrolls to 2 * 210 = 420; index 7 reaches 840; indices 1 and 2
	 * leave the position alone.
	 */
	private void calculateScrollBy(int newFocusIndex) {
		int widthLength = getWidth();
		
		//the residual displacement required for scrolling
		int leftLength = widthLength % (mRawItemWidth + getZoomInSpace());	
		int itemTotalLength = (mChildList.size()) * (mRawItemWidth + getZoomInSpace());
		int maxScrollLength = itemTotalLength - widthLength + leftLength;
		if(DebugOptions.LOG) LogUtils.d(TAG, "itemTotalLength: " + itemTotalLength + " ScrollViewWidth: " + widthLength 
				+ " restLength: " + leftLength + " maxScrollLength: " + maxScrollLength);
		if (itemTotalLength <= widthLength) {
			return;
		}
		if (newFocusIndex >= centerIndex) {
			int scrollsLength = (newFocusIndex - centerIndex) * (mRawItemWidth + getZoomInSpace());
			if (scrollsLength <= maxScrollLength) {
				smoothScrollTo(scrollsLength, 0);
			} else {
				smoothScrollTo(maxScrollLength, 0);
			}
		} else if (newFocusIndex == 0) {
			smoothScrollTo(0, 0);
		}
	}
	
	public void setOnCheckedChangedListener(OnCheckedChangeListener listener) {
		this.mCheckListener = listener;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	public void setItemFocusChangedListener(final OnItemFocusChangedListener listener) {
		this.mItemFocusChangedListener = listener;
	}
	
	public void setKeepFocus(boolean keepfocus) {
		this.mKeepFocus = keepfocus;
	}
	
	private OnFocusChangeListener mChildFocusListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (DebugOptions.LOG) LogUtils.d(TAG, "onFocusChange: " + v.getId() + ", " + hasFocus);
			// The old state is read before recomputing, because by now the row already holds focus
			// and checkFocusState would report GAIN.
			FocusState oldState = mFocusState;
			checkFocusState();
			// With keep-focus on, focus that enters the row from outside on an item other than the
			// selection is redirected to the selected item. The redirected item's own focus event
			// then does the scrolling and zooming.
			if ((hasFocus && mKeepFocus && oldState == FocusState.LOST && isValidSelection() && mChildList.indexOf(v) != mSelection)) {
				mChildList.get(mSelection).requestFocus();
				return;
			}
			final int currFocusIndex = mChildList.indexOf(v);
			if (!checkFocusIndexValid(currFocusIndex)) {
				return;
			}
			if (hasFocus) {
				mFocusIndex = currFocusIndex;
				calculateScrollBy(mFocusIndex);
				if (mZoomEnabled) {
					AnimationUtils.zoomAnimation(v, hasFocus, mAnimRatio, mAnimDuration, true, null);
				}
				// The hint shows only once setItemHints has created the popup and a hint exists
				// for this index.
				showItemHint(mChildList.indexOf(v));
			} else {
				if (mZoomEnabled) {
					AnimationUtils.zoomAnimation(v, hasFocus, mAnimRatio, mAnimDuration, true, null);
				}
				hideItemHint();
			}
			// The external listener is called after the scroll, zoom and hint work for both gain
			// and loss.
			if (mItemFocusChangedListener != null) {
				mItemFocusChangedListener.onFocusChange(v, hasFocus);
			}
		}

	};

	private boolean checkFocusIndexValid(int currFocusIndex) {
		return currFocusIndex >= 0 && currFocusIndex < mChildList.size();
	}
	
	/**
	 * call this when You find it necessary to reset focus or other states
	 */
	public void resetScrollView() {
		// Jumps to the start without animation, then moves focus to the first item only if focus
		// is currently inside the row.
		scrollTo(0, 0);
		checkFocusState();
		if (mFocusState == FocusState.GAIN && mChildList.size() > 0) {
			mFocusIndex = 0;
			mChildList.get(0).requestFocus();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of DPAD-center or Enter counts, and only while the row is
		// shown and holds focus; repeats and other keys take normal dispatch.
		if ((KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode() || KeyEvent.KEYCODE_ENTER == event.getKeyCode())
				&& event.getAction() == KeyEvent.ACTION_DOWN &&  event.getRepeatCount() == 0
				&& isShown() && hasFocus()) {
			View focusedView = findFocus();
			if (focusedView != null) {
				// A focused view that is not a direct item gives -1 here and falls through to
				// normal dispatch.
				final int clickIndex = mChildList.indexOf(focusedView);
				if (checkFocusIndexValid(clickIndex)) {
					if (LogUtils.mIsDebug) LogUtils.d(TAG, "dispatchKeyEvent, perform click event=" + event);
					scrollViewItemClicked(focusedView, clickIndex);
					// The key is consumed here, so it is not dispatched further.
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Both arguments are required, and a null in either leaves the earlier hint setup unchanged.
	 * Each call builds a new popup, and the map is kept by reference.
	 */
	public void setItemHints(HashMap<Integer, ItemPopupWindow.ItemHint> itemHints, ItemPopupWindow.HintWindowStyle style) {
		if (itemHints == null || style == null) {
			return;
		}
		Resources res = mContext.getResources();
		int itemTextSize = res.getDimensionPixelSize(style.getTextSizeResId());
		mItemHintWindow = new ItemPopupWindow(mContext, itemTextSize, style.getTextBgResId());
		this.mItemHints = itemHints;
	}
	
	private void showItemHint(int focusedIndex) {
		if (focusedIndex < 0 || focusedIndex > mChildList.size()) {
			if (DebugOptions.LOG) LogUtils.w(TAG, "showItemHint(" + focusedIndex + "): index out of range!");
			return;
		}
		if (mItemHintWindow == null) {
			if (DebugOptions.LOG) LogUtils.w(TAG, "hint window not created yet!");
			return;
		}
		final View anchor = mChildList.get(focusedIndex);
		ItemPopupWindow.ItemHint hint = mItemHints.get(focusedIndex);
		if (hint == null) {
			if (DebugOptions.LOG) LogUtils.w(TAG, "no hint for current item (#" + focusedIndex + ")");
			return;
		}
		final String content = hint.getHintContent();
		// The show call is posted to the anchor's message queue so it runs later on the UI thread;
		// the hint text is read now.
		anchor.post(new Runnable() {
			@Override
			public void run() {
				mItemHintWindow.show(anchor, content, ItemPopupWindow.VerticalPosition.DROPDOWN);
			}
		});
	}

	private void hideItemHint() {
		if (mItemHintWindow != null) {
			mItemHintWindow.dismiss();
		}
	}

	private enum FocusState {LOST, GAIN}
	private FocusState mFocusState = FocusState.LOST;		// whether or not the Layout is containing the focused view currently
																		// note this parameter is independent with whether or not it is visible

	private void checkFocusState() {
		mFocusState = FocusState.LOST;
		for (View child : mChildList) {
			if (child.hasFocus()) {
				mFocusState = FocusState.GAIN;
				break;
			}
		}
		if (DebugOptions.LOG) LogUtils.i(TAG, "checkFocusPos: " + mFocusState);
	}
	
	public void requestFocusOnChild(int index) {
		// Out-of-range indices are ignored. mFocusIndex is set before the request, and the focus
		// listener sets it again when the item gains focus.
		if (!checkFocusIndexValid(index)) {
			return;
		}
		mFocusIndex = index;
		View child = mChildList.get(mFocusIndex);
		if (child != null) {
			child.requestFocus();
		}
	}
}
