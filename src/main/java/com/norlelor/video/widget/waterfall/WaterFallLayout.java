/*
 * Lays out a vertical list of rows, each built from a WaterFallItemMode as a title line above a
 * content frame, and shows them around one selected row. selectPos picks that row, and refreshView
 * sizes every row by where it sits relative to it: title-only rows above, the full selected row,
 * one short row below, and collapsed or hidden rows beyond. D-pad up/down and vertical swipes call
 * scrollToUp or scrollToDown, which hand row animations to AnimUtils through one shared
 * AnimHelper, then step selectPos and tell mSelectChangeListener. refreshData builds the rows and
 * a trailing spacer view; removeContent parks rows in mContentMap so addContent can put them back.
 */
package com.norlelor.video.widget.waterfall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.AnimationUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.norlelor.video.widget.waterfall.utils.AnimHelper;
import com.norlelor.video.widget.waterfall.utils.AnimUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 瀑布流 title 和content 组成
 */
public class WaterFallLayout extends LinearLayout {

	private static final String TAG = "Player/widget/WaterFallLayout";
	private static final int HIDE_CONTENTVIEW_COUNT = 2;

	/**
	 * View ids given to the row's content frame, title icon, title text and title line, so
	 * refreshView and clearData can find them again with findViewById.
	 */
	public static final int CONTENT_VIEW_TAG = 1;
	public static final int IV_TITLE_VIEW_TAG = 2;
	public static final int TITLE_VIEW_TAG = 3;
	public static final int TITLE_LAYOUT_VIEW_TAG = 4;
	/**
	 * When mAttachTag equals this, scrollToUp brings the next row in below the selection at height
	 * 0 instead of its usual short height.
	 */
	public static final int ATTACH_TAG_AI_RECOGNIZE = 1001;

	/**
	 * Pixel height of the row just below the selected row when its mode gives no
	 * contentBottomHeight; also the height given to the bottom spacer.
	 */
	private int mDefaultBottomHeight = 84;
	/**
	 * Added to every content frame's height along with mTitlePaddingHeight, e.g. contentHeight 300
	 * gives a frame of 300 + 47 + 26 = 373 px.
	 */
	private int mItemBottomHeight = 47;
	private int mTitlePaddingHeight = 26;
	private int mMarginBottom = 72;
	private int mMarginLeft = 42;
	/**
	 * Title text sizes, applied as pixel sizes; the selected size is also added into the selected
	 * row's height.
	 */
	private int mDefaultTitleSize = 21;
	private int mSelectTitleSize = 44;
	private int mDefaultTitleColor = Color.parseColor("#FFFFFF");
	private int mSelectTitleColor = Color.parseColor("#B3F8F8F8");

	/**
	 * Index of the selected row among the children; row i is built from entry i of
	 * mWaterFallItemModes, and the last child is the bottom spacer, not a row.
	 */
	private volatile int selectPos = 0;
	private List<WaterFallItemMode> mWaterFallItemModes;
	private ISelectChangeListener mSelectChangeListener;
	/**
	 * Distance handed to AnimUtils for rows that enter or leave at the top.
	 */
	private float scrollLength = 30;
	/**
	 * Screen density, used to turn the 60-unit swipe threshold into pixels.
	 */
	private float mDensity;
	private Drawable mDividerDrawable;
	private int mAttachTag = -1; // 更该底部栏的内容是是否为AI识别

	private Context context;
	/**
	 * How many rows above the selected one keep their title visible; rows farther up are hidden.
	 */
	private int mSelectTopShowNum = 2;
	/**
	 * Rows removed by removeContent, keyed by their mode; addContent re-inserts them and
	 * refreshData drops them.
	 */
	private Map mContentMap;
	private IKeyEventListener IKeyEventListener;
	/**
	 * Shared by every AnimUtils made per scroll; isFinish gates new scrolls so a step starts only
	 * after the previous animation run is over.
	 */
	private AnimHelper mAnimHelper;
	private View mBottomView;

	public WaterFallLayout(Context context) {
		this(context, null);
	}

	public WaterFallLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaterFallLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContentMap = new HashMap<>();
		// initView sets context, density and mAnimHelper, which the row builders and scroll paths
		// all read.
		initView(context);
	}

	/**
	 * Builds one row (tag = its mode) holding a title line with an icon view and a TextView, then
	 * a FrameLayout that wraps the mode's contentView, and inserts it at position. Orientation,
	 * padding, colours and visibility are left to refreshView, so every caller runs refreshView on
	 * the row afterwards.
	 */
	private void addContentView(WaterFallItemMode waterFallItemMode, int position) {
		LogUtils.d(TAG, " addContentView position = " + position + "; waterFallItemMode = " + waterFallItemMode);
		LinearLayout ll_parent = new LinearLayout(context);
		ll_parent.setTag(waterFallItemMode);

		LinearLayout llTitle = new LinearLayout(context);
		llTitle.setId(TITLE_LAYOUT_VIEW_TAG);
		View ivTitleView = new View(context);
		ivTitleView.setId(IV_TITLE_VIEW_TAG);
		llTitle.addView(ivTitleView);
		TextView tv_title = new TextView(context);
		tv_title.setId(TITLE_VIEW_TAG);
		llTitle.addView(tv_title);

		// A view not yet added has no layout params, so fresh params are made here and the left
		// margin is applied to them.
		LinearLayout.LayoutParams titleLayoutParam = (LinearLayout.LayoutParams) llTitle.getLayoutParams();
		if (titleLayoutParam == null) {
			titleLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		if (waterFallItemMode.titleMarginLeft) {
			titleLayoutParam.setMargins(mMarginLeft, titleLayoutParam.topMargin, titleLayoutParam.rightMargin,
					titleLayoutParam.bottomMargin);
		}
		ll_parent.addView(llTitle, titleLayoutParam);

		FrameLayout llContent = new FrameLayout(context);
		llContent.setId(CONTENT_VIEW_TAG);
		llContent.addView(waterFallItemMode.contentView);

		LinearLayout.LayoutParams contentLayoutParam = (LinearLayout.LayoutParams) llContent.getLayoutParams();
		if (contentLayoutParam == null) {
			// The content frame is sized for the content plus the title padding above it and the
			// bottom gap, matching what refreshView sets later.
			contentLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(waterFallItemMode.contentHeight + mItemBottomHeight + mTitlePaddingHeight));
		}
		if (waterFallItemMode.contentMarginLeft) {
			contentLayoutParam.setMargins(mMarginLeft, contentLayoutParam.topMargin, contentLayoutParam.rightMargin,
					contentLayoutParam.bottomMargin);
		}
		ll_parent.addView(llContent, contentLayoutParam);

		// position must be at most the current child count, or addView throws.
		addView(ll_parent, position);

	}

	/**
	 * isShown also requires every ancestor to be visible; returns null if no child is shown.
	 */
	private View getFirstVisibleView(ViewGroup viewGroup) {
		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = viewGroup.getChildAt(i);
			if (view.isShown()) {
				return view;
			}
		}
		return null;
	}

	private View getLastVisibleView(ViewGroup viewGroup) {
		int count = viewGroup.getChildCount();
		for (int i = count; i > 0; i--) {
			View view = viewGroup.getChildAt(i - 1);
			if (view.isShown()) {
				return view;
			}
		}
		return null;
	}

	/**
	 * With no row at selectPos the edge shake stays on by default.
	 */
	private boolean isEdgeAnimationContent() {
		View selectedView = getChildAt(selectPos);
		if (selectedView != null) {
			WaterFallItemMode waterFallItemMode = (WaterFallItemMode) selectedView.getTag();
			return waterFallItemMode.enableEdgeShakeAnimation;
		}
		return true;
	}

	/**
	 * True only when view is the first shown item (moving left) or the last shown item (moving
	 * right), taken from the mode's viewPositionProvider if it has one, else from view's own
	 * parent.
	 */
	private boolean needEdgeAnimation(int direction, View view) {
		if (view == null) {
			return false;
		}

		if (!isEdgeAnimationContent()) {
			return false;
		}
		View selectedView = getChildAt(selectPos);
		WaterFallItemMode waterFallItemMode = null;
		if (selectedView != null) {
			waterFallItemMode = (WaterFallItemMode) selectedView.getTag();
		}

		// The focused view's parent is assumed to be a ViewGroup holding its siblings.
		ViewGroup parent = (ViewGroup) view.getParent();
		switch (direction) {
		case View.FOCUS_RIGHT:
			View lastView = null;
			if (waterFallItemMode != null && waterFallItemMode.viewPositionProvider != null) {
				lastView = waterFallItemMode.viewPositionProvider.getLastVisibleItem();
			} else {
				lastView = getLastVisibleView(parent);
			}

			if (lastView == view) {
				return true;
			}
			break;
		case View.FOCUS_LEFT:
			View firstView = null;
			if (waterFallItemMode != null && waterFallItemMode.viewPositionProvider != null) {
				firstView = waterFallItemMode.viewPositionProvider.getFirstVisibleItem();
			} else {
				firstView = getFirstVisibleView(parent);
			}

			if (firstView == view) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Appends an invisible spacer after the rows; INVISIBLE still takes layout space, so its
	 * height adds room below the last row.
	 */
	public void addBottomHeight(int height) {
		mBottomView = new View(context);
		LogUtils.d(TAG, "addBottomHeight height = " + height);
		// && binds tighter than ||, so the spacer gets the height when there is a single row, or
		// two rows with the second selected; otherwise it starts at 0.
		if (getChildCount() == 2 && selectPos > 0 || getChildCount() == 1) {
			mBottomView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		} else {
			mBottomView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		}
		mBottomView.setVisibility(View.INVISIBLE);
		addView(mBottomView);
	}

	/**
	 * Inserts a mode at index, which must be below the current list size, so this cannot append at
	 * the end; a mode already present (by equals) is ignored.
	 */
	public void addContent(WaterFallItemMode waterFallItemMode, int index) {
		LogUtils.d(TAG, " mWaterFallItemModes index = " + index + "; itemMode = " + waterFallItemMode);
		if (null == waterFallItemMode || null == mWaterFallItemModes || index >= mWaterFallItemModes.size()) {
			return;
		}
		if(mWaterFallItemModes.contains(waterFallItemMode)) {
			LogUtils.d(TAG , " mWaterFallItemModes has contains itemMode");
			return;
		}
		mWaterFallItemModes.add(index, waterFallItemMode);
		// A row parked by removeContent is reused as is; otherwise a new row is built.
		View view = (View) mContentMap.get(waterFallItemMode);
		LogUtils.d(TAG, " addContent view = " + view);
		if (view != null) {
			addView(view, index);
		} else {
			addContentView(waterFallItemMode, index);
		}

		// Every row from index on has moved down one place, so each is re-laid for its new
		// position relative to selectPos.
		for (int i = index; i < mWaterFallItemModes.size(); i++) {
			WaterFallItemMode itemMode = mWaterFallItemModes.get(i);
			if (itemMode == null) {
				LogUtils.e(TAG, " WaterFallItemMode = null");
				continue;
			}
			refreshView(itemMode, i);
		}
	}

	/**
	 * Empties each parked row and its content frame so the content views are free to join other
	 * parents, then forgets all parked rows.
	 */
	public void clearData() {
		if (mContentMap != null) {
			for (WaterFallItemMode data : (Set<WaterFallItemMode>) mContentMap.keySet()) {
				View value = (View) mContentMap.get(data);
				LogUtils.d(TAG , " clearData view = " + value);
				if (value != null) {
					FrameLayout ll_content = (FrameLayout) value.findViewById(CONTENT_VIEW_TAG);
					ll_content.removeAllViews();
					((ViewGroup) value).removeAllViews();
				}
			}
			mContentMap.clear();
		}
	}

	/**
	 * Handles navigation on every non-UP key event; fromflowlayout true makes unhandled keys
	 * return false instead of going through normal view dispatch. IKeyEventListener only observes,
	 * while mSelectChangeListener can consume the key first.
	 */
	public boolean dispatchKeyEvent(KeyEvent event, boolean fromflowlayout) {
		LogUtils.d(TAG, "water fall dispatchKeyEvent eventAction = " + event.getAction() + "/"
				+ (selectPos < getChildCount() - 2) + "; selectPos = " + selectPos + " fromUser=" + fromflowlayout);
		if (event.getAction() != KeyEvent.ACTION_UP) {
			boolean canScrollToUp = false;
			View focusedView = findFocus();
			if (IKeyEventListener != null) {
				IKeyEventListener.dispatchKeyEvent(event);
			}
			if (mSelectChangeListener != null && mSelectChangeListener.dispatchKeyEvent(selectPos, event)) {
				LogUtils.d(TAG, "dispatchKeyEvent return because mSelectChangeListener");
				return true;
			}
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// The last child is the spacer, so a next row exists only while selectPos <
				// childCount - 2, e.g. 4 rows + spacer gives 5 children and moves down only from
				// 0, 1 or 2.
				if (selectPos < getChildCount() - 2) {
					View nextView = getChildAt(selectPos + 1);
					if (nextView != null && focusedView != null) {
						WaterFallItemMode itemMode = (WaterFallItemMode) nextView.getTag();
						// With focus present, a next row whose title is empty cannot be scrolled
						// to; the focused view shakes instead.
						if (itemMode != null && StringUtils.isEmpty(itemMode.titleString)) {
							canScrollToUp = false;
						} else {
							canScrollToUp = true;
						}
					} else {
						canScrollToUp = true;
					}
					LogUtils.d(TAG, "water fall canScrollToUp = " + canScrollToUp);
					if (canScrollToUp) {
						// scrollToUp reads selectPos before the increment, so this order is
						// needed; while an animation runs the key is swallowed and nothing moves.
						if (mAnimHelper.isFinish()) {
							mAnimHelper.prepareAnim();
							scrollToUp();
							selectPos++;
							mAnimHelper.startAnimation();
							// Direction code 1 means the selection moved to a later row, 2 an
							// earlier one, 0 a full refresh.
							mSelectChangeListener.selectChange(selectPos, 1);
						}
					} else {
						AnimationUtils.shakeAnimation(context, focusedView, View.FOCUS_DOWN, 500l, 3, 4);
					}

				} else {
					if (focusedView != null) {
						AnimationUtils.shakeAnimation(context, focusedView, View.FOCUS_DOWN, 500l, 3, 4);
					}
				}
				// Down and up always consume the key so focus search never leaves the selected
				// row.
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left and right only add a shake at the edge and then fall through, so normal
				// focus movement still runs.
				if (needEdgeAnimation(View.FOCUS_LEFT, focusedView)) {
					AnimationUtils.shakeAnimation(context, focusedView, View.FOCUS_LEFT, 500l, 3, 4);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (needEdgeAnimation(View.FOCUS_RIGHT, focusedView)) {
					AnimationUtils.shakeAnimation(context, focusedView, View.FOCUS_RIGHT, 500l, 3, 4);
				}
				break;

			case KeyEvent.KEYCODE_DPAD_UP:
				if (mAnimHelper.isFinish()) {
					if (selectPos > 0) {
						mAnimHelper.prepareAnim();
						scrollToDown();
						selectPos--;
						mAnimHelper.startAnimation();
						mSelectChangeListener.selectChange(selectPos, 2);
					}
				}
				return true;
			default:
				break;
			}
		}
		if (fromflowlayout) {
			return false;
		} else {
			boolean result = super.dispatchKeyEvent(event);
			LogUtils.d(TAG, "super.dispatchKeyEvent result=" + result);
			return result;
		}

	}

	/**
	 * Dispatch from the framework takes the full path with normal view dispatch for unhandled
	 * keys.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		return dispatchKeyEvent(event, false);
	}

	/**
	 * Swipe state kept across touch events: the point of the last DOWN or last step, and whether
	 * this gesture has been taken over.
	 */
	volatile int lastX = 0;
	volatile int lastY = 0;
	boolean result = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		LogUtils.d(TAG, "dispatchTouchEvent event=", ev.toString());
		int x, y, dx, dy;
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			x = (int) ev.getRawX();
			y = (int) ev.getRawY();

			dx = x - lastX;
			dy = y - lastY;
			LogUtils.d(TAG, "执行顺序执行顺序move lastX=" + ev.getRawX() + " lastY=" + ev.getRawY());
			LogUtils.d(TAG, "执行顺序move dx=" + dx + " dy=" + dy, " mDensity=", mDensity);
			if (Math.abs(dy) > Math.abs(dx)) {
				int scollLength = (int) (mDensity * 60 + 0.5f);
				result = true;
				// An upward finger move advances to the next row under the same rules as
				// DPAD_DOWN, except that there is no focus check and no shake.
				if (dy < -scollLength) {
					lastX = (int) ev.getRawX();
					lastY = (int) ev.getRawY();
					LogUtils.d(TAG, "selectPos =" + selectPos + " getChildCount()=" + getChildCount(), " scrollLength=",
							scollLength);
					if (selectPos < getChildCount() - 2) {
						View selectedView = getChildAt(selectPos + 1);
						LogUtils.d(TAG, "selectedView =" + selectedView);
						boolean canScrollToUp = false;
						if (selectedView != null) {
							WaterFallItemMode itemMode = (WaterFallItemMode) selectedView.getTag();
							if (itemMode != null && StringUtils.isEmpty(itemMode.titleString)) {
								canScrollToUp = false;
							} else {
								canScrollToUp = true;
							}
						} else {
							canScrollToUp = true;
						}
						LogUtils.d(TAG, "water fall canScrollToUp = " + canScrollToUp);
						if (canScrollToUp) {
							if (mAnimHelper.isFinish()) {
								mAnimHelper.prepareAnim();
								scrollToUp();
								selectPos++;
								mAnimHelper.startAnimation();
								mSelectChangeListener.selectChange(selectPos, 1);
							}
						}
					}
				}
				// A downward finger move steps back one row, as DPAD_UP does.
				if (dy > scollLength) {
					lastX = (int) ev.getRawX();
					lastY = (int) ev.getRawY();
					if (mAnimHelper.isFinish()) {
						if (selectPos > 0) {
							mAnimHelper.prepareAnim();
							scrollToDown();
							selectPos--;
							mAnimHelper.startAnimation();
							mSelectChangeListener.selectChange(selectPos, 2);
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			LogUtils.d(TAG, "执行顺序up");
			break;
		case MotionEvent.ACTION_DOWN:
			result = false;
			lastX = (int) ev.getRawX();
			lastY = (int) ev.getRawY();
			LogUtils.d(TAG, "执行顺序down lastX=" + lastX + " lastY=" + lastY);
			break;
		}

		if (result) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	public int getSelectPos() {
		return selectPos;
	}

	/**
	 * Must run before any row is built, as addContentView and the scroll paths use context and
	 * mAnimHelper.
	 */
	public void initView(Context context) {
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mDensity = dm.density;
		mAnimHelper = new AnimHelper();
	}

	@Override
	public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
		dirty.offset(location[0] - getScrollX(), location[1] - getScrollY());
		dirty.union(0, 0, getWidth(), getHeight());
		dirty.offset(getScrollX() - location[0], getScrollY() - location[1]);
		return super.invalidateChildInParent(location, dirty);
	}

	/**
	 * Rebuilds every row from the list and keeps the list itself; a null list throws here. The
	 * listener is called without a check, so it must be set first.
	 */
	public synchronized void refreshData(List<WaterFallItemMode> waterFallItemModes) {
		mWaterFallItemModes = waterFallItemModes;
		LogUtils.d(TAG, "water fall  refreshData  waterFallItemModes size=" + waterFallItemModes.size());
		
		mAnimHelper.reset();
		// Each content view is detached from its old frame first, since a view can have only one
		// parent and is about to be wrapped in a new frame.
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if(view != null) {
				FrameLayout ll_content = (FrameLayout) view.findViewById(CONTENT_VIEW_TAG);
				if(ll_content != null) {
					ll_content.removeAllViews();
				}
			}
		}
		removeAllViews();
		
		for (int i = 0; i < waterFallItemModes.size(); i++) {
			WaterFallItemMode itemMode = waterFallItemModes.get(i);
			if (itemMode == null) {
				LogUtils.e(TAG, " WaterFallItemMode = null");
				continue;
			}
			// A parked row for the same mode is dropped, and its frame emptied, so the row is
			// built fresh.
			View cachedView = (View) mContentMap.remove(itemMode);
			if (cachedView != null) {
				FrameLayout cachedContent = (FrameLayout) cachedView.findViewById(CONTENT_VIEW_TAG);
				if (cachedContent != null) {
					cachedContent.removeAllViews();
				}
			}
			addContentView(itemMode, i);
			refreshView(itemMode, i);
		}
		addBottomHeight(mDefaultBottomHeight);
		// When the selected row is the last one, the child after it is the spacer and gets the
		// default height, e.g. 3 rows with selectPos 2 makes child 3 84 px tall.
		if (waterFallItemModes.size() == selectPos + 1) {
			View nextView = getChildAt(selectPos + 1);
			if (nextView != null) {
				nextView.getLayoutParams().height = mDefaultBottomHeight;
			}
		}
		mSelectChangeListener.selectChange(selectPos, 0);
		// Plays one animation run for the new layout, only if none is running.
		if (mAnimHelper.isFinish()) {
			mAnimHelper.prepareAnim();
			mAnimHelper.startAnimation();
		}
	}

	/**
	 * Sets up the row at position and sizes it by its distance from selectPos. With selectPos 4
	 * and two title rows shown: rows 0-1 hidden, 2-3 title only, 4 full, 5 short, 6 and beyond
	 * height 0.
	 */
	public void refreshView(WaterFallItemMode waterFallItemMode, int position) {
		LogUtils.d(TAG, " refreshView position = " + position + "; waterFallItemMode = " + waterFallItemMode);
		LinearLayout ll_parent = (LinearLayout) getChildAt(position);
		if (ll_parent == null) {
			LogUtils.e(TAG, " refreshView view is null");
			return;
		}
		TextView tv_title = (TextView) ll_parent.findViewById(TITLE_VIEW_TAG);

		FrameLayout llContent = (FrameLayout) ll_parent.findViewById(CONTENT_VIEW_TAG);
		View ivTitleView = ll_parent.findViewById(IV_TITLE_VIEW_TAG);
		LinearLayout llTitle = (LinearLayout) ll_parent.findViewById(TITLE_LAYOUT_VIEW_TAG);
		if (llContent == null) {
			LogUtils.e(TAG, " refreshView llContent is null");
			return;
		}

		// A zero titleHeight is replaced and written back to the mode, e.g. 21 + 47 = 68 px with
		// the defaults.
		if (waterFallItemMode.titleHeight == 0) {
			waterFallItemMode.titleHeight = mDefaultTitleSize + mItemBottomHeight;
		}
		LinearLayout.LayoutParams ll_parentLp = (LinearLayout.LayoutParams) ll_parent.getLayoutParams();
		if (ll_parentLp == null) {
			ll_parentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		ll_parent.setLayoutParams(ll_parentLp);
		ll_parent.setClickable(true);
		ll_parent.setClipChildren(false);
		ll_parent.setClipToPadding(false);
		// Rows and frames let their children take focus first; only the content frame is focusable
		// itself.
		ll_parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		ll_parent.setFocusable(false);
		ll_parent.setFocusableInTouchMode(false);
		ll_parent.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams llTitleLayoutParam = (LinearLayout.LayoutParams) llTitle.getLayoutParams();
		if (llTitleLayoutParam == null) {
			llTitleLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		llTitle.setLayoutParams(llTitleLayoutParam);
		llTitle.setOrientation(LinearLayout.HORIZONTAL);
		if (mDividerDrawable != null) {
			llTitle.setDividerDrawable(mDividerDrawable);
			llTitle.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		}

		LinearLayout.LayoutParams ivTitleLayoutParam = (LinearLayout.LayoutParams) ivTitleView.getLayoutParams();
		if (ivTitleLayoutParam == null) {
			ivTitleLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		ivTitleView.setLayoutParams(ivTitleLayoutParam);
		// The title icon starts hidden and is shown only when the mode has a drawable for the
		// row's state.
		ivTitleView.setVisibility(View.GONE);

		LinearLayout.LayoutParams tv_titleLp = (LinearLayout.LayoutParams) tv_title.getLayoutParams();
		if (tv_titleLp == null) {
			tv_titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		tv_title.setLayoutParams(tv_titleLp);
		tv_title.setClickable(true);
		tv_title.setFocusable(false);
		tv_title.setFocusableInTouchMode(false);
		tv_title.setIncludeFontPadding(false);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTitleSize);
		llContent.setClickable(true);
		llContent.setClipChildren(false);
		llContent.setClipToPadding(false);
		llContent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		llContent.setFocusable(true);
		llContent.setFocusableInTouchMode(false);

		tv_title.setPadding(waterFallItemMode.titleLeftPadding, 0, 0, 0);
		tv_title.setText(waterFallItemMode.titleString);
		// The mode keeps a reference to its live title TextView.
		waterFallItemMode.titleView = tv_title;

		// Top padding pushes the content below the title; the frame height already includes it.
		llContent.setPadding(0, mTitlePaddingHeight, 0, 0);
		LinearLayout.LayoutParams contentLayoutParam = (LinearLayout.LayoutParams) llContent.getLayoutParams();
		if (contentLayoutParam == null) {
			contentLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(waterFallItemMode.contentHeight + mItemBottomHeight + mTitlePaddingHeight));
		} else {
			contentLayoutParam.height = waterFallItemMode.contentHeight + mItemBottomHeight + mTitlePaddingHeight;
		}
		llContent.setLayoutParams(contentLayoutParam);

		// Rows above the title-only band shrink to title height and go fully transparent and
		// invisible.
		if (position < selectPos - mSelectTopShowNum) {
			ll_parentLp.height = waterFallItemMode.titleHeight;
			ll_parent.setLayoutParams(ll_parentLp);
			ll_parent.setAlpha(0f);
			ll_parent.setVisibility(View.INVISIBLE);
			tv_title.setTextColor(mDefaultTitleColor);
			tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTitleSize);
			llContent.setVisibility(View.INVISIBLE);
		}
		// 选中项上方显示标题的几项
		else if (position < selectPos) {
			llContent.setVisibility(View.INVISIBLE);
			tv_title.setTextColor(mDefaultTitleColor);
			tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTitleSize);
			ll_parent.setAlpha(1f);
			ll_parent.setVisibility(View.VISIBLE);

			ll_parentLp.height = waterFallItemMode.titleHeight;
			ll_parent.setLayoutParams(ll_parentLp);

			if (waterFallItemMode.defaultIvTitleDrawable != null) {
				ivTitleView.setVisibility(View.VISIBLE);
				ivTitleView.setBackgroundDrawable(waterFallItemMode.defaultIvTitleDrawable);
				ivTitleLayoutParam.width = waterFallItemMode.defaultTitleIvWidth;
				ivTitleLayoutParam.height = waterFallItemMode.defaultTitleIvHeight;
				ivTitleView.setLayoutParams(ivTitleLayoutParam);
			}
		}
		// 选中项的标题和内容的刷新
		else if (position == selectPos) {
			tv_title.setTextColor(mSelectTitleColor);
			tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectTitleSize);

			llContent.setVisibility(View.VISIBLE);

			// Selected height is large title + content + bottom gap + padding, e.g. 44 + 300 + 47
			// + 26 = 417 px.
			ll_parentLp.height = (mSelectTitleSize + waterFallItemMode.contentHeight + mItemBottomHeight + mTitlePaddingHeight);
			ll_parent.setLayoutParams(ll_parentLp);

			if (waterFallItemMode.selectIvTitleDrawable != null) {
				ivTitleView.setVisibility(View.VISIBLE);
				ivTitleView.setBackgroundDrawable(waterFallItemMode.selectIvTitleDrawable);
				// The selected icon is square, both sides set from selectTitleIvWidth.
				ivTitleLayoutParam.height = ivTitleLayoutParam.width = waterFallItemMode.selectTitleIvWidth;
				ivTitleView.setLayoutParams(ivTitleLayoutParam);
			}

		}
		// 选中项的下一个标题求获取，控制其高度
		else if (position == selectPos + 1) {
			// The short row's height comes from the selected row's contentBottomHeight, not its
			// own, falling back to mDefaultBottomHeight when that is not positive.
			View firstSelectView = getChildAt(selectPos);
			int contentBottomHeight = 0;
			if (firstSelectView != null && firstSelectView.getTag() != null) {
				WaterFallItemMode mode = (WaterFallItemMode) firstSelectView.getTag();
				contentBottomHeight = mode.contentBottomHeight;
				LogUtils.d(TAG , " refreshView contentBottomHeight=" + contentBottomHeight);
			}
			if (contentBottomHeight > 0) {
				ll_parentLp.height = contentBottomHeight;
				ll_parent.setLayoutParams(ll_parentLp);
			} else {
				ll_parentLp.height = mDefaultBottomHeight;
				ll_parent.setLayoutParams(ll_parentLp);
			}

			tv_title.setTextColor(mDefaultTitleColor);
			tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTitleSize);
			// Content shows in the short row only if the mode has a content height.
			if (waterFallItemMode.contentHeight != 0) {
				llContent.setVisibility(View.VISIBLE);
			}

			if (waterFallItemMode.defaultIvTitleDrawable != null) {
				ivTitleView.setVisibility(View.VISIBLE);
				ivTitleView.setBackgroundDrawable(waterFallItemMode.defaultIvTitleDrawable);
				ivTitleLayoutParam.width = waterFallItemMode.defaultTitleIvWidth;
				ivTitleLayoutParam.height = waterFallItemMode.defaultTitleIvHeight;
				ivTitleView.setLayoutParams(ivTitleLayoutParam);
			}
		}
		// 选中的下一个View 的下面几项隐藏
		else if (position > selectPos + 1) {
			ll_parentLp.height = 0;
			ll_parent.setLayoutParams(ll_parentLp);

			tv_title.setTextColor(mDefaultTitleColor);
			tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTitleSize);
			llContent.setVisibility(View.INVISIBLE);
		}
		llContent.requestLayout();
		ll_parent.setTag(waterFallItemMode);
	}

	/**
	 * Removes the mode's row, parks it in mContentMap for a later addContent, and re-lays every
	 * later row for its new position.
	 */
	public void removeContent(WaterFallItemMode itemMode) {
		LogUtils.d(TAG, "removeContent() itemMode=" + itemMode);
		if (itemMode == null || ListUtils.isEmpty(mWaterFallItemModes)) {
			return;
		}
		int index = mWaterFallItemModes.indexOf(itemMode);
		LogUtils.d(TAG, "removeContent() index=" + index);
		if (index < 0) {
			LogUtils.e(TAG, "removeContent() mWaterFallItemModes has not contains itemMode");
			return;
		}
		LinearLayout view = (LinearLayout) getChildAt(index);
		LogUtils.d(TAG, "removeContent() view = " + view);
		if(view != null) {
			mContentMap.put(itemMode, view);
			removeView(view);
		}
		mWaterFallItemModes.remove(itemMode);
		for (int i = index; i < mWaterFallItemModes.size(); i++) {
			WaterFallItemMode item = mWaterFallItemModes.get(i);
			if (item == null) {
				LogUtils.e(TAG, " WaterFallItemMode = null");
				continue;
			}
			refreshView(item, i);
		}
	}

	/**
	 * Runs before selectPos is decremented, so selectPos is still the old selection. The row above
	 * becomes selected, the current one shrinks to the short height, the one below it collapses to
	 * 0, and a hidden row returns as a title row.
	 */
	public void scrollToDown() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "scrollToDown water fall  scrollToDown selectPos=" + selectPos);
		}
		int contentBottomHeight = 0;
		AnimUtils animUtils = new AnimUtils();
		animUtils.setAnimHelper(mAnimHelper);
		if (selectPos - 2 >= 0) {
			// With the default two title rows this is the row that re-enters the title band, e.g.
			// selectPos 3 brings back row 0; getChildAt returns null for an index out of range.
			View fzsView = getChildAt(selectPos - 1 - mSelectTopShowNum);

			if (fzsView != null) {
				WaterFallItemMode itemMode = (WaterFallItemMode) fzsView.getTag();
				animUtils.none2TopView(fzsView, scrollLength, itemMode);
			}
		}
		View firstVisibleView = getChildAt(selectPos - 1);
		if (firstVisibleView == null) {
			LogUtils.e(TAG, "firstView==null count =", getChildCount(), " selectpos=", selectPos);
			// With no row above there is nothing to select, and only the top row animation may
			// already have been queued.
			return;
		}
		WaterFallItemMode firstItemMode = (WaterFallItemMode) firstVisibleView.getTag();
		contentBottomHeight = firstItemMode.contentBottomHeight;
		LogUtils.d(TAG, "scrollToDown() contentBottomHeight=" + contentBottomHeight);
		View selectView = getChildAt(selectPos);
		if (selectView != null) {
			WaterFallItemMode selectItemMode = (WaterFallItemMode) selectView.getTag();
			// The short height uses the new selection's contentBottomHeight, as refreshView does
			// for the row below the selected one.
			animUtils.selectView2Bottom(selectView, contentBottomHeight > 0 ? contentBottomHeight : mDefaultBottomHeight, mDefaultTitleSize, mDefaultTitleColor,
					selectItemMode);
		}

		animUtils.topView2Select(firstVisibleView,
				firstItemMode.contentHeight + mSelectTitleSize + mItemBottomHeight + mTitlePaddingHeight, mSelectTitleSize, mSelectTitleColor, firstItemMode);
		animUtils.bottomView2None(getChildAt(selectPos + 1), 0);
	}

	/**
	 * Runs before selectPos is incremented. The next row grows to selected height, the current one
	 * shrinks to its titleHeight, the row two below comes in as the new short row, and one title
	 * row at the top fades out.
	 */
	public synchronized void scrollToUp() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "scrollToUp water fall scrollToUp selectPos=" + selectPos);
		}
		int contentBottomHeight = 0;
		AnimUtils animUtils = new AnimUtils();
		animUtils.setAnimHelper(mAnimHelper);
		View nextView = getChildAt(selectPos + 1);
		if (nextView != null) {
			WaterFallItemMode nextItemMode = (WaterFallItemMode) nextView.getTag();
			contentBottomHeight = nextItemMode.contentBottomHeight;
			LogUtils.d(TAG, "scrollToUp() contentBottomHeight=" + contentBottomHeight);
		}

		// Near the end this child is the spacer, whose tag is null, so AnimUtils receives a null
		// mode.
		View waterFallItemModeThreeView = getChildAt(selectPos + 2);
		if (waterFallItemModeThreeView != null) {
			WaterFallItemMode waterFallItemModeThree = (WaterFallItemMode) waterFallItemModeThreeView.getTag();
			if (waterFallItemModeThree == null) {
				LogUtils.d(TAG, "waterFallItemModeThree = null selectPos=" + selectPos);
			}
			if (mAttachTag == ATTACH_TAG_AI_RECOGNIZE) {
				animUtils.none2BottomView(waterFallItemModeThreeView, 0, waterFallItemModeThree);
			} else {
				animUtils.none2BottomView(waterFallItemModeThreeView, contentBottomHeight > 0 ? contentBottomHeight : mDefaultBottomHeight,
						waterFallItemModeThree);
			}
		}

		if (nextView != null) {
			WaterFallItemMode nextItemMode = (WaterFallItemMode) nextView.getTag();
			// Same selected height as refreshView: content + large title + padding + bottom gap.
			int bottomSelectTitleSize = nextItemMode.contentHeight + mSelectTitleSize + mTitlePaddingHeight;
			animUtils.bottomView2Select(nextView, bottomSelectTitleSize + mItemBottomHeight,
					mSelectTitleSize, mSelectTitleColor, nextItemMode);
		}

		View selectView = getChildAt(selectPos);
		if (selectView != null) {
			WaterFallItemMode selectItemMode = (WaterFallItemMode) selectView.getTag();
			animUtils.selectView2Top(selectView, selectItemMode.titleHeight, mDefaultTitleSize, mDefaultTitleColor, selectItemMode);
		}

		if (selectPos > 0) {
			// E.g. selectPos 3 fades out row 1, leaving rows 2 and 3 as the two title rows above
			// the new selection, row 4.
			View lastView = getChildAt(selectPos - mSelectTopShowNum);
			LogUtils.d(TAG, "firstView=" + lastView);
			if (lastView != null) {
				animUtils.topView2None(lastView, 0, scrollLength);
			}
		}
	}

	public void setAnimListener(IWaterFallAnimListener animListener) {
		// The listener lives on the shared AnimHelper, so it hears every scroll and refresh
		// animation.
		mAnimHelper.setAnimListener(animListener);
	}

	public void setAttachTag(int attachTag) {
		this.mAttachTag = attachTag;
	}

	public void setClipChildren(boolean clipToPadding) {
		super.setClipChildren(clipToPadding);
	}

	/**
	 * Sizes and colours set here take effect only when rows are next laid out or animated.
	 */
	public void setDefaultBottomHeight(int defaultBottomHeight) {
		this.mDefaultBottomHeight = defaultBottomHeight;
	}

	public void setDefaultTitleColor(int defaultTitleColor) {
		this.mDefaultTitleColor = defaultTitleColor;
	}

	public void setDefaultTitleSize(int defaultTitleSize) {
		this.mDefaultTitleSize = defaultTitleSize;
	}

	public void setDividerDrawable(Drawable drawable) {
		mDividerDrawable = drawable;
	}

	/**
	 * Does nothing when needFocus is false.
	 */
	public void setFocus(final View view, final boolean needFocus) {
		if (needFocus) {
			view.setFocusable(true);
			view.setFocusableInTouchMode(false);
			view.requestFocus();
		}
	}

	public void setIKeyEventListener(IKeyEventListener IKeyEventListener) {
		this.IKeyEventListener = IKeyEventListener;
	}

	public void setItemBottomHeight(int itemBottomHeight) {
		this.mItemBottomHeight = itemBottomHeight;
	}

	public void setMarginBottom(int marginBottom) {
		this.mMarginBottom = marginBottom;
	}

	public void setMarginLeft(int marginLeft) {
		this.mMarginLeft = marginLeft;
	}

	public void setSelectChangeListener(ISelectChangeListener listener) {
		this.mSelectChangeListener = listener;
	}

	/**
	 * Only stores the index; rows are not re-laid until refreshData or refreshView runs.
	 */
	public void setSelectPos(int selectPos) {
		this.selectPos = selectPos;
	}

	public void setSelectTitleColor(int selectTitleColor) {
		this.mSelectTitleColor = selectTitleColor;
	}

	public void setSelectTitleSize(int selectTitleSize) {
		this.mSelectTitleSize = selectTitleSize;
	}

	public void setTitlePaddingHeight(int titlePaddingHeight) {
		this.mTitlePaddingHeight = titlePaddingHeight;
	}
}
