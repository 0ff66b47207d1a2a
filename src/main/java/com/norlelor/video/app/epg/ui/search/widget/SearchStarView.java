/*
 * Shows one star search result as a card: a circular photo with a focus overlay, a title, a tag
 * row, a follow toggle button and a tip that appears once. Callers set the keyword, qpid and
 * search list, then call setData, which loads the cover, queries the follow state and sends
 * exposure pingbacks. Clicking the photo opens the star page. Clicking follow toggles the follow
 * through FollowStarHttpUtils, first opening a login or WeChat-bind web window when needed and
 * resuming through a one-shot local broadcast receiver. Follow results go through
 * updateFollowState for the button and postFollowStarEvent for ExtendDataBus listeners.
 */
package com.norlelor.video.app.epg.ui.search.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawableFactory;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.app.epg.ui.search.SearchPingback;
import com.norlelor.video.app.epg.ui.search.view.SearchListView;
import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.compat.GalaCompatRelativeLayout;
import com.norlelor.video.lib.share.data.star.FollowStarModel;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.BindWechatStatusCallback;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebIntentParams;
import com.norlelor.video.lib.share.pingback.PingbackRouterBase;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.ActionUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.FollowStarHttpUtils;
import com.norlelor.video.lib.share.utils.FollowStarPingbackUtils;
import com.norlelor.video.lib.share.utils.ImageCacheUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.SubscribeStarPreference;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchStarView extends GalaCompatRelativeLayout
{
    /**
     * Padding applied equally on all four sides of the photo's focus background; it is handed to
     * CardFocusHelper through the TAG_RESOURCE_PADDING tag in animatePhotoFocus.
     */
    private final int cardPadding = ResourceUtil
            .getDimensionPixelSize(R.dimen.dimen_60dp);
    private final Rect resourcePadding = new Rect(cardPadding, cardPadding, cardPadding,
            cardPadding);

    private Context context;
    private ImageView photoView;
    private View overlayView;
    private TextView titleView;
    private SearchTagsView tagsView;
    private IQButton followButton;
    private TextView tipView;
    private Star star;
    /**
     * Main-looper handler created in the constructor; message 1 hides the tip view, and it is also
     * used to post decoded cover bitmaps back onto the main thread.
     */
    private Handler handler;
    /**
     * Last descendant that received focus, recorded by requestChildFocus and reused by
     * onRequestFocusInDescendants so D-pad focus re-enters the card on the same child; reset when
     * a different Star is bound.
     */
    private View focusedChild;
    private SearchListView searchResultView;// 搜索结果控件
    private String keyword;
    private String qpid;
    /**
     * Current follow state as shown on the button. It is written by updateFollowState from HTTP
     * callbacks and read on click, hence volatile.
     */
    private volatile boolean isFollowing;

    private OnFocusChangeListener photoFocusListener = new OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            animatePhotoFocus(hasFocus);
        }
    };

    private OnClickListener photoClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            LogUtils.d("SearchStarView", "Star result card image onClick");
            openStarPage();
        }
    };

    private OnFocusChangeListener followFocusListener = new OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            animateFollowButton(hasFocus);
        }
    };

    /**
     * Shared by the photo and the follow button; only D-pad up is consumed, see handleKeyEvent.
     */
    private OnKeyListener keyListener = new OnKeyListener()
    {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            return handleKeyEvent(v, keyCode, event);
        }
    };

    private OnClickListener followClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            LogUtils.d("SearchStarView", "Follow star button onClick");
            onFollowButtonClick();
        }
    };

    /**
     * Click pingbacks are chosen from the state before the click: the cancel pingbacks when
     * already following, the follow pingbacks otherwise. Logged in and following cancels directly.
     * Logged in and not following checks the WeChat binding and either follows or opens the bind
     * window. Not logged in opens the login window. Each window path registers its receiver before
     * showing the window, so the result broadcast can be caught.
     */
    private void onFollowButtonClick()
    {
        notifySearchResultView();
        if (isFollowing)
        {// 取消关注
            FollowStarPingbackUtils.sendCancelFollowClickPingback(keyword, "明星card", "搜索结果");
            SearchPingback.sendCancelFollowClick(keyword);
            
        }
        else
        {// 关注明星
            FollowStarPingbackUtils.sendFollowStarClickPingback(keyword, "明星card", "搜索结果");
            SearchPingback.sendFollowClick(keyword);
        }

        if (GetInterfaceTools.getIGalaAccountManager()
                .isLogin(AppRuntimeEnv.get().getApplicationContext()))
        {
            LogUtils.d("SearchStarView", "User is login, followState: " + isFollowing);
            // Success on either branch updates the button, publishes a FollowStarModel and sends a
            // success pingback; failure only shows a toast and leaves isFollowing unchanged.
            if (isFollowing)
            {// 取消关注
                FollowStarHttpUtils.executeCancelFollow(qpid, new FollowStarHttpUtils.ISimpleCallBack()
                {
                    @Override
                    public void onSuccess(int errorCode)
                    {
                        IQToast.showText(ResourceUtil
                                .getStr(R.string.unsubscribe_star_success_tip_info), 3000);
                        updateFollowState(false);
                        postFollowStarEvent(qpid, false);
                        FollowStarPingbackUtils.sendCancelFollowStarSuccessPingback("1");
                    }

                    @Override
                    public void onFailure()
                    {
                        IQToast.showText(ResourceUtil.getStr(R.string.follow_star_failure_tip),
                                3000);
                    }
                });
            }
            else
            {// 关注明星
                LogUtils.d("SearchStarView", "login but not follow");
                GetInterfaceTools.getISubscribeProvider().checkWeChatBindStatusbyUid(new BindWechatStatusCallback()
                {

                    @Override
                    public void onNotBind()
                    {
                        LogUtils.d("SearchStarView", "Not BindWeChat");
                        // bindWeChatReceiver unregisters itself on its first broadcast, so each
                        // registration handles one bind-window result.
                        LocalBroadcastManager.getInstance(context).registerReceiver(bindWeChatReceiver,
                                new IntentFilter("action_bind_wechat_window"));
                        showBindWeChatWindow2();
                    }

                    @Override
                    public void onBind()
                    {
                        LogUtils.d("SearchStarView", "BindWeChat");
                        FollowStarHttpUtils.executeAddFollow(qpid, new FollowStarHttpUtils.ISimpleCallBack()
                        {
                            @Override
                            public void onSuccess(int errorCode)
                            {
                                IQToast.showText(ResourceUtil
                                        .getStr(R.string.subscribe_star_success_tip_info), 3000);
                                updateFollowState(true);
                                postFollowStarEvent(qpid, true);
                                FollowStarPingbackUtils.sendFollowStarSuccessPingback("1");
                            }

                            @Override
                            public void onFailure()
                            {
                                IQToast.showText(ResourceUtil.getStr(R.string.follow_star_failure_tip),
                                        3000);
                            }
                        });
                    }

                    @Override
                    public void onException(ApiException exception)
                    {
                        LogUtils.e("SearchStarView", "checkWeChatBindStatusbyUid onException: " + exception);
                        IQToast.showText(ResourceUtil.getStr(R.string.follow_star_failure_tip),
                                3000);
                    }

                });
            }
        }
        else
        {
            // loginReceiver unregisters itself on its first broadcast; a successful login then
            // resumes the follow through queryFollowState.
            LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver,
                    new IntentFilter("action_login_window"));
            showLoginWindow2();
        }
    }

    /**
     * Publishes the new follow state for this star on ExtendDataBus so other screens can sync; it
     * is called only after an add or cancel request succeeds.
     */
    private void postFollowStarEvent(final String qipuId, boolean isFollowStar)
    {
        FollowStarModel model = new FollowStarModel(qipuId, isFollowStar);
        ExtendDataBus.getInstance().postValue(model);
    }

    /**
     * A custom IPTV hook, when it claims the decision, answers directly. Otherwise follow is
     * hidden on an opr project build whose opr-focus flag is off. The result hides both the button
     * and the tip in initViews and also blocks the tip in updateTipsView.
     */
    private boolean shouldHideFollow()
    {
        boolean shouldHideFollow = false;
        if (IPTVInterface_share.custom_shouldHideStarFollow())
        {
            shouldHideFollow = IPTVInterface_share.shouldHideStarFollow();
        }
        else
        {
            shouldHideFollow = (Project.getInstance().getBuild().isOprProject() && !Project
                    .getInstance().getBuild().isOprFocus());
        }
        return shouldHideFollow;
    }

    /**
     * Builds "bindWeChat" business params carrying the star name (the search keyword), star id,
     * page source "followStar" and bind type 0, then opens the bind window on the UI thread
     * because this is reached from an asynchronous bind-status callback.
     */
    private void showBindWeChatWindow2()
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("starName", keyword);
        params.put("starId", qpid);
        params.put("pageSource", "followStar");
        params.put("bindType", 0);
        final String businessParams = WebUtils.generateBusinessParams("bindWeChat", params);
        final WebIntentParams webParams = new WebIntentParams();
        webParams.businessParams = businessParams;

        RunUtil.runOnUiThread(new Runnable()
        {
            public void run()
            {
                GetInterfaceTools.getWebEntry().showBindWeChatWindow(context, true, webParams);
            }
        });
    }

    /**
     * Opens the WeChat login web window with "wechatLogin" business params tagged with page source
     * "followStar" and a common page URL built from page code 1002 and s1=0; it is posted to the
     * UI thread like the bind window.
     */
    private void showLoginWindow2()
    {
        final WebIntentParams webParams = new WebIntentParams();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("s1", "0");
        String businessParams = WebUtils.generateBusinessParams("wechatLogin", "pageSource", "followStar");
        webParams.pageUrl = WebUtils.generateCommonPageUrl(1002, params);
        webParams.businessParams = businessParams;
        RunUtil.runOnUiThread(new Runnable()
        {
            public void run()
            {
                GetInterfaceTools.getWebEntry().showLoginWindow(context, true, webParams);
            }
        });
    }

    private void clearFocusedChild()
    {
        focusedChild = null;
    }

    /**
     * Only a D-pad up key-down is consumed: the pressed view shakes, and for the photo an edge
     * effect runs and the overlay shakes with it. Returning true stops focus from leaving the card
     * upward. Every other key, and every key-up, returns false so normal focus search runs.
     */
    private boolean handleKeyEvent(View v, int keyCode, KeyEvent event)
    {
        boolean isEvent = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_UP:
                    isEvent = true;
                    AnimationUtil.shakeAnimation(context, v, View.FOCUS_UP);
                    if (v.getId() == R.id.epg_star_result_photo_id)
                    {
                        CardFocusHelper.edgeEffect(context, View.FOCUS_UP, 500, 3, 4);
                        if (overlayView != null)
                        {
                            AnimationUtil.shakeAnimation(context, overlayView, View.FOCUS_UP);
                        }
                    }
                    return isEvent;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                default:
                    break;
            }
        }
        return isEvent;
    }

    /**
     * On focus, returns early when the photo already sits at 1.2x with a non-1.0 end scale, or a
     * zoom toward 1.2 is already running, so repeated focus events don't restart the animation.
     * Otherwise it records start/end scale tags (1.0 to 1.2, or 1.2 to 1.0 on blur), and on focus
     * also the focus-background name and padding. It then zooms for 300 ms on focus or 200 ms on
     * blur and triggers the focus effect. The overlay is shown and zoomed with the photo on focus
     * and hidden on blur.
     */
    private void animatePhotoFocus(boolean focused)
    {
        if (focused)
        {
            Float endScale = photoView.getTag(R.id.focus_end_scale) != null ? ((Float) photoView
                    .getTag(R.id.focus_end_scale)).floatValue() : 1.0F;
            if (((1.2F == photoView.getScaleX()) && (endScale != 1.0F))
                    || ((endScale == 1.2F) && AnimationUtil
                            .isZoomStarted(photoView)))
            {
                return;
            }
            photoView.setTag(R.id.focus_start_scale, Float.valueOf(1.0F));
            photoView.setTag(R.id.focus_end_scale, Float.valueOf(1.2F));
            photoView.setTag(CardFocusHelper.TAG_FOCUS_RES, "share_item_circle_bg_focus_v2");
            photoView.setTag(CardFocusHelper.TAG_RESOURCE_PADDING, resourcePadding);
        }
        else
        {
            photoView.setTag(R.id.focus_start_scale, Float.valueOf(1.2F));
            photoView.setTag(R.id.focus_end_scale, Float.valueOf(1.0F));
        }
        int duration = focused ? 300 : 200;
        AnimationUtil.zoomAnimation(photoView, focused, 1.2F, duration, false, null);
        photoView.setTag(CardFocusHelper.TAG_FOCUS_ANIMATION_TIME, Integer.valueOf(duration));
        CardFocusHelper.triggerFocus(photoView, focused);
        if (focused)
        {
            overlayView.setVisibility(VISIBLE);
            AnimationUtil.zoomAnimation(overlayView, focused, 1.2F, duration, false, null);
        }
        else
        {
            overlayView.setVisibility(GONE);
        }
    }

    /**
     * Same guard-and-zoom scheme as animatePhotoFocus with a 1.1x scale and the same 300/200 ms
     * durations, but with no focus background or overlay.
     */
    private void animateFollowButton(boolean focused)
    {
        if (focused)
        {
            Float endScale = followButton
                    .getTag(R.id.focus_end_scale) != null ? ((Float) followButton
                            .getTag(R.id.focus_end_scale)).floatValue() : 1.0F;
            if (((1.1F == followButton.getScaleX()) && (endScale != 1.0F))
                    || ((endScale == 1.1F) && AnimationUtil.isZoomStarted(followButton)))
            {
                return;
            }
            followButton.setTag(R.id.focus_start_scale, Float.valueOf(1.0F));
            followButton.setTag(R.id.focus_end_scale, Float.valueOf(1.1F));
        }
        else
        {
            followButton.setTag(R.id.focus_start_scale, Float.valueOf(1.1F));
            followButton.setTag(R.id.focus_end_scale, Float.valueOf(1.0F));
        }
        AnimationUtil.zoomAnimation(followButton, focused, 1.1F, focused ? 300 : 200, false, null);
    }

    /**
     * Called at the start of both click handlers; it calls onEmpty on the search list only if one
     * was set through setSearchResultView.
     */
    private void notifySearchResultView()
    {
        if (searchResultView != null)
        {
            searchResultView.onEmpty();
        }
    }

    /**
     * Passes the keyword as the star name, the cover URL or "" when no Star is bound, and qpid as
     * qipuId to the star page.
     */
    private void openStarPage()
    {
        notifySearchResultView();
        FollowStarPingbackUtils.sendStarResultImageClickPingback(keyword);
        SearchPingback.sendStarClick(keyword);
        JSONObject params = new JSONObject();
        PingbackRouterBase routerBase = new PingbackRouterBase();
        params.put("name", keyword);
        params.put("pic", star == null ? "" : star.cover);
        params.put("qipuId", qpid);
        ActionUtils.toStarPage(context, routerBase, params);
    }

    /**
     * 广播接收器
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogUtils.d("SearchStarView", "LoginReceiver receive message");
            // A missing extra counts as a failed login. When login fails, the follow state is not
            // queried, but the WeChat bind check below still runs.
            boolean isLogin = intent.getBooleanExtra("isLoginSuccess", false);
            LogUtils.d("SearchStarView", "onReceive: isLoginSuccess = ", isLogin);
            LocalBroadcastManager.getInstance(SearchStarView.this.context).unregisterReceiver(loginReceiver);
            if (isLogin)
            {
                queryFollowState();
            }
            // 微信绑定状态
            GetInterfaceTools.getISubscribeProvider().checkWeChatBindStatusbyUid(new BindWechatStatusCallback()
            {

                @Override
                public void onNotBind()
                {
                    LogUtils.d("SearchStarView", "LoginReceiver checkBindWeChat onNotBind");
                }

                @Override
                public void onBind()
                {
                    LogUtils.d("SearchStarView", "LoginReceiver checkBindWeChat onBind");
                    FollowStarPingbackUtils.sendBindWeChatSuccessPingback();
                }

                @Override
                public void onException(ApiException exception)
                {
                    LogUtils.d("SearchStarView", "LoginReceiver checkBindWeChat onException");
                }
            });
        }
    };

    private final BroadcastReceiver bindWeChatReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogUtils.d("SearchStarView", "BindWeChatReceiver receive message");
            boolean isBindWechatSuccess = intent.getBooleanExtra("isBindWechatSuccess", false);
            LogUtils.d("SearchStarView", "onReceive: isBindWechatSuccess = ", isBindWechatSuccess);
            // Unregistered before acting so a second broadcast can't repeat the query.
            LocalBroadcastManager.getInstance(SearchStarView.this.context).unregisterReceiver(bindWeChatReceiver);
            if (isBindWechatSuccess)
            {
                FollowStarPingbackUtils.sendBindWeChatSuccessPingback();
            }
            // The state is queried even when binding failed, so the follow is attempted either
            // way; queryFollowState adds the follow only when the server reports state 0.
            queryFollowState();
        }
    };

    private void initViews()
    {
        LayoutInflater.from(context).inflate(R.layout.epg_search_star_layout, this, true);

        photoView = (ImageView) findViewById(R.id.epg_star_result_photo_id);
        overlayView = findViewById(R.id.epg_star_result_photo_overlay);
        // The overlay stays hidden until the photo gains focus; animatePhotoFocus toggles its
        // visibility.
        overlayView.setBackgroundDrawable(createOverlayDrawable());
        titleView = (TextView) findViewById(R.id.share_txt_album_title_id);
        followButton = (IQButton) findViewById(R.id.epg_star_result_focus_star_viewgroup_id);
        tipView = (TextView) findViewById(R.id.epg_star_result_tip_id);

        tagsView = (SearchTagsView) findViewById(R.id.epg_search_star_tags);
        MarginLayoutParams layoutParams = (MarginLayoutParams) tagsView.getLayoutParams();
        // The negative left margin shifts the tag row left by SearchTagsView's horizontal extra.
        layoutParams.leftMargin = -SearchTagsView.getHorizontalExtra();

        photoView.setOnFocusChangeListener(photoFocusListener);
        photoView.setOnClickListener(photoClickListener);
        photoView.setOnKeyListener(keyListener);

        followButton.setOnFocusChangeListener(followFocusListener);
        followButton.setOnClickListener(followClickListener);
        followButton.setOnKeyListener(keyListener);

        // Horizontal D-pad chain inside the card: photo → follow button → tag row, and back from
        // the button to the photo.
        photoView.setNextFocusRightId(followButton.getId());
        followButton.setNextFocusLeftId(photoView.getId());
        followButton.setNextFocusRightId(tagsView.getId());

        if (shouldHideFollow())
        {
            followButton.setVisibility(GONE);
            tipView.setVisibility(GONE);
        }

        // Clipping is disabled so the photo scaled to 1.2x and the button scaled to 1.1x can draw
        // past the card bounds.
        setClipChildren(false);
        setClipToPadding(false);
        // With FOCUS_AFTER_DESCENDANTS, requestFocus on the card first tries
        // onRequestFocusInDescendants, which restores focusedChild, and takes focus itself only if
        // no child accepts.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public SearchStarView(Context context)
    {
        this(context, null);
    }

    public SearchStarView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SearchStarView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Created before initViews so it exists for any message sent later; message 1 is sent by
        // updateTipsView.
        handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 1:
                        if (tipView != null)
                        {
                            tipView.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // Must be assigned before initViews, which inflates the layout and builds the overlay from
        // this context.
        this.context = context;
        initViews();
    }

    /**
     * The tip appears at most once across sessions: the stored flag is set as soon as it is shown.
     * It is then hidden 5000 ms later through handler message 1.
     */
    public void updateTipsView()
    {
        boolean isShowTip = !SubscribeStarPreference.getSearchTipFlag()
                && !shouldHideFollow();
        if (isShowTip)
        {// 显示提示
            tipView.setVisibility(View.VISIBLE);
            SubscribeStarPreference.saveSearchTipFlag(true);
            handler.sendEmptyMessageDelayed(1, 5000); // 5秒后隐藏
        }
    }

    /**
     * Stores the flag right away but changes the button on the UI thread, because callers include
     * HTTP callbacks. When a Star is bound, the exposure pingback matches the button now shown:
     * cancel-follow when following, follow otherwise.
     */
    private void updateFollowState(final boolean isFollowStar)
    {
        LogUtils.d("SearchStarView", "updateFollowStarState " + isFollowStar);
        isFollowing = isFollowStar;
        RunUtil.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (followButton == null)
                {
                    return;
                }
                followButton.setSelected(isFollowStar);
                followButton.setText(isFollowStar ? R.string.already_follow_star : R.string.follow_star);
            }
        });
        if (star != null)
        {
            if (isFollowStar)
            {
                SearchPingback.sendCancelFollowShow();
            }
            else
            {
                SearchPingback.sendFollowShow();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Dropping pending messages here means a tip shown less than 5 s before detach is never
        // hidden by message 1.
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Restores focus to the remembered child, for example the follow button when returning to the
     * card; without a remembered child the default descendant search is used.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect)
    {
        if (focusedChild != null)
        {
            return focusedChild.requestFocus(direction, previouslyFocusedRect);
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused)
    {
        super.requestChildFocus(child, focused);
        focusedChild = focused;
    }

    /**
     * While the card doesn't hold focus, it offers only itself as a focus target, so D-pad search
     * lands on the card, and requestFocus then routes to the remembered child. Once focused,
     * children are offered normally.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode)
    {
        if (!hasFocus() && isFocusable())
        {
            views.add(this);
        }
        else
        {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    /**
     * Logged in: the server state decides the button, with 1 meaning following and any other value
     * not following; on failure the previous state remains. Logged out: no request is made and the
     * button text is not touched; only the follow-show pingback is sent when a Star is bound.
     */
    public void requestFollowStatus()
    {
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(
                AppRuntimeEnv.get().getApplicationContext()))
        {
            FollowStarHttpUtils.executeQueryFollowState(this.qpid, new FollowStarHttpUtils.ISimpleCallBack()
            {
                @Override
                public void onSuccess(int state)
                {
                    LogUtils.d("SearchStarView", "getFollowStarInfo success " + state);
                    updateFollowState(1 == state);
                }

                @Override
                public void onFailure()
                {
                    LogUtils.d("SearchStarView", "getSubscribeStarInfo failure");
                }
            });
        }
        else
        {
            if (star != null)
            {
                SearchPingback.sendFollowShow();
            }
        }
    }

    /**
     * Runs after a login or bind window returns. State 1 marks following with no further call.
     * State 0 marks not following and then adds the follow, matching the click that opened the
     * window. Any other value only marks not following.
     */
    private void queryFollowState()
    {
        FollowStarHttpUtils.executeQueryFollowState(qpid, new FollowStarHttpUtils.ISimpleCallBack()
        {
            @Override
            public void onSuccess(int followState)
            {
                updateFollowState(1 == followState);

                if (0 == followState)
                {// 未关注，添加关注
                    FollowStarHttpUtils.executeAddFollow(qpid, new FollowStarHttpUtils.ISimpleCallBack()
                    {
                        @Override
                        public void onSuccess(int errorCode)
                        {
                            IQToast.showText(ResourceUtil
                                    .getStr(R.string.subscribe_star_success_tip_info), 3000);
                            updateFollowState(true);
                            postFollowStarEvent(qpid, true);
                            FollowStarPingbackUtils.sendFollowStarSuccessPingback("1");
                        }

                        @Override
                        public void onFailure()
                        {
                            IQToast.showText(ResourceUtil.getStr(R.string.follow_star_failure_tip),
                                    3000);
                        }
                    });
                }
            }

            @Override
            public void onFailure()
            {
                IQToast.showText(ResourceUtil.getStr(R.string.follow_star_failure_tip), 3000);
            }
        });
    }

    private Drawable createOverlayDrawable()
    {
        StarOverlayDrawable drawable = new StarOverlayDrawable();
        drawable.setText(ResourceUtil.getStr(R.string.star_image_on_focus));
        drawable.setTextColor(ResourceUtil.getColor(R.color.white));
        drawable.setTextSize(ResourceUtil.getDimen(R.dimen.dimen_16sp));
        drawable.setTextPadding(ResourceUtil.getDimen(R.dimen.dimen_26dp));
        int color = ResourceUtil.getColor(R.color.color_search_result_star_image_overlay);
        // The mask clears the top bit of the alpha byte, so an opaque color with alpha 0xFF
        // becomes 0x7F; this gives a translucent-to-full pair from one resource color.
        drawable.setColors((color & 0x7fffffff), color);
        return drawable;
    }

    /**
     * Inserts "_300_300" before the last '.' in the string, so ".../a.jpg" becomes
     * ".../a_300_300.jpg". Null, empty and dot-free URLs are returned unchanged.
     */
    private static String toThumbnailUrl(String url)
    {
        if (url != null && !url.isEmpty())
        {
            int pos = url.lastIndexOf(".");
            if (pos < 0)
            {
                return url;
            }
            url = new StringBuilder(url).insert(pos, "_300_300").toString();
        }
        return url;
    }

    /**
     * Requests the 300x300 variant sized to 200dp and loads it through the image provider bound to
     * the host activity. A null bitmap is ignored. When there is no cookie view or no handler, the
     * bitmap reference is released instead of being kept. Otherwise the circular drawable is built
     * and set on the main thread through the passed handler, since the callback may arrive on
     * another thread.
     */
    private void loadCoverBitmap(final ImageView view, final String coverUrl, final Handler handler)
    {
        if (StringUtils.isEmpty(coverUrl))
        {
            LogUtils.e("SearchStarView", "loadBitmap() -> coverUrl is null !");
            return;
        }
        final ImageRequest request = new ImageRequest(toThumbnailUrl(coverUrl), view);
        LogUtils.e("SearchStarView", "loadBitmap() -> coverUrl :", toThumbnailUrl(coverUrl));
        int width = ResourceUtil.getDimen(R.dimen.dimen_200dp);
        int height = ResourceUtil.getDimen(R.dimen.dimen_200dp);
        request.setTargetHeight(width);
        request.setTargetWidth(height);
        Activity activity = GalaContextCompatHelper.toActivity(context);
        ImageProviderApi.getImageProvider().loadImage(request, activity, new IImageCallbackV2()
        {
            @Override
            public void onSuccess(final ImageRequest request, final Bitmap bitmap)
            {
                if (bitmap == null)
                {
                    LogUtils.e("SearchStarView", "loadBitmap() -> onSuccess bitmap is null!");
                    return;
                }
                if (request.getCookie() == null)
                {
                    LogUtils.e("SearchStarView", "loadBitmap() -> onSuccess cookie is null!");
                    ImageUtils.releaseBitmapReference(bitmap);
                    return;
                }
                final ImageView cookie = (ImageView) request.getCookie();
                if (cookie == null || handler == null)
                {
                    ImageUtils.releaseBitmapReference(bitmap);
                    return;
                }
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (cookie != null)
                        {
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(
                                    cookie.getResources(), bitmap);
                            drawable.setCircular(true);
                            cookie.setImageDrawable(drawable);
                        }
                    }
                });
            }

            @Override
            public void onFailure(ImageRequest request, Exception e)
            {
                LogUtils.e("SearchStarView", "loadBitmap() -> onFailure e:", e);
            }
        });
    }

    /**
     * The default circle drawable is set first so an old or empty photo isn't shown while the
     * cover loads; the title comes from the keyword, not from the Star.
     */
    private void updateViews()
    {
        String title = keyword;
        photoView.setImageDrawable(ImageCacheUtil.getDefaultCircleDrawable());
        if (star != null)
        {
            loadCoverBitmap(photoView, star.cover, handler);
        }
        titleView.setText(title);
    }

    /**
     * setKeyword and setQpid must be called before this, because updateViews reads keyword for the
     * title and requestFollowStatus sends qpid. Binding a different Star drops the remembered
     * focus child; a null Star still resets the views and queries the follow state but sends no
     * star-show pingback.
     */
    public void setData(Star star)
    {
        if (this.star != star)
        {
            clearFocusedChild();
        }
        this.star = star;
        updateViews();
        requestFollowStatus();
        if (star != null)
        {
            SearchPingback.sendStarShow();
        }
    }

    public SearchTagsView getTagsView()
    {
        return tagsView;
    }

    public void setKeyword(String title)
    {
        this.keyword = title;
    }

    public void setQpid(String qpid)
    {
        this.qpid = qpid;
    }

    public void setSearchResultView(SearchListView searchResultView)
    {
        this.searchResultView = searchResultView;
    }
}
