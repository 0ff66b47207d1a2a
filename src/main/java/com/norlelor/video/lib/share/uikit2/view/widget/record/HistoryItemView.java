/*
 * Lays out a history card as two side-by-side tile groups, a content half and an entrance half,
 * inside a horizontal LinearLayout. The children are built in the constructor but sized, styled
 * and attached only on the first setViewType call, which splits the style width by ratio. The
 * HistoryPresenter given to onBind or onShow is the shared callback: it supplies theme strings,
 * receives this view through bindHistoryItem, and gets each child's integer tag on click. While
 * bound, one observer listens to three history bus events and rebinds through the presenter. Focus
 * on either child zooms it and reports it to CardFocusHelper.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.record;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.utils.Constants;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ViewUtils;
import com.norlelor.video.lib.share.card.contract.HistoryPresenter;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.sccngitv.rzd.R;

public class HistoryItemView extends LinearLayout implements IViewLifecycle<HistoryPresenter>  {
    /**
     * The constructor adds this instance's hash in hex, so log lines from several items can be
     * told apart.
     */
    private String logTag = "HistoryItemView";
    
    private HistoryContentView contentView;
    private HistoryEntranceView entranceView;
    
    /**
     * Zoom factor a focused child grows to, also recorded in the focus scale tags.
     */
    protected static final float DEFAULT_SCALE = 1.22f;
    /**
     * Zoom-in duration; the zoom-out uses 200 instead.
     */
    protected static final int DEFAULT_DURATION = 300;
    
    private Context context;
    
    private int itemHeight;
    
    private int totalWidth;
    
    private int contentWidth;
    
    private int entranceWidth;
    
    private double ratio = 0.5282;//0.5282 means the contentview's width is 0.5282 of the HistoryItemView's totalWidth
    
    /**
     * Set by onBind and onShow; the style, focus and click paths read it and assume it is
     * non-null.
     */
    private HistoryPresenter callback;
    
    /**
     * Guards setStylesAndTags so the themed styles are applied at most once per view.
     */
    private boolean styleApplied = false;
    
    public HistoryItemView(Context context) {
        super(context);
        
        logTag += Integer.toHexString(hashCode());
        
        initView(context);
    }
    
    /**
     * Widths and height are still zero here, so the children get zero-sized layout params;
     * setViewType resizes and attaches them later.
     */
    private void initView(Context context) {
        setId(ViewUtils.generateViewId());
        // Without this, getChildDrawingOrder below is not consulted and the focused child would
        // not draw on top.
        setChildrenDrawingOrderEnabled(true);
        // Lets a zoomed child draw beyond this layout's bounds.
        setClipChildren(false);
        setFocusable(true);
        // Focus goes to a child first; this view takes it only if no child can.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        this.context = context;
        setOrientation(HORIZONTAL);

        createChildViews();

        setChildTags(); 
        
        bindChildListeners();
        
        //mark the view for the focus shake effect
        setTag(Constants.TAG_FOCUS_SHAKE, Boolean.TRUE);
    }
    
    /**
     * Mutates the params the children already hold rather than replacing them; setViewType calls
     * this before addChildViews, so the first layout already uses these sizes.
     */
    private void applyLayoutParams() {        
        LayoutParams contentLp = (LayoutParams)contentView.getLayoutParams();
        LayoutParams entranceLp = (LayoutParams)entranceView.getLayoutParams();
        
        contentLp.width = contentWidth;
        contentLp.height = itemHeight;
        
        entranceLp.width = entranceWidth;
        entranceLp.height = itemHeight;
    }
    
    private void createChildViews() {
        contentView = createContentView();
        entranceView = createEntranceView();
    }
    
    /**
     * These plain tags are what clickListener casts to Integer and passes to onHistoryState: 10
     * for the content half and 12 for the entrance half. The keyed setTag calls elsewhere use
     * separate slots and leave them intact.
     */
    private void setChildTags() {
        contentView.setTag(10);
        entranceView.setTag(12);
    }
    
    /**
     * Both halves get the same theme suffix from the presenter, both as a style suffix and as a
     * focus resource tag.
     */
    private void setStylesAndTags(ItemInfoModel mItemInfoModel) {
        if (styleApplied) {
            return;
        }
        
        styleApplied = true;
        
        // callback must already be set here.
        String theme = callback.getSkinEndsWith();
        
        contentView.setStyleWithTheme(theme);
        entranceView.setStyleWithTheme(theme);
        contentView.setTag(R.id.focus_res_ends_with, theme);
        entranceView.setTag(R.id.focus_res_ends_with, theme);
    }
    
    /**
     * Both children share one focus listener and one click listener, which tell the children apart
     * by the view passed in.
     */
    private void bindListeners(final View view) {
        if (view == null) {
            return;
        }

        view.setOnFocusChangeListener(focusChangeListener);
        view.setOnClickListener(clickListener);        
    }
    
    private void bindChildListeners() {
        bindListeners(contentView);
        bindListeners(entranceView);
    }
    
    private HistoryContentView createContentView() {
        HistoryContentView contentView = new HistoryContentView(context);
        contentView.setId(ViewUtils.generateViewId());
        contentView.setLayoutParams(new LayoutParams(contentWidth, itemHeight));        
        return contentView;
    }
    
    private HistoryEntranceView createEntranceView() {
        HistoryEntranceView entranceView = new HistoryEntranceView(context);
        entranceView.setId(ViewUtils.generateViewId());
        entranceView.setLayoutParams(new LayoutParams(entranceWidth, itemHeight));        
        return entranceView;
    }
    
    private void addChildViews() {
        addView(contentView);
        addView(entranceView);
    }
    
    /**
     * Hands this view back to the presenter so it can refill it; does nothing before the first
     * bind.
     */
    private void notifyHost() {
        if (callback != null) {
            callback.bindHistoryItem(this);
        }
    }
    
    /**
     * A single instance is registered under all three event keys, so onBind and onUnbind can
     * remove it by reference.
     */
    private HistoryChangeObserver dataObserver = new HistoryChangeObserver();

    @SubscribeOnType(threadMode = ThreadMode.MAIN, sticky = true)
    private class HistoryChangeObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String arg) {
            LogUtils.d(logTag, "on receive history change event, event = ", arg);
            
            //history changed, rebind the item
            notifyHost();
        }
    }
    
    /**
     * While a child holds focus, the focused child is drawn last and the rest keep their order.
     * With two children and focus on index 0, drawing slot 0 gets 1 (index >= focusIndex) and slot
     * 1, the last, gets 0, so content draws over entrance. With focus on index 1 the order stays
     * 0, 1. If no child has focus, or this view itself is focused, the natural order is used.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        if (hasFocus()) {
            if (!isFocused()) {
                int focusIndex = indexOfChild(getFocusedChild());
                       
                // the last drawn item should be the focused item
                if (index == childCount - 1) {
                    return focusIndex;
                }

                if (index >= focusIndex) {
                    return index + 1;
                }                
            }
        }
        
        return index;
    }
    
    public void setData(HistoryContentView.LongHistoryItemModel historyItemModel) {
        contentView.setData(historyItemModel);
    }
    
    public void setEmptyUI() {
        contentView.setEmptyUI();
    }

    public void setViewType(ItemInfoModel mItemInfoModel) {
        LogUtils.i(logTag, "setViewType getChildCount() =  ", getChildCount());
        // The body runs only while no children are attached, so later calls with another style are
        // ignored. Example: a style width of 1000 gives contentWidth (int)(1000 × 0.5282) = 528
        // and entranceWidth 472, so the two always sum to the full width.
        if (getChildCount() == 0) {
            itemHeight = mItemInfoModel.getStyle().getH();
            totalWidth = mItemInfoModel.getStyle().getW();

            contentWidth = (int)(totalWidth * ratio);
            entranceWidth = totalWidth - contentWidth;
            
            applyLayoutParams();
            // Reads callback, so onBind or onShow must come before the first call.
            setStylesAndTags(mItemInfoModel);

            // Added last so the children enter the layout already sized and styled.
            addChildViews();
        }
    }

    @Override
    public void onBind(HistoryPresenter data) {
        LogUtils.i(logTag, "onBind");
        
        this.callback = data;
        
        callback.bindHistoryItem(this);
        
        // Unregistering first keeps a rebind from registering the same observer twice under a key.
        ExtendDataBus.getInstance().unRegister("history_cloud_sync_finished", dataObserver);
        ExtendDataBus.getInstance().unRegister("history_delete", dataObserver);
        ExtendDataBus.getInstance().unRegister("history_db_reload_finished", dataObserver);
        
        ExtendDataBus.getInstance().register("history_cloud_sync_finished", dataObserver);
        ExtendDataBus.getInstance().register("history_delete", dataObserver);
        ExtendDataBus.getInstance().register("history_db_reload_finished", dataObserver);
    }

    /**
     * Refreshes the presenter and the item but leaves the bus registrations made in onBind as they
     * are.
     */
    @Override
    public void onShow(HistoryPresenter data) {
        LogUtils.i(logTag, "onShow");
        
        this.callback = data;
        
        this.callback.bindHistoryItem(this);
    }

    @Override
    public void onHide(HistoryPresenter data) {
        
    }

    @Override
    public void onUnbind(HistoryPresenter data) {
        // Removes the observer from all three keys; callback is kept.
        ExtendDataBus.getInstance().unRegister("history_cloud_sync_finished", dataObserver);
        ExtendDataBus.getInstance().unRegister("history_delete", dataObserver);
        ExtendDataBus.getInstance().unRegister("history_db_reload_finished", dataObserver);
    }
    
      
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean isFocus) {
            if (isFocus) {
                // Acts on this HistoryItemView, raising it among its parent's children, and runs
                // before the null check.
                bringToFront();
            }

            if (view == null) {
                LogUtils.e("mItemFocusChangeListener---view== null.return.");
                return;
            }
            LogUtils.d(logTag, "mItemFocusChangeListener >view.getTag() =  ", view.getTag(), "hasFocus = ", isFocus);

            // Tags stamped on the child describe the focus effect for CardFocusHelper: resource,
            // theme from the bound presenter, start and end scale, and duration.
            view.setTag(CardFocusHelper.TAG_FOCUS_RES, CardFocusHelper.FOCUS_HOME_V2);
            view.setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, callback.getTheme());
            // Gaining focus zooms over DEFAULT_DURATION (300); losing focus takes 200.
            final int duration = isFocus ? DEFAULT_DURATION : 200;
            AnimationUtil.zoomAnimation(view, isFocus, DEFAULT_SCALE, duration, false);
            if (isFocus) {
                view.setTag(R.id.focus_start_scale, 1.0f);
                view.setTag(R.id.focus_end_scale, DEFAULT_SCALE);
            } else {
                view.setTag(R.id.focus_start_scale, DEFAULT_SCALE);
                view.setTag(R.id.focus_end_scale, 1.0f);
            }
            view.setTag(CardFocusHelper.TAG_FOCUS_ANIMATION_TIME, duration);
            // If no helper exists for this context, only the zoom runs.
            final CardFocusHelper mgr = CardFocusHelper.getMgr(getContext());
            if (isFocus) {
                if (mgr != null) {
                    mgr.viewGotFocus(view);
                }
            } else {
                if (mgr != null) {
                    mgr.viewLostFocus(view);
                }
            }
        }
    };
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Unboxes the plain tag set in setChildTags, 10 or 12, as the state code for the
            // presenter.
            int tag = (Integer) v.getTag();
            
            callback.onHistoryState(tag);
        }
    };
}
