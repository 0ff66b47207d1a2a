/*
 * Focusable card showing a title, a scrolling barrage of items and a background that switches
 * between focused and unfocused images. onBind attaches the ShortToLongContract presenter and
 * registers this view as its callback and as an activity lifecycle listener; onShow builds the
 * barrage on first use and asks the presenter to load data; onUnbind tears both down. Real items
 * arrive through requestDataSuccess and a default text list through startDefault, and
 * mIsUseDefault, read by both the adapter and the scroll listener, decides which list is used.
 * Downloaded backgrounds are applied only when they match the current focus state, and the
 * ShortToLongEnterDefaultBgView placeholder is hidden while such a background shows.
 */
package com.norlelor.video.app.epg.uikit.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.epg.contract.BackgroundCallback;
import com.norlelor.video.app.epg.contract.ShortToLongContract;
import com.norlelor.video.app.epg.home.data.BarrageItemData;
import com.norlelor.video.app.epg.uikit.view.barrage.BarrageContentView;
import com.norlelor.video.app.epg.uikit.view.barrage.defaultbg.ShortToLongEnterDefaultBgView;
import com.norlelor.video.core.uicomponent.barrage.BarrageAdapter;
import com.norlelor.video.core.uicomponent.barrage.IQBarrageView;
import com.norlelor.video.core.uicomponent.barrage.decoration.BottomDividerDecoration;
import com.norlelor.video.core.uicomponent.barrage.layout.BarrageLayoutManager;
import com.norlelor.video.core.uicomponent.barrage.layout.BarrageMiddleLayoutManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IActivityLifeCycle;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.sccngitv.rzd.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ShortToLongEnterView extends FrameLayout implements IViewLifecycle<ShortToLongContract>, BackgroundCallback, IActivityLifeCycle {
    /**
     * The identity hash in the tag tells log lines of separate instances apart.
     */
    private String logTag = "ShortToLongEnterView@" + Integer.toHexString(hashCode());
    private ShortToLongContract presenter;
    private IQBarrageView barrageView;
    private TextView titleView;
    private ShortToLongEnterDefaultBgView defaultBgView;

    /**
     * Only one of these lists is read at a time: mIsUseDefault true selects defaultTexts, false
     * selects barrageItems. The methods that fill them act only while barrageView exists.
     */
    private List<BarrageItemData> barrageItems = null;
    private List<String> defaultTexts = null;
    protected boolean mIsUseDefault = false;

    private BarrageAdapter<BarrageAdapter.ViewHolder> barrageAdapter = new BarrageAdapter<BarrageAdapter.ViewHolder>() {

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so the barrage stays empty until data or default
            // texts arrive.
            int count;
            if (mIsUseDefault) {
                count = defaultTexts != null ? defaultTexts.size() : 0;
            } else {
                count = barrageItems != null ? barrageItems.size() : 0;
            }
            return count;
        }

        @Override
        public void onBindViewHolder(BarrageAdapter.ViewHolder holder, int position) {
            // The instanceof checks leave a holder unbound when its view does not match the
            // current mode, such as a BarrageContentView holder while default texts are active.
            if (mIsUseDefault) {
                if (holder.getItemView() instanceof TextView) {
                    ((TextView) holder.getItemView()).setText(defaultTexts.get(position));
                }
            } else {
                if (holder.getItemView() instanceof BarrageContentView) {
                    BarrageItemData itemData = barrageItems.get(position);
                    ((BarrageContentView) holder.getItemView()).setContent(itemData.getIcon(), itemData.getTitle());
                }
            }
        }

        @Override
        public BarrageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, int index) {
            ViewHolder holder;
            if (mIsUseDefault) {
                TextView view = new TextView(getContext());
                view.setIncludeFontPadding(false);
                view.setBackgroundResource(R.drawable.epg_barrage_itembg);
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setPadding(ResUtils.getPx(16), ResUtils.getPx(10), ResUtils.getPx(16), ResUtils.getPx(10));
                view.setEllipsize(TextUtils.TruncateAt.END);
                view.setTextColor(ShortToLongEnterView.this.getResources().getColor(R.color.color_F8F8F8));
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.getPx(26));
                try {
                    // Narrow cards get two lines: a style width of getPx(253) or less gives 2, a
                    // wider one gives 1. Any exception in the chain, such as from a null
                    // presenter, model or style, falls back to 2.
                    view.setMaxLines(presenter.getModel().getStyle().getW() <= ResUtils.getPx(253) ? 2 : 1);
                } catch (Exception e) {
                    view.setMaxLines(2);
                }
                holder = new ViewHolder(view);

            } else {
                BarrageContentView view = new BarrageContentView(ShortToLongEnterView.this.getContext());
                try {
                    view.setMaxLines(presenter.getModel().getStyle().getW() <= ResUtils.getPx(253) ? 2 : 1);
                } catch (Exception e) {
                    view.setMaxLines(2);
                }
                holder = new ViewHolder(view);
            }
            return holder;
        }
    };

    private BarrageLayoutManager.ScrollListener barrageListener = new BarrageLayoutManager.EmptyScrollListener() {
        @Override
        public void onScrollEnded(int maxPosition, int currentPosition) {
            // Only in real-data mode, the item at currentPosition is reported to the presenter; -1
            // and indexes outside barrageItems are ignored.
            if (currentPosition != -1 && !mIsUseDefault && barrageItems != null && !barrageItems.isEmpty() && currentPosition < barrageItems.size()) {
                presenter.setItemData(barrageItems.get(currentPosition));
            }
        }

        @Override
        public void onLayoutCompleted(int maxPosition, int currentPosition) {
            // Same rule as onScrollEnded, so the presenter also learns the current item after a
            // layout pass, not only after a scroll.
            if (currentPosition != -1 && !mIsUseDefault && barrageItems != null && !barrageItems.isEmpty() && currentPosition < barrageItems.size()) {
                presenter.setItemData(barrageItems.get(currentPosition));
            }
        }
    };

    public ShortToLongEnterView(@NonNull Context context) {
        super(context);
        initTitle();
    }

    public ShortToLongEnterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTitle();
    }

    public ShortToLongEnterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTitle();
    }

    private void initTitle() {
        setClickable(false);
        // The frame takes focus itself and blocks its descendants, so focus changes land in
        // onFocusChanged here and are passed on to the barrage from there.
        setFocusable(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        titleView = new TextView(getContext());
        titleView.setTextColor(ResUtils.getColorByResId(R.color.color_f8f8f8));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.getPx(42));
        titleView.setIncludeFontPadding(false);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setMaxLines(1);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = ResUtils.getPx(25);
        layoutParams.leftMargin = ResUtils.getPx(20);
        addView(titleView, layoutParams);
    }

    @Override
    public void onBind(ShortToLongContract data) {
        LogUtils.d(logTag, "onBind   ", barrageView == null, " width is :", getMeasuredWidth(), "  height is : ", getMeasuredHeight());
        // The first background follows the focus state at bind time; downloaded images replace it
        // later.
        if (hasFocus()) {
            setBackgroundDrawable(ResUtils.getDrawableByResId(R.drawable.epg_s2l_enter_focus_bg));
        } else {
            setBackgroundDrawable(ResUtils.getDrawableByResId(R.drawable.epg_s2l_enter_default_bg));
        }
        addDefaultBg();
        this.presenter = data;
        if (this.presenter != null) {
            // The presenter gets this view as its callback before the title is read from it.
            this.presenter.setCallback(this);
        }
        titleView.setText(presenter == null ? "" : presenter.getTitle());

        // Undone in onUnbind; between the two, the barrage follows activity pause and resume.
        ActivityLifeCycleDispatcher.get().register(this);

    }

    @Override
    public void onUnbind(ShortToLongContract data) {
        LogUtils.d(logTag, "onUnbind  ", data);
        // The lists are cleared only when a barrage was built; it is told it lost focus before
        // removal, and nulling it makes the next onShow build a fresh one.
        if (barrageView != null) {
            defaultTexts = null;
            barrageItems = null;
            barrageView.onFocusChanged(false);
            removeView(barrageView);
            barrageView = null;
        }
        setBackgroundDrawable(ResUtils.getDrawableByResId(R.drawable.epg_s2l_enter_default_bg));
        if (null != data) {
            // The presenter is released here, so a rebind needs a new onBind before onShow can
            // load data again.
            data.release();
        }
        // Removing the placeholder also nulls it, so the next onBind creates a new one.
        removeDefaultBg();
        ActivityLifeCycleDispatcher.get().unregister(this);
    }

    private void addDefaultBg() {
        if (defaultBgView == null) {
            defaultBgView = new ShortToLongEnterDefaultBgView(getContext());
            FrameLayout.LayoutParams layoutParams = new LayoutParams(ResUtils.getPx(144), ResUtils.getPx(160));
            layoutParams.gravity = Gravity.TOP;
            // Index 0 puts the placeholder below the title added in the constructor and below the
            // barrage added later.
            addView(defaultBgView, 0, layoutParams);
        }
    }

    private void removeDefaultBg() {
        if (defaultBgView != null) {
            removeView(defaultBgView);
            defaultBgView = null;
        }
    }

    /** The barrage scrolls with the activity (onActivityPause/Resume); being hidden changes nothing. */
    @Override
    public void onHide(ShortToLongContract data) {
        LogUtils.d(logTag, "onHide");
    }

    @Override
    public void onShow(ShortToLongContract data) {
        LogUtils.d(logTag, "onShow  width is : ", getMeasuredWidth(), ",height is : ", getMeasuredHeight(), "  , barragelayout is null ? ", (barrageView == null), "   ,barragelayout width :", barrageView == null ? null : barrageView.getMeasuredWidth(),
                ", barragelayout height is :", barrageView != null ? barrageView.getMeasuredHeight() : null);
        LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.leftMargin = ResUtils.getPx(18);
        layoutParams.rightMargin = ResUtils.getPx(18);
        // The barrage is built once per bind cycle; later onShow calls only reapply these params
        // with getPx(18) side margins.
        if (barrageView == null) {
            barrageView = new IQBarrageView(getContext());
            // The last argument turns off when PerformanceUtils2 reports a low-performance device;
            // the other values are passed with milliseconds as their unit.
            BarrageLayoutManager middleLayoutManager = new BarrageMiddleLayoutManager(100, 1500, 350, TimeUnit.MILLISECONDS, !PerformanceUtils2.isLowPerformance());
            // The scale is read from the title and the measured height at this moment, see
            // getBarrageScale.
            middleLayoutManager.setScaleFactor(getBarrageScale());
            middleLayoutManager.setScrollListener(barrageListener);
            barrageView.setLayoutManager(middleLayoutManager);
            BottomDividerDecoration decoration = new BottomDividerDecoration();
            ShapeDrawable drawable = new ShapeDrawable(new RectShape());
            drawable.setIntrinsicHeight(ResUtils.getPx(12));
            // Alpha 0 keeps the divider invisible; it only carries an intrinsic height of
            // getPx(12) and no width.
            drawable.setAlpha(0);
            drawable.setIntrinsicWidth(0);
            decoration.setDivider(drawable);
            barrageView.setDecoration(decoration);
            barrageView.setFadingEdgeLength(ResUtils.getPx(40));
            barrageView.setPadding(0, 0, 0, ResUtils.getPx(24));
            addView(barrageView, layoutParams);
            barrageView.setAdapter(barrageAdapter);
            // Syncs the new barrage with focus that may have arrived while it did not exist, since
            // onFocusChanged skips a null barrage.
            barrageView.onFocusChanged(hasFocus());
        } else {
            updateViewLayout(barrageView, layoutParams);
        }
        if (presenter != null) {
            // Loading is requested only after the barrage exists, because requestDataSuccess and
            // startDefault ignore results while barrageView is null.
            presenter.loadData();
        }
    }

    private float getBarrageScale() {
        // Example: a visible, non-empty title and a measured height of getPx(400) or less give
        // 2.0; a taller view, a hidden title or an empty title give 1.0.
        boolean showTitle = titleView.getVisibility() == VISIBLE && !TextUtils.isEmpty(titleView.getText());
        boolean lowHeight = getMeasuredHeight() <= ResUtils.getPx(400);
        return showTitle && lowHeight ? 2.0F : 1.0F;
    }

    @Override
    public void requestDataSuccess(List<BarrageItemData> data) {
        LogUtils.d(logTag, "requestDataSuccess : ", data == null ? "null" : JSON.toJSONString(data));
        if (barrageView != null) {
            // Switching to real data replaces barrageItems and leaves defaultTexts as they are;
            // notifyDataSetChanged makes the adapter read the new mode.
            barrageItems = data;
            mIsUseDefault = false;
            barrageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void downloadBgSuccess(RoundedBitmapDrawable bg) {
        LogUtils.d(logTag, "downloadBgSuccess ");
        if (bg != null) {
            // A missing or recycled bitmap is only logged; drawing a recycled bitmap fails on
            // Android.
            if (bg.getBitmap() != null && !bg.getBitmap().isRecycled()) {
                // The unfocused image is applied only while the view lacks focus, so it does not
                // cover the focused background.
                if (!hasFocus()) {
                    hideDefaultBg();
                    ShortToLongEnterView.this.setBackgroundDrawable(bg);
                }
            } else {
                LogUtils.e(logTag, " set bg error : ", bg.getBitmap() == null ? "bgfocus is null" : bg.getBitmap().isRecycled());
            }
        }
    }

    @Override
    public void downloadBgFocusSuccess(RoundedBitmapDrawable bgFocus) {
        LogUtils.d(logTag, "downloadBgFocusSuccess ");
        if (bgFocus != null) {
            if (bgFocus.getBitmap() != null && !bgFocus.getBitmap().isRecycled()) {
                // Mirror of downloadBgSuccess: the focused image is applied only while the view
                // has focus.
                if (hasFocus()) {
                    hideDefaultBg();
                    ShortToLongEnterView.this.setBackgroundDrawable(bgFocus);
                }
            } else {
                LogUtils.e(logTag, " set bgFocus error : ", bgFocus.getBitmap() == null ? "bg is null" : bgFocus.getBitmap().isRecycled());
            }
        }
    }

    @Override
    public int getBgWidth() {
        // Backgrounds are requested at the measured size, which is 0 before the first measure
        // pass.
        return getMeasuredWidth();
    }

    @Override
    public int getBgHeight() {
        return getMeasuredHeight();
    }

    @Override
    public BarrageItemData getLastVisiableItem() {
        if (barrageView != null) {
            // Returns the real item at the last visible index, or null when there is no barrage,
            // the index is -1 or it lies beyond barrageItems.
            int lastVisibleIndex = ((BarrageLayoutManager) barrageView.getLayoutManager()).getLastVisibleIndex();
            if (lastVisibleIndex != -1 && barrageItems != null && lastVisibleIndex < barrageItems.size()) {
                return barrageItems.get(lastVisibleIndex);
            }
        }
        return null;
    }

    @Override
    public void startDefault() {
        LogUtils.d(logTag, "startDefault");
        if (barrageView != null) {
            String[] texts = getContext().getResources().getStringArray(com.norlelor.video.app.epg.R.array.barrage_default);
            // Three built-in strings are used when the resource array is empty; Arrays.asList
            // wraps the array in a fixed-size list.
            if (texts.length == 0) {
                texts = new String[]{"爆款内容来袭，大家都在看", "我有剧，你来追呀", "剧荒不愁，为你精选"};
            }
            mIsUseDefault = true;
            defaultTexts = Arrays.asList(texts);
            barrageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        LogUtils.d(logTag, "onFocusChanged  ", gainFocus, " ,presenter is null? ", presenter == null);
        // Without a presenter only the stock resources are used and the placeholder is kept
        // visible.
        if (presenter != null) {
            if (barrageView != null) {
                barrageView.onFocusChanged(gainFocus);
            }
            // Focus gained uses presenter.getBgFocusDrawable and focus lost uses getBgDrawable,
            // matching what downloadBgFocusSuccess and downloadBgSuccess apply.
            if (gainFocus) {
                Drawable bgDrawable = presenter.getBgFocusDrawable();
                // A presenter drawable hides the placeholder; without one the stock resource is
                // set and the placeholder is drawn over it.
                if (bgDrawable != null) {
                    setBackgroundDrawable(bgDrawable);
                    hideDefaultBg();
                } else {
                    setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.epg_s2l_enter_focus_bg));
                    showDefaultBg();
                }
            } else {
                Drawable bgFocusDrawable = presenter.getBgDrawable();
                if (bgFocusDrawable != null) {
                    setBackgroundDrawable(bgFocusDrawable);
                    hideDefaultBg();
                } else {
                    setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.epg_s2l_enter_default_bg));
                    showDefaultBg();
                }
            }
        } else {
            showDefaultBg();
            if (gainFocus) {
                setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.epg_s2l_enter_focus_bg));
            } else {
                setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.epg_s2l_enter_default_bg));
            }
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    private void showDefaultBg() {
        // Visibility is checked first so repeated focus changes don't set the same state again;
        // with no placeholder, before onBind or after onUnbind, nothing happens.
        if (defaultBgView != null && defaultBgView.getVisibility() != VISIBLE) {
            defaultBgView.setVisibility(VISIBLE);
        }
    }

    private void hideDefaultBg() {
        if (defaultBgView != null && defaultBgView.getVisibility() != GONE) {
            defaultBgView.setVisibility(GONE);
        }
    }

    public void recycle() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityResume() {
        if (barrageView != null) {
            // Passes the current focus so the barrage resumes in the matching state; before onShow
            // builds the barrage nothing happens.
            barrageView.onActivityResume(hasFocus());
        }
    }

    @Override
    public void onActivityPause() {
        if (barrageView != null) {
            // Same as resume: the barrage is paused with the current focus state, and only when it
            // exists.
            barrageView.onActivityPause(hasFocus());
        }
    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {
    }
}
