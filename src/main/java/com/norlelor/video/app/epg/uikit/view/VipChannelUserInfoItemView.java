/*
 * A TV home-page card that shows the account's membership state: a background image or animated
 * GIF, the display name with a tier badge, a status line (or a rotating list when there are
 * several), and an action button. The host list drives it through lifecycle callbacks. onBind
 * resets the background and button label, onShow loads the image once and re-reads the account,
 * and onUnbind releases the image. Each refresh queries the account manager, and the result is
 * compared with cached flags so the button label is reposted only when the login, VIP, overdue or
 * auto-renew state changes. A confirm key posts a delayed click statistic and then opens a web
 * page, a URL or the login screen.
 */
package com.norlelor.video.app.epg.uikit.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.utils.Constants;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.VerticalMarqueeView;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.vip.VipUserInfo;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightDataRegistry;
import com.norlelor.video.lib.share.uikit2.utils.ImageLoader;
import com.norlelor.video.lib.share.uikit2.view.widget.vip.LoginNameView;
import com.norlelor.video.lib.share.uikit2.view.widget.vip.UserInfoHelper;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * A focusable card that keeps focus off its children, so focus changes and key presses reach this
 * view's own listener and onKeyDown rather than the inner TextViews.
 */
public class VipChannelUserInfoItemView extends RelativeLayout implements IViewLifecycle<ItemContract.Presenter> {
    /**
     * Values stored in vipStatus and passed to the name view. Each overdue state is the negative
     * of its active tier, so updateLoginNameState can recover the tier by negation, e.g. -2 gives
     * 2.
     */
    private static final int VIP_STATE_NO_LOGIN = 0;
    private static final int VIP_STATE_GOLD = 1;
    private static final int VIP_STATE_DIAMOND = 2;
    private static final int VIP_STATE_GOLD_OVERDUE = -1;
    private static final int VIP_STATE_DIAMOND_OVERDUE = -2;
    /**
     * Also used for a logged-in account that is neither VIP nor overdue, so both cases show the
     * same badge-less name and purchase prompt.
     */
    private static final int VIP_STATE_NEW_USER = 99;

    /**
     * Replaced in init by the same text plus hashCode(), so log lines from several cards can be
     * told apart.
     */
    private String tag = "VipChannelUserInfoItemView";
    private Context context;
    private boolean cachedLogin = false;
    /**
     * Because this starts as true, a logged-out non-VIP account on the first refresh matches
     * cachedLogin (false) but differs on isVip. updateStateIfChanged therefore treats it as a
     * change and posts the button label.
     */
    private boolean cachedVip = true;//针对非vip提供一个默认值
    /**
     * Chosen by refreshVipInfo. For a logged-in account, refreshMyVipStatus then overwrites it
     * with the my-VIP label.
     */
    private String marketBtnText;
    /**
     * When non-empty and contentType is "4", a confirm key opens this URL instead of the
     * state-based action.
     */
    private String marketPath;
    private GifImageView gifImageView;
    private LoginNameView loginNameView;
    private TextView vallidTimeTxt;
    private String contentType;
    private boolean cachedOverdue;
    private boolean cachedAutoRenew;
    /**
     * Written by updateLoginNameState and read by handleItemClick to pick the confirm-key action.
     */
    private int vipStatus;
    /**
     * When empty, both pingback senders return without posting anything.
     */
    private String blockId;
    private String tabKey;
    private TextView marketButton;
    /**
     * The no-argument Handler uses the looper of the thread that constructs the view. Messages
     * carry PingBackParams in obj, and any other payload is ignored. Sends are delayed 500 ms so a
     * focus loss can still cancel them.
     */
    private Handler pingBackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PingBackParams pingBackParams = msg.obj instanceof PingBackParams ? (PingBackParams) msg.obj : null;
            if (pingBackParams == null) {
                return;
            }
            PingBack.getInstance().postPingBackToLongYuan(pingBackParams.build());
        }
    };
    VerticalMarqueeView marqueeView;

    /**
     * Only logs; the navigation for a confirm key happens in onKeyDown.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.d(tag, "onclick success!");
        }
    };
    /**
     * On focus it shows the cached GIF if one has loaded, otherwise a focused rounded background.
     * On focus loss it restores the unfocused background. The button style and the focus statistic
     * follow the same flag.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            setMarketBtnBg(hasFocus);
            sendFocusPingBack(hasFocus);
            if (hasFocus && cachedDrawable != null) {
                gifImageView.setImageDrawable(cachedDrawable);
            } else if (hasFocus && cachedDrawable == null) {
                gifImageView.setBackgroundDrawable(ResourceUtil.getRoundedBitmapDrawable(R.drawable.share_vip_channel_userinfo_item_focus_bg));
            } else {
                gifImageView.setBackgroundDrawable(ResourceUtil.getRoundedBitmapDrawable(R.drawable.share_vip_channel_userinfo_item_unfocus_bg));
            }
        }
    };

    /**
     * Shared by every load in this view and recycled in releaseResources.
     */
    private ImageLoader imageLoader = new ImageLoader();
    /**
     * Set only when a GIF loads. onShow skips reloading while it is non-null, and unbinding clears
     * it.
     */
    private Drawable cachedDrawable;
    /**
     * Image-loader callbacks post here so that view updates run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stores the context after delegating. loadImage hands it to the loader only when it is an
     * Activity, otherwise it passes null.
     */
    public VipChannelUserInfoItemView(Context context) {
        this(context, null);
        this.context = context;
    }

    public VipChannelUserInfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipChannelUserInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * 清空营销跳转地址，并刷新按钮文字
     */
    private void getMarketTxtAndPath() {
        marketPath = "";
        // Posts through the main handler, so it may be called from any thread; the button shows
        // the label that marketBtnText holds at call time.
        setMarketBtnTxt(marketBtnText);
    }

    /**
     * Takes the diamond deadline for diamond accounts and the gold one otherwise, then formats the
     * epoch milliseconds in the device time zone. For example, 0 gives 1970-01-01 in UTC. Returns
     * null when there is no user info.
     */
    private String getVipDeadLine() {
        VipUserInfo vipUserInfo = GetInterfaceTools.getIGalaAccountManager().getTvUserType();
        if (vipUserInfo != null) {
            long deadLineTime;
            if (vipUserInfo.isDiamond()) {
                deadLineTime = vipUserInfo.getDiamondDeadline();
            } else {
                deadLineTime = vipUserInfo.getGoldDeadline();
            }
            Date date = new Date(deadLineTime);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return format.format(date);
        }
        return null;
    }

    /**
     * 构造PingBack对象
     *
     * @param t      埋点的t字段
     * @param block  pingBack埋点的block字段
     * @param rseat  pingBack埋点的rseat字段
     * @param qtcurl pingBack埋点的qtcurl字段
     * @param rpage  pingBack埋点的rpage字段
     */
    private PingBackParams buildPingBackParams(String t, String block, String rseat, String qtcurl, String rpage) {
        // The t, bstp, mcnt and block keys are always added, and the last three only when
        // non-null. For blockId "b", a click sends block "b_block", rseat "b_rseat" and rpage
        // tabKey, while a focus event sends qtcurl tabKey instead.
        PingBackParams params = new PingBackParams();
        params.add("t", t);
        params.add("bstp", "56");
        params.add("mcnt", "qiyue_interact");
        params.add("block", block);

        if (rseat != null) {
            params.add("rseat", rseat);
        }

        if (qtcurl != null) {
            params.add("qtcurl", qtcurl);
        }

        if (rpage != null) {
            params.add("rpage", rpage);
        }

        return params;
    }

    private void init() {

        tag = "VipChannelUserInfoItemView" + hashCode();
        setClickable(true);
        setFocusable(true);
        // Keeps focus on the card itself, which is why the focus listener and onKeyDown are
        // attached here.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnClickListener(clickListener);
        setOnFocusChangeListener(focusListener);
        // These tags are read by the shared focus helpers to pick the focus resource and enable
        // the shake effect.
        setTag(CardFocusHelper.TAG_FOCUS_RES, CardFocusHelper.FOCUS_HOME_V2);
        setTag(Constants.TAG_FOCUS_SHAKE, Boolean.TRUE);
        OffLightDataRegistry.markOffLight(this);
        // Must run before any lifecycle or focus callback, because they all dereference the child
        // views created here.
        initViews();
    }

    /**
     * Loads the value of the first show entry whose id is "ID_IMAGE", skipping null or empty maps.
     * An empty list or no match leaves the image unchanged.
     */
    private void loadImageFromShow(ItemInfoModel model) {
        List<HashMap<String, String>> showList = model.getShow();
        if(ListUtils.isEmpty(showList)) {
            return;
        }
        for (int i = 0; i < showList.size(); i++) {
            Map<String, String> map = showList.get(i);
            if (map == null || map.size() <= 0) continue;
            if ("ID_IMAGE".equals(map.get("id"))) {
                String url = map.get("value");
                loadImage(url, gifImageView);
                break;
            }
        }
    }

    /**
     * Decision table by account state. Logged out gives a no-login name and login tips. A new
     * user, or a non-VIP who is not overdue, gets the purchase prompt. A VIP gets a tier badge
     * plus an auto-renew or expiry-date line. An overdue non-VIP gets an overdue badge and
     * message.
     */
    private void refreshVipInfo() {
        boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
        boolean isVip = GetInterfaceTools.getIGalaAccountManager().isVip();
        boolean isNewUser = GetInterfaceTools.getIGalaAccountManager().isNewUser();
        boolean isOverDue = false;
        boolean isAutoRenew = false;
        // Reset on every refresh, so the centred gravity set by an auto-renew or overdue pass does
        // not carry over to a later state.
        vallidTimeTxt.setGravity(Gravity.START);
        if (isLogin) {
            String displayName = UserInfoHelper.getUserDisplayName();
            boolean isDiamond = false;
            int expireState = 0;
            String tvSurplusCount = null;
            String tvSurplusDay = null;
            VipUserInfo vipUserInfo = GetInterfaceTools.getIGalaAccountManager().getTvUserType();
            if (vipUserInfo != null) {
                isOverDue = vipUserInfo.isOverdue();
                isDiamond = vipUserInfo.isDiamond();
                // Either kind of surplus marks expireState. It only matters for gold, where it
                // chooses the surplus count over the literal "0".
                if (vipUserInfo.hasSurplusCount() || vipUserInfo.hasSurplusLimit()) {
                    expireState = 1;
                }
                isAutoRenew = vipUserInfo.isAutoRenew();
                tvSurplusCount = vipUserInfo.getSurplusCount();
                tvSurplusDay = vipUserInfo.getSurplusDay();
            }
            // Checked before isVip, so an account reported as both new and VIP still gets the
            // purchase prompt.
            if (isNewUser) {//新用户
                marketBtnText = ResourceUtil.getStr(R.string.vip_channel_user_info_item_view_open_vip);
                updateLoginNameState(displayName, VIP_STATE_NEW_USER, null);
                setVipInfoTxt(ResourceUtil.getStr(R.string.vip_channel_user_info_item_view_buy_vip));
            } else if (isVip) {
                if (isDiamond) {
                    updateLoginNameState(displayName, VIP_STATE_DIAMOND, tvSurplusDay);
                } else if (expireState != 0) {
                    updateLoginNameState(displayName, VIP_STATE_GOLD, tvSurplusCount);
                } else {
                    updateLoginNameState(displayName, VIP_STATE_GOLD, String.valueOf(0));
                }
                if (isAutoRenew) {//自动续费
                    vallidTimeTxt.setGravity(Gravity.CENTER_HORIZONTAL);
                    marketBtnText = ResourceUtil.getStr(R.string.vip_channel_user_info_item_view_manage_renew_vip);
                    setVipInfoTxt(ResourceUtil.getStr(R.string.vip_channel_user_info_item_view_vip_auto_renew, isDiamond ? ResourceUtil.getStr(R.string.vip_channel_user_info_item_view_diamond) : ResourceUtil.getStr(R.string.vip_channel_user_info_item_view_gold)));
                } else {
                    marketBtnText = ResourceUtil.getStr(R.string.vip_channel_user_info_item_view_renew_vip);
                    // A null deadline is shown as an empty string inside the formatted text.
                    setVipInfoTxt(ResourceUtil.getStr(R.string.vip_channel_user_info_item_view_vip_date, isDiamond ? ResourceUtil.getStr(R.string.vip_channel_user_info_item_view_diamond) : ResourceUtil.getStr(R.string.vip_channel_user_info_item_view_gold), (getVipDeadLine() == null ? "" : getVipDeadLine())));
                }
            } else {
                marketBtnText = ResourceUtil.getStr(R.string.vip_channel_user_info_item_view_open_vip);
                if (isOverDue) {//已过期
                    vallidTimeTxt.setGravity(Gravity.CENTER_HORIZONTAL);
                    String overdueType = GetInterfaceTools.getIGalaAccountManager().getCurrentTvOverdueType();
                    // An overdue type equal to "54" selects the diamond overdue state with the
                    // surplus day; anything else, including null, selects gold overdue with the
                    // surplus count.
                    boolean isDiamondOverDue = TextUtils.equals(overdueType, "54");
                    updateLoginNameState(displayName, isDiamondOverDue ? VIP_STATE_DIAMOND_OVERDUE : VIP_STATE_GOLD_OVERDUE, isDiamondOverDue ? tvSurplusDay : tvSurplusCount);
                    setVipInfoTxt(ResourceUtil.getStr(R.string.vip_channel_user_info_item_view_vip_overdue));
                } else {
                    updateLoginNameState(displayName, VIP_STATE_NEW_USER, null);
                    setVipInfoTxt(ResourceUtil.getStr(R.string.vip_channel_user_info_item_view_buy_vip));
                }
            }
        } else {
            marketBtnText = ResourceUtil.getStr(R.string.vip_channel_user_info_item_view_already_vip);
            updateLoginNameState(ResourceUtil.getStr(R.string.vip_channel_user_info_item_view_no_login), VIP_STATE_NO_LOGIN, null);
            setVipInfoTxt(ResourceUtil.getStr(R.string.vip_channel_user_info_item_view_login_tips));
        }
        // Runs after the branches, so for a logged-in account the status descriptions hide or
        // replace the line set above and marketBtnText becomes the my-VIP label.
        refreshMyVipStatus();
        // Applied directly only while the button is empty; later label changes go through
        // setMarketBtnTxt inside updateStateIfChanged.
        if (StringUtils.isEmpty(marketButton.getText())) { //按钮文字为空时，使用此处的默认值
            marketButton.setText(marketBtnText);
        }
        // Called last, so the posted label is the final marketBtnText of this refresh.
        updateStateIfChanged(isLogin, isVip, isOverDue, isAutoRenew);
    }

    /**
     * Children are added in drawing order, with the full-size image behind everything. The status
     * text and the marquee share the same top margin, and refreshMyVipStatus keeps at most one of
     * them visible for a logged-in account.
     */
    private void initViews() {
        gifImageView = new GifImageView(getContext());
        LayoutParams gifImageLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(gifImageView, gifImageLp);

        loginNameView = new LoginNameView(getContext());
        loginNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(35));
        loginNameView.setTextColor(ResourceUtil.getColor(R.color.white));
        loginNameView.setSingleLine();
        loginNameView.setMaxWidth(ResourceUtil.getPx(460));
        loginNameView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams loginNameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loginNameLp.topMargin = ResourceUtil.getPx(74);
        loginNameLp.addRule(CENTER_HORIZONTAL);
        addView(loginNameView, loginNameLp);

        vallidTimeTxt = new TextView(getContext());
        vallidTimeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(28));
        vallidTimeTxt.setTextColor(ResourceUtil.getColor(R.color.white));
        vallidTimeTxt.setMaxWidth(ResourceUtil.getPx(460));
        LayoutParams infoLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoLp.topMargin = ResourceUtil.getPx(130);
        infoLp.addRule(CENTER_HORIZONTAL);
        vallidTimeTxt.setAlpha(0.7f);
        addView(vallidTimeTxt, infoLp);

        marqueeView = new VerticalMarqueeView(getContext());
        marqueeView.setTextColor(ResourceUtil.getColor(R.color.white));
        LayoutParams marqueeViewLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        marqueeViewLP.topMargin = ResourceUtil.getPx(130);
        marqueeViewLP.addRule(CENTER_HORIZONTAL);
        marqueeView.setAlpha(0.7f);
        addView(marqueeView, marqueeViewLP);

        marketButton = new TextView(getContext());
        marketButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(34));
        marketButton.setGravity(Gravity.CENTER);
        // Needs marketButton assigned just above; it gives the button its unfocused style before
        // the card is ever focused.
        setMarketBtnBg(false);
        LayoutParams buttonLp = new LayoutParams(ResourceUtil.getPx(460), ResourceUtil.getPx(88));
        buttonLp.bottomMargin = ResourceUtil.getPx(50);
        buttonLp.addRule(CENTER_HORIZONTAL);
        buttonLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(marketButton, buttonLp);

    }

    /**
     * Example: if the last refresh saw a non-renewing VIP and this one sees auto-renew, the label
     * is reposted. The caches are then updated, so handleItemClick reads the new values.
     */
    private void updateStateIfChanged(boolean isLogin, boolean isVip, boolean isOverDue, boolean isAutoRenew) {
        if (cachedLogin != isLogin || cachedVip != isVip || cachedOverdue != isOverDue || cachedAutoRenew != isAutoRenew) {
            getMarketTxtAndPath();
            cachedAutoRenew = isAutoRenew;
            cachedOverdue = isOverDue;
            cachedLogin = isLogin;
            cachedVip = isVip;
        }
    }

    /**
     * Opens the shared web route with the given page type and enter type, with
     * purchaseCheckOperatorVersion fixed to false.
     */
    private void openVipWebPage(int mainPage, int enterType) {
        ARouter.getInstance().build("/web/common").withInt("currentPageType", mainPage)
                .withBoolean("purchaseCheckOperatorVersion", false)
                .withInt("enterType", enterType)
                .navigation(getContext());
    }

    private void openUrl(String url) {
        ARouter.getInstance().build("/web/common").withString("pageUrl", url).navigation(getContext());
    }

    /**
     * 加载图片，gif加载成功后缓存其drawable
     *
     * @param url       图片链接
     * @param imageView 图片展示位置
     */
    private void loadImage(String url, final ImageView imageView) {
        // GIF URLs go through loadGif and are cached; other URLs load as a bitmap that is not
        // cached, so each onShow reloads them. A null or empty URL is only logged, and any
        // exception thrown while starting the load is logged and swallowed.
        try {
            if (url != null && !url.equals("")) {
                final boolean isGif = StringUtils.isGif(url);
                if (isGif) {
                    imageLoader.loadGif(url, new ImageLoader.GifLoadCallback() {
                        @Override
                        public void onLoadGifSuccess(final GifDrawable drawable) {
                            LogUtils.d(tag, "onLoadGifSuccess: drawable = ", drawable);
                            if (mainHandler == null) {
                                return;
                            }
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A null GIF result leaves both the view and cachedDrawable
                                    // unchanged.
                                    if (drawable != null) {
                                        cachedDrawable = drawable;
                                        imageView.setImageDrawable(drawable);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // The callback is set on the shared loader just before the request, so this
                    // request reports through it.
                    imageLoader.setImageLoadCallback(new ImageLoader.IImageLoadCallback() {
                        @Override
                        public void onFailed(String errorInfo) {
                            //加载失败
                            LogUtils.e(tag, "onLoadBitmapFailed: url = ", errorInfo);
                        }

                        @Override
                        public void onSuccess(final Bitmap bitmap) {
                            LogUtils.d(tag, "onLoadBitmapSuccess: bitmap = ", bitmap);
                            if (mainHandler == null) {
                                return;
                            }
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageView != null) {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        }
                    });

                    // Passes the stored context only when it is an Activity, otherwise null.
                    Activity activity = context instanceof Activity ? (Activity) context : null;
                    imageLoader.loadImage(url, null, activity);
                }
            } else {
                LogUtils.i(tag, "loadImage url is null!");
            }
        } catch (Exception e) {
            LogUtils.e(tag, "loadImage: exception ", e);
        }
    }

    /**
     * Uses the cached flags, which hold the values from the latest refreshVipInfo. An active VIP
     * with auto-renew opens the renewal management page. Other VIP, overdue and new-user states
     * open the purchase page, whose enter type depends on cachedVip. A logged-out state opens the
     * login screen.
     */
    private void handleItemClick() {
        switch (vipStatus) {
            case VIP_STATE_DIAMOND:
            case VIP_STATE_GOLD:
                if (cachedVip && cachedAutoRenew) {
                    openUrl("http://cms.example/common/tv/account/auto-renew-manage.html");
                } else {
                    openVipWebPage(1, cachedVip ? 0x22 : 0x21);
                }
                break;
            case VIP_STATE_DIAMOND_OVERDUE:
            case VIP_STATE_GOLD_OVERDUE:
            case VIP_STATE_NEW_USER:
                openVipWebPage(1, cachedVip ? 0x22 : 0x21);
                break;
            case VIP_STATE_NO_LOGIN:
                GetInterfaceTools.getLoginProvider().startLoginActivity(getContext(), "viptab", "", "", "", 2);
                break;
            default:
                break;
        }
    }

    /**
     * The unfocused background alpha of 38 out of 255 is roughly 15% opacity; the focused state
     * uses the full drawable.
     */
    private void setMarketBtnBg(boolean focus) {
        if (focus) {
            marketButton.setTextColor(ResourceUtil.getColor(R.color.uk_uii_botmtxtgry_fs_ft_cor));
            marketButton.setBackgroundResource(R.drawable.uk_common_focused_round_bg_vip);
        } else {
            marketButton.setTextColor(ResourceUtil.getColor(R.color.uk_vip3_title_ft_cor));
            marketButton.setBackgroundResource(R.drawable.share_white_rounded_bg);
            marketButton.getBackground().setAlpha(38);
        }
    }

    /**
     * Posted to the main looper so it is safe to call from any thread; the text changes after the
     * current message finishes.
     */
    private void setMarketBtnTxt(final String txt) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                marketButton.setText(txt);
            }
        });
    }

    private void setVipInfoTxt(String txt) {
        vallidTimeTxt.setText(txt);
    }

    private boolean isConfirmKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                keyCode == KeyEvent.KEYCODE_SPACE ||
                keyCode == KeyEvent.KEYCODE_ENTER ||
                keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
    }

    /**
     * Acts only on the ACTION_DOWN of a confirm key. The click statistic is sent before
     * navigating. Content type "5" wins first, then "4" with a non-empty marketPath, and otherwise
     * the state-based action runs. The super result is always returned, so default key handling
     * still happens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d(tag, "onKeyDown keyCode is : ", keyCode, "evenAction : ", event.getAction());
        if (isConfirmKey(keyCode) && event.getAction() == KeyEvent.ACTION_DOWN) {
            sendClickPingBack();
            if ("5".equals(contentType)) {
                openVipWebPage(1, 39);
            } else if ("4".equals(contentType) && !StringUtils.isEmpty(marketPath)) {
                openUrl(marketPath);
            } else {
                handleItemClick();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds tabKey from the current tab name for later statistics. It also resets the background
     * to the unfocused image and fills the button label if none has been chosen yet.
     */
    @Override
    public void onBind(ItemContract.Presenter presenter) {
        LogUtils.d(tag, "onBind");
        tabKey = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
        gifImageView.setBackgroundDrawable(ResourceUtil.getRoundedBitmapDrawable(R.drawable.share_vip_channel_userinfo_item_unfocus_bg));
        if (StringUtils.isEmpty(marketBtnText)) {
            getMarketTxtAndPath();
        }
        if (presenter != null) {
            setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, presenter.getTheme());
        }
    }

    @Override
    public void onHide(ItemContract.Presenter presenter) {
        LogUtils.d(tag, "onHide");
    }

    /**
     * Fetches the image only while no GIF is cached, then re-reads the account on every show, so a
     * login made elsewhere appears when the card returns.
     */
    @Override
    public void onShow(ItemContract.Presenter presenter) {
        LogUtils.d(tag, "onShow");
        if (cachedDrawable == null) {
            loadImageFromShow(presenter.getModel());
        }
        refreshVipInfo();
    }

    @Override
    public void onUnbind(ItemContract.Presenter presenter) {
        LogUtils.d(tag, "onUnBind");
        releaseResources();
    }

    /**
     * Recycles the loader if it is not already recycled, and drops the cached GIF so the next
     * onShow loads it again. setImageResource(0) clears the displayed image.
     */
    private void releaseResources() {
        if (imageLoader != null && !imageLoader.isRecycled()) {
            imageLoader.recycle();
        }
        cachedDrawable = null;
        gifImageView.setImageResource(0);
    }


    /**
     * Posts a statistic with t "20" after 500 ms. A focus loss within that window clears all
     * pending messages, this one included.
     */
    private void sendClickPingBack() {
        if (StringUtils.isEmpty(blockId)) {
            return;
        }
        Message message = new Message();
        message.obj = buildPingBackParams("20", blockId + "_block",
                blockId + "_rseat", null, tabKey);
        pingBackHandler.sendMessageDelayed(message, 500L);
    }

    /**
     * On focus it queues a statistic with t "21"; on focus loss it removes every pending message
     * in pingBackHandler, so brief focus visits send nothing.
     */
    private void sendFocusPingBack(boolean hasFocus) {
        if (StringUtils.isEmpty(blockId)) {
            return;
        }
        if (hasFocus) {
            Message message = new Message();
            message.obj = buildPingBackParams("21", blockId + "_block",
                    null, tabKey, null);
            pingBackHandler.sendMessageDelayed(message, 500L);
        } else {
            pingBackHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * With no descriptions, both status views are hidden. With exactly one, it is shown as plain
     * text. With two or more, they rotate in the marquee. When logged out, the plain line is shown
     * and the marquee is hidden.
     */
    private void refreshMyVipStatus() {
        boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
        if (isLogin) {
            List<CharSequence> myVipStatusList = UserInfoHelper.getVipDescriptions();
            if (ListUtils.isEmpty(myVipStatusList)) {
                vallidTimeTxt.setVisibility(GONE);
                marqueeView.setVisibility(GONE);
            } else {
                if (ListUtils.getCount(myVipStatusList) == 1) {
                    vallidTimeTxt.setText(myVipStatusList.get(0));
                    vallidTimeTxt.setVisibility(VISIBLE);
                    marqueeView.setVisibility(GONE);
                } else {
                    marqueeView.startWithList(myVipStatusList);
                    vallidTimeTxt.setVisibility(GONE);
                    marqueeView.setVisibility(VISIBLE);
                }
            }
            marketBtnText = ResourceUtil.getStr(R.string.opr_vip_status_my_vip);
        } else {
            vallidTimeTxt.setVisibility(VISIBLE);
            marqueeView.setVisibility(GONE);
        }
    }

    /**
     * Records the state for handleItemClick and sets the badge. Active tiers pass the state as is,
     * and overdue tiers pass its negation with the overdue flag set, e.g. -1 gives 1. Any other
     * state clears the badge.
     */
    private void updateLoginNameState(String loginName, int state, String rightIconContent) {
        loginNameView.setText(loginName);
        vipStatus = state;
        switch (state) {
            case VIP_STATE_DIAMOND:
            case VIP_STATE_GOLD:
                loginNameView.setRightIconDrawable(state, false, rightIconContent);
                break;
            case VIP_STATE_DIAMOND_OVERDUE:
            case VIP_STATE_GOLD_OVERDUE:
                // 过期状态使用对应会员类型的图标
                loginNameView.setRightIconDrawable(-state, true, rightIconContent);
                break;
            default:
                loginNameView.clearRightIconDrawable();
                break;
        }

    }
}
