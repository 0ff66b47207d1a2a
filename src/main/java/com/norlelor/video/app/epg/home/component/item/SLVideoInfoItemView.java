/*
 * Displays the info panel for a short video that leads to a long video: a cover, a corner image
 * and label, a title, a tag, a scrolling barrage of extra reasons, a subscribe button and a button
 * that opens the long video's detail page. The item lifecycle drives it. onBind stores the
 * presenter and binds text, and onShow binds images, attaches the barrage adapter and queries
 * subscription state. onHide and onUnbind reset the images, and onUnbind also drops the presenter.
 * The subscribe state lives as a Boolean tag on laterButton, written by setSubscribe and read by
 * the click and focus handlers. Video rendering and pause callbacks start and stop barrage
 * scrolling.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.uikit.utils.Constants;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.epg.home.component.video.VideoWindowFocusManager;
import com.norlelor.video.app.epg.home.component.play.SLVideoPlayerHelper;
import com.norlelor.video.app.epg.ui.sl.ISLItemView;
import com.norlelor.video.app.epg.ui.sl.SLHalfWindowManager;
import com.norlelor.video.core.uicomponent.barrage.BarrageAdapter;
import com.norlelor.video.core.uicomponent.barrage.IQBarrageView;
import com.norlelor.video.core.uicomponent.barrage.decoration.BottomDividerDecoration;
import com.norlelor.video.core.uicomponent.barrage.layout.BarrageBottomLayoutManager;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.model.player.AlbumDetailPlayParamBuilder;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.concurrent.TimeUnit;

/**
 * Acts as its own item listener, click listener and lifecycle view, so presenter callbacks such as
 * subscribeCallback and the video events arrive directly here.
 */
public class SLVideoInfoItemView extends RelativeLayout implements ItemListener, IViewLifecycle<VideoInfoPresenter>,
        View.OnClickListener, ISLItemView.Info {

    /**
     * Built once per instance from this object, so log lines can be told apart between recycled
     * views.
     */
    private final String logTag = LogRecordUtils.buildLogTag(this, "SLVideoInfoItemView");

    /**
     * Set in onBind even when its model is missing and cleared in onUnbind; every method that
     * reads it checks for null first.
     */
    private VideoInfoPresenter presenter;

    /**
     * Created lazily on a login-gated subscribe click and released and nulled as soon as its
     * window hides, so a later click builds a fresh one.
     */
    private SLHalfWindowManager sessionHelper;

    private GalaImageView coverImage;
    private GalaImageView cornerImage;

    private TextView cornerLabel;
    private TextView titleView;
    private TextView tagView;

    /**
     * Rows come from barrageAdapter, which reads presenter.getExtraReasons() on each call instead
     * of holding its own copy.
     */
    private IQBarrageView barrageView;

    // 预约按钮
    private IQButton laterButton;

    // 观看长视频按钮
    private IQButton longVideoButton;

    /**
     * Shared by both buttons: it zooms the focused button to 1.10 scale and, for laterButton,
     * re-applies the selected state from its Boolean tag so focus changes keep the button in step
     * with the subscribe state.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtils.d(logTag, "onFocusChange: v=", v, " hasFocus=", hasFocus);

            // 缩放动画
            AnimationUtil.zoomAnimation(v, hasFocus, 1.10f, 300, false, null);

            // 预约
            if (v == laterButton) {
                Object tag = laterButton.getTag();
                // A missing or non-Boolean tag leaves the selection unchanged.
                if (tag != null && tag instanceof Boolean) {
                    boolean isSubscribe = (boolean) tag;
                    laterButton.setSelected(isSubscribe);
                }
            }
        }
    };

    private BarrageAdapter<BarrageAdapter.ViewHolder> barrageAdapter = new BarrageAdapter<BarrageAdapter.ViewHolder>() {

        @Override
        public int getItemCount() {
            // Reports zero rows when there is no presenter or reason list, for example after
            // onUnbind has nulled the presenter.
            if (presenter == null || presenter.getExtraReasons() == null) {
                return 0;
            }
            return presenter.getExtraReasons().size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // Guard for the same empty cases; position is taken as valid because the count above
            // comes from the same list.
            if (presenter == null || presenter.getExtraReasons() == null
                    || presenter.getExtraReasons().size() <= 0) {
                return;
            }
            if (viewHolder.getItemView() instanceof TextView) {
                ((TextView)viewHolder.getItemView()).setText(presenter.getExtraReasons().get(position));
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int ownerType, int ownerIdentity) {
            // Each barrage row is a single-line TextView ending in an ellipsis, with pixel sizes
            // from ResUtils.getPx, e.g. text size getPx(26) and padding getPx(18) horizontally and
            // getPx(12) vertically.
            TextView textView = new TextView(getContext());
            textView.setIncludeFontPadding(false);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(ResUtils.getPx(18), ResUtils.getPx(12), ResUtils.getPx(18), ResUtils.getPx(12));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.getPx(26));
            textView.setTextColor(getResources().getColor(R.color.short_guide_to_long_barrage_txt));
            textView.setBackgroundResource(R.drawable.epg_sl_video_info_barrage_item_bg);
            return new ViewHolder(textView);
        }
    };

    public SLVideoInfoItemView(Context context) {
        this(context, null);
    }

    public SLVideoInfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SLVideoInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Idempotent while a helper exists; the visibility listener releases and nulls the helper when
     * its window becomes invisible. getPage() may hand it null when the presenter or its model is
     * missing.
     */
    private void createSessionHelper() {
        if (sessionHelper != null) {
            return;
        }
        sessionHelper = new SLHalfWindowManager(getContext(), getPage());
        sessionHelper.setListener(new SLHalfWindowManager.HalfWindowVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (!visible) {
                    sessionHelper.release();
                    sessionHelper = null;
                }
            }
        });
    }

    /**
     * Inflates the layout into this view. FOCUS_AFTER_DESCENDANTS lets the buttons take focus
     * before the container, which can still take focus itself when no child wants it.
     */
    private void initView(Context context) {
        RelativeLayout.inflate(context, R.layout.epg_layout_sl_video, this);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setClickable(false);
        setBackgroundColor(ResUtils.getColorByResId(R.color.short_guide_to_long_info_bg));

        setTag(Constants.TAG_FOCUS_SHAKE, true);

        // findViews must run first because linkButtons uses the button references it assigns.
        findViews();
        linkButtons();
    }

    /**
     * Returns null when there is no presenter or no model.
     */
    private Page getPage() {
        if (isPresenterInvalid()) {
            return null;
        }
        return presenter.getPage();
    }

    /**
     * Walks from the presenter's item to its parent card, giving null if either is missing.
     */
    private Card getParentCard() {
        Item item = null;
        if (presenter != null) {
            item = presenter.getItem();
        }
        return item != null ? item.getParent() : null;
    }

    private String getPlayerFrom() {
        // Picks the "from" value for the detail-page jump according to the card type reported by
        // SLVideoPlayerHelper.
        return SLVideoPlayerHelper.isRecNewVideoCard(getParentCard()) ? "slcon_father_2" : "slcon_father";
    }

    private void setupBarrage() {
        // 使用局部变量套用样式
        if (barrageView.getLayoutManager() == null) {
            // The layout manager and decoration are created only while absent, so rebinding the
            // same view reuses them instead of stacking new ones.
            BarrageBottomLayoutManager layoutManager = new BarrageBottomLayoutManager(0, 1500,
                    350,
                    TimeUnit.MILLISECONDS, true);

            // The row height getPx(55) matches the fading edge length set below.
            layoutManager.setLayoutParams(3, ResUtils.getPx(55));
            layoutManager.setScaleFactor(1.50f);

            barrageView.setFadingEdgeLength(ResUtils.getPx(55));
            barrageView.setLayoutManager(layoutManager);
        }

        if (barrageView.getDecoration() == null) {
            // A fully transparent, zero-width divider with height getPx(10) only adds vertical
            // spacing between barrage rows.
            BottomDividerDecoration decoration = new BottomDividerDecoration();
            ShapeDrawable divider = new ShapeDrawable(new RectShape());
            divider.setIntrinsicHeight(ResUtils.getPx(10));
            divider.setAlpha(0);
            divider.setIntrinsicWidth(0);
            decoration.setDivider(divider);
            barrageView.setDecoration(decoration);
        }
    }

    private void initLaterButton() {
        laterButton.setOnFocusChangeListener(focusListener);
        laterButton.setOnClickListener(this);
    }

    private void initLongVideoButton() {
        longVideoButton.setOnFocusChangeListener(focusListener);
        longVideoButton.setOnClickListener(this);
    }

    /**
     * Clears title and tag first so a recycled view never shows the previous item's text, even
     * when no presenter is supplied.
     */
    private void bindInfo() {
        // reset first
        titleView.setText("");
        tagView.setText("");

        if (presenter == null) {
            return;
        }
        presenter.bindTitle(titleView);
        presenter.bindTagText(tagView);
        presenter.bindDescription(cornerLabel);

        setupBarrage();
        // Starts unsubscribed (unselected, tag false) until subscribeCallback reports the real
        // state.
        setSubscribe(false);
    }

    private void findViews() {
        // 短视频的视频信息模块
        coverImage = (GalaImageView) findViewById(R.id.iv_cover);
        // The default image is the placeholder; dispatchDraw, onHide and onUnbind restore the same
        // image.
        coverImage.setImageResource(ResourceUtil.getDefaultImage(2, Integer.class));

        cornerImage = (GalaImageView) findViewById(R.id.iv_corner_r_t);
        cornerImage.setImageDrawable(null);
        cornerLabel = (TextView) findViewById(R.id.tv_corner_l_b);

        titleView = (TextView) findViewById(R.id.tv_title);
        tagView = (TextView) findViewById(R.id.tv_tag);

        barrageView = (IQBarrageView) findViewById(R.id.v_barrage);

        laterButton = (IQButton) findViewById(R.id.btn_see_video_later);

        longVideoButton = (IQButton) findViewById(R.id.btn_see_long_video);

        // 按钮初始化
        initLaterButton();
        initLongVideoButton();
    }

    private void linkButtons() {
        // Registers both buttons with VideoWindowFocusManager, which needs the references
        // findViews assigned.
        VideoWindowFocusManager.markFocusChangeable(laterButton, longVideoButton);
    }

    /**
     * A presenter without a model counts as invalid; onBind and getPage use this check.
     */
    private final boolean isPresenterInvalid() {
        return presenter == null || presenter.getModel() == null;
    }

    /**
     * Keeps the state twice, as the selected flag for display and as a Boolean tag that onClick
     * and the focus listener read back.
     */
    private void setSubscribe(boolean subscribe) {
        LogUtils.d(logTag, "setSubscribe : ", subscribe);
        if (subscribe) {
            laterButton.setSelected(true);
            laterButton.setTag(true);
        } else {
            laterButton.setSelected(false);
            laterButton.setTag(false);
        }
    }

    /**
     * Before each draw, a cover whose drawable has been cleared gets the placeholder back, so the
     * cover image never draws empty.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 数据被回收后绘制了, 别挂了!!!
        if (coverImage != null && coverImage.getDrawable() == null) {
            coverImage.setImageResource(ResourceUtil.getDefaultImage(2, Integer.class));
        }

        super.dispatchDraw(canvas);
    }

    /**
     * The presenter is stored before the validity check, so onShow still proceeds for a presenter
     * with no model. Only listener registration and text binding are skipped then.
     */
    @Override
    public void onBind(VideoInfoPresenter presenter) {
        LogUtils.d(logTag, "onBind: presenter=", presenter);

        this.presenter = presenter;

        // 数据非法, 忽略绑定
        if (isPresenterInvalid()) {
            return;
        }

        // Registers this view to receive subscribeCallback and the video events from the
        // presenter.
        this.presenter.setItemListener(this);
        bindInfo();
    }

    @Override
    public void onShow(VideoInfoPresenter presenter) {
        // Serialises the extra reasons with fastjson only for the log line, guarding against a
        // null presenter.
        LogUtils.d(logTag, "onShow: presenter=", presenter, "  ", presenter == null ? "" : JSON.toJSONString(presenter.getExtraReasons()));

        // Works on the presenter stored by onBind, not on the argument.
        if (this.presenter == null) {
            return;
        }

        // 绑定数据源
        this.presenter.bindBackground(coverImage);
        this.presenter.bindImage(cornerImage);

        // 绑定弹幕数据源
        barrageView.setAdapter(barrageAdapter);
        if (barrageView.getVisibility() != VISIBLE) {
            barrageView.setVisibility(VISIBLE);
        }

        // 查询预约状态
        this.presenter.queryScribe();
    }

    @Override
    public void onHide(VideoInfoPresenter presenter) {
        // Unlike onUnbind, this keeps the presenter and the barrage visibility, so a later onShow
        // can rebind images and restart.
        LogUtils.d(logTag, "onHide: presenter=", presenter);

        if (barrageView != null) {
            // 暂停滚动弹幕
            barrageView.onFocusChanged(false);
        }

        // 取消封面片源绑定
        if (coverImage != null) {
            coverImage.setImageResource(ResourceUtil.getDefaultImage(2, Integer.class));
            // Clearing the tag drops the image binding along with the drawable.
            coverImage.setTag(null);
        }

        if (cornerImage != null) {
            // 取消数据源绑定
            cornerImage.setImageDrawable(null);
            cornerImage.setTag(null);
        }
    }

    @Override
    public void onUnbind(VideoInfoPresenter presenter) {
        // Logs which child views are null, since each step below is guarded against them.
        LogUtils.d(logTag, "onUnbind: presenter=", presenter, "  ", barrageView == null, "   ", coverImage == null, "  ", cornerImage == null);

        if (barrageView != null) {
            // 隐藏弹幕
            if (barrageView.getVisibility() != INVISIBLE) {
                barrageView.setVisibility(INVISIBLE);
            }
        }

        // 取消封面片源绑定
        if (coverImage != null) {
            coverImage.setImageResource(ResourceUtil.getDefaultImage(2, Integer.class));
            coverImage.setTag(null);
        }

        if (cornerImage != null) {
            // 取消数据源绑定
            cornerImage.setImageDrawable(null);
            cornerImage.setTag(null);
        }

        // 撤销预约查询
        if (this.presenter != null) {
            this.presenter.reset();
        }
        // Once nulled, getPage returns null, the barrage count drops to zero and both button
        // handlers stop at their presenter checks.
        this.presenter = null;
    }

    @Override
    public void onClick(View v) {
        // The do-while(false) blocks let break leave a branch early without nested ifs or returns.
        if (v.getId() == laterButton.getId()) { // 预约
            do {
                if (presenter == null) {
                    break;
                }

                // The tag mirrors the subscribe state; a null tag counts as unsubscribed. E.g. tag
                // true leads to requestScribe(false), tag false or null to requestScribe(true).
                Boolean isSubscribe = (Boolean) laterButton.getTag();
                boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(getContext());
                boolean shouldGoToLogin = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showFavLoginPage();

                LogUtils.d(logTag, "onClick: isSubscribe=", isSubscribe, "isLogin=", isLogin, " shouldGoToLogin=", shouldGoToLogin);
                // The login window appears only when the user is logged out and the dynamic config
                // asks for it; a logged-out user is otherwise sent straight on to the subscribe
                // request.
                if (!isLogin && shouldGoToLogin) {
                    createSessionHelper();
                    // createSessionHelper just ran, so sessionHelper is non-null here.
                    sessionHelper.showLoginWindow();
                    break;
                } else {
                    if (isSubscribe != null && isSubscribe) {
                        presenter.requestScribe(false);
                        presenter.onScribeClick(false);
                    } else {
                        presenter.requestScribe(true);
                        presenter.onScribeClick(true);
                    }
                }
            } while (false);

        } else if (v.getId() == longVideoButton.getId()) { // 跳转到长视频详情页
            do {
                // Each level is checked in turn so the log names the first missing one.
                if (presenter == null || presenter.getData() == null || presenter.getData().getChannelData() == null) {
                    String msg;
                    if (presenter == null) {
                        msg = "presenter is null!";
                    } else if (presenter.getData() == null) {
                        msg = "getData is null!";
                    } else {
                        msg = "getLongEpgData is null!";
                    }
                    LogUtils.e(logTag, "jump detail page error , " + msg);
                    break;
                }

                String tabSource = PingBackUtils.getTabSrc();

                String from = getPlayerFrom();
                AlbumDetailPlayParamBuilder albumDetailPlayParamBuilder = new AlbumDetailPlayParamBuilder();
                // The album comes from the channel data, the buy source is empty, and the card id
                // travels in the play params as mPriorityExt1.
                albumDetailPlayParamBuilder.setAlbumInfo(presenter.getData().getChannelData().toAlbum());
                albumDetailPlayParamBuilder.setFrom(from);
                albumDetailPlayParamBuilder.setBuySource("");
                albumDetailPlayParamBuilder.setTabSource(tabSource);
                albumDetailPlayParamBuilder.setIsComplete(true);
                PlayParams playParams = new PlayParams();
                playParams.mPriorityExt1 = presenter.getCardId();
                albumDetailPlayParamBuilder.setPlayParam(playParams);
                GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startAlbumDetailPlayerPage(getContext(), albumDetailPlayParamBuilder);

                // 播放pingback log
                presenter.onJumpClick();
            } while (false);
        }
    }

    /**
     * Barrage scrolling begins only once the video starts rendering; positionProvider is not read
     * here.
     */
    @Override
    public void onVideoStartRending(SLVideoPlayerHelper.PositionProvider positionProvider) {
        LogUtils.d(logTag, "onVideoStartRending");
        if (barrageView != null) {
            // 开始滚动弹幕
            barrageView.onFocusChanged(true);
        }
    }

    @Override
    public void onVideoPause() {
        LogUtils.d(logTag, "onVideoPause ", barrageView == null);
        if (barrageView != null) {
            // 暂停滚动弹幕
            barrageView.onFocusChanged(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Forwards window focus changes to the manager for the current page, which may be null
        // when the presenter is invalid.
        VideoWindowFocusManager.getInstance(getPage()).handleFocus(hasWindowFocus, getPage());
    }

    @Override
    public void onPause() {
        // Only a helper created by a login-gated click exists to dismiss.
        if (sessionHelper != null) {
            sessionHelper.dismissLoginWindow();
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        LogUtils.d(logTag, "requestFocus: direction=", direction);
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /** 取消或预约长视频 */
    @Override
    public void subscribeCallback(int state, boolean success) {
        // Events 1 and 3 set the button from success. Event 3 also shows a toast for the add
        // result. Event 2 treats success as removed and failure as still subscribed. E.g. state 2
        // with success false leaves the button selected and shows the removal failure toast. Other
        // states are ignored.
        LogUtils.d(logTag, "subscribeCallback : event=", state, ", success=", success);
        // Skips updates when the button reference is absent.
        if (laterButton != null) {
            switch (state) {
                case 1:
                    setSubscribe(success);
                    break;
                case 3:
                    if(success){
                        // Toasts here and below use a duration argument of 2000.
                        IQToast.showText(R.string.short_guide_to_long_add_fav_success,2000);
                    } else{
                        IQToast.showText(R.string.short_guide_to_long_add_fav_failure,2000);
                    }
                    setSubscribe(success);
                    break;
                case 2:
                    if(success){
                        setSubscribe(false);
                        IQToast.showText(R.string.short_guide_to_long_remove_fav_success,2000);
                    } else {
                        setSubscribe(true);
                        IQToast.showText(R.string.short_guide_to_long_remove_fav_failure,2000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
