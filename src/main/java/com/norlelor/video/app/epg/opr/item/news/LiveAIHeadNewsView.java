/*
 * Shows a rotating AI news headline that slides the current title up and the next one in, driven
 * by a main-looper handler message that repeats every three seconds. Each tick refreshes the texts
 * and starts the slide, cycles the background colour when the view is unfocused, and then advances
 * the index. initData fills the static category and program lists, which every instance shares,
 * and startUpdateNews fetches them when empty. stopUpdateNews and release remove the pending tick
 * and cancel the animation. A click opens live playback for the category and position of the
 * headline currently shown.
 */
package com.norlelor.video.app.epg.opr.item.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.epg.opr.h.AiLivePingback;
import com.norlelor.video.app.epg.opr.utils.OprEpgUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.AutoBreakTextView;
import com.norlelor.video.lib.share.ifmanager.BusinessIfManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 顶部AI新闻播报
 */
public class LiveAIHeadNewsView extends RelativeLayout implements LiveAINewsCallback, IViewLifecycle<LiveAINewsPresenter>, View.OnFocusChangeListener, View.OnClickListener {
    private static final String TAG = "Live/LiveAIHeadNewsView";
    /**
     * Delay in milliseconds between handler ticks. The 500 ms slide fits within it.
     */
    private final int NEWS_UPDATE_TIME = 3000;
    private final int SLIDE_ANIMATION_DURATION = 500;
    private Context context;
    private ImageView bgImage;
    private TextView titleView;
    private AutoBreakTextView currentNameView;
    private AutoBreakTextView nextNameView;
    private TextView timeView;
    /**
     * Index into programModels of the headline currently shown. After each tick it points at the
     * title that has just slid in.
     */
    private int currentIndex = 0;
    private boolean isLoading = false;
    private boolean hasFocus = false;
    private int colorIndex = 0;
    /**
     * Set by initData so that the first tick after a reload slides from the old cached headline to
     * index 0 without advancing the index.
     */
    private boolean useCachedNews;
    private String cachedNewsName;
    private String cachedTime;
    /**
     * Handler message 1 is the only message used; it is the tick that drives rotation.
     */
    private UpdateHandler handler;
    private AnimatorSet animatorSet;
    private final int slideDistance = ResourceUtil.getDimen(R.dimen.dimen_49dp);
    private LiveAINewsPresenter presenter;
    /**
     * Static, so data loaded by any instance replaces these lists for all instances.
     */
    private static List<LiveCategory> liveCategories = new ArrayList<>();
    private static List<LiveAINewsProgramModel> programModels = new ArrayList<>();

    /**
     * Holds the view weakly, so a queued tick does not keep a discarded view alive. If the view is
     * gone, the message is dropped and the loop ends.
     */
    private static class UpdateHandler extends Handler {
        private WeakReference<LiveAIHeadNewsView> viewRef;

        UpdateHandler(LiveAIHeadNewsView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(final Message msg) {
            if (viewRef.get() == null) {
                return;
            }

            // Order matters: refreshNewsDisplay reads currentIndex and useCachedNews before
            // advanceIndex changes them.
            if (msg.what == 1) {
                viewRef.get().refreshNewsDisplay();
                viewRef.get().updateBackground();
                viewRef.get().advanceIndex();
            }
        }
    }

    public LiveAIHeadNewsView(Context context) {
        this(context, null);
    }

    public LiveAIHeadNewsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveAIHeadNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    // 初始化LiveAIHeadNewsView,包括初始化Handler和UI
    private void setup(Context context) {
        this.context = context;
        handler = new UpdateHandler(this);
        initView();
    }

    /**
     * 计算刷新UI
     */
    private void refreshNewsDisplay() {
        // Removing any pending tick first keeps only one tick queued, even when this runs outside
        // the regular schedule.
        handler.removeMessages(1);
        if (!ListUtils.isEmpty(programModels)) {
            currentNameView.setText(getCurrentNewsName());
            currentNameView.setGravity(Gravity.START);
            timeView.setText(getCurrentTime());
            cachedNewsName = getCurrentNewsName();
            cachedTime = getCurrentTime();
            animateToNextNews();
        }
        // The next tick is posted even when there is no data, so rotation begins once initData
        // fills the lists.
        handler.sendEmptyMessageDelayed(1, NEWS_UPDATE_TIME);
    }

    @Override
    public void initData(Map<LiveCategory, List<LiveAINewsProgramModel>> map) {
        LogUtils.d(TAG, "initData");
        if (ListUtils.isEmpty(map)) {
            return;
        }
        // A reload restarts from index 0 and marks the next tick to reuse the cached headline as
        // the outgoing text.
        useCachedNews = true;
        currentIndex = 0;
        liveCategories.clear();
        programModels.clear();
        for (Map.Entry<LiveCategory, List<LiveAINewsProgramModel>> entry : map.entrySet()) {
            LiveCategory category = entry.getKey();
            List<LiveAINewsProgramModel> list = entry.getValue();
            liveCategories.add(category);
            if (!ListUtils.isEmpty(list)) {
                // Reads index 0, and index 1 only when the category list holds a second program.
                programModels.add(list.get(0));
                if (list.size() > 1) {
                    programModels.add(list.get(1));
                }
            } else {
                // A category with no programs still gets one empty entry, so each category has at
                // least one entry in programModels.
                programModels.add(new LiveAINewsProgramModel());
            }
        }
    }

    private void updateBackground() {
        if (!ListUtils.isEmpty(programModels) && !hasFocus) {
            // The post-increment tests the old value. Starting from 0, the ticks give 1 for blue,
            // 2 for purple, then 2>=2 resets to 0 for orange, and the cycle repeats. Focused ticks
            // skip this, leaving the focus colours untouched.
            if (colorIndex++ >= 2) {
                colorIndex = 0;
            }
            if (colorIndex % 3 == 0) {
                bgImage.setImageDrawable(ResourceUtil.getDrawable(R.drawable.epg_live_head_news_bg_shape_orange_light));
                titleView.setTextColor(0xFFB85822);
            } else if (colorIndex % 3 == 1) {
                bgImage.setImageDrawable(ResourceUtil.getDrawable(R.drawable.epg_live_head_news_bg_shape_blue));
                titleView.setTextColor(0xFF344AAF);
            } else {
                bgImage.setImageDrawable(ResourceUtil.getDrawable(R.drawable.epg_live_head_news_bg_shape_purple));
                titleView.setTextColor(0xFF5C3F97);
            }
        }
    }

    private void advanceIndex() {
        // On a normal tick the slide has just shown getNextPosition, so moving currentIndex there
        // keeps it in step with the visible title. After a cached tick, index 0 was slid in, so
        // the index stays. Either way the flag is cleared.
        if (!useCachedNews) {
            currentIndex = getNextPosition();
        }
        useCachedNews = false;
    }

    @Override
    public void startUpdateNews() {
        LogUtils.d(TAG, "startUpdateNews");
        // The provider is told to resume updating on every start, even when data is already
        // present.
        LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().startAINewsUpdate();
        if (ListUtils.isEmpty(liveCategories)) {
            requestAllNews();
        }

        // Sends a tick immediately, but only when none is queued, so repeated starts do not run
        // two loops at once.
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void stopUpdateNews() {
        LogUtils.d(TAG, "stopUpdateNews");
        LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().stopAINewsUpdate();
        release();
    }

    private void requestAllNews() {
        LogUtils.d(TAG, "refreshAllNewsData");
        // Guards against overlapping fetches. The flag clears only on onError or onComplete.
        if (isLoading) {
            LogUtils.i(TAG, "data is initializing , no more initialization is required");
            return;
        }
        isLoading = true;
        LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().fetchCategoryPrograms("getAllLiveAINewsData")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<LiveCategory, List<LiveAINewsProgramModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Map<LiveCategory, List<LiveAINewsProgramModel>> map) {
                        // The fetched map goes through the same path as data pushed by the item,
                        // resetting the index and the lists.
                        initData(map);
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        LogUtils.e(TAG, "getAllLiveAINewsData onError", e);
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                        LogUtils.i(TAG, "getAllLiveAINewsData onComplete");
                    }
                });
    }

    private void release() {
        LogUtils.d(TAG, "release");
        // Removing message 1 ends the tick loop until startUpdateNews posts a new one.
        handler.removeMessages(1);
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            // useCachedNews is cleared only when an animation existed, so the next display reads
            // from programModels at currentIndex.
            useCachedNews = false;
        }
    }

    private String getCurrentNewsName() {
        // During a cached tick this returns the text shown before the reload, so the outgoing
        // title does not jump.
        if (useCachedNews && cachedNewsName != null) {
            return cachedNewsName;
        } else {
            // Titles are cut to 18 by OprEpgUtils.truncateText.
            return OprEpgUtils.truncateText(programModels.get(currentIndex).getProgramName(), 18);
        }
    }

    private String getCurrentTime() {
        if (useCachedNews && cachedTime != null) {
            return cachedTime;
        } else {
            return OprEpgUtils.formatTimeAgo(programModels.get(currentIndex).getCreateTime());
        }
    }

    private String getNextNewsName() {
        if (useCachedNews) {
            return OprEpgUtils.truncateText(programModels.get(currentIndex).getProgramName(), 18);
        } else {
            // Advances through programModels, wrapping at the end of programModels.
            return OprEpgUtils.truncateText(programModels.get(getNextPosition()).getProgramName(), 18);
        }
    }

    private int getNextPosition() {
        int nextIndex = currentIndex + 1;
        // Wraps to 0 at programModels.size().
        if (nextIndex >= programModels.size()) {
            nextIndex = 0;
        }
        return nextIndex;
    }

    private String getNextTime() {
        if (useCachedNews) {
            return OprEpgUtils.formatTimeAgo(programModels.get(currentIndex).getCreateTime());
        } else {
            return OprEpgUtils.formatTimeAgo(programModels.get(getNextPosition()).getCreateTime());
        }
    }

    private int getProgramId() {
        // Sends 1 for a category's second program (the entry before it has the same category)
        // and 0 otherwise, since initData adds one entry for a category holding one program.
        return currentIndex > 0 && TextUtils.equals(programModels.get(currentIndex - 1).getCategoryId(),
                programModels.get(currentIndex).getCategoryId()) ? 1 : 0;
    }

    private void animateToNextNews() {
        nextNameView.setVisibility(View.VISIBLE);
        nextNameView.setText(getNextNewsName());
        // Overwrites the time just set in refreshNewsDisplay, so the time shown belongs to the
        // incoming headline.
        timeView.setText(getNextTime());
        // The current title moves up by slideDistance while fading out, and the next title rises
        // from slideDistance below to its resting place while fading in, all over 500 ms.
        ObjectAnimator currentNewsAnim = ObjectAnimator.ofFloat(currentNameView, "TranslationY", 0f, -slideDistance);
        ObjectAnimator nextNewsAnim = ObjectAnimator.ofFloat(nextNameView, "TranslationY", slideDistance, 0f);
        ObjectAnimator currentNewsAlpha = ObjectAnimator.ofFloat(currentNameView, "alpha", 1.0f, 0f);
        ObjectAnimator nextNewsAlpha = ObjectAnimator.ofFloat(nextNameView, "alpha", 0f, 1.0f);

        // Listeners are removed before cancelling, so no callbacks fire from the old slide.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(SLIDE_ANIMATION_DURATION);
        animatorSet.playTogether(currentNewsAnim, nextNewsAnim, currentNewsAlpha, nextNewsAlpha);
        animatorSet.start();
    }

    public void initView() {
        LogUtils.d(TAG, "initView");
        this.setFocusable(true);
        this.setClipChildren(true);
        // Descendants get focus before this layout; the background image is the focusable,
        // clickable child that receives key focus.
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        LayoutInflater.from(getContext()).inflate(R.layout.epg_live_head_news_item_view, this, true);
        currentNameView = findViewById(R.id.live_head_news_current_name);
        currentNameView.setGravity(Gravity.CENTER_HORIZONTAL);
        nextNameView = findViewById(R.id.live_head_news_next_name);
        timeView = findViewById(R.id.live_head_news_time);
        titleView = findViewById(R.id.live_head_news_title);
        titleView.setTypeface(FontManager.getInstance().getSerifTypeface());
        bgImage = findViewById(R.id.live_head_news_bg);
        bgImage.setOnClickListener(this);
        bgImage.setFocusable(true);
        bgImage.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        LogUtils.d(TAG, "onClick");
        // The click pingback is sent before the network and data checks, so it is counted even
        // when playback does not start.
        AiLivePingback.createAiLiveClickPingback().send();
        // 检查网络状态
        NetworkStatePresenter.getInstance().setContext(context);
        // Playback is abandoned when the network state check returns false.
        if (!NetworkStatePresenter.getInstance().checkStateIllegal()) {
            return;
        }
        if (ListUtils.isEmpty(liveCategories)) {
            LogUtils.d(TAG, "data is empty,invalid click");
            return;
        }
        // Uses the category of the headline at currentIndex, with getProgramId giving 1 for a
        // category's second program and 0 otherwise.
        BusinessIfManager.getLiveEntry3().startPlay(context, programModels.get(currentIndex).getCategoryId(), getProgramId());
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        // Scales the view to 1.165 on focus and back when focus leaves, using a 300 value.
        AnimationUtil.zoomAnimation(this, focused, 1.165f, 300, true);
        // Read by updateBackground, which skips colour cycling while focused so the focus colours
        // stay.
        hasFocus = focused;
        if (focused) {
            titleView.setTextColor(ResourceUtil.getColor(R.color.local_common_focus_background_start_color));
            bgImage.setImageDrawable(ResourceUtil.getDrawable(R.color.local_common_focus_background_start_color));
        } else {
            // Losing focus resets the cycle to orange. The next unfocused tick moves on to blue.
            colorIndex = 0;
            titleView.setTextColor(0xFFB85822);
            bgImage.setImageDrawable(ResourceUtil.getDrawable(R.drawable.epg_live_head_news_bg_shape_orange_light));
        }
    }

    /**************************
     * 继承自IViewLifeCycle接口
     **************************/
    /*
    * 将callback与presenter绑定
    * */
    @Override
    public void onBind(LiveAINewsPresenter liveAINewsPresenter) {
        LogUtils.d(TAG, "onBind");
        if (liveAINewsPresenter != null) {
            liveAINewsPresenter.getItem();
        }
        if (liveAINewsPresenter != null) {
            this.presenter = liveAINewsPresenter;
            // The presenter gets this view as its callback before register, so its listeners can
            // reach it.
            this.presenter.bind(this.getContext(), this);
            this.presenter.register();
        }
    }

    @Override
    public void onUnbind(LiveAINewsPresenter liveAINewsPresenter) {
        LogUtils.d(TAG, "onUnbind");
        if (liveAINewsPresenter != null) {
            liveAINewsPresenter.getItem();
        }
        if (liveAINewsPresenter != null) {
            // Unregisters whichever presenter was stored by onBind, then recycles the one passed
            // in.
            this.presenter.unregister();
            liveAINewsPresenter.onRecycle();
        }
        //数据暂停
        stopUpdateNews();
    }

    @Override
    public void onShow(LiveAINewsPresenter liveAINewsPresenter) {
        if (liveAINewsPresenter != null) {
            // Visibility is passed on to the presenter, which decides whether to start or stop
            // updates.
            liveAINewsPresenter.onShow();
        }
    }

    @Override
    public void onHide(LiveAINewsPresenter liveAINewsPresenter) {
        if (liveAINewsPresenter != null) {
            liveAINewsPresenter.onHide();
        }
    }

    /***********************
     * LiveAINewsCallback接口
     *************************/
    @Override
    public void onActivityDestroy() {
        // Only ends the tick loop and animation; unlike stopUpdateNews it does not tell the
        // provider to stop.
        release();
    }

}
