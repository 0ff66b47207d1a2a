/*
 * A horizontal grid that shows one CardModel's items through a MultiSubjectHAdapter, with padding,
 * item spacing and optional per-item time labels chosen by the card's widget type. Each path that
 * loads data (initial, updateData, notifyDataSetChanged) hands the model to the adapter, notifies
 * it, and posts reLoadTask so that items on screen reload after layout. The scroll listener halts
 * image loading while the grid moves and resumes it with a reload when the grid stops. The scroll
 * callbacks also collect exposure counts (items fully visible before scrolling, furthest item
 * seen), and startTimeKeep/endTimeKeep record a time span. Keys and clicks go first to an optional
 * action listener, and focus changes zoom the item and report its position to an optional
 * callback.
 */
package com.norlelor.video.lib.share.ifimpl.multisubject;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.video.albumlist4.widget.HorizontalGridView;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.CardModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.MultiSubjectActionContract.MultiSubjectActionListener;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.MultiSubjectViewContract.MultiSubjectView;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.DebugConfig;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class DetailMultiSubjectHGridView extends HorizontalGridView implements MultiSubjectView {
    protected static final String LOG_TAG = "MultiSubjectHGridView";
    /**
     * Set by startTimeKeep and endTimeKeep; getShowedTime returns endTime minus startTime.
     */
    private long startTime;
    private long endTime;
    private Activity activity;
    protected CardModel mCardModel;
    private MultiSubjectActionListener actionListener;
    protected MultiSubjectHAdapter mHAdapter;
    protected Context mContext;
    /**
     * Reused buffer of item online times, cleared and refilled each time setCardModel takes the
     * timed-widget branch.
     */
    private List<String> timeList = new ArrayList<>();
    /**
     * Highest one-based position found fully on screen; it only grows until resetSawItem sets it
     * back to zero.
     */
    private int sawItemCount = 0;
    /**
     * Cached count from getDftItem; zero means it has not been computed yet, so it is counted
     * again.
     */
    private int dftItemCount = 0;
    private boolean timeKeeping = false;

    public DetailMultiSubjectHGridView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initView(paramContext);
    }

    protected void preFirstNotifyDataSetChanged() {
    }

    protected void updateUI() {
    }

    /**
     * Runs from every constructor after super() returns, so the listener fields declared further
     * down already hold their instances when they are registered here.
     */
    private void initView(Context paramContext) {
        this.mContext = paramContext;
        setClipToPadding(false);
        setClipChildren(false);
        setFocusMode(1);

        setScrollRoteScale(1.7F, 1.5F, 2.8F);
        setExtraCount(0);
        setFocusLeaveForbidden(83);
        setTimeColor(ResourceUtil.getColorStateList(R.color.share_normal_item_text_color));
        setTimePadding(ResourceUtil.getPx(10));
        setTimeLineExtraPadding(ResourceUtil.getPx(21));
        setTimeSize(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_20dp));
        this.mHAdapter = new MultiSubjectHAdapter(paramContext);
        if (this.activity != null)
            this.mHAdapter.setActivity(activity);
        setAdapter(this.mHAdapter);
        setOnItemFocusChangedListener(this.itemFocusChangedListener);
        setOnScrollListener(this.scrollListener);
        setOnItemRecycledListener(this.itemRecycledListener);
        setOnFocusLostListener(this.focusLostListener);
        setOnItemClickListener(this.itemClickListener);

        showPositionInfo(false);
    }

    @Override
    public void initial(int paramInt, CardModel paramCardModel) {
        // The focus position and model are set before the adapter is notified; the
        // preFirstNotifyDataSetChanged hook runs in between.
        setFocusPosition(paramInt);
        setCardModel(paramCardModel);
        preFirstNotifyDataSetChanged();
        this.mHAdapter.notifyDataSetChanged();
        // Posted so updateUI runs only after the pending layout from the notify.
        post(new Runnable() {
            public void run() {
                DetailMultiSubjectHGridView.this.updateUI();
            }
        });
        // Clears the cached visible count so the next getDftItem counts again against the new
        // data.
        resetDftItem();
    }

    @Override
    public void initial(int paramInt1, int paramInt2, CardModel paramCardModel) {
    }

    public boolean isTimeKeeping() {
        return this.timeKeeping;
    }

    /**
     * Rebinds all items, then reloads the ones on screen after the new layout has been applied.
     */
    public void notifyDataSetChanged() {
        this.mHAdapter.notifyDataSetChanged();
        post(new Runnable() {
            public void run() {
                DetailMultiSubjectHGridView.this.reLoadTask();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The action listener may consume the key event first
        if (this.actionListener != null && this.actionListener.handleKeyEvent(event, this.mCardModel)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Converts the item's edges to screen coordinates by subtracting the scroll offset and
     * compares them with the screen width. With strict true both edges must lie on screen;
     * otherwise one is enough. For example, with width 1920, left 1800 and right 2100, the loose
     * test passes and the strict test fails.
     */
    private boolean isPositionVisible(int paramInt, boolean paramBoolean) {
        if ((paramInt < 0) || (paramInt > getLastPosition())) {

            return false;
        }
        View localView = getViewByPosition(paramInt);
        int i = localView.getLeft() - getScrollX();
        int j = localView.getRight() - getScrollX();
        int k = ResourceUtil.getScreenWidth();
        if (paramBoolean) {
            return ((i >= 0) && (i < k)) && ((j > 0) && (j <= k));
        }
        return ((i >= 0) && (i < k)) || ((j > 0) && (j <= k));
    }

    public void startTimeKeep() {
        this.startTime = System.currentTimeMillis();
        this.timeKeeping = true;
    }

    public void endTimeKeep() {
        this.endTime = System.currentTimeMillis();
        this.timeKeeping = false;
    }

    /**
     * Counts the attached positions that are fully visible, once, and then returns the cached
     * value until resetDftItem. If nothing is fully visible the result stays zero, so the next
     * call counts again.
     */
    public int getDftItem() {
        if (this.dftItemCount == 0) {
            int i = getFirstAttachedPosition();
            int j = getLastAttachedPosition();
            for (int k = i; k <= j; k++) {
                if (isPositionVisible(k, true))
                    this.dftItemCount += 1;
            }
        }
        return this.dftItemCount;
    }

    /**
     * With true it returns the stored value. With false it scans from the last attached position
     * backwards to the first fully visible one and keeps position plus one if that is larger. For
     * example, if positions 3 to 9 are attached and 8 is the last full one, the count becomes 9
     * unless it was already higher.
     */
    public int fetchSawItem(boolean paramBoolean) {
        if (paramBoolean) {
            return this.sawItemCount;
        }

        int j = getFirstAttachedPosition();
        int i = getLastAttachedPosition();
        while (i >= j) {

            if (isPositionVisible(i, true)) {

                if (i + 1 > this.sawItemCount) {
                    this.sawItemCount = (i + 1);
                }
                break;
            }
            i--;
        }
        return this.sawItemCount;
    }

    public int getAllItem() {
        return this.mHAdapter.getCount();
    }

    /**
     * Calling this while timing is active only logs an error; it still returns the difference of
     * the stored times.
     */
    public long getShowedTime() {
        if (this.timeKeeping) {
            LogUtils.e("MultiSubjectHGridView", "getShowedTime --- mIsTimeKeeping is wrong, mIsTimeKeeping should be false");
        }
        return this.endTime - this.startTime;
    }

    public void resetDftItem() {
        this.dftItemCount = 0;
    }

    public void resetSawItem() {
        this.sawItemCount = 0;
    }

    public void onDestory() {
    }

    /**
     * Asks the presenter of each attached item that is at least partly on screen to reload; the
     * cast assumes every holder comes from MultiSubjectHAdapter.
     */
    public void reLoadTask() {
        int i = getFirstAttachedPosition();
        int j = getLastAttachedPosition();
        for (int k = i; k <= j; k++) {
            View localView = getViewByPosition(k);
            if ((localView != null) && (isPositionVisible(k, false))) {
                ((MultiSubjectHAdapter.ItemViewHolder) ((RecyclerView.LayoutParams) localView.getLayoutParams()).getViewHolder()).presenter.reload();
            }
        }
    }

    /**
     * Reports the layout position of the holder that lost focus, if a callback is set.
     */
    private RecyclerView.OnFocusLostListener focusLostListener = new RecyclerView.OnFocusLostListener() {
        public void onFocusLost(ViewGroup paramAnonymousViewGroup, RecyclerView.ViewHolder paramAnonymousViewHolder) {
            if (callBack != null)
                callBack.onPositionChanged(paramAnonymousViewHolder.getLayoutPosition());
        }
    };

    private RecyclerView.OnItemFocusChangedListener itemFocusChangedListener = new RecyclerView.OnItemFocusChangedListener() {
        public void onItemFocusChanged(final ViewGroup paramAnonymousViewGroup, final RecyclerView.ViewHolder paramAnonymousViewHolder, final boolean paramAnonymousBoolean) {
            // The 50 ms delay lets the item and its parent be raised above their neighbours after
            // the focus change settles, so the enlarged item is not drawn underneath them.
            DetailMultiSubjectHGridView.this.postDelayed(new Runnable() {
                public void run() {
                    paramAnonymousViewHolder.itemView.bringToFront();
                    paramAnonymousViewGroup.bringToFront();
                }
            }, 50L);
            // Reads the card's scale factor, so a model must be set through initial, updateData or
            // setCardModel before any item can take focus.
            final float scale = mCardModel.getScaleFactor();
            DetailMultiSubjectHGridView.this.post(new Runnable() {
                public void run() {
                    // Zooms in on gaining focus and back out on losing it, over 300 ms, at the
                    // card's scale.
                    AnimationUtil.zoomAnimation(paramAnonymousViewHolder.itemView, paramAnonymousBoolean, scale, 300, true);
                }
            });
            if (callBack != null) {
                callBack.onPositionChanged(paramAnonymousViewHolder.getLayoutPosition());
            }
            WaveAnimListener.getInstance().onItemFocusChanged(paramAnonymousViewGroup, paramAnonymousViewHolder.itemView, paramAnonymousBoolean);
        }
    };

    private RecyclerView.OnItemRecycledListener itemRecycledListener = new RecyclerView.OnItemRecycledListener() {
        public void onItemRecycled(ViewGroup paramAnonymousViewGroup, RecyclerView.ViewHolder paramAnonymousViewHolder) {
            // Releases the presenter of each holder the grid recycles.
            recycle(paramAnonymousViewHolder);
        }
    };

    private RecyclerView.OnItemClickListener itemClickListener = new RecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup viewGroup, RecyclerView.ViewHolder viewHolder) {
            if (actionListener != null) {
                actionListener.onItemClicked(mContext, DetailMultiSubjectHGridView.this, viewHolder, mCardModel);
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Fixes the count of initially visible items before the first movement changes what is on
        // screen.
        public void onScrollBefore(int paramAnonymousInt) {
            if (DebugConfig.debugLogEnabled) {
                Log.e("MultiSubjectHGridView", "onScrollBefore");
            }
            DetailMultiSubjectHGridView.this.getDftItem();
        }

        public void onScroll(ViewParent paramAnonymousViewParent, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
            if (DebugConfig.debugLogEnabled) {
                Log.e("MultiSubjectHGridView", "onScroll");
            }
        }

        // Records how far the user has seen, disables adapter loading and cancels pending image
        // requests so that scrolling is not slowed by loads for items that pass by.
        public void onScrollStart() {
            DetailMultiSubjectHGridView.this.fetchSawItem(false);
            if (DebugConfig.debugLogEnabled) {
                Log.e("MultiSubjectHGridView", "onScrollStart");
            }
            mHAdapter.setLoadEnabled(false);
            ImageProviderApi.getImageProvider().stopAllTasks("DetailMultiSubjectHGridView#onScrollStart");
        }

        // Records exposure again, re-enables loading and reloads the items now on screen.
        public void onScrollStop() {
            DetailMultiSubjectHGridView.this.fetchSawItem(false);
            if (DebugConfig.debugLogEnabled) {
                Log.e("MultiSubjectHGridView", "onScrollStop");
            }
            mHAdapter.setLoadEnabled(true);
            DetailMultiSubjectHGridView.this.reLoadTask();
        }
    };

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityStart() {
    }

    public void onActivityDestroy() {
    }

    /**
     * Recycles the presenter of every attached item that still has a view.
     */
    public void recycle() {
        int i = getFirstAttachedPosition();
        int j = getLastAttachedPosition();
        for (int k = i; k <= j; k++) {
            View localView = getViewByPosition(k);
            if ((this.mHAdapter != null) && (localView != null)) {
                recycle(((RecyclerView.LayoutParams) localView.getLayoutParams()).getViewHolder());
            }
        }
    }

    /**
     * A null model is ignored. The size is compared with what the adapter reports before the new
     * model is set: an equal count takes the lighter notifyDataSetUpdate path, and any other count
     * causes a full change notification.
     */
    public void updateData(CardModel paramCardModel) {
        if (paramCardModel != null) {
            int i = paramCardModel.getWidgetType();
            setPadding(0, 0, 0, ResourceUtil.getPx(GetInterfaceTools.getMultiSubjectViewFactory().getVPaddingBottom(i)));
            if (paramCardModel.getSize() == this.mHAdapter.getCount()) {
                setCardModel(paramCardModel);
                this.mHAdapter.notifyDataSetUpdate();
            } else {
                setCardModel(paramCardModel);
                this.mHAdapter.notifyDataSetChanged();
            }
            // Posted so the reload uses the layout produced by the notification above.
            post(new Runnable() {
                public void run() {
                    DetailMultiSubjectHGridView.this.reLoadTask();
                }
            });
        }
    }

    /**
     * The cast requires a holder from MultiSubjectHAdapter; its presenter is told to recycle.
     */
    public void recycle(RecyclerView.ViewHolder paramViewHolder) {
        if (DebugConfig.debugLogEnabled) {
            Log.e("MultiSubjectHGridView", "recycle,holder=" + paramViewHolder);
        }
        MultiSubjectHAdapter.ItemViewHolder localItemViewHolder = (MultiSubjectHAdapter.ItemViewHolder) paramViewHolder;
        localItemViewHolder.presenter.recycle();
    }

    /**
     * Receives layout positions both on item focus changes and when focus leaves the grid.
     */
    public interface PositionCallBack {
        void onPositionChanged(int paramInt);
    }

    public void setCharSqTitle() {
        // Requires a model whose title is not null.
        setLabel(this.mCardModel.getCharSqTitle().toString());
    }

    public CardModel getData() {
        return this.mCardModel;
    }

    /**
     * Hands the model to the adapter, then derives padding and item spacing from the factory for
     * this widget type. Top padding is 1 px-unit except for type 33, which gets 20. Types 10, 13,
     * 15 and 26 get one online-time label per item (a four-item card gives a four-entry list), and
     * any other type clears the labels with null.
     */
    public void setCardModel(CardModel cardModel) {
        this.mCardModel = cardModel;
        this.mHAdapter.setCardModel(cardModel);
        int i = this.mCardModel.getWidgetType();
        int viewPaddingLeft = ResourceUtil.getPx(GetInterfaceTools.getMultiSubjectViewFactory().getItemViewPaddingLeft(i));
        int viewPaddingTop = ResourceUtil.getPx(1);
        if(i == 33) {
            viewPaddingTop = ResourceUtil.getPx(20);
        }
        int viewPaddingBottom = 0;
        setPadding(viewPaddingLeft, viewPaddingTop, viewPaddingLeft, viewPaddingBottom);
        setHorizontalMargin(ResourceUtil.getPx(GetInterfaceTools.getMultiSubjectViewFactory().getItemViewHorizontalSpace(i)));
        if (i == 10 || i == 13 || i == 15 || i == 26) {
            this.timeList.clear();
            int size = this.mCardModel.getItemModelList().size();
            for (int m = 0; m < size; m++) {
                this.timeList.add(this.mCardModel.getItemModelList().get(m).getOnlineTime());
            }
            setTimeList(this.timeList);
            return;
        }
        setTimeList(null);
    }

    /**
     * Also forwards the activity to the adapter when the adapter exists.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        if (this.mHAdapter != null)
            this.mHAdapter.setActivity(activity);
    }

    private PositionCallBack callBack;

    public void setCallBack(PositionCallBack positionCallBack) {
        this.callBack = positionCallBack;
    }

    public void setActionListener(MultiSubjectActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Stores the title in the model and then shows it as the grid's label, so a model must already
     * be set.
     */
    public void setTitle(CharSequence text) {
        mCardModel.setCharSqTitle(text);
        setCharSqTitle();
    }

    /**
     * All three constructors finish with the same initView call.
     */
    public DetailMultiSubjectHGridView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initView(paramContext);
    }

    public DetailMultiSubjectHGridView(Context paramContext) {
        super(paramContext);
        initView(paramContext);
    }
}
