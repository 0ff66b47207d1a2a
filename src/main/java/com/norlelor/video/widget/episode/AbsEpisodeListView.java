/*
 * Builds a TV-style episode picker. A top row of ten child item views shows one page of episodes,
 * and an optional row of parent items below shows page labels, with five child pages to each
 * parent page. Callers configure it in order: background resource, dimensions, page type and zoom,
 * then the first setDataSource, which builds the views once through init. Page maps come either
 * straight from a cache or from an EpisodeDataThreadClass load. A load's result is posted to the
 * main-looper handler and dropped if a later load has started. D-pad keys move focus between rows
 * and flip pages, wrapping at both ends. Focus changes recolour items, run zoom animations and
 * show or hide a tip popup.
 */
package com.norlelor.video.widget.episode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.norlelor.tvapi.type.PayMarkType;
import com.norlelor.video.widget.ItemPopupWindow;
import com.norlelor.video.widget.util.AnimationUtils;
import com.norlelor.video.widget.util.DebugOptions;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.widget.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses supply the item views through getEpisodeChildItem and getEpisodeParentItem. T is the
 * custom payload each EpisodeData carries, which mEpisodeOperator compares when deciding whether a
 * setDataSource call repeats the current list and video.
 */
@SuppressLint("ClickableViewAccessibility")
public abstract class AbsEpisodeListView<T> extends RelativeLayout implements EpisodeListViewManager,
		View.OnFocusChangeListener, View.OnClickListener {

	/**
	 * 是否是开发调试模式
	 */
	private static final boolean DEBUGMODE = DebugOptions.isInDebugMode();

	// / <summary> 设置下拉菜单 </summary>
	public static final int SHOW_PARENT_GROUP = 100;

	// / <summary> 隐藏下拉菜单 </summary>
	public static final int HIDE_PARENT_GROUP = 101;

	/**
	 * 含中文时子项字号的默认减小值
	 */
	private static final int DECREASE_FONT_SIZE = 6;

	/**
	 * 含中文时父项字号的默认减小值
	 */
	private static final int DECREASE_PARENT_FONT_SIZE = 3;

	/**
	 * Holds the instance's identity hash in hex, so log lines from several lists on screen can be
	 * told apart.
	 */
	protected final String TAG;

	protected Context mContext;

	// 长按左右键时是否主动查找并请求下一个焦点
	private boolean mEnable;

	// 布局的view使用的id
	private static final AtomicInteger ITEM_BASE_ID_CHILD = new AtomicInteger(45756743);
	/**
	 * Every id comes from getAndIncrement, so items and row layouts get distinct ids across
	 * instances. The layout code places each item right of the id one below its own, which relies
	 * on the ids handed out inside one build loop being consecutive.
	 */
	private static final AtomicInteger ITEM_BASE_ID_PARENT = new AtomicInteger(91513486);
	private static final AtomicInteger BASE_CHILD_LAYOUT_ID = new AtomicInteger(6636321);
	private static final AtomicInteger BASE_PARENT_LAYOUT_ID = new AtomicInteger(1118481);

	// 含中文时字号的减小值
	private int mChineseDecreaseFontSize;
	/**
	 * Pixel amount taken off mParentTextSize for parent labels that contain Chinese. setDimens
	 * sets it from a dimension resource or from DECREASE_PARENT_FONT_SIZE.
	 */
	private int mParentChineseDecreaseFontSize;

	/**
	 * Created on first use by dismissTipsPopWindow and reused for every later dismiss post.
	 */
	private AbsEpisodeListView<T>.DissmissTipWindowRunnable mDissmissTipRunnable;
	/**
	 * 背景框的padding
	 */
	private Rect mBgDrawablePaddings;
	/**
	 * 焦点查找时使用的临时矩形
	 */
	private Rect mTempRect = new Rect();

	private GestureDetector mGestureDetector;

	/**
	 * Created in init. It remembers the selected child, child page and parent page so that a
	 * repeated setDataSource with the same list and video can restore them without reloading.
	 */
	private EpisodeCache mCache;

	// 自动聚焦到选中项
	private boolean mAutoFocusSelection;

	// / <summary> 默认页类型 </summary>
	private int mPageType;

	// / <summary> 单页数量（父列表个数 ） </summary>
	private int mParentItemCountPerPage = 5;

	// 是否支持焦点放大效果
	private boolean mZoomEnabled = true;

	// tip窗口的显示参数
	private PopWindowParams mPopWindowParams;

	/**
	 * 弹出的tip窗口
	 */
	private ItemPopupWindow mTipsWindow;

	/**
	 * 获得焦点或者被选中的tip窗口显示位置
	 */
	private ItemPopupWindow.VerticalPosition mTipShowLoc = ItemPopupWindow.VerticalPosition.DROPUP;

	/**
	 * 在以组件为参考坐标系下，添加的tip相对参考坐标系左上坐标的偏移值
	 */
	private int mTipOffsetXOfAnchorView = -1;
	private int mTipOffsetYOfAnchorView = -1;

	/**
	 * Both hold the id last given to setNextFocusUpId or setNextFocusDownId, or -1 for none. init
	 * reapplies them because it rebuilds the item views that carry the ids.
	 */
	private int mNextFocusUpId = -1;
	private int mNextFocusDownId = -1;
	/**
	 * Index within its page of the selected episode's item. It is marked only when mCurChildPage
	 * equals mSelectedChildPage.
	 */
	private int mSelectedChild;
	private int mSelectedChildPage;
	/**
	 * Outermost ViewGroup above this view, found once by findRootView and then reused.
	 */
	private View mRootView = null;
	/**
	 * Child page shown in the top row, used as a key into mDataMap. It stays -1 until data
	 * arrives, and leftRightKey and getDesiredFocusParent treat a negative page as having no data.
	 */
	private int mCurChildPage = -1;
	private int mCurParentPage = -1;
	/**
	 * Page drawn by the previous refreshChildData. When the current page differs from it,
	 * mFocusedChild is reset to 0.
	 */
	private int mPrevChildPage = -1;
	/**
	 * Filled by init with exactly ten child items and mParentItemCountPerPage parent items, in
	 * on-screen order from left to right. Indices into these lists are the positions within a
	 * page.
	 */
	private List<BaseEpisodeItemView> mChildList;
	private List<BaseEpisodeItemView> mParentList;
	/**
	 * Moves from NOT_INITED through INITING to INITED around the single init call in
	 * setDataSource. Style refreshes are ignored while it is still NOT_INITED.
	 */
	private volatile InitStatus mInitStatus = InitStatus.NOT_INITED;
	private EpisodelistReadyListener mEpisodelistReadyListener;
	private boolean mEnableShowTip = true;
	/**
	 * MIN_VALUE marks that no background has been set; setDimens refuses to run while it is still
	 * the marker. The drawable's padding drives every padded size and margin, so it must be set
	 * first.
	 */
	private int mItemBgResId = Integer.MIN_VALUE;
	protected ItemStyleParam mItemStyleParam = new ItemStyleParam();

	// 内部子项放大动画的缩放系数
	private float mAnimRatio = 1.05f;
	/**
	 * Computed in setDimens so that a zoomed parent item grows by the same number of pixels as a
	 * zoomed child item.
	 */
	private float mParentZoomRatio;

	// 内部子项焦点变化的动画持续时间
	private int mAnimDuration = 300;
	/**
	 * Last child that gained focus. enableShowTip(true) reshows its tip, and the field is cleared
	 * when an ancestor becomes GONE.
	 */
	private View mLastView;

	/**
	 * Pairs a row's standard text size with the amount to subtract for Chinese text, so
	 * resizeFontSize can serve both the child and the parent row.
	 */
	private static class FontSizeInfo {

		public FontSizeInfo(int standardFontSize, int decreaseFontSize) {
			this.mStandardFontSize = standardFontSize;
			this.mDecreaseFontSize = decreaseFontSize;
		}

		public int mStandardFontSize;
		public int mDecreaseFontSize;
	}

	/**
	 * Lifecycle marker for the one-time build of the item views.
	 */
	enum InitStatus {
		NOT_INITED, INITING, INITED;
	}

	/**
	 * <strong>Summary: </strong> OnEpisodeClickListener.
	 * 
	 */
	public interface OnEpisodeClickListener<T> {
		void onEpisodeClick(View view, int position);

		/**
		 * onClick in this class calls this overload, passing the EpisodeData bound to the clicked
		 * item.
		 */
		void onEpisodeClick(View view, EpisodeData<T> data);
	}

	/**
	 * <strong>Summary: </strong> OnEpisodeFocusChangeListener.
	 * 
	 */
	public interface OnEpisodeFocusChangeListener {
		void onEpisodeFocus(int position);
	}

	/**
	 * <strong>Summary: </strong> OnEpisodeSlideListener.
	 * 
	 */
	public interface OnEpisodeSlideListener {
		void onEpisodeSlide(int position);
	}

	/**
	 * 子项和父项的宽
	 */
	private int mChildWidth;
	private int mParentWidth;

	/**
	 * 子项和父项的高
	 */
	private int mChildHeight;
	private int mParentHeight;
	/**
	 * Text sizes in pixels. setDimens resolves them from dimension resources, and the parent size
	 * falls back to the child size when no parent resource is given.
	 */
	private int mChildTextSize;
	private int mParentTextSize;
	/**
	 * 相邻item之间的左外边距
	 */
	private int mMarginleft;
	/**
	 * 父子容器间的距离
	 */
	private int mParentMarginTop;
	private OnEpisodeClickListener<T> onEpisodeClickListener = null;
	private OnEpisodeFocusChangeListener onEpisodeFocusChangeListener = null;
	/**
	 * Row containers created in init. The parent row exists only when the page type is not
	 * HIDE_PARENT_GROUP.
	 */
	private RelativeLayout parentLayout;
	private RelativeLayout childLayout;
	/**
	 * Called on the main looper with the result of the worker thread started in setDataSource or
	 * updateDataSource. It only stores state and posts MSG_DATA_READY.
	 */
	private EpisodelistThreadCallback<T> mEpisodelistThreadCallback = new EpisodelistThreadCallback<T>() {

		// Replaces both page maps and moves the shown child and parent pages to the pages of the
		// selected episode. It mirrors this into mCache, then defers the redraw to MSG_DATA_READY.
		// A null or empty map leaves all state unchanged.
		@Override
		void onReady(HashMap<Integer, List<EpisodeData<T>>> map,
				HashMap<Integer, List<String>> mParentMap, int selectedChild,
				int childCurrentPage, int parentCurrentPage) {
			
			if(LogUtils.mIsDebug) {
				LogUtils.d(TAG, "onReady map=" + map.size() + "/" + mParentMap.size() + "/" + selectedChild+ "/" + childCurrentPage+ "/" + parentCurrentPage);
			}
			if (map == null || map.size() == 0) {
				return;
			}

			AbsEpisodeListView.this.mDataMap = map;
			AbsEpisodeListView.this.mParentMap = mParentMap;
			mSelectedChild = selectedChild;
			// The selected page and the shown page become the same, so the selected item is
			// visible and marked after the redraw.
			mSelectedChildPage= mCurChildPage = childCurrentPage;
			mCurParentPage = parentCurrentPage;

			if (mCache != null) {
				mCache.setSelectedChild(mSelectedChild);
				mCache.setCurrentPage(childCurrentPage);
				mCache.setCurrentParentPage(parentCurrentPage);
			}
			mHandler.sendEmptyMessage(MSG_DATA_READY);
		}
		
		// Unlike onReady, it leaves mCurChildPage and mCurParentPage alone, so the rows stay on
		// the page being browsed while the selection mark moves. mCache still records the loaded
		// pages for a later restore.
		@Override
		void updateReady(HashMap<Integer, List<EpisodeData<T>>> map,
				HashMap<Integer, List<String>> mParentMap, int selectedChild,
				int childCurrentPage, int parentCurrentPage) {
			
			if (LogUtils.mIsDebug){
				LogUtils.d(TAG, "onReady map=" + map.size() + "/" + mParentMap.size());
			}
			if (map == null || map.size() == 0) {
				return;
			}

			AbsEpisodeListView.this.mDataMap = map;
			AbsEpisodeListView.this.mParentMap = mParentMap;
			mSelectedChild = selectedChild;
			mSelectedChildPage = childCurrentPage;

			if (mCache != null) {
				mCache.setSelectedChild(mSelectedChild);
				mCache.setCurrentPage(childCurrentPage);
				mCache.setCurrentParentPage(parentCurrentPage);
			}
			mHandler.sendEmptyMessage(MSG_DATA_READY);
		}
	};
	/**
	 * Load counter. It is raised by each worker load that newLoadCallback starts and by each cache
	 * load applied directly. A worker result is applied only if the number it captured is still
	 * current. Example: load A gets 1 and load B gets 2; when A's result arrives later it sees 1
	 * != 2 and is discarded.
	 */
	private int mLoadSeq;

	/**
	 * Wraps the shared callback for one load, so its result is applied on the main looper and only
	 * when no later load has started.
	 */
	private EpisodelistThreadCallback<T> newLoadCallback() {
		// Captured at start, so this load can later tell whether another load began after it.
		final int seq = ++mLoadSeq;
		return new EpisodelistThreadCallback<T>() {
			@Override
			void onReady(final HashMap<Integer, List<EpisodeData<T>>> map,
					final HashMap<Integer, List<String>> parentMap, final int selectedChild,
					final int childCurrentPage, final int parentCurrentPage) {
				// Posting moves the result onto the main looper, so the sequence check and every
				// field write happen on the same thread as key and focus handling.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (seq == mLoadSeq) {
							mEpisodelistThreadCallback.onReady(map, parentMap, selectedChild,
									childCurrentPage, parentCurrentPage);
						}
					}
				});
			}

			@Override
			void updateReady(final HashMap<Integer, List<EpisodeData<T>>> map,
					final HashMap<Integer, List<String>> parentMap, final int selectedChild,
					final int childCurrentPage, final int parentCurrentPage) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (seq == mLoadSeq) {
							mEpisodelistThreadCallback.updateReady(map, parentMap, selectedChild,
									childCurrentPage, parentCurrentPage);
						}
					}
				});
			}
		};
	}

	/**
	 * Position in the current child page of the child that last gained focus, or -1 before any
	 * focus. It becomes 0 whenever the shown page changes. parentUpKey, resetNextFocus and
	 * getDesiredFocusChild use it to decide where focus returns.
	 */
	private int mFocusedChild = -1;
	private static final int MSG_DATA_READY = 100;
	private static final int MSG_PARAM_REFRESH_CHILD = 200;
	private static final int MSG_PARAM_REFRESH_PARENT = 300;
	/**
	 * Every refresh, tip show and tip dismiss is posted here, so they run on the main looper in
	 * the order posted. onDetachedFromWindow removes everything still pending.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_READY:
				// Redraws both rows from the stored page fields, then points mFocusedChild at the
				// selection, so moving up from the parent row lands on the selected episode.
				setSelectedChild(mSelectedChild, mCurChildPage);
				mFocusedChild = mSelectedChild;
				if (null != mEpisodelistReadyListener) {
					mEpisodelistReadyListener.onReady();
				}
				break;
			case MSG_PARAM_REFRESH_CHILD:
				refreshChildData();
				break;
			case MSG_PARAM_REFRESH_PARENT:
				refreshParentData(mCurParentPage);
				break;
			}
		};
	};

	private View.OnKeyListener mChildOnKeyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
					&& event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
					onClick(view);
				return true;
			}
			return false;
		}
	};

	/**
	 * Before init no item views exist, so style changes are ignored. After init they become posted
	 * redraws, and the parent redraw is skipped when the parent row is hidden.
	 */
	private IItemStyleParamRefreshListener mItemStyleParamRefreshListener = new IItemStyleParamRefreshListener() {
		@Override
		public void onDataChange(RefreshType refreshType) {
			
			if (mInitStatus == InitStatus.NOT_INITED) {
				return;
			}

			boolean parentVisible = (mPageType != HIDE_PARENT_GROUP);

			switch (refreshType) {
			case ALL:
				refreshChildInMain();
				if (parentVisible) {
					refreshParentInMain();
				}
				break;
			case PARENT:
				if (parentVisible) {
					refreshParentInMain();
				}
				break;
			case CHILD:
				refreshChildInMain();
				break;
			default:
				break;
			}
		}

		// Sending a message keeps the redraw on the main looper, whichever thread changed the
		// style parameters.
		private void refreshParentInMain() {
			Message message = Message.obtain();
			message.what = MSG_PARAM_REFRESH_PARENT;
			mHandler.sendMessage(message);
		}

		private void refreshChildInMain() {
			Message message = Message.obtain();
			message.what = MSG_PARAM_REFRESH_CHILD;
			mHandler.sendMessage(message);
		}
	};

	public AbsEpisodeListView(Context context) {
		this(context, null);
	}

	public AbsEpisodeListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Only the item lists and the style listener are set up here. The item views are built later
	 * by init, on the first setDataSource, after background and dimensions have been configured.
	 */
	public AbsEpisodeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mChildList = new ArrayList<BaseEpisodeItemView>();
		mParentList = new ArrayList<BaseEpisodeItemView>();
		
		mContext = context;
		TAG = "player/widget/AbsEpisodeListView@" + Integer.toHexString(hashCode());

		if (DEBUGMODE) {
			this.setBackgroundColor(DebugOptions.DEBUG_BG_COLOR);
		}
		
		// Registers on the default style object. setItemTextStyle repeats this for a replacement,
		// because only the registered object can trigger redraws.
		mItemStyleParam.setItemStyleParamRefreshListener(mItemStyleParamRefreshListener);

		LogUtils.d(TAG, "AbsEpisodeListView()");
	}

	/**
	 * 已废弃，不再生效.
	 *
	 * @param value 无效参数
	 */
	@Deprecated
	public void setDataSource(int value) {

	}

	/**
	 * 已废弃，不再生效.
	 *
	 * @param value 无效参数
	 */
	@Deprecated
	public void updateDataSource(int value) {
	}

	/**
	 * <strong>Summary: </strong>设置动画时长
	 *
	 * @param duration 动画时长
	 */
	public void setAnimDuration(int duration) {
		this.mAnimDuration = duration;
	}

	/**
	 * <p><strong>Summary: </strong>设置动画缩放系数
	 *
	 * @param ratio 输入缩放比例
	 */
	public void setAnimRatio(float ratio) {
		// Used directly for child zoom. setDimens also derives mParentZoomRatio from it, so set it
		// before setDimens for the parent ratio to match.
		this.mAnimRatio = ratio;
	}

	/**
	 * 设置有角标的item，已废弃，不再生效.
	 */
	@Deprecated
	public void video(int position, int resid) {
	}

	/**
	 * 设置带角标的position list，已废弃，不再生效.
	 */
	@Deprecated
	public void setCornerIconPositionList(ArrayList<Integer> positionList) {
	}

	/**
	 * 设置集数内容，已废弃，不再生效.
	 */
	@Override
	@Deprecated
	public void setDataSource(int position, int page) {

	}

	/**
	 * 设置集数tips的内容，已废弃，不再生效.
	 */
	@Deprecated
	public void setTipsContent(HashMap<Integer, String> tipsMap) {
	}

	/**
	 * 设置弹窗tips文字的颜色，已废弃，不再生效.
	 */
	@Deprecated
	public void setTipsTextColor(int color) {
	}

	/**
	 * 设置弹窗tips文字的大小，已废弃，不再生效.
	 */
	@Deprecated
	public void setTipsTextSizePixel(int textSize) {

	}

	/**
	 * 设置弹窗tips文字的大小资源，已废弃，不再生效.
	 */
	@Deprecated
	public void setTipsTextSizeResId(int textSizeResId) {

	}

	/**
	 * 支持每个item的动态设置，已废弃，不再生效.
	 */
	@Deprecated
	public void setVipCornerList(HashMap<Integer, PayMarkType> disableList) {

	}

	/**
	 * 支持每个item的动态设置角标，已废弃，不再生效.
	 */
	@Deprecated
	public void setVipCornerMap(HashMap<Integer, String> corners) {
	}

	/**
	 * 设置弹窗背景，已废弃，不再生效.
	 */
	@Deprecated
	public void setTipsBgResId(int countPerLineResId) {

	}

	/**
	 * 设置disablelist，已废弃，不再生效.
	 */
	@Deprecated
	public void setDisableOrderList(List<Integer> disableList) {
	}

	/**
	 * 设置不同type 的item textstyle，已废弃，不再生效.
	 */
	@Deprecated
	public void setItemDisableTextStyle(int type, int textStyle) {
	}

	/**
	 * Called once for each of the ten child slots in init. Each call must return a new view,
	 * because every result is added to a layout and kept in mChildList.
	 */
	abstract BaseEpisodeItemView getEpisodeChildItem();

	/**
	 * Called once per parent slot in init, mParentItemCountPerPage times. Each call must return a
	 * distinct view.
	 */
	abstract BaseEpisodeItemView getEpisodeParentItem();

	/**
	 * Must be called before the first setDataSource. initPopWindow creates the tip window only
	 * when these parameters exist, and it never creates a second window.
	 */
	public void setPopWindowParams(PopWindowParams mPopWindowParams) {
		this.mPopWindowParams = mPopWindowParams;

	}

	/**
	 * Items already built keep their current colours until the next refresh, which the newly
	 * registered listener or a page change triggers.
	 */
	public void setItemTextStyle(ItemStyleParam style) {
		mItemStyleParam = style;

		if(mItemStyleParam != null) {
			mItemStyleParam.setItemStyleParamRefreshListener(mItemStyleParamRefreshListener);
		}
	}

	public ItemStyleParam getItemStyleParam() {
		return mItemStyleParam;
	}

	/**
	 * 设置弹窗tips的状态
	 */
	public void enableShowTip(boolean enable) {
		// Turning tips on while focus is inside this view reshows the tip for the last focused
		// child. Turning them off posts a dismiss.
		mEnableShowTip = enable;
		if (enable) {
			if (hasFocus()) {
				showTipsPopWindow(mLastView);
			}
		} else {
			dismissTipsPopWindow();
		}
	}

	/**
	 * Returns true as soon as any character falls in the range tested by isChinese(char). Null and
	 * empty strings give false.
	 */
	public boolean isChinese(String text) {
		boolean containsChinese = false;
		if (text != null) {
			for (char c : text.toCharArray()) {
				if (isChinese(c)) {
					containsChinese = true;
					break;
				}
			}
		}
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "isChinese str=" + text + ",isContain=" + containsChinese);
		}
		return containsChinese;
	}

	/**
	 * Inclusive range test on a single UTF-16 code unit.
	 */
	public boolean isChinese(char c) {
		return c >= 0x4E00 && c <= 0x9FA5;// 根据字节码判断
	}

	/**
	 * Call order matters: setItemBackgroundResource first, because the drawable padding feeds
	 * every size below, and setAnimRatio before this if parent zoom should match it. The result
	 * fixes item sizes, gaps and parent items per page, all used when init builds the rows.
	 */
	public void setDimens(DimensParamBuilder dpBuilder) {
		if (mItemBgResId == Integer.MIN_VALUE) {
			throw new IllegalStateException(
					"Item background resource must be set before calling this method!");
		}

		if (null == dpBuilder || !dpBuilder.isValid()) {
			throw new IllegalArgumentException(
					"Please provide at least 4 valid parameters for setDimen()!");
		}

		mChildTextSize = getDimensionPixelSize(dpBuilder.mChildTextSizeResId);
		mChildWidth = dpBuilder.mChildWidth;
		mChildHeight = dpBuilder.mChildHeight;
		int itemSpacing = dpBuilder.mItemSpacing;

		mParentHeight = dpBuilder.mParentHeight;
		// A missing or non-positive parent height means the parent row uses the child height.
		if(mParentHeight <= 0) {
			mParentHeight = mChildHeight;
		}

		// A resource id of 0 means not provided: the parent text size falls back to the child
		// size, and the Chinese reductions fall back to the class defaults.
		mParentTextSize = (dpBuilder.mParentTextSizeResId != 0) ? getDimensionPixelSize(dpBuilder.mParentTextSizeResId)
				: mChildTextSize;

		mChineseDecreaseFontSize = (dpBuilder.mChineseDecreaseFontSizeId != 0) ? getDimensionPixelSize(dpBuilder.mChineseDecreaseFontSizeId)
				: DECREASE_FONT_SIZE;

		mParentChineseDecreaseFontSize = (dpBuilder.mParentChineseDecreaseFontSizeId != 0) ? getDimensionPixelSize(dpBuilder.mParentChineseDecreaseFontSizeId)
				: DECREASE_PARENT_FONT_SIZE;
		// Extra space a zoomed child needs beyond its padded size, used below as part of the gap
		// between the rows.
		int zoomInWidth = getZoomInSpace(mChildWidth + getBgDrawablePaddings().left*2,
						mChildHeight + getBgDrawablePaddings().top*2);
		// SINGLE_CHILD_WIDTH gives ten parent items as wide as a child. DOUBLE_CHILD_WIDTH gives
		// five wider items from getDefaultParentWidth. Any other mode throws.
		switch (dpBuilder.mParentLayoutMode) {
		case SINGLE_CHILD_WIDTH:
			mParentWidth = mChildWidth;
			mParentItemCountPerPage = 10;
			break;
		case DOUBLE_CHILD_WIDTH:
			mParentWidth = getDefaultParentWidth(mChildWidth, mChildHeight, itemSpacing);
			mParentItemCountPerPage = 5;
			break;
		default:
			throw new IllegalArgumentException("current layout mode <" + dpBuilder.mParentLayoutMode
					+ "> is not supported");
		}
		// The row gap is the zoom space plus the spacing, so a zoomed child does not overlap the
		// parent row. The parent zoom that follows scales by the width ratio. Example: mAnimRatio
		// 1.05 with padded widths 200 and 100 gives 0.05 / 2 + 1 = 1.025, and 200 x 0.025 = 5 px,
		// the same as 100 x 0.05.
		mParentMarginTop = zoomInWidth + itemSpacing;
		// 父项按宽度比例缩小放大系数，使父项放大的像素与子项一致
		mParentZoomRatio = (mAnimRatio - 1.0f) / ((float) getParentWidthPadded() / getChildWidthPadded()) + 1.0f;
		// The horizontal gap between neighbouring items equals the row gap. setMarginleft can
		// replace it only when called after this and before init.
		mMarginleft = mParentMarginTop;
	}

	/**
	 * Half the width times the amount by which the default zoom exceeds 1, rounded, minus both
	 * side paddings. Example: width 100, ratio 1.1, left padding 2: round(50 x 0.1) = 5, then 5 -
	 * 4 = 1. The height argument does not enter the result.
	 */
	private int getZoomInSpace(int originParentItemWidth, int originParentItemHeight) {
		int zoomInWidth = Math.round((float) originParentItemWidth / 2.0f * (AnimationUtils.getDefaultZoomRatio() - 1.0f));
		int result = zoomInWidth + getBgDrawablePaddings().left*(-2);
		LogUtils.d(TAG, "getZoomInSpace: result=" + result + "deltaW=" +zoomInWidth);
		return result;
	}

	/**
	 * Loads the item background once and caches its padding until setItemBackgroundResource clears
	 * it. A null drawable gives an all-zero Rect. The resource id must name a drawable by the time
	 * this first runs.
	 */
	private Rect getBgDrawablePaddings() {
		if (null != mBgDrawablePaddings) {
			return mBgDrawablePaddings;
		}

		Drawable bgDrawable = mContext.getResources().getDrawable(mItemBgResId);

		mBgDrawablePaddings = new Rect();

		if (null != bgDrawable) {
			bgDrawable.getPadding(mBgDrawablePaddings);
		}

		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, ">> getBgDrawablePaddings, mBgDrawablePaddings("
				+ mBgDrawablePaddings.left + ", " + mBgDrawablePaddings.top
				+ ", " + mBgDrawablePaddings.right + ", "  + mBgDrawablePaddings.bottom);
		}

		return mBgDrawablePaddings;
	}

	/**
	 * Two padded child widths plus the zoom space, minus one pair of side paddings, plus the
	 * spacing. Example: child 100, padding 10, zoom space 4, spacing 20: 120 + 120 + 4 - 20 + 20 =
	 * 244.
	 */
	private int getDefaultParentWidth(int childItemWidth, int childItemHeight,
			int itemSpacing) {
		int paddingLeft = getBgDrawablePaddings().left;
		int paddingTop = getBgDrawablePaddings().top;
		int childWidthPadded = childItemWidth + paddingLeft * 2;
		int zoomInWidth = getZoomInSpace(childWidthPadded, childItemHeight + paddingTop * 2);
		return childWidthPadded + childWidthPadded + zoomInWidth - paddingLeft * 2 + itemSpacing;
	}

	private int getDimensionPixelSize(int resId) {
		return mContext.getResources().getDimensionPixelSize(resId);
	}

	/**
	 * Builds the whole view tree: the child row, the optional parent row below it, focus links
	 * between rows, clipping for zoom, and the tip window. setDataSource guards it so it runs once
	 * per instance.
	 */
	private void init(Context context) {
		mCache = new EpisodeCache();

		if(mItemBgResId == 0) {
			throw new IllegalStateException("please invoke setChildBackgroundResource(), setDimens first!");
		}

		// Clearing the views and both lists first means a rebuild never leaves stale items that
		// the index-based lookups could reach.
		this.removeAllViews();
		mParentList.clear();
		mChildList.clear();

		setFocusable(true);
		// Items get first chance at focus; this container takes focus only when no item can.
		this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

		int childGroupId = BASE_CHILD_LAYOUT_ID.getAndIncrement();
		childLayout = new RelativeLayout(context);
		childLayout.setId(childGroupId);
		LayoutParams rlEpChildLayoutParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		initChildLayout(context, childLayout);
		// Pulls the row left and up by the drawable padding, so the visible part of the first item
		// lines up with this view's edge while the padding has room for the zoom to draw.
		if (mZoomEnabled) {
			int childLeftPadding = getBgDrawablePaddings().left;

			int childTopPadding = getBgDrawablePaddings().top;
			rlEpChildLayoutParam.leftMargin -= childLeftPadding;
			rlEpChildLayoutParam.topMargin -= childTopPadding;
		}
		this.addView(childLayout, rlEpChildLayoutParam);

		if (mPageType != HIDE_PARENT_GROUP) {
			int parentGroupId = BASE_PARENT_LAYOUT_ID.getAndIncrement();
			parentLayout = new RelativeLayout(context);
			parentLayout.setId(parentGroupId);
			LayoutParams rlEpParentLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// The parent row sits below the child row, separated by the gap setDimens computed.
			rlEpParentLayoutParam.setMargins(0, mParentMarginTop, 0, 0);
			rlEpParentLayoutParam.addRule(RelativeLayout.BELOW, childGroupId);
			initParentLayout(context, parentLayout);

			if (mZoomEnabled) {
				int parentLeftPadding = getBgDrawablePaddings().left;
				rlEpParentLayoutParam.leftMargin -= parentLeftPadding;
			}
			
			this.addView(parentLayout, rlEpParentLayoutParam);
		}
		
		// add focus layout info
		childLayout.setNextFocusLeftId(childLayout.getId());
		// The row layouts name themselves as their left and right neighbours, and the up and down
		// links join the two rows.
		childLayout.setNextFocusRightId(childLayout.getId());
		if (mPageType != HIDE_PARENT_GROUP) {
			childLayout.setNextFocusDownId(parentLayout.getId());
			parentLayout.setNextFocusUpId(childLayout.getId());
			parentLayout.setNextFocusLeftId(parentLayout.getId());
			parentLayout.setNextFocusRightId(parentLayout.getId());
		}

		// Reapplies the stored external focus targets, because the items holding them were just
		// created.
		if (-1 != mNextFocusDownId) {
			setNextFocusDownId(mNextFocusDownId);
		}
		if (-1 != mNextFocusUpId) {
			setNextFocusUpId(mNextFocusUpId);
		}
		// Clipping is turned off here and on the direct parent so zoomed items can draw beyond
		// their bounds.
		if (mZoomEnabled) {
			setClipChildren(false);
			setClipToPadding(false);
			ViewParent parentGroup = getParent();
			if (parentGroup != null && parentGroup instanceof ViewGroup) {
				((ViewGroup) parentGroup).setClipChildren(false);
				((ViewGroup) parentGroup).setClipToPadding(false);
			}
		}

		initPopWindow();
	}

	/**
	 * Always builds ten items laid out in one line, each right of the previous one by id. The
	 * request-focus delegator lets this class choose which item actually takes focus when focus
	 * comes from another row or from outside.
	 */
	private void initChildLayout(Context context, RelativeLayout itemsLayout) {
		for (int i = 0; i < 10; i++) {
			int childItemId = ITEM_BASE_ID_CHILD.getAndIncrement();
			BaseEpisodeItemView epListItem = getEpisodeChildItem();
			epListItem.setId(childItemId);
			epListItem.setFocusable(true);
			epListItem.setOnFocusChangeListener(this);
			epListItem.setOnClickListener(mChildOnClickListener);
			epListItem.setBackgroundDrawable(mContext.getResources().getDrawable(mItemBgResId));
			epListItem.setRequestFocusDelegator(new BaseEpisodeItemView.RequestFocusDelegator() {
				@Override
				public boolean requestFocus(BaseEpisodeItemView view, int direction,
						Rect previouslyFocusedRect) {
				
					if (LogUtils.mIsDebug) {
						LogUtils.d(TAG, "childView.requestFocus, direction=" + direction + ", view="+ view);
					}
					// The focus before the move, searched from the window's outermost group, tells
					// whether focus is arriving from inside or outside this list.
					View focus = findRootView().findFocus();

					// Focus coming down from outside, or up from inside this list, goes to
					// getDesiredFocusChild. If that is another item, this request is redirected
					// there instead of taking focus.
					if (((FOCUS_DOWN == direction) && (!isInViewGroup(AbsEpisodeListView.this, focus)))
							|| ((FOCUS_UP == direction) && (isInViewGroup(AbsEpisodeListView.this, focus)))) {

						if (view == getDesiredFocusChild()) {
							return view
									.superRequestFocus(direction, previouslyFocusedRect);
						} else {
							return getDesiredFocusChild().requestFocus(direction);
						}
					} else if (FOCUS_LEFT == direction 
							|| FOCUS_RIGHT == direction
							|| FOCUS_FORWARD == direction
							|| FOCUS_BACKWARD == direction) {
						// Moves within the row keep the framework's default handling.
						return view.superRequestFocus(direction, previouslyFocusedRect);
					} else  {
						// request focus from outer to parent item.
						BaseEpisodeItemView curChild = getFocusView(mCurChildPage %5, mParentList);
						// Other vertical arrivals go to the parent item for the current child
						// page, whose index is mCurChildPage % 5. Example: child page 7 gives
						// parent index 2.
						return requestSettedFocus(false, curChild, direction);
					}
				}
			});
			epListItem.setTextColor(mItemStyleParam.getTextNormalColor());
			epListItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, mChildTextSize);
			epListItem.setGravity(Gravity.CENTER);

			// Items are sized including the drawable padding on both sides, so the text area
			// itself is mChildWidth by mChildHeight.
			LayoutParams rlEpNumChildItemLp = new LayoutParams(
					getChildWidthPadded(), getChildHeightPadded());
			rlEpNumChildItemLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if (i > 0) {
				rlEpNumChildItemLp.setMargins(mMarginleft, 0, 0, 0);
				rlEpNumChildItemLp.addRule(RelativeLayout.RIGHT_OF, childItemId - 1);
			}
			// Corner images are drawn inside the drawable padding, and the horizontal offset comes
			// from the style's VIP margins.
			epListItem.setCornerImagePadding(getBgDrawablePaddings());
			epListItem.setCornerImageMargin(mItemStyleParam.getVipImgMargins()[0], 0, 0, 0);
			itemsLayout.addView(epListItem, rlEpNumChildItemLp);
			mChildList.add(epListItem);
		}
		
		if (mZoomEnabled) {
			itemsLayout.setClipChildren(false);
		}
	}

	/**
	 * Same scheme as the child row, with mParentItemCountPerPage items of the parent size. The
	 * delegator sends vertical arrivals to the parent for the current child page and everything
	 * else back to the child row.
	 */
	private void initParentLayout(Context context, RelativeLayout itemsLayout) {
		for (int i = 0; i < mParentItemCountPerPage; i++) {
			int parentItemId = ITEM_BASE_ID_PARENT.getAndIncrement();
			BaseEpisodeItemView view = getEpisodeParentItem();
			view.setTextColor(mItemStyleParam.getTextNormalColor());
			view.setId(parentItemId);
			view.setFocusable(true);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mParentTextSize);
			view.setGravity(Gravity.CENTER);
			view.setBackgroundDrawable(mContext.getResources().getDrawable(mItemBgResId));
			view.setOnFocusChangeListener(this);
			view.setOnClickListener(mParentOnClickListener);
			view.setRequestFocusDelegator(new BaseEpisodeItemView.RequestFocusDelegator() {
				@Override
				public boolean requestFocus(BaseEpisodeItemView view, int direction,
						Rect previouslyFocusedRect) {
					if (LogUtils.mIsDebug) {
						LogUtils.d(TAG, "parentView.requestFocus, direction=" + direction 
								+ ", view="+ view);
					}
					View focus = findRootView().findFocus();
					if (((FOCUS_DOWN == direction) && (isInViewGroup(AbsEpisodeListView.this, focus)))
							|| ((FOCUS_UP == direction) && (!isInViewGroup(AbsEpisodeListView.this, focus)))) {
						BaseEpisodeItemView desiredFocusParent = (BaseEpisodeItemView) getDesiredFocusParent();
						// getDesiredFocusParent returns null before any data has arrived; the
						// request then fails.
						if (desiredFocusParent == null) {
							return false;
						}
						if (view == desiredFocusParent) {
							return view
									.superRequestFocus(direction, previouslyFocusedRect);
						} else {
							return getDesiredFocusParent().requestFocus(direction);
						}
					} else if (FOCUS_LEFT == direction 
							|| FOCUS_RIGHT == direction
							|| FOCUS_FORWARD == direction
							|| FOCUS_BACKWARD == direction) {
						return view.superRequestFocus(direction, previouslyFocusedRect);
					} else {
						// Any other vertical request puts focus back on the child row through
						// resetNextFocus.
						return resetNextFocus();
					}
				}
			});

			LayoutParams rlEpParentChildItemLp = new LayoutParams(
					getParentWidthPadded(), getParentHeightPadded());
			rlEpParentChildItemLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if (i > 0) {
				rlEpParentChildItemLp.setMargins(mMarginleft, 0, 0, 0);
				rlEpParentChildItemLp.addRule(RelativeLayout.RIGHT_OF, parentItemId - 1);
			}

			itemsLayout.addView(view, rlEpParentChildItemLp);
			mParentList.add(view);
		}
		if (mZoomEnabled) {
			itemsLayout.setClipChildren(false);
		}
	}

	/**
	 * Needs mPopWindowParams already set. Without them there is no tip window, and every show and
	 * dismiss does nothing.
	 */
	private void initPopWindow() {
		if (mTipsWindow == null && mPopWindowParams != null) {
			mTipsWindow = new ItemPopupWindow(mContext, mPopWindowParams);
		}
	}

	private void onFocusLeave() {
		if(LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onFocusLeave");
		}

		dismissTipsPopWindow();
	}

	/**
	 * Each padded size adds the drawable padding on both sides. Example: width 100 with left
	 * padding 8 gives 116.
	 */
	private int getChildWidthPadded() {
		return mChildWidth + getBgDrawablePaddings().left*2;
	}

	private int getChildHeightPadded() {
		return mChildHeight + getBgDrawablePaddings().top*2;
	}
	
	private int getParentWidthPadded() {
		return mParentWidth + getBgDrawablePaddings().left*2;
	}

	private int getParentHeightPadded() {
		return mParentHeight + getBgDrawablePaddings().top*2;
	}

	/**
	 * Item clicks go through onClick, which reports the bound EpisodeData and closes the tip.
	 */
	private OnClickListener mChildOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AbsEpisodeListView.this.onClick(v);
		}
	};

	/**
	 * Clicking a parent does the same as focusing it: the child row jumps to that parent's page,
	 * the parents are recoloured and the tip is dismissed.
	 */
	private OnClickListener mParentOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtils.d(TAG, "onFocusChange: {" + v.getId() + "} parent focus");
			if (DEBUGMODE) {
				logParentFocuses();
			}

			updateChild(v);
			traverseParent(v);

			dismissTipsPopWindow();
		}
	};

	@Override
	protected void onAttachedToWindow() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, ">> onAttachedToWindow()");
		}
		super.onAttachedToWindow();
	}

	/**
	 * When this view itself is already GONE it returns early. Otherwise, if a GONE change reaches
	 * it, the tip is dismissed and the remembered child is forgotten, so a later enableShowTip
	 * does not reshow a stale tip.
	 */
	@Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
		LogUtils.d(TAG, "onVisibilityChanged visibility=" + visibility);
		if (getVisibility() == View.GONE) {
			LogUtils.e(TAG, "already gone");
			return;
		}
		if (View.GONE == visibility) {
			onFocusLeave();
			mLastView = null;
		} 
    }
	/**
	 * Removing every pending message and callback also drops load results that have not been
	 * applied yet, queued refreshes and tip runnables. The window is dismissed directly because no
	 * post would run now.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtils.d(TAG, "onDetachedFromWindow()");

		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			LogUtils.d(TAG, "onDetachedFromWindow removeCallbacksAndMessages");
		}
		
		if(mTipsWindow != null) {			
			mTipsWindow.dismiss();
		}
	}

	/**
	 * Checks only the parent items visible on the current parent page. With no parent data the
	 * size is -1 and the result is false.
	 */
	private boolean isParentFocus() {
		if (mPageType != HIDE_PARENT_GROUP) {
			int parentSize = getParentSize(mCurParentPage);
			for (int i = 0; i < parentSize; i++) {
				if (mParentList.get(i).hasFocus()) {
					LogUtils.e(TAG, "isParentFocus: focused parent=" +  mParentList.get(i).getId());
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks only the items that carry episodes on the current child page; hidden trailing items
	 * are never counted.
	 */
	private boolean isChildFocus() {
		int childSize = getChildSize(mCurChildPage);
		for (int i = 0; i < childSize; i++) {
			if (mChildList.get(i).hasFocus()) {
				LogUtils.e(TAG, "isChildFocus: focused child=" + mChildList.get(i).getId());
				return true;
			}
		}
		return false;
	}
	
	private void logParentFocuses() {
		for (int i = 0; i < mParentList.size(); i++) {
			BaseEpisodeItemView view = mParentList.get(i);
			int next = view.getNextFocusDownId();
			int id = view.getId();
			LogUtils.i(TAG, "  parent[" + i + "] id/nextId=" + id +
						"/" + next);
		}
	}
	
	/**
	 * Handles key-down only. Up and down move focus between the rows. Left on the first item or
	 * right on the last filled item flips to the neighbouring page. With
	 * setEnableRequestFocusByParent on, held left and right keys run their own focus search.
	 * Everything else falls through to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		LogUtils.d(TAG, debugKeyEvent(event));
	
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return super.dispatchKeyEvent(event);
		}

		// 再逻辑判 上下左右键

		int childSize = getChildSize(mCurChildPage);
		int parentSize = getParentSize(mCurParentPage);
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, ">> mCurChildPage:" + mCurChildPage
					+ ", mCurParentPage:" + mCurParentPage, "childSize:"
					+ childSize + ", parentSize:" + parentSize);
		}
		// Without data for the current page, the event is refused and the default dispatch is
		// skipped, so focus does not move among empty items.
		if (childSize <= 0 || (mPageType == SHOW_PARENT_GROUP && parentSize <= 0)) {
			return false;
		}

		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (isParentFocus()) {
					parentUpKey();
					return true;
				}
				break;

			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (isChildFocus() && mPageType != HIDE_PARENT_GROUP) {
					childDownKey();
					return true;
				}
				break;

			// Left on the first child or first parent opens the previous page. The boolean tells
			// leftRightKey which row should keep focus.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (mChildList.size() > 0) {
					if (mChildList.get(0).hasFocus()) {
						leftRightKey(true, true);
						return true;
					}
				} else {
					LogUtils.e(TAG, "KEYCODE_DPAD_LEFT mChildList.size ="
							+ mChildList.size());
				}

				if (mParentList.size() > 0) {
					if (mParentList.get(0).hasFocus()) {
						leftRightKey(true, false);
						return true;
					}
				} else {
					LogUtils.e(TAG, "KEYCODE_DPAD_LEFT mParentList.size ="
							+ mParentList.size());
				}

				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				int count = mChildList.size();
				// Guards the index: childSize - 1 is the last item that carries an episode on this
				// page, for example index 3 on a page of four.
				if (count > childSize - 1) {
					if (mChildList.get(childSize - 1).hasFocus()) {
						leftRightKey(false, true);
						return true;
					}
				} else {
					LogUtils.e(TAG, "KEYCODE_DPAD_RIGHT mChildList.size ="
							+ mChildList.size() + " childSize=" + childSize);
				}

				int parentCount = mParentList.size();
				if (parentCount > parentSize - 1) {
					if (mParentList.get(parentSize - 1).hasFocus()) {
						leftRightKey(false, false);
						return true;
					}
				} else {
					LogUtils.e(TAG, "KEYCODE_DPAD_RIGHT mParentList.size ="
							+ mParentList.size() + " parentSize=" + parentSize);
				}
				break;

			default:
				break;
		}

		// Only for repeats of a held key. The next focus target is found from the currently
		// focused view inside the direct parent, which lets a long press step across items.
		if (mEnable && event.getRepeatCount() > 0) {
			ViewGroup mParent = (ViewGroup) getParent();
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int direction = 0;
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (event.hasNoModifiers()) {
						direction = FOCUS_LEFT;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (event.hasNoModifiers()) {
						direction = FOCUS_RIGHT;
					}
					break;
				default:
					break;
				}

				if (direction != 0) {
					View currentFocused = mParent.findFocus();
					if (currentFocused != null) {
						View nextFocused = currentFocused.focusSearch(direction);
						if (nextFocused != null && nextFocused != currentFocused) {
							// Converts the focused rectangle from the current view's coordinates
							// into the target's, through the parent, so the target gets a correct
							// previously-focused rectangle.
							currentFocused.getFocusedRect(mTempRect);
							if (mParent instanceof ViewGroup && ViewUtils
									.isDescendantOfAncestor(nextFocused, (View) mParent)) {
								LogUtils.d(TAG, "offsetRectIntoDescendantCoords focused.id = "
										+ currentFocused.getId() + " focusSearch.id="
										+ nextFocused.getId() + " parent.id=" + mParent.getId()
										+ "  currentThread= " + Thread.currentThread());
								mParent.offsetDescendantRectToMyCoords(
										currentFocused, mTempRect);
								mParent.offsetRectIntoDescendantCoords(
										nextFocused, mTempRect);
							}
							if (nextFocused.requestFocus(direction, mTempRect)) {
								return true;
							}
						}
					} else {
						// When nothing inside the parent has focus, the search starts from this
						// view.
						View nextFocused = this.focusSearch((View) null, direction);
						if (nextFocused != null && nextFocused.requestFocus(direction)) {
							return true;
						}
					}
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Builds the key-event log line. Keys other than the five D-pad keys appear with a null name.
	 */
	private String debugKeyEvent(KeyEvent event) {
		
		int key = event.getKeyCode();
		String keyName = null;
		String keyAction = event.getAction() == KeyEvent.ACTION_DOWN ? "DOWN"
				: "UP";
		switch (key) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			keyName = "DPAD_LEFT";
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			keyName = "DPAD_DOWN";
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			keyName = "DPAD_RIGHT";
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			keyName = "DPAD_UP";
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			keyName = "DPAD_CENTER";
			break;
		default:
			
			break;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("KeyEvent{");
		sb.append(keyName);
		sb.append(", ");
		sb.append(keyAction);
		sb.append("}");
		View focused = this.findFocus();
		if (focused != null) {
			sb.append(", focus={" + focused.getClass().getName() + ", "
					+ focused.getId() + "}");
		}
		
		return sb.toString();
	}

	/**
	 * Membership is decided by identity against the two item lists, so the answer is true only for
	 * this list's own items.
	 */
	private boolean isInViewGroup(ViewGroup group, View target) {
		for (int i = 0; i < mChildList.size(); i++) {
			BaseEpisodeItemView view = mChildList.get(i);
			if (target == view) {
				if (LogUtils.mIsDebug){
					LogUtils.d(TAG, "isInViewGroup = true, inner child layout.");
				}
				return true;
			}
		}

		for (int i = 0; i < mParentList.size(); i++) {
			BaseEpisodeItemView view = mParentList.get(i);
			if (target == view) {
				if (LogUtils.mIsDebug){
					LogUtils.d(TAG, "isInViewGroup = true, inner parent layout.");
				}
				return true;
			}
		}
		if (LogUtils.mIsDebug){
			LogUtils.d(TAG, "isInViewGroup = false");
		}
		return false;
	}

	// 上下左右键处理 start
	// leftRight true 左键 false 右键     isChild true 子 false 父
	public void leftRightKey(boolean leftRight, boolean isChild) {
		if (mCurChildPage < 0 || mDataMap == null || mDataMap.size() == 0) {
			return;
		}
		
		if (leftRight) {
			mCurChildPage--;
		} else {
			mCurChildPage++;
		}

		// Wrap-around: stepping left from page 0 goes to the last child page and last parent page;
		// stepping right past the last page goes to page 0 and parent page 0.
		if (mCurChildPage == -1) {
			mCurChildPage = mDataMap.size() - 1;
			mCurParentPage = mParentMap.size() - 1;
		} else if (mCurChildPage == mDataMap.size()) {
			mCurChildPage = 0;
			mCurParentPage = 0;
		} else {
			if (leftRight) {
				// Crossing a group of five changes the parent page. Example: left from page 5
				// gives 4, and (4 + 1) % 5 == 0 moves the parent page down. Right from page 4
				// gives 5, and 5 % 5 == 0 moves it up.
				if ((mCurChildPage + 1) % 5 == 0) {
					mCurParentPage--;
				}
			} else {
				if (!(mCurChildPage == 0) && mCurChildPage % 5 == 0) {
					mCurParentPage++;
				}
			}
		}

		if(LogUtils.mIsDebug) {
			LogUtils.d(TAG, "childRightKey left", leftRight, " isChild=",isChild,
					"mCurChildPage=" + mCurChildPage + ", mCurParentPage=" + mCurParentPage);
		}

		refreshChildData(mCurChildPage);
		if (mPageType != HIDE_PARENT_GROUP) {
			refreshParentData(mCurParentPage);
		}

		// Leaving leftwards focuses the last filled item of the new page; leaving rightwards
		// focuses the first.
		setFocus(leftRight, isChild);
	}

	// 父级view赋值
	private void refreshParentData(int page) {
		if (mParentMap != null && mParentMap.size() > 0) {
			List<String> list = mParentMap.get(page);
			if (list != null && list.size() > 0) {
				int size = list.size();
				for (int i = 0; i < mParentList.size(); i++) {
					LogUtils.d(TAG, "refreshParentData i:" + i);
					if (i < size) {
						BaseEpisodeItemView itemView = mParentList.get(i);
						itemView.setVisibility(View.VISIBLE);
						setViewText(
								list.get(i),
								itemView,
								null,
								new FontSizeInfo(mParentTextSize, mParentChineseDecreaseFontSize));

						//after refreshData, keep the selected parent item at same color
						if (i == mCurChildPage % 5) {
							// The parent whose index is mCurChildPage % 5 keeps the selected
							// colour, so the row shows which group the child page belongs to.
							setParentColor(itemView, true);
						} else {
							setParentColor(itemView, false);
						}
					} else {
						BaseEpisodeItemView itemView = mParentList.get(i);
						itemView.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}
	
	/**
	 * A focused parent always gets the focused colour; otherwise the colour depends on whether it
	 * is the selected parent.
	 */
	private void setParentColor(BaseEpisodeItemView view, boolean isSelected) {
		
			LogUtils.d(TAG, "setParentColor selected=" + isSelected);
			if(isSelected) {
				boolean hasFocus = view.hasFocus();
				view.setTextColor(hasFocus ? mItemStyleParam.getTextFocusedColor()
						: mItemStyleParam.getTextSelectedColor());
			} else {
				boolean hasFocus = view.hasFocus();
				view.setTextColor(hasFocus ? mItemStyleParam.getTextFocusedColor()
						: mItemStyleParam.getTextNormalColor());
			}
	}
	
	// 刷新各父项颜色，仅当前页对应的父项显示为选中
	private void traverseParent(View v) {
		// Only the item that is both v and the parent of the current child page gets the selected
		// colour. Every other item is reset.
		for (int i = 0; i < mParentList.size(); i++) {
			BaseEpisodeItemView itemView = mParentList.get(i);

			LogUtils.d(TAG, "traverseParent i=" + i);
			if (v.getId() == itemView.getId()
					&& i == mCurChildPage % 5) {
				setParentColor(itemView, true);
			} else {
				setParentColor(itemView, false);
			}
		}
	}

	// 根据聚焦的父项切换子项页
	private void updateChild(View v) {
		// Maps the focused parent to its child page. Example: parent page 2, index 3 gives child
		// page 2 x 5 + 3 = 13. If v is not among the visible parents, the current page is simply
		// redrawn.
		int parentSize = getParentSize(mCurParentPage);
		for (int i = 0; i < parentSize; i++) {
			if (mParentList.get(i).getId() == v.getId()) {
				mCurChildPage = mCurParentPage * 5 + i;
				refreshChildData(mCurChildPage);
			}
		}
		LogUtils.i(TAG, "updateChild:" + mCurChildPage);
		refreshChildData(mCurChildPage);
	}

	/**
	 * Focuses the edge item of the row given by isChild after a page flip.
	 */
	private void setFocus(boolean leftRight, boolean isChild) {
		if (isChild) {
			int childSize = getChildSize(mCurChildPage);
			int index = leftRight ? childSize - 1 : 0;
			BaseEpisodeItemView item = getFocusView(index, mChildList);
			if (item != null && index != -1) {
				// The item already holds focus but its content changed, so the focus-lost and
				// focus-gained handling is replayed to restyle, re-zoom and reshow the tip.
				if (item.hasFocus()) {
					onFocusChange(item, false);
					onFocusChange(item, true);
				} else {
					requestSettedFocus(isChild, item, FOCUS_RIGHT);
				}
			}
		} else {
			int parentSize = getParentSize(mCurParentPage);
			int index = leftRight ? parentSize - 1 : 0;
			BaseEpisodeItemView item = getFocusView(index, mParentList);
			if (item != null && index != -1) {
				if (item.hasFocus()) {
					onFocusChange(item, false);
					onFocusChange(item, true);
				} else {
					requestSettedFocus(isChild, item, FOCUS_RIGHT);
				}
			}
		}
	}

	/**
	 * For a parent target, the plain request result is returned. For a child target, the result
	 * depends on prior focus: a new focus that succeeds gives true, a failed one false. If the
	 * view already had focus, a successful request gives false and a failed one true.
	 */
	private boolean requestSettedFocus(boolean isChild, View focusView, int direction) {
		if (focusView == null) {
			return false;
		}
		LogUtils.d(TAG, "requestSettedFocus isChild:" + isChild + ", focusDirection:"
				+ direction);

		boolean currentHasFocus = focusView.hasFocus();
		if (isChild) {
			if (focusView.requestFocus(direction)) {
				LogUtils.d(TAG, "requestFocus() success");
				return !currentHasFocus;
			} else {
				LogUtils.d(TAG, "requestFocus() failed");
			}
			return currentHasFocus;
		} else {
			return focusView.requestFocus(direction);
		}
	}

	// 上下左右键处理 end

	public void resetSelectedChild(int selectedChild) {
		// A negative index is clamped to 0 before the current page is redrawn.
		mSelectedChild = selectedChild < 0 ? 0: selectedChild;
		refreshChildData(mCurChildPage);
	}

	// 子级view赋值
	/**
	 * <strong>Summary: </strong>refreshChildData.
	 *
	 */
	protected void refreshChildData() {
		LogUtils.d(TAG, "refreshChildData:", "mCurParentPage = ", mCurParentPage,
				",mCurChildPage=", mCurChildPage);
		refreshChildData(mCurChildPage);
	}
	
	/**
	 * Binds the page's episodes to the first items, then hides and clears the rest. Example: a
	 * page of 7 shows items 0 to 6 and hides 7 to 9. Data missing for the page leaves the items as
	 * they were. A real page change resets mFocusedChild to 0.
	 */
	private void refreshChildData(int page) {

		if (mDataMap != null && mDataMap.size() > 0) {
			List<EpisodeData<T>> episodeList = mDataMap.get(page);

			if (episodeList != null && episodeList.size() > 0) {
				int size = episodeList.size();
				for (int i = 0; i < mChildList.size(); i++) {
					if (i < size) {
						BaseEpisodeItemView itemView = mChildList.get(i);
						EpisodeData<T> episodeData = episodeList.get(i);
						setViewText(episodeData.getDisplayText(),
								itemView,
								episodeData,
								new FontSizeInfo(mChildTextSize, mChineseDecreaseFontSize));

						//after refreshData, keep the selected item at the same color
						setColor(itemView, i);
						setCornerIcon(episodeData, itemView);

						itemView.setVisibility(View.VISIBLE);
						itemView.invalidate();
					} else {
						BaseEpisodeItemView itemView = mChildList.get(i);
						itemView.setVisibility(View.INVISIBLE);
						// Clearing hidden items also drops their bound EpisodeData, so a stale
						// episode cannot be clicked or tipped.
						itemView.clear();
					}
				}
			}
		}

		if (mCurChildPage != mPrevChildPage) {
			mFocusedChild = 0;
		}
		mPrevChildPage = mCurChildPage;
	}

	/**
	 * The data argument is null for parent labels, so only child items get an EpisodeData bound.
	 */
	private void setViewText(String text, BaseEpisodeItemView itemView,
			EpisodeData<T> vi, FontSizeInfo info) {
		itemView.setText(text);
		resizeFontSize(itemView, info, text);
		if (vi != null) {
			itemView.setVideo(vi);
		}
	}

	/**
	 * Text containing Chinese is drawn smaller; other text is drawn at the standard size. Example:
	 * standard 30 and reduction 6 give 24. The reduction applies only while the size still equals
	 * the standard, so repeated refreshes never shrink text twice.
	 */
	private void resizeFontSize(BaseEpisodeItemView itemView,
			FontSizeInfo fontSizeInfo, String text) {
		int currentFontSize = itemView.getTextSize();
		if(LogUtils.mIsDebug) {
			LogUtils.d(TAG, "resizeFontSize currentFontSize=" + currentFontSize + ",stardardFontSize=" + fontSizeInfo.mStandardFontSize + 
				",mChineseDecreaseFontSize=" + fontSizeInfo.mDecreaseFontSize);
		}
		if (isChinese(text)) {
			if (currentFontSize == fontSizeInfo.mStandardFontSize) {
				itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (fontSizeInfo.mStandardFontSize - fontSizeInfo.mDecreaseFontSize));
			}
		} else {
			if (currentFontSize != fontSizeInfo.mStandardFontSize) {
				itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeInfo.mStandardFontSize);
			}
		}
	}

	/**
	 * Sets the colour and item style code: 3 for selected and focused, 1 for selected, 2 for
	 * focused, 0 for normal. An item counts as selected only on the selected page and at the
	 * selected index.
	 */
	private void setColor(BaseEpisodeItemView item, int position) {
		LogUtils.d(TAG, "setColor:", "mCurChildPage = ", mCurChildPage,
				",mSelectedChildPage=", mSelectedChildPage,
				",mSelectedChild=", mSelectedChild, ",i=", position);

		boolean hasFocus = item.hasFocus();
		if (mCurChildPage == mSelectedChildPage && position == mSelectedChild) {
			if(hasFocus) {
				item.setTextColor(mItemStyleParam.getTextFocusedColor());
				item.changeItemStyle(3);
			} else {
				item.setTextColor(mItemStyleParam.getTextSelectedColor());
				item.changeItemStyle(1);
			}
		} else {
			if(hasFocus) {
				item.setTextColor(mItemStyleParam.getTextFocusedColor());
				item.changeItemStyle(2);
			} else {
				item.setTextColor(mItemStyleParam.getTextNormalColor());
				item.changeItemStyle(0);
			}
		}
	}

	/**
	 * 设置子项角标.
	 *
	 */
	private void setCornerIcon(EpisodeData<T> vi, BaseEpisodeItemView itemView) {
		// Non-null data picks the top-right badge; with null data the top-left corner image is
		// cleared.
		if (vi != null) {
			setTopRightImage(vi, itemView);
		} else {
			itemView.setTopLeftCornerImage(null);//point to null can clear the corner
		}
	}

	private void setTopRightImage(EpisodeData<T> vi,
			BaseEpisodeItemView itemView)
	{
		// The first matching condition picks the badge type, checked in this order: star,
		// unlocked, locked, VIP, prevue. With none, the type stays -1.
		int type = -1;
		if (vi != null) {
			if (vi.isVideoStar()) {
				type = 6;
			} else if (vi.getPaymentUnlockState() == EpisodeData.PaymentUnlockState.UnLocked) {
				type = 3;
			} else if (vi.getPaymentUnlockState() == EpisodeData.PaymentUnlockState.Locked) {
				type = 4;
			} else if (vi.isVip()) {
				type = 2;
			} else if (vi.isPrevue()) {
				type = 1;
			}

			// Free overrides every earlier choice.
			if(vi.isFree()) {
				type = 5;
			}

			LogUtils.d(TAG, "setTopRightImage type=", type);

            // A type with no bitmap in the style's list clears the corner instead of leaving the
            // previous badge.
            EpisodeBitmap topRightEpisodeBitmap = mItemStyleParam.mEpisodeBitmapList.getEpisodeBitmap(type);
            if(topRightEpisodeBitmap != null) {
                LogUtils.d(TAG, "setTopRightImage episodeBitmap=", topRightEpisodeBitmap);
                
				itemView.setTopRightWidth(topRightEpisodeBitmap.getWidth());
				itemView.setTopRightHeight(topRightEpisodeBitmap.getHeight());
                itemView.setTopRightCornerImage(topRightEpisodeBitmap.getBitmap());
            } else {
                LogUtils.d(TAG, "setTopRightImage episodeBitmap is null");
				itemView.setTopRightCornerImage(null);//point to null can clear the corner
            }
		} else {
			LogUtils.d(TAG, "setTopRightImage episodeBitmap is null");
			itemView.setTopRightCornerImage(null);//point to null can clear the corner
		}

	}

	// 上下左右键点击处理
	/**
	 * <strong>Summary: </strong>parentUpKey.
	 *
	 */
	private void parentUpKey() {
		// 从父列表切换到子列表：返回原焦点位置
		LogUtils.d(TAG, "parentUpKey: focusedChild=" + mFocusedChild);
		// Returns to the child that last had focus. When that is -1, getFocusView clamps it to
		// item 0.
		requestSettedFocus(true, getFocusView(mFocusedChild, mChildList),FOCUS_UP);
	}

	/**
	 * <strong>Summary: </strong>childDownKey.
	 *
	 */
	private void childDownKey() {
		// 子列表切换到父列表：聚焦当前子项页对应的父项
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, ">> childDownKey");
		}

		// Targets the parent of the current child page. If that index is beyond the visible
		// parents, the view is null and nothing moves.
		requestSettedFocus(true, getParentView(mCurChildPage % 5), FOCUS_DOWN);
	}

	/**
	 * <strong>Summary: </strong>getParentView.
	 *
	 * @param index 当前父项页中的位置
	 * @return 对应的父项，超出范围时返回null
	 */
	private BaseEpisodeItemView getParentView(int index) {
		// Valid only for indices of parents shown on the current parent page.
		LogUtils.d(TAG, "getParentView:" + index + ", mCurParentPage=" + mCurParentPage);
		int parentSize = getParentSize(mCurParentPage);
		if (index >= 0 && index < parentSize) {
			return mParentList.get(index);
		}
		return null;
	}

	public int getSelectedChild() {
		return mSelectedChild;
	}

	/**
	 * <strong>Summary: </strong>getParentSize.
	 *
	 * @param page 父项页码
	 * @return 该页父项个数，无数据时返回-1
	 */
	private int getParentSize(int page) {
		// A result of -1 means no parent data at all, which callers' loops treat as zero items.
		if (mParentMap != null && mParentMap.size() > 0) {
			List<String> mParentList = mParentMap.get(page);
			if (mParentList != null) {
				return mParentList.size();
			}
		}
		return -1;
	}

	/**
	 * <strong>Summary: </strong>getFocusView.
     *
	 * @param index 位置，小于0时按0处理
	 * @param list 候选列表
	 * @return 对应的item，超出范围时返回null
	 */
	private BaseEpisodeItemView getFocusView(int index, List<BaseEpisodeItemView> list) {
		// Negative indices become 0. An index at or past the list size gives null.
		if (index < 0) {
			index = 0;
		}
		if (list != null && list.size() > index && index >= 0) {
			return list.get(index);
		}
		return null;
	}

	/**
	 * <strong>Summary: </strong>getChildSize.
	 *
	 * @param currentPage 子项页码
	 * @return 该页子项个数，无数据时返回-1
	 */
	private int getChildSize(int currentPage) {
		// A result of -1 means no data, which callers' loops treat as zero items and
		// dispatchKeyEvent treats as nothing to handle.
		if (mDataMap != null && mDataMap.size() > 0) {
			List<EpisodeData<T>> mEpisodeList = mDataMap.get(currentPage);
			if (mEpisodeList != null) {
				return mEpisodeList.size();
			}
		}
		return -1;
	}

	// 上下左右键点击处理end

	public void setDataSource(List<EpisodeData> value, EpisodeData currentVideo, EpisodeListViewCache<T> cache) {

		// Builds the views on first use, then takes one of three paths. The same list instance
		// with an equal current video only restores state from mCache. A non-empty cache is
		// applied at once. No cache starts a worker load. mEpisodeOperator must be set before the
		// shortcut comparison runs.
		LogUtils.d(TAG, "setDataSource list:" + (value == null ? -1 : (value.size() + "," + value.hashCode())));

		if (mInitStatus == InitStatus.NOT_INITED) {
			mInitStatus = InitStatus.INITING;
			init(mContext);
			mInitStatus = InitStatus.INITED;
		}
		// The list is compared by identity and the video through the operator, so an equal but
		// different list instance still reloads.
		if (mLastList != null && mLastList == value && currentVideo != null
				&& mCurrentVideo != null
				&& mEpisodeOperator.compare((T) mCurrentVideo.getCustomData(), (T) currentVideo.getCustomData()) == 0) {
			LogUtils.d(TAG, "setDataSource is current" + mCurrentVideo,",currentVideo=" + currentVideo);
			mCurrentVideo = currentVideo;
			if (mDataMap != null && mParentMap != null) {
				if(mCache != null) {
					// Restores the page and selection state saved by the last load, which may
					// differ from what the user is currently browsing.
					mFocusedChild = mCache.getSelectedChild();
					mSelectedChild = mCache.getSelectedChild();
					mCurChildPage = mCache.getLastCurrentPage();
					mCurParentPage = mCache.getLastCurrentParentPage();
					mSelectedChildPage = mCache.getLastCurrentPage();
				}
				setSelectedChild(mSelectedChild, mCurChildPage);
			}
			return;
		}

		mLastList = value;
		mCurrentVideo = currentVideo;

		if (cache != null) {
			if (cache.mDataMap != null && cache.mDataMap.size() != 0) {
				// Raising the counter makes any worker load still running discard its result, so
				// it cannot overwrite this cache.
				mLoadSeq++;
				if(LogUtils.mIsDebug) {
					LogUtils.d(TAG, "cache map=", cache.mDataMap.size(), "cache.mSelected =", cache.mSelected, 
						" cache.mCurrentPage= ", cache.mCurrentPage, ",cache.mCurrentParentPage = ", cache.mCurrentParentPage);
				}

				mDataMap = cache.mDataMap;
				mParentMap = cache.mParentDataMap;
				mSelectedChild = cache.mSelected;
				mSelectedChildPage = mCurChildPage = cache.mCurrentPage;
				mCurParentPage =cache.mCurrentParentPage;

				if(mCache != null) {
					mCache.setSelectedChild(mSelectedChild);
					mCache.setCurrentPage(cache.mCurrentPage);
					mCache.setCurrentParentPage(cache.mCurrentParentPage);
				}
				// Redraws both rows from the cache's pages and points mFocusedChild at the
				// selection, as the MSG_DATA_READY path does.
				setSelectedChild();
				mFocusedChild = mSelectedChild;
				if (null != mEpisodelistReadyListener) {
					mEpisodelistReadyListener.onReady();
				}
			}
		} else {
			// A cache whose map is empty does nothing beyond recording the list and video. Only a
			// null cache starts a worker load.
			EpisodeDataThreadClass<T> threadClass = new EpisodeDataThreadClass<T>(mContext,
					mEpisodeOperator);
			threadClass.setListener(newLoadCallback(), false);
			threadClass.setDataSource((List) value, mCurrentVideo);
			threadClass.start();
		}
	}

	/**
	 * Never builds the views and has no same-list shortcut. With a null cache it reloads with the
	 * listener flag set to true, where setDataSource passes false; with a non-empty cache it
	 * applies the cache at once.
	 */
	public void updateDataSource(List<EpisodeData> value, EpisodeData currentVideo, EpisodeListViewCache cache) {
		LogUtils.d(TAG, "updateDataSource list:" + (value == null ? -1 : (value.size() + "," + value.hashCode())) + ", mSelectedChild=" + mSelectedChild);
		this.mCurrentVideo = currentVideo;
		this.mLastList = value;

		if(cache == null) {
			EpisodeDataThreadClass<T> threadClass = new EpisodeDataThreadClass<T>(mContext, mEpisodeOperator);
			threadClass.setListener(newLoadCallback(), true);
			threadClass.setDataSource((List) value, mCurrentVideo);
			threadClass.start();
		} else if (cache.mDataMap != null && cache.mDataMap.size() != 0) {
			mLoadSeq++;
			if(LogUtils.mIsDebug) {
				LogUtils.d(TAG, "cache map=", cache.mDataMap.size(), "cache.mSelected =", cache.mSelected, 
					" cache.mCurrentPage= ", cache.mCurrentPage, ",cache.mCurrentParentPage = ", cache.mCurrentParentPage);
			}
			
			mDataMap = cache.mDataMap;
			mParentMap = cache.mParentDataMap;
			mSelectedChild = cache.mSelected;
			mSelectedChildPage=mCurChildPage = cache.mCurrentPage;
			mCurParentPage = cache.mCurrentParentPage;
			
			if(mCache != null) {
				mCache.setSelectedChild(mSelectedChild);
				mCache.setCurrentPage(cache.mCurrentPage);
				mCache.setCurrentParentPage(cache.mCurrentParentPage);
			}
			setSelectedChild();
			mFocusedChild = mSelectedChild;
			if (null != mEpisodelistReadyListener) {
				mEpisodelistReadyListener.onReady();
			}
		}
	}

	/**
	 * Always reloads in a worker with the flag true, even for the list already shown.
	 */
	public void updateDataSource(List<EpisodeData> value, EpisodeData currentVideo) {
		LogUtils.d(TAG, "updateDataSource list:" + (value == null ? -1 : (value.size() + "," + value.hashCode())) + ", mSelectedChild=" + mSelectedChild);
		this.mCurrentVideo = currentVideo;
		this.mLastList = value;
		EpisodeDataThreadClass<T> threadClass = new EpisodeDataThreadClass<T>(mContext, mEpisodeOperator);
		threadClass.setListener(newLoadCallback(), true);
		threadClass.setDataSource((List) value, mCurrentVideo);
		threadClass.start();
	}

	/**
	 * The same flow as the cache overload without the cache path. Its shortcut redraws through the
	 * argument-free setSelectedChild.
	 */
	public void setDataSource(List<EpisodeData> value, EpisodeData currentVideo) {

		LogUtils.d(TAG, "setDataSource list:" + (value == null ? -1 : (value.size() + "," + value.hashCode())));

		if (mInitStatus == InitStatus.NOT_INITED) {
			mInitStatus = InitStatus.INITING;
			init(mContext);
			mInitStatus = InitStatus.INITED;
		}
		if (mLastList != null && mLastList == value && currentVideo != null
				&& mCurrentVideo != null
				&& mEpisodeOperator.compare((T) mCurrentVideo.getCustomData(), (T) currentVideo.getCustomData()) == 0) {
			LogUtils.d(TAG, "setDataSource is current" + mCurrentVideo,",currentVideo=" + currentVideo);
			mCurrentVideo = currentVideo;
			if (mDataMap != null && mParentMap != null) {
				if(mCache != null) {
					mFocusedChild = mCache.getSelectedChild();
					mSelectedChild = mCache.getSelectedChild();
					mCurChildPage = mCache.getLastCurrentPage();
					mCurParentPage = mCache.getLastCurrentParentPage();
					mSelectedChildPage = mCache.getLastCurrentPage();
				}
				setSelectedChild();
			}
			return;
		} else {
			LogUtils.d(TAG, "setDataSource is not current");
		}

		mLastList = value;
		EpisodeDataThreadClass<T> threadClass = new EpisodeDataThreadClass<T>(mContext,
				mEpisodeOperator);
		 this.mCurrentVideo = currentVideo;
		threadClass.setListener(newLoadCallback(), false);
		threadClass.setDataSource((List) value, mCurrentVideo);
		threadClass.start();
	}

	/**
	 * Setting mPrevChildPage first stops refreshChildData from resetting mFocusedChild, so the
	 * redraw keeps the focus target.
	 */
	public void setSelectedChild() {
		LogUtils.e(TAG, ">>setSelectedChild");
		mPrevChildPage = mCurChildPage;
		refreshChildData(mCurChildPage);
		if (mPageType != HIDE_PARENT_GROUP) {
			refreshParentData(mCurParentPage);
		}
	}
	/**
	 * The arguments appear only in the log line. The redraw uses mCurChildPage and mCurParentPage,
	 * exactly as the argument-free overload does.
	 */
	public void setSelectedChild(int selected, int currentPage) {
		LogUtils.e(TAG, ">>setSelectedChild" + selected + " mCurChildPage = " + currentPage +" mCurParentPage =" + mCurParentPage);
		mPrevChildPage = mCurChildPage;
		refreshChildData(mCurChildPage);
		if (mPageType != HIDE_PARENT_GROUP) {
			refreshParentData(mCurParentPage);
		}
	}

	/**
	 * Returns the cached Rect itself, so callers share the instance that the size calculations
	 * use.
	 */
	public Rect getContentPadding(){
		return getBgDrawablePaddings();
	}

	@Deprecated
	public void setTipsMaxTextNum(int textNum) {
	}
	
	/**
	 * Handles focus events for every item. A parent gaining focus switches the child page and
	 * recolours the parents. A child gaining focus records its position, restyles, zooms and shows
	 * its tip. A child losing focus restyles and hides the tip. A parent losing focus keeps its
	 * selected colour when focus went to the child row.
	 */
	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		LogUtils.i(TAG, ">> onFocusChange: {" + v.getId() + "}, " + hasFocus);

		if (hasFocus) {
			// isParentFocus and isChildFocus check the visible items, so a view outside the
			// current page is handled by neither branch.
			if (isParentFocus()) {
				// 子项 --> 父项，设置当前父项颜色
				LogUtils.d(TAG, "onFocusChange: {" + v.getId()
						+ "} parent focus");
				if (DEBUGMODE) {
					logParentFocuses();
				}

				updateChild(v);
				traverseParent(v);

				dismissTipsPopWindow();

				if (mZoomEnabled) {
					AnimationUtils.zoomAnimation(v, hasFocus, mParentZoomRatio, mAnimDuration, true, null);
				}
			} else if (isChildFocus()){
				LogUtils.d(TAG, "onFocusChange: {" + v.getId()
						+ "} child focus");
				
				int position = getChildPosition(v);
				if (position >= 0) {
					mFocusedChild = position;
				}

				// 父项 --> 子项，设置背景高亮
				if (v instanceof BaseEpisodeItemView) {
					BaseEpisodeItemView itemView = (BaseEpisodeItemView) v;
					// mFocusedChild equals this item's position here whenever getChildPosition
					// found it.
					setColor(itemView, mFocusedChild);
				}

				if (mZoomEnabled) {
					AnimationUtils.zoomAnimation(v, hasFocus,
							mAnimRatio, mAnimDuration, true, null);
				}
				
				// Remembered so enableShowTip(true) can reshow this item's tip.
				mLastView = v;
				if (mEnableShowTip) {
					showTipsPopWindow(mLastView);
				}
			}
		} else if (mChildList != null && mChildList.contains(v)) {
			// 子级列表失去焦点，恢复原来颜色
			int position = getChildPosition(v);
			LogUtils.i(TAG, "<< onFocusChange position:" + position
					+ ", mFocusedChild=" + mFocusedChild);
			
			if (v instanceof BaseEpisodeItemView) {
				BaseEpisodeItemView itemView = (BaseEpisodeItemView) v;
				setColor(itemView, position);
			}

			dismissTipsPopWindow();

			if (mZoomEnabled) {
				AnimationUtils.zoomAnimation(v, hasFocus, mAnimRatio, mAnimDuration, true, null);
			}
		} else if (mParentList != null && mParentList.contains(v)) {
			// 父级列表失去焦点，保留背景
			if (isChildFocus()) {
				// Focus went down to the child row, so the parent of the current page keeps its
				// selected colour.
				traverseParent(v);
			}
			if (mZoomEnabled) {
				AnimationUtils.zoomAnimation(v, hasFocus, mParentZoomRatio, mAnimDuration, true, null);
			}
		}
		
		LogUtils.i(TAG, "<< onFocusChange: mCurChildPage" + mCurChildPage +
			", mCurParentPage" + mCurParentPage);
		// Redraws the item, its row and this view, so zoomed content drawn outside the item's
		// bounds is refreshed.
		v.invalidate();
		((RelativeLayout) v.getParent()).invalidate();
		this.invalidate();
	}

	/**
	 * The dismiss is posted, not run directly, so a show posted earlier runs first and is then
	 * dismissed.
	 */
	private void dismissTipsPopWindow() {

		LogUtils.d(TAG, ">>dismissTipsPopWindow");

		if(mDissmissTipRunnable == null) {
			mDissmissTipRunnable = new DissmissTipWindowRunnable();
		}

		mHandler.post(mDissmissTipRunnable);
	}

	class DissmissTipWindowRunnable implements Runnable {
		@Override
		public void run() {
			if (mTipsWindow != null) {
				LogUtils.d(TAG, "real dismiss");
				mTipsWindow.dismiss();
			}
		}
	}

	/**
	 * When the parent row is shown and this view is not on screen, no tip is posted; with the
	 * parent row hidden, that check is skipped. Any show still pending is cancelled, so only the
	 * latest focused item's tip appears.
	 */
	private void showTipsPopWindow(View v) {
		
		if(mPageType != HIDE_PARENT_GROUP
				&& !isShown()) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "showTipsPopWindow not shown");
			}
			return;
		} else {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "showTipsPopWindow");
			}
		}

		if(v != null) {
			if(mShowTipLocRunnable != null && mHandler != null) {
				mHandler.removeCallbacks(mShowTipLocRunnable);
			}
			
			// The weak reference lets a pending show avoid holding an item that has been released.
			mShowTipLocRunnable = new ShowTipWindowRunnable(new WeakReference<View>(v));
			mHandler.post(mShowTipLocRunnable);
		}
	}

	private AbsEpisodeListView<T>.ShowTipWindowRunnable mShowTipLocRunnable;
	class ShowTipWindowRunnable implements Runnable {

		private WeakReference<View> mView;

		public ShowTipWindowRunnable(WeakReference<View> view) {
			mView = view;
		}

		@Override
		public void run() {
			if(mView == null) {
				return;
			}
			View view = mView.get();
			if(view == null) {
				return;
			}

			// The anchor must be a BaseEpisodeItemView, because its bound EpisodeData supplies the
			// tip text.
			EpisodeData episodeData = ((BaseEpisodeItemView)view).getVideo();
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, " mHandler ShowTipWindowRunnable + mTipsWindow ="
						+ mTipsWindow + " episodeData=" + episodeData);
			}
			// Shows only when a tip window exists and the episode has non-empty focus text.
			if (mTipsWindow != null && episodeData != null && !StringUtils.isEmpty(episodeData.getFocus())) {
				if (LogUtils.mIsDebug) {
					LogUtils.d(TAG, " mHandler mTipsWindow show");
				}
				mTipsWindow.show(mView.get(), mAnimRatio, episodeData.getFocus(), mPopWindowParams.getOffsetY());
			}
		}
	}

	// 查找最外层的ViewGroup，结果会被缓存
	private View findRootView() {
		// Climbs parents while they are ViewGroups and keeps the last one. The result is cached
		// after the first call.
		if (mRootView == null) {
			ViewParent parent = this;
			while (parent instanceof ViewGroup) {
				mRootView = (View) parent;
				parent = parent.getParent();
			}
		}
		return mRootView;
	}

	/**
	 * Matches by id among the filled items of the current page. It returns -1 for hidden items and
	 * for views outside the child row.
	 */
	private int getChildPosition(View v) {
		int childSize = getChildSize(mCurChildPage);
		for (int position = 0; position < childSize; position++) {
			if (mChildList.get(position).getId() == v.getId())  {
				LogUtils.d(TAG, "getChildPosition: " + v.getId() + ", focusedChild: " + position);
				return position;
			}
		}
		return -1;
	}

	/**
	 * Matches by id among the parent items visible on the current parent page, returning -1
	 * otherwise.
	 */
	private int getParentPosition(BaseEpisodeItemView v) {
		BaseEpisodeItemView mbView = v;
		int parentSize = getParentSize(mCurParentPage);
		for (int position = 0; position < parentSize; position++) {
			if (mParentList.get(position).getId() == mbView.getId())  {
				LogUtils.d(TAG, "getParentPosition: " + v.getId() + ", focusedChild: " + position);
				return position;
			}
		}
		return -1;
	}

	/**
	 * Passing this view's own id makes every child its own up target, so focus cannot leave
	 * upwards; any other id becomes every child's up target. The id is stored so init can reapply
	 * it.
	 */
	@Override
	public void setNextFocusUpId(int autoNextFocusUpId) {
		mNextFocusUpId = autoNextFocusUpId;

		LogUtils.i(TAG, "setNextFocusUpId: applying id:" + autoNextFocusUpId);
		if (autoNextFocusUpId == getId()) {
			for (View view : mChildList) {
				view.setNextFocusUpId(view.getId());
			}
		} else {
			for (View view : mChildList) {
				view.setNextFocusUpId(autoNextFocusUpId);
			}
		}
	}

	/**
	 * Same scheme for the parent row's down target. With the parent row hidden, the list is empty
	 * and only the stored id matters.
	 */
	@Override
	public void setNextFocusDownId(int autoNextFocusDownId) {
		mNextFocusDownId = autoNextFocusDownId;
		LogUtils.i(TAG, "setNextFocusDownId: applying id:" + autoNextFocusDownId);
		if (autoNextFocusDownId == getId()) {
			for (View view : mParentList) {
				view.setNextFocusDownId(view.getId());
			}
		} else {
			for (View view : mParentList) {
				view.setNextFocusDownId(autoNextFocusDownId);
			}
		}
	}

	public void setAutoFocusSelection(boolean autoFocusSelection) {
		mAutoFocusSelection = autoFocusSelection;
	}

	public void setTipsShowLocation(ItemPopupWindow.VerticalPosition showLocation) {
		mTipShowLoc = showLocation;

	}

	/**
	 * 配置按在tip显示横向和纵向坐标相对组件的偏移值， 不调用则用基于控件的布局
	 * 水平偏移值>=0, 否则为不偏移
	 * 竖直偏移值>=0, 否则为不偏移
	 */
	public void setShowTipsAtSpecifiedPos(int xOffset, int yOffset) {
		mTipOffsetXOfAnchorView = xOffset;
		mTipOffsetYOfAnchorView = yOffset;

	}

	/**
	 * Clearing the cached padding makes the next size calculation read the new drawable.
	 */
	@Override
	public void setItemBackgroundResource(int resid) {
		mBgDrawablePaddings = null;
		mItemBgResId = resid;
	}

	/**
	 * Negative values are ignored. Only the field changes; nothing is redrawn until the next
	 * refresh.
	 */
	public void resetDefaultFocus(int currentSelected) {
		if(LogUtils.mIsDebug) {
			LogUtils.d(TAG, "resetDefaultFocus");
		}
		if (currentSelected >= 0) {
			mSelectedChild = currentSelected;
		} 
		if(LogUtils.mIsDebug) {
			LogUtils.d(TAG, "resetDefaultFocus mSelectedChild=" + mSelectedChild + ", mCurChildPage=" + 
				mCurChildPage + ", mPrevChildPage=" + mPrevChildPage);
		}
	}

	/**
	 * 将焦点恢复到子列表中的焦点项、选中项或第一项.
	 * 
	 * @return 焦点请求的结果
	 */
	public boolean resetNextFocus() {
		LogUtils.d(TAG, "resetNextFocus focusedChild:" + mFocusedChild);
		// Focus goes to the last focused child first. Without one, it goes to the selected child
		// when its page is shown, and otherwise to item 0.
		if (mFocusedChild >= 0) {
			return requestSettedFocus(true, getFocusView(mFocusedChild, mChildList),FOCUS_FORWARD);
		} else {
			if (mCurChildPage == mSelectedChildPage) {
				return requestSettedFocus(true, getFocusView(mSelectedChild, mChildList),FOCUS_FORWARD);
			}
			return requestSettedFocus(true, getFocusView(0, mChildList),FOCUS_FORWARD);
		}
	}
	
	/**
	 * The parent for the current child page is index mCurChildPage % 5. It is null before any data
	 * has arrived.
	 */
	private View getDesiredFocusParent() {
		if (mCurChildPage < 0) {
			return null;
		}
		
		return mParentList.get(mCurChildPage % 5);
	}
	
	/**
	 * With the parent row hidden, the selected child wins. Otherwise the last focused child wins.
	 * After that, the selection is treated as an index across pages of ten. Example: selected 23
	 * on page 2 gives item 3; on any other page it gives item 0.
	 */
	private View getDesiredFocusChild() {
		LogUtils.d(TAG, "getDesiredFocusChild : " + mFocusedChild + "  mSelectedChild =" +
				mSelectedChild+" mPageType=" +mPageType);
		if (HIDE_PARENT_GROUP == mPageType) {
		  if (mSelectedChild >= 0) {
		    return mChildList.get(mSelectedChild);
		  }
		}
		
		if (mFocusedChild >= 0) {
			return mChildList.get(mFocusedChild);
		} else if (mSelectedChild >= 0) {
			if (mCurChildPage == mSelectedChild / 10) {
				return mChildList.get(mSelectedChild % 10);
			} else {
				return mChildList.get(0);
			}
		} else {
			return mChildList.get(0);
		}
	}

	/**
	 * Reloads the last list with no current video through a worker load.
	 */
	public void cleanSelectedState() {
		updateDataSource(mLastList, null);
	}

	public void setOnEpisodeClickListener(OnEpisodeClickListener<T> onEpisodeClickListener) {
		this.onEpisodeClickListener = onEpisodeClickListener;
	}

	/**
	 * Reports the clicked item's EpisodeData, if it has one, then closes the tip directly.
	 */
	@Override
	public void onClick(View view) {
		LogUtils.d(TAG, "onClick");
		if (view != null) {
			BaseEpisodeItemView itemView = (BaseEpisodeItemView) view;
			EpisodeData episodeData = itemView.getVideo();
			if (onEpisodeClickListener != null && episodeData != null) {
				LogUtils.d(TAG, "onClick displayText:" + episodeData.getDisplayText());
				onEpisodeClickListener.onEpisodeClick(view, (EpisodeData<T>) episodeData);
			}
		}
		if (mTipsWindow != null) {
			LogUtils.d(TAG, "real dismiss");
			mTipsWindow.dismiss();
		}
	}

	/**
	 * Returning false leaves touch events unconsumed by this container.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public void setOnEpisodeFocusChangeListener(
			OnEpisodeFocusChangeListener onEpisodeFocusChangeListener) {
		this.onEpisodeFocusChangeListener = onEpisodeFocusChangeListener;
	}
	
	/**
	 * Takes effect only for rows built later by init, and a later setDimens overwrites it.
	 */
	public void setMarginleft(int marginleft) {
		this.mMarginleft = marginleft;
	}

	public void setEpisodelistReadyListener(
			EpisodelistReadyListener mEpisodelistReadyListener) {
		this.mEpisodelistReadyListener = mEpisodelistReadyListener;
	}

	/**
	 * Enables the manual focus search for held left and right keys in dispatchKeyEvent.
	 */
	public void setEnableRequestFocusByParent(boolean enable) {
		this.mEnable = enable;
	}

	/**
	 * Used to compare current videos in setDataSource and passed to every worker load, so set it
	 * before loading data.
	 */
	public void setEpisodeOperator(EpisodeData.IEpisodeOperator<T> episodeOperator) {
		this.mEpisodeOperator = episodeOperator;
	}

	private EpisodeData.IEpisodeOperator<T> mEpisodeOperator;
	/**
	 * The list and video given to the last load. The list is compared by identity to detect a
	 * repeated setDataSource.
	 */
	private List<EpisodeData> mLastList;
	private EpisodeData mCurrentVideo;
	/**
	 * Child page number to that page's episodes, and parent page number to that page's labels.
	 * Both maps are replaced together by every load.
	 */
	private HashMap<Integer, List<EpisodeData<T>>> mDataMap;
	private HashMap<Integer, List<String>> mParentMap;
	
	/**
	 * Read by init and by every refresh. Set it before the first setDataSource, because the parent
	 * row is built only then.
	 */
	public void setPageType(int pageType) {
		mPageType = pageType;
	}

	/**
	 * Read by init for margins and clipping and by focus handling for animations, so set it before
	 * the first setDataSource.
	 */
	public void setZoomEnabled(boolean enable) {
		mZoomEnabled = enable;
	}
}
