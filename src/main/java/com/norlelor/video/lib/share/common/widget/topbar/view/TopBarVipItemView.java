/*
 * Draws one focusable VIP entry of the top bar: an inflated layout with icon, name, message text
 * and a scrolling tip, plus an optional animation overlay added on top. showVipTipInfo shows the
 * tip and queues mTipStartRunnable after MARQUEE_START_DELAY. That runnable calls startMarquee,
 * which registers mListener and calls it once, so the tip starts scrolling 2000 ms later.
 * mListener re-arms the scroll on each global focus change until mHasMarqueeCount reaches 3, then
 * unregisters itself. Window focus and attach/detach callbacks cancel queued work and re-register
 * the listener, and mTipStartPending carries an unfinished tip start across them so it is posted
 * again when focus returns.
 */
package com.norlelor.video.lib.share.common.widget.topbar.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.core.uicomponent.witget.textview.IQMarqueeText;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class TopBarVipItemView extends FrameLayout {
    private static final String TAG = "TopBarVipItemView";
    private Context mContext;
    private ViewGroup mViewGroup;
    private ImageView mIconView;
    private TextView mNameView;
    private TextView mMessageView;
    private IQMarqueeText mTipView;
    private ImageView splitImage;
    private TopBarVipAnimationView mTopBarVipAnimationView;
    /**
     * Read by getCurrentVipType; onFocusChanged acts only while it is 0.
     */
    private int currentVipType = 0;
    /**
     * Posts the 2000 ms delayed starts queued by mListener; it is cleared wholesale with
     * removeCallbacksAndMessages(null), so anything else posted here would be dropped too.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Separate main-looper handler for the delayed start queued by showVipTipInfo.
     */
    private Handler mTipHandler = new Handler(Looper.getMainLooper());
    /**
     * True from showVipTipInfo until mTipStartRunnable runs; losing window focus or detaching
     * removes the runnable but keeps this flag, so the start is posted again with the full delay
     * when focus returns or the view is re-attached to a focused window.
     */
    private boolean mTipStartPending = false;
    /**
     * Clears the pending flag before starting, so a later focus regain does not queue the same
     * start a second time.
     */
    private final Runnable mTipStartRunnable = new Runnable() {
        @Override
        public void run() {
            mTipStartPending = false;
            startMarquee();
        }
    };
    /**
     * Caps how many delayed scroll starts mListener lets run before it unregisters; the count
     * resets to 0 when the window loses focus.
     */
    private static final int MARQUEE_COUNT_IN_ONE_PAGE = 3;
    private int mHasMarqueeCount = 0;
    /**
     * Milliseconds mListener waits after a focus change before selecting the tip again.
     */
    private static final int MARQUEE_DELAY = 2000;
    /**
     * Delay in milliseconds before a tip shown by showVipTipInfo starts: 0 when FunctionModeTool
     * reports marquee support, otherwise 90000 (90 s); being static, it is fixed once when the
     * class is loaded.
     */
    private static int MARQUEE_START_DELAY = FunctionModeTool.get().isSupportMarquee() ? 0 : 90000;

    /**
     * 监听控件焦点变化，用来启动跑马灯
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener mListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // Ignores focus changes while the tip is off screen or reports that it need not
            // scroll.
            if (mTipView.isShown() && mTipView.shouldMarquee()) {
                // A running scroll is stopped first, so each focus change becomes a 2000 ms pause
                // followed by a fresh start.
                if (mTipView.isMarqueeRunning()) {
                    // 已经运行了
                    stopMarquee();
                }
                // 没有开始跑马灯的话，需要再次启动跑马灯
                if (mHasMarqueeCount < MARQUEE_COUNT_IN_ONE_PAGE) {
                    // 每次页面显示，先提前移除所有消息所有任务，再次发送延迟任务
                    mHandler.removeCallbacksAndMessages(null);
                    // The count goes up when the delayed task runs, not when it is posted, and a
                    // change arriving within the 2000 ms replaces the pending task without
                    // counting. Example: after three tasks have run, mHasMarqueeCount is 3 and the
                    // next qualifying focus change takes the else branch.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            startMarqueeImmediately();
                            mHasMarqueeCount++;
                        }
                    }, MARQUEE_DELAY);
                } else {
                    // Unregistering ends restarts for this page; startMarquee or regaining window
                    // focus registers the listener again.
                    getViewTreeObserver().removeOnGlobalFocusChangeListener(mListener);
                    LogUtils.i(TAG, "marquee count in current page has been limited to 3！");
                }
            }
        }
    };
    
    /**
     * All three constructors call init after the superclass constructor, which fills the child
     * view fields the other methods use.
     */
    public TopBarVipItemView(@NonNull Context context) {
        super(context);
        init(context);
    }
    
    public TopBarVipItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public TopBarVipItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    public int getCurrentVipType() {
        return currentVipType;
    }
    
    /**
     * 获取vip图标view
     */
    public ImageView getIconImageView() {
        return mIconView;
    }

    /**
     * 获取VIP名字
     */
    public String getName() {
        return String.valueOf(mNameView.getText());
    }

    /**
     * 隐藏VIP提示信息
     */
    public void hideVipTipInfo() {
        // The split image is hidden together with the tip because it only separates tip and name;
        // deselecting stops the scroll.
        setSplitImageViewVisibility(View.GONE);
        mTipView.setVisibility(View.GONE);
        mTipView.setSelected(false);
    }
    
    protected void init(Context context) {
        mContext = context;
        // Inflates with this view as the attached parent, so the layout's views become children of
        // this FrameLayout and findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.share_home_topbar_vip_item_view_new, this, true);
        
        mIconView = (ImageView) findViewById(R.id.share_item_vip_icon);
        mNameView = (TextView) findViewById(R.id.share_item_vip_name);
        mTipView = (IQMarqueeText) findViewById(R.id.share_item_vip_tip);
        mMessageView = (TextView) findViewById(R.id.share_item_vip_message);
        mViewGroup = (ViewGroup) findViewById(R.id.share_action_bar_vip_parent);
        splitImage = (ImageView) findViewById(R.id.split_image);
        
        // The size comes from a dimension resource already in pixels, so COMPLEX_UNIT_PX keeps
        // setTextSize from scaling it again.
        mNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSize(R.dimen.dimen_19dp));
        mNameView.setTextColor(getResources().getColor(R.color.action_bar_text_normal));
        mNameView.setIncludeFontPadding(false);
        mNameView.setMaxLines(1);
        mTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSize(R.dimen.dimen_19dp));
        mTipView.setTextColor(getResources().getColor(R.color.action_bar_text_normal));
        // Default width limit for the tip; showVipTipInfo replaces it with its ellipsizeLength
        // argument.
        mTipView.setMaxEms(11);
        mTipView.setRepeatLimit(2);
        
        setFocusable(true);
        int defaultColor = ResourceUtil.getColor(R.color.color_1affffff);
        int focusColor = ResourceUtil.getColor(R.color.color_F5D7BA);
        int unFocusColor = ResourceUtil.getColor(R.color.color_D6A16F);
        // Runs after the child lookups because the overridden setBackgroundDrawable writes to
        // mViewGroup, not to this view.
        setBackgroundDrawable(SkinTransformUtils.getInstance().createGradientDrawable(false, defaultColor, focusColor, unFocusColor, ResourceUtil.getPx(30)));
        // Children cannot take focus, so the whole item is one focus target and the tip is
        // scrolled through its selected state instead.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
    /**
     * 描述：TV会员时，vip信息提示框是否显示
     */
    public boolean isVipTipShown() {
        // Checks only the tip's own visibility flag; the listener and startMarquee use isShown
        // where being on screen matters.
        return mTipView.getVisibility() == View.VISIBLE;
    }

    /**
     * Adding is idempotent: a second true keeps the existing overlay. The overlay fills this view
     * and is added after the inflated layout, so it is drawn above it.
     */
    public void needVipAnimation(boolean isNeed){
        if(isNeed){
            if(mTopBarVipAnimationView != null){
                return;
            }
            mTopBarVipAnimationView = new TopBarVipAnimationView(mContext);
            mTopBarVipAnimationView.setVipItemView(this);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            addView(mTopBarVipAnimationView, params);
        } else {
            removeView(mTopBarVipAnimationView);
            mTopBarVipAnimationView = null;
        }
    }
    
    /**
     * A plain method taking the focus state from its caller, not the View callback. Gaining focus
     * selects the tip at once, while losing focus stops it only where marquee is not supported, so
     * supported devices keep scrolling unfocused.
     */
    public void onFocusChanged(boolean gainFocus) {
        if (currentVipType == 0) {
            if (gainFocus) {
                startMarqueeImmediately();
            } else if (!FunctionModeTool.get().isSupportMarquee()) {
                stopMarquee();
            }

            if (mTopBarVipAnimationView != null) {
                mTopBarVipAnimationView.onVipFocusChange(gainFocus);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing window focus cancels every queued start and resets the page count, so each return
        // to the window allows three more restarts.
        if (!hasWindowFocus) {
            mHasMarqueeCount = 0;
            getViewTreeObserver().removeOnGlobalFocusChangeListener(mListener);
            mHandler.removeCallbacksAndMessages(null);
            mTipHandler.removeCallbacks(mTipStartRunnable);
        } else {
            // 重启跑马灯
            getViewTreeObserver().removeOnGlobalFocusChangeListener(mListener);
            getViewTreeObserver().addOnGlobalFocusChangeListener(mListener);
            // Only a start still pending from showVipTipInfo is posted again, and with the full
            // MARQUEE_START_DELAY rather than the time that was left.
            if (mTipStartPending) {
                mTipHandler.removeCallbacks(mTipStartRunnable);
                mTipHandler.postDelayed(mTipStartRunnable, MARQUEE_START_DELAY);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only when the window already has focus; otherwise onWindowFocusChanged(true)
        // registers later.
        if (hasWindowFocus()) {
            // Removing before adding keeps the listener registered at most once.
            getViewTreeObserver().removeOnGlobalFocusChangeListener(mListener);
            getViewTreeObserver().addOnGlobalFocusChangeListener(mListener);
            if (mTipStartPending) {
                mTipHandler.removeCallbacks(mTipStartRunnable);
                mTipHandler.postDelayed(mTipStartRunnable, MARQUEE_START_DELAY);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Done before super.onDetachedFromWindow, while getViewTreeObserver still returns the
        // window's observer the listener was added to; mTipStartPending stays set so a re-attach
        // can post the tip start again.
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mListener);
        mHandler.removeCallbacksAndMessages(null);
        mTipHandler.removeCallbacks(mTipStartRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * 描述：设置背景
     */
    @Override
    public void setBackgroundDrawable(Drawable backdrawable) {
        // The background goes on the inner layout, not on this FrameLayout; padding is checked
        // after it is set because a background with its own padding can replace the inner layout's
        // padding.
        mViewGroup.setBackgroundDrawable(backdrawable);

        // 左右padding都小于10时，两边设置24px的padding
        if (mViewGroup.getPaddingLeft() < 10
                && mViewGroup.getPaddingRight() < 10) {
            // Example: with left and right padding of 0, both become getPx(24) while top and
            // bottom stay as they were; if either side is already 10 or more, nothing changes.
            mViewGroup.setPadding(ResourceUtil.getPx(24),
                    mViewGroup.getPaddingTop(),
                    ResourceUtil.getPx(24),
                    mViewGroup.getPaddingBottom());
            LogUtils.i(TAG, "setBackgroundDrawable, mViewGroup left and right padding < 10");
        }
        LogUtils.i(TAG, "setBackgroundDrawable, mViewGroup getPaddingLeft: ",
                mViewGroup.getPaddingLeft(), ", getPaddingRight: ", mViewGroup.getPaddingRight());
    }

    /**
     * 描述：设置背景
     */
    @Override
    public void setBackgroundResource(int resid) {
        // Same background and padding rule as setBackgroundDrawable, applied to a resource id.
        mViewGroup.setBackgroundResource(resid);

        // 左右padding都小于10时，两边设置24px的padding
        if (mViewGroup.getPaddingLeft() < 10
                && mViewGroup.getPaddingRight() < 10) {
            mViewGroup.setPadding(ResourceUtil.getPx(24),
                    mViewGroup.getPaddingTop(),
                    ResourceUtil.getPx(24),
                    mViewGroup.getPaddingBottom());
            LogUtils.i(TAG, "setBackgroundResource, mViewGroup left and right padding < 10");
        }
        LogUtils.i(TAG, "setBackgroundResource, mViewGroup getPaddingLeft: ",
                mViewGroup.getPaddingLeft(), ", getPaddingRight: ", mViewGroup.getPaddingRight());
    }

    public void setFocusBackgroundColor(int focusColor, int unFocusColor) {
        // Applies the skin's default focus drawable through the overridden setBackgroundDrawable,
        // so the padding rule applies as well.
        Drawable drawable = SkinTransformUtils.getInstance().getDefaultFocusDrawable();
        setBackgroundDrawable(drawable);
    }
    
    /**
     * 描述：设置图标
     */
    public void setIconDrawable(Drawable drawable) {
        mIconView.setImageDrawable(drawable);
    }
    
    /**
     * 设置会员图片的宽度
     */
    public void setIconDrawableWidth(int dimenresId) {
        ViewGroup.LayoutParams lp = mIconView.getLayoutParams();
        // Changes the layout params in place and requests a layout so the new width is applied.
        lp.width = mContext.getResources().getDimensionPixelSize(dimenresId);
        mIconView.requestLayout();
    }

    /**
     * 描述：设置图标
     */
    public void setIconResource(int resId) {
        mIconView.setImageDrawable(ResourceUtil.getDrawable(resId));
    }

    /**
     * 描述：设置消息背景
     */
    public void setMessageBGDrawable(int resId) {
        mMessageView.setBackgroundResource(resId);
    }

    /**
     * 描述：设置消息
     */
    public void setMessageText(String text) {
        mMessageView.setText(text);
    }

    /**
     * 描述：设置消息控件是否显示
     */
    public void setMessageVisible(int visible) {
        mMessageView.setVisibility(visible);
    }
    
    /**
     * 描述：设置名字控件是否需要显示
     */
    public void setNameViewVisibility(int visibility) {
        mNameView.setVisibility(visibility);
    }
    
    /**
     * 描述：tip和name之间的斜线图片资源
     */
    public void setSplitImageViewResource(boolean hasFocus) {
        if (hasFocus) {
            splitImage.setImageResource(R.drawable.vip_actionbar_focus_split_image);
        } else {
            splitImage.setImageResource(R.drawable.vip_actionbar_unfocus_split_image);
        }
    }

    /**
     * tip和name之间的斜线图片显示状态
     */
    public void setSplitImageViewVisibility(int visibility) {
        splitImage.setVisibility(visibility);
    }

    /**
     * 描述：设置VIP名字
     */
    public void setText(String text) {
        mNameView.setText(text);
    }
    
    /**
     * 描述：设置名字和提示的文字颜色
     */
    public void setTextColor(int color) {
        mNameView.setTextColor(color);
        mTipView.setTextColor(color);
    }

    /**
     * 描述：设置VIP信息描述
     */
    public void showVipTipInfo(String text, boolean isScroll, int ellipsizeLength) {
        LogUtils.d(TAG, "showVipTipInfo: ", text);
        // Visibility is set before the split check below because tipViewAndNameViewShow reads the
        // tip's visibility.
        mTipView.setVisibility(View.VISIBLE);

        mTipView.setMaxEms(ellipsizeLength);
        mTipView.setText(text, isScroll);
        if (tipViewAndNameViewShow()) {
            setSplitImageViewVisibility(View.VISIBLE);
        } else {
            setSplitImageViewVisibility(View.GONE);
        }

        // A separate handler, so this task is not removed by mHandler.removeCallbacksAndMessages;
        // it is held back while the window is unfocused.
        mTipHandler.removeCallbacks(mTipStartRunnable);
        // The flag is set even without window focus, so onWindowFocusChanged or onAttachedToWindow
        // posts the start later.
        mTipStartPending = true;
        if (hasWindowFocus()) {
            mTipHandler.postDelayed(mTipStartRunnable, MARQUEE_START_DELAY);
        }
    }

    public void startAnimation(boolean hasFocus){
        if(mTopBarVipAnimationView != null){
            mTopBarVipAnimationView.startAnimation(hasFocus);
        }
    }
    
    public void startMarquee() {
        if (mTipView != null && mTipView.isShown() && mTipView.shouldMarquee()) {
            // Removing before adding keeps one registration however often this is called.
            getViewTreeObserver().removeOnGlobalFocusChangeListener(mListener);
            getViewTreeObserver().addOnGlobalFocusChangeListener(mListener);
            // Calling the listener directly with null views queues the first delayed start without
            // waiting for a real focus change.
            mListener.onGlobalFocusChanged(null, null);
        }
    }

    public void startMarqueeImmediately() {
        if (isVipTipShown()) {
            // The tip scrolls through its selected state; nothing happens while it is not visible.
            mTipView.setSelected(true);
        }
    }

    public void stopAnimation(){
        if(mTopBarVipAnimationView != null){
            mTopBarVipAnimationView.stopAnimation();
        }
    }

    public void stopMarquee() {
        if (isVipTipShown()) {
            mTipView.setSelected(false);
        }
    }

    public boolean tipViewAndNameViewShow() {
        // True only when both views are VISIBLE, which is when showVipTipInfo shows the split
        // image between them.
        return mTipView.getVisibility() == View.VISIBLE && mNameView.getVisibility() == View.VISIBLE;
    }

    public void startAnimation(boolean hasFocus, int animType) {
        if(mTopBarVipAnimationView != null){
            mTopBarVipAnimationView.startAnimation(hasFocus, animType);
        }
    }
}
