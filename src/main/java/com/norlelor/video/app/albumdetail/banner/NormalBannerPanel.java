/*
 * Drives the single member banner view on a detail page. The constructor reuses a cached banner
 * view or inflates one, sizes it, wraps it in a BannerHolder and registers it for focus memory.
 * setAutoPlay then picks a banner type from the album's pay kind (tip or presale, single-pay,
 * coupon, other), the user's VIP state and the build flavour, and either shows or hides the view.
 * The type it stores in the holder is the shared state: onClick reads it to choose between posting
 * a cashier event and opening a buy page, and isBannerShowing reads it for pingbacks.
 * onFocusChange tracks focus and runs the zoom, and release drops the vertical focus registration.
 */
package com.norlelor.video.app.albumdetail.banner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.DetailHost;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.loader.ButtonViewLoader;
import com.norlelor.video.app.albumdetail.focus.DetailFocusManager;
import com.norlelor.video.app.albumdetail.focus.DetailFocusMemoryManager;
import com.norlelor.video.app.albumdetail.halfwindow.HalfWindowManager.CashierParams;
import com.norlelor.video.app.albumdetail.pingback.DetailPingBackUtils;
import com.norlelor.video.app.albumdetail.utils.BuyPageUtils;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.app.iptv.IptvConfig;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.detail.data.entity.CoverInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.PresaleInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.ViewingCardEntity;
import com.norlelor.video.lib.share.detail.data.response.BannerInfo;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.abtest.AbTestManager;
import com.norlelor.video.lib.share.support.banner.holder.BannerHolder;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 普通情况下的会员banner
 */
public class NormalBannerPanel implements PlayerControl, View.OnClickListener, View.OnFocusChangeListener{
    /**
     * Taken from the host in the constructor. It is used for inflation, view-model lookups, event
     * dispatchers and pingbacks.
     */
    private Activity mActivity;
    private DetailHost mHost;
    private View mRootView;
    private BannerHolder mBannerHolder;
    private CoverInfoEntity mCoverInfoEntity;
    private boolean mSuspend = true;
    /**
     * Mirrors the banner view's focus as reported to onFocusChange, and isSuspended returns it.
     */
    private boolean mIsFocus = false;
    private IPingbackContext mPingbackContext;
    /**
     * Show pingbacks are sent only while this is WINDOWED, which is its initial value.
     */
    private ScreenMode mScreenMode = ScreenMode.WINDOWED;

    private DetailFocusManager mFocusManager;
    /**
     * Holds the banner view under horizontal group key 3 and vertical key 2. hideBannerPanel,
     * showBannerPanel and release remove it again.
     */
    private DetailFocusMemoryManager mVipBannerFocusMemoryManager;
    /**
     * Read once from DetailConfig. initView uses it to decide between joining the vertical focus
     * memory and pinning left focus to the banner itself.
     */
    private boolean mIsFlagEnabled;

    /**
     * The fields must be assigned before initView runs, because it reads mActivity, mRootView,
     * mIsFlagEnabled and the focus-memory manager.
     */
    public NormalBannerPanel(DetailHost host, View rootView, DetailFocusMemoryManager vipBannerFocusMemoryManager, DetailFocusManager focusManager) {
        mHost = host;
        mRootView = rootView;
        mActivity = mHost.getActivity();
        mVipBannerFocusMemoryManager = vipBannerFocusMemoryManager;
        mIsFlagEnabled = DetailConfig.isPlayerFlagEnabled();
        mFocusManager = focusManager;
        initView();
    }

    /**
     * Walks cover info, then banner data, then interface data. It returns true only when every
     * level is non-null and the response code equals the literal checked here, so a null at any
     * level gives false. onClick uses it to decide whether a half-window cashier is opened.
     */
    private boolean isBannerValid(final CoverInfoEntity coverInfoEntity) {
        if (coverInfoEntity != null) {
            BannerInfo.DataBean bannerData = coverInfoEntity.bannerData;
            if (bannerData != null) {
                BannerInfo.DataBean.InterfaceDataBean interfaceData = bannerData.getInterfaceData();
                if (interfaceData != null && "A00000".equals(interfaceData.getRespCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null for a null entity or a missing bitmap. Callers take null to mean they should
     * fall back to a typed banner.
     */
    private Bitmap getBitmap(final CoverInfoEntity coverInfoEntity) {
        Bitmap bitmap = null;
        if (coverInfoEntity != null && coverInfoEntity.bitmap != null) {
            bitmap = coverInfoEntity.bitmap;
        }
        return bitmap;
    }

    /**
     * Besides hiding the view, this unregisters it from both focus groups, so remembered focus
     * does not point at a GONE view.
     */
    private void hideBannerPanel() {
        mBannerHolder.getView().setVisibility(View.GONE);
        mVipBannerFocusMemoryManager.removeHorizontalViews(3);
        mVipBannerFocusMemoryManager.removeVerticalView(2, mBannerHolder.getView());
    }

    private void initView() {

        // The container is cleared first, so the reused or inflated banner ends up as its only
        // child.
        ViewGroup bannerLayout = (ViewGroup) mRootView.findViewById(R.id.detial_banner_info_panel);
        bannerLayout.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        // 检测缓存
        View rootView = ButtonViewLoader.getInstance(mActivity.getApplicationContext()).takeBanner();
        if (rootView != null) {
            bannerLayout.addView(rootView);
        } else {
            // Inflating with a root attaches the layout and returns the root, which is why the
            // banner view is then looked up by id.
            rootView = layoutInflater.inflate(R.layout.share_detail_equity_view, bannerLayout);
            rootView = rootView.findViewById(R.id.share_detail_equity);
        }
        // The cast assumes the banner's parent is a LinearLayout. The size is then forced to the
        // two fixed dimensions whichever path produced the view.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.width = ResourceUtil.getDimen(R.dimen.dimen_568dp);
        layoutParams.height = ResourceUtil.getDimen(R.dimen.dimen_48dp);
        rootView.setLayoutParams(layoutParams);

        mBannerHolder = new BannerHolder(rootView);
        mBannerHolder.init(mActivity);
        mBannerHolder.getView().setFocusableInTouchMode(true);
        // Start and end focus scales of 1.0 and 1.03 match the zoom factor used in onFocusChange.
        mBannerHolder.getView().setTag(R.id.focus_start_scale, Float.valueOf(1.0f));
        mBannerHolder.getView().setTag(R.id.focus_end_scale, Float.valueOf(1.03f));

        // Listeners and focus rules must be set before the view joins focus memory. Note that
        // setAutoPlay may later turn clickability off again.
        setupClickAndFocus();
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(mBannerHolder.getView());
        // The banner forms horizontal group 3 on its own.
        mVipBannerFocusMemoryManager.addHorizontalViews(3, viewList);

        // With the flag on, the banner joins vertical slot 2. Otherwise pressing left keeps focus
        // on the banner.
        if (mIsFlagEnabled) {
            mVipBannerFocusMemoryManager.addVerticalView(2, mBannerHolder.getView());
        } else {
            mBannerHolder.getView().setNextFocusLeftId(mBannerHolder.getView().getId());
        }
    }

    /**
     * The holder's layout is adjusted only when IptvConfig asks for it. setAutoPlay calls this as
     * its last step.
     */
    private static void applyIptvLayout(final BannerHolder bannerHolder) {
        if (IptvConfig.needAdjustLayout()) {
            IptvConfig.adjustLayout(bannerHolder);
        }
    }

    /**
     * The pingback reports whether the bitmap banner (type 512) is currently shown.
     */
    private void sendShowPingback(boolean isNeedSendPingback) {
        if (mScreenMode == ScreenMode.WINDOWED && isNeedSendPingback) {
            DetailPingBackUtils.sendEquityShowPingback(mActivity, mPingbackContext, isBannerShowing());
        }
    }

    /**
     * Operator builds and mix-shield builds make the banner inert: not focusable, not clickable,
     * disabled. All other builds get click and focus listeners, and pressing right keeps focus on
     * the banner.
     */
    private void setupClickAndFocus() {
        if (Project.getInstance().getBuild().isOperatorVersion() ||
                Project.getInstance().getBuild().isOpenApkMixShieldVipBuy()) {
            mBannerHolder.getView().setFocusable(false);
            mBannerHolder.getView().setClickable(false);
            mBannerHolder.getView().setEnabled(false);
        } else {
            mBannerHolder.getView().setOnClickListener(this);
            mBannerHolder.getView().setOnFocusChangeListener(this);
            mBannerHolder.getView().setNextFocusRightId(mBannerHolder.getView().getId());
        }
    }

    /**
     * Type 512 is set without animation. isBannerShowing and onClick both recognise the bitmap
     * banner by this type.
     */
    private void showBitmapBanner(Bitmap bitmap) {
        mBannerHolder.setType(512, false);
        mBannerHolder.setBitmap(bitmap);
        showBannerPanel(true);
    }

    /**
     * The day count is (gold VIP timestamp minus server time) divided by 86,400,000 ms, and
     * integer division truncates toward zero. For example, 2.5 days left is 216,000,000 ms, which
     * gives 2 and displays "03". Up to a day past the timestamp still gives 0 and shows "01".
     * Values from 0 to 6 show type 1298 and return true; anything else returns false so callers
     * fall back to type 598.
     */
    private boolean showDeadlineVip(boolean needAnimate) {
        long diff = (GetInterfaceTools.getIGalaAccountManager().getTvGoldVipTimeStamp() - DeviceUtils
                .getServerTimeMillis()) / (1000 * 60 * 60 * 24);
        if (LogUtils.mIsDebug) {
            LogUtils.d("NormalBannerPanel", "showDeadlineVip:", Long.valueOf(diff));
        }
        if (diff >= 0 && diff < 7) {
            mBannerHolder.setType(1298, needAnimate);
            mBannerHolder.setDeadlineDays(String.format(Locale.getDefault(), "%02d", diff + 1));
            showBannerPanel(true);
            return true;
        }
        return false;
    }

    /**
     * isAddScore only decides whether showBannerPanel sends the show pingback.
     */
    private void showBanner(int type, boolean isAddScore, final boolean isAnimate) {
        mBannerHolder.setType(type, isAnimate);
        showBannerPanel(isAddScore);
    }

    /**
     * The view is made visible first. If IptvConfig disables banners, it is hidden again and
     * removed from both focus groups, so every show path respects that setting.
     */
    private void showBannerPanel(boolean showBannerPanel) {
        mBannerHolder.getView().setVisibility(View.VISIBLE);
        if (IptvConfig.isBannerEnabled() ) {
            sendShowPingback(showBannerPanel);
        }else {
            mBannerHolder.getView().setVisibility(View.GONE);
            mVipBannerFocusMemoryManager.removeHorizontalViews(3);
            mVipBannerFocusMemoryManager.removeVerticalView(2, mBannerHolder.getView());
        }
    }

    /**
     * Reloads mCoverInfoEntity from the view model. A cover bitmap always takes priority over the
     * requested type; for example, type 598 with a bitmap present yields type 512.
     */
    private void showDefaultBanner(boolean isAnimate, int type) {
        mCoverInfoEntity = DetailDataManager.getViewModel(mActivity).getPlayList();
        Bitmap bitmap = getBitmap(mCoverInfoEntity);
        if (bitmap == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("NormalBannerPanel", ">> notifyVIPInfoReady. showHuDongBanner . defaulttype =  ", type);
            }
            showBanner(type, true, isAnimate);
        } else {
            showBitmapBanner(bitmap);
        }
    }

    /**
     * When the tip is on, type 516 is shown with the presale details. When it is off, type 515 is
     * shown, through showDefaultBanner if the cover marks itself for presale with "1", so a bitmap
     * can replace it. The income text is then set with the VIP flag even if the bitmap banner
     * ended up showing.
     */
    private void showPresaleInfo(boolean isAnimate, PresaleInfoEntity presaleInfoEntity, boolean isPresale) {
        boolean isVip = GetInterfaceTools.getIGalaAccountManager().isVip();

        CoverInfoEntity coverInfoEntity = DetailDataManager.getViewModel(mActivity).getPlayList();
        boolean defaultPresale = coverInfoEntity != null && "1".equals(coverInfoEntity.forPresale);
        if (isPresale) {
            showBanner(516, true, isAnimate);
            mBannerHolder.setPresaleInfo(presaleInfoEntity);
        } else {
            if (defaultPresale) {
                showDefaultBanner(isAnimate, 515);
            } else {

                showBanner(515, true, isAnimate);
            }
            mBannerHolder.setPresaleIncome(presaleInfoEntity, isVip);
        }

    }

    /**
     * For a VIP user, both price and costPrice must be non-empty. Equal prices show type 296 with
     * one price, different prices show type 1 with both, and a missing price hides the banner.
     * Non-VIP users get type 2 on opr builds and otherwise the default banner with type 598.
     */
    private void showSinglePay(boolean isAnimate) {
        if (GetInterfaceTools.getIGalaAccountManager().isVip()) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("NormalBannerPanel", ">> notifyVIPInfoReady. singlePay .无权益，vip用户 ");
            }
            ViewingCardEntity viewingCardEntity = DetailDataManager.getViewModel(mActivity).getRelatedInfo();
            if (viewingCardEntity != null && !StringUtils.isEmpty(viewingCardEntity.price) && !StringUtils.isEmpty(viewingCardEntity.costPrice)) {
                if (StringUtils.equals(viewingCardEntity.price, viewingCardEntity.costPrice)) {
                    mBannerHolder.setType(296, isAnimate);
                    mBannerHolder.setRealPrice(viewingCardEntity.price);
                    showBannerPanel(true);
                } else {
                    mBannerHolder.setType(1, isAnimate);
                    mBannerHolder.setCostAndRealPrice(viewingCardEntity.price, viewingCardEntity.costPrice);
                    showBannerPanel(true);
                }
            } else {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("NormalBannerPanel", ">> notifyVIPInfoReady. singlePay .vip用户.无权益，无价格");
                }
                hideBannerPanel();
            }
        } else {
            if (LogUtils.mIsDebug) {
                LogUtils.d("NormalBannerPanel", ">> notifyVIPInfoReady. singlePay .无权益，非vip用户 ");
            }
            if (Project.getInstance().getBuild().isOprProject()) {
                showBanner(2, true, isAnimate);
            } else {
                showDefaultBanner(isAnimate, 598);
            }
        }
    }

    @Override
    public void setSuspended(boolean suspended) {
        if (mSuspend != suspended) {
            mSuspend = suspended;
        }
    }

    public boolean isBannerShowing() {
        return mBannerHolder != null && mBannerHolder.getType() == 512;
    }

    @Override
    public boolean isSuspended() {
        return mIsFocus;
    }

    /**
     * Main entry that chooses and shows the banner. The album comes from the video data when
     * present, otherwise from the view model. The branches are checked in order: tip enabled, then
     * single-pay only, then coupon, then every other album.
     */
    @Override
    public void setAutoPlay(boolean isAnimate) {
        mCoverInfoEntity = null;
        AlbumDetailViewModel dataManager = DetailDataManager.getViewModel(mActivity);
        Album currentAlbum = dataManager.getVideoData() == null ? dataManager.getAlbum() : dataManager.getVideoData().getAlbum();

        // Returning here leaves the banner in whatever state it had, and skips the clickability
        // and IPTV steps at the end.
        if (DetailConfig.shouldHideBanner(currentAlbum)) {
            return;
        }

        boolean isVip = GetInterfaceTools.getIGalaAccountManager().isVip();
        boolean isHideDiamond = DetailConfig.isDiamondInfoDisabled();
        boolean isDiamondVip = DetailConfig.isTvDiamondVip();
        // A tip-enabled album goes to the presale path before any pay-kind check, even if it is
        // single-pay or coupon.
        if (dataManager.isTipEnabled()) {
            updatePresaleBanner(isAnimate);
        } else if (DetailAlbumUtils.isSinglePayOnly(currentAlbum)) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("NormalBannerPanel", ">> notifyVIPInfoReady. singlePay .");
            }
            ViewingCardEntity viewingCardEntity = dataManager.getRelatedInfo();
            // With the entry flag set, opr fusion builds first try the VIP deadline banner and
            // fall back to type 598. Other opr builds show 598 directly, and non-opr builds use
            // the default banner.
            if (dataManager.isEntryFlag()) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("NormalBannerPanel", ">> notifyVIPInfoReady. singlePay .有权益 ");
                }

                if (Project.getInstance().getBuild().isOprProject()) {
                    if (Project.getInstance().getBuild().isOprFusion()) {
                        if (!showDeadlineVip(isAnimate)) {
                            showBanner(598, true, isAnimate);
                        }
                    } else {
                        showBanner(598, true, isAnimate);
                    }
                } else {
                    showDefaultBanner(isAnimate, 598);
                }
            } else if (isHideDiamond) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("NormalBannerPanel", ">> notifyVIPInfoReady. singlePay .屏蔽钻石会员");
                }

                showSinglePay(isAnimate);
            } else if (viewingCardEntity != null && viewingCardEntity.supportViewingCard) {
                if (!isDiamondVip) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("NormalBannerPanel", ">> notifyVIPInfoReady. singlePay .非钻石会员 ");
                    }
                    if (Project.getInstance().getBuild().isOprProject()) {
                        showBanner(2, true, isAnimate);
                    } else {
                        showDefaultBanner(isAnimate, 514);
                    }
                } else {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("NormalBannerPanel", ">> notifyVIPInfoReady. singlePay . 钻石会员 ");
                    }
                    mBannerHolder.setType(513, isAnimate);
                    showBannerPanel(true);
                }
            } else {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("NormalBannerPanel", ">> notifyVIPInfoReady. singlePay .不支持观影卡");
                }

                showSinglePay(isAnimate);
            }
        } else if (currentAlbum != null && currentAlbum.isCoupon()) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("NormalBannerPanel", ">> notifyVIPInfoReady. AlbumCoupon . ");
            }
            if (dataManager.isEntryFlag()) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("NormalBannerPanel", ">> notifyVIPInfoReady. AlbumCoupon .有权益");
                }

                if (Project.getInstance().getBuild().isOprProject()) {
                    if (Project.getInstance().getBuild().isOprFusion()) {
                        if (!showDeadlineVip(isAnimate)) {
                            showBanner(598, true, isAnimate);
                        }
                    } else {
                        showBanner(598, true, isAnimate);
                    }
                } else {

                    showDefaultBanner(isAnimate, 598);
                }
            } else if (isVip) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("NormalBannerPanel", ">> notifyVIPInfoReady. AlbumCoupon .无权益，vip用户 ");
                }

                // Type 4 is shown only with a non-empty card name, and the banner is hidden
                // otherwise.
                mBannerHolder.setType(4, isAnimate);
                if (!StringUtils.isEmpty(dataManager.getCardName())) {
                    mBannerHolder.setCouponText(dataManager.getCardName());
                    showBannerPanel(true);
                } else {
                    hideBannerPanel();
                }
            } else {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("NormalBannerPanel", ">> notifyVIPInfoReady. AlbumCoupon .无权益，非vip用户 ");
                }

                mBannerHolder.setType(8, isAnimate);
                showBannerPanel(true);
            }
        } else {
            if (LogUtils.mIsDebug) {
                LogUtils.d("NormalBannerPanel", ">> notifyVIPInfoReady. isAlbumVip : ", DetailAlbumUtils.isVipAlbum(currentAlbum));
            }

            // Unlike the branches above, this one also treats operator-version builds like opr
            // builds.
            if (Project.getInstance().getBuild().isOprProject() || Project.getInstance().getBuild().isOperatorVersion()) {
                if (Project.getInstance().getBuild().isOprFusion()) {
                    if (!showDeadlineVip(isAnimate)) {
                        showBanner(598, true, isAnimate);
                    }
                } else {
                    showBanner(598, true, isAnimate);
                }
            } else {
                showDefaultBanner(isAnimate, 598);
            }
        }
        // Applied after whichever branch ran, this overrides setupClickAndFocus for builds without
        // renew support and for mix-shield builds. Visibility is left as the branch set it.
        if (!Project.getInstance().getBuild().isSupportRenew() || Project.getInstance().getBuild().isOpenApkMixShieldVipBuy()) {
            mBannerHolder.getView().setClickable(false);
            mBannerHolder.getView().setFocusable(false);
        }
        applyIptvLayout(mBannerHolder);
    }

    /**
     * Sends a show pingback, subject only to the windowed-mode check.
     */
    @Override
    public void start() {
        sendShowPingback(true);
    }

    /**
     * Acts only on the banner view. requestType is 0 for VIP users and 1 otherwise. The action
     * depends on whether the album is plain (not single-pay, not coupon, no tip) and on whether
     * the holder's type is 512.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (mBannerHolder != null && id == mBannerHolder.getView().getId()) {
            Activity activity = GalaContextCompatHelper.toActivity(mActivity);
            if (activity != null) {
                AlbumDetailViewModel dataManager = DetailDataManager.getViewModel(mActivity);

                Album currentAlbum = dataManager.getAlbum();
                int type = mBannerHolder.getType();
                int requestType = GetInterfaceTools.getIGalaAccountManager().isVip() ? 0 : 1;
                Intent intent = mHost.getIntent();

                boolean presale = dataManager.isTipEnabled();
                if (!DetailAlbumUtils.isSinglePayOnly(currentAlbum) && !currentAlbum.isCoupon() && !presale) {
                    // For the bitmap banner, link type 4 uses the cover's URL as given. Link type
                    // 5 builds a member-package URL from the product and auto-renew values plus fc
                    // and fv parameters. Any other link type leaves url null.
                    if (type == 512) {
                        CoverInfoEntity coverInfoEntity = DetailDataManager.getViewModel(activity).getPlayList();
                        if (coverInfoEntity != null) {
                            String url = null;
                            if ("4".equals(coverInfoEntity.detailLinkType)) {
                                url = coverInfoEntity.detailLinkUrl;
                            } else if ("5".equals(coverInfoEntity.detailLinkType)) {
                                Uri.Builder builder = Uri.parse("http://cms.vipportal.example/common/tv/vip/memberpackage.html?amount="
                                        + coverInfoEntity.detailLinkVipProduct + "&payAutoRenew=" + coverInfoEntity.detailLinkAutoRenew).buildUpon();
                                builder.appendQueryParameter("fc", coverInfoEntity.forecastCode);
                                builder.appendQueryParameter("fv", coverInfoEntity.forecastValue);
                                url = builder.build().toString();
                            }

                            String halfTestMsg = AbTestManager.getInstance().getTestType();
                            // The half-window cashier needs a valid banner response, link type 5,
                            // and an A/B test type that is empty or "type2". It posts event 16
                            // with buy source 21 and an empty pid when there is no viewing-card
                            // entity.
                            boolean isHalfWindowPay = isBannerValid(coverInfoEntity) && "5".equals(coverInfoEntity.detailLinkType);
                            isHalfWindowPay = isHalfWindowPay && (StringUtils.isEmpty(halfTestMsg) || ("type2".equals(halfTestMsg)));
                            if (isHalfWindowPay) {
                                CashierParams params = new CashierParams();
                                params.album = currentAlbum;
                                params.buyType = requestType;
                                ViewingCardEntity viewingCardEntity = dataManager.getRelatedInfo();
                                params.pid = viewingCardEntity == null ? "" : viewingCardEntity.pid;
                                params.buySource = 21;
                                EventManager.getInstance().getDispatcher(mActivity).post(16, params);
                            } else {
                                // A checkTest parameter is appended, as pageName_type or as
                                // an empty value, when url is set by link type 4 or 5. Other
                                // link types pass a null url to the buy page.
                                if (url != null && !StringUtils.isEmpty(halfTestMsg)) {
                                    String pageName = AbTestManager.getInstance().getTestId();
                                    StringBuffer checkText = new StringBuffer();
                                    checkText.append(pageName).append("_").append(halfTestMsg);
                                    Uri.Builder builder = Uri.parse(url).buildUpon();
                                    builder.appendQueryParameter("checkTest", checkText.toString());
                                    url = builder.build().toString();
                                } else if (url != null) {
                                    Uri.Builder builder = Uri.parse(url).buildUpon();
                                    builder.appendQueryParameter("checkTest", "");
                                    url = builder.build().toString();
                                }

                                BuyPageUtils.startBuyPage(activity, intent, currentAlbum, requestType, 21, url);
                            }
                        }
                    } else {
                        CoverInfoEntity coverInfoEntity = DetailDataManager.getViewModel(activity).getPlayList();
                        String halfTestMsg = AbTestManager.getInstance().getTestType();
                        boolean isHalfWindowPayOnTestMode = coverInfoEntity != null && isBannerValid(coverInfoEntity);
                        isHalfWindowPayOnTestMode = isHalfWindowPayOnTestMode && (StringUtils.isEmpty(halfTestMsg) || ("type2".equals(halfTestMsg)));
                        if (isHalfWindowPayOnTestMode) {
                            CashierParams params = new CashierParams();
                            params.album = currentAlbum;
                            params.buyType = requestType;
                            ViewingCardEntity viewingCardEntity = dataManager.getRelatedInfo();
                            params.pid = viewingCardEntity == null ? "" : viewingCardEntity.pid;
                            params.buySource = 21;
                            EventManager.getInstance().getDispatcher(mActivity).post(16, params);
                        } else {

                            // Otherwise a common page URL is generated with checkTest set either
                            // to testId_type or to an empty value. For example, test id "P" with
                            // type "type3" gives checkTest "P_type3".
                            String url = null;
                            if (!StringUtils.isEmpty(halfTestMsg)) {
                                HashMap<String, String> urlParam = new HashMap<>();
                                String pageName = AbTestManager.getInstance().getTestId();
                                StringBuffer checkText = new StringBuffer();
                                checkText.append(pageName).append("_").append(halfTestMsg);
                                urlParam.put("checkTest", checkText.toString());
                                url = WebUtils.generateCommonPageUrl(1, urlParam);
                            } else {
                                HashMap<String, String> urlParam = new HashMap<>();
                                urlParam.put("checkTest", "");
                                url = WebUtils.generateCommonPageUrl(1, urlParam);
                            }

                            BuyPageUtils.startBuyPage(activity, intent, currentAlbum, requestType, 21, url);
                        }
                    }
                } else {
                    // For single-pay, coupon or tip albums, the bitmap banner builds its URL the
                    // same way but without a checkTest parameter or a half-window option.
                    if (type == 512) {
                        CoverInfoEntity coverInfoEntity = dataManager.getPlayList();
                        if (coverInfoEntity != null) {
                            String url = null;
                            if ("4".equals(coverInfoEntity.detailLinkType)) {
                                url = coverInfoEntity.detailLinkUrl;
                            } else if ("5".equals(coverInfoEntity.detailLinkType)) {
                                Uri.Builder builder = Uri.parse("http://cms.vipportal.example/common/tv/vip/memberpackage.html?amount=" + coverInfoEntity.detailLinkVipProduct + "&payAutoRenew=" + coverInfoEntity.detailLinkAutoRenew).buildUpon();
                                builder.appendQueryParameter("fc", coverInfoEntity.forecastCode);
                                builder.appendQueryParameter("fv", coverInfoEntity.forecastValue);
                                url = builder.build().toString();
                            }
                            BuyPageUtils.startBuyPage(activity, intent, currentAlbum, requestType, 21, url);
                        }
                    } else if (presale) {
                        if (dataManager.isTipEnabled()) {
                            AnimationUtil.shakeAnimation(activity, v, Gravity.CENTER);
                        } else {
                            BuyPageUtils.startPresaleBuyPage(activity, intent, currentAlbum);
                        }
                    } else if (DetailAlbumUtils.isSinglePayOnly(currentAlbum) && DetailAlbumUtils.isOverseas(currentAlbum)) {
                        CashierParams params = new CashierParams();
                        params.album = currentAlbum;
                        params.buyType = 0;
                        ViewingCardEntity viewingCardEntity = dataManager.getRelatedInfo();
                        params.pid = viewingCardEntity == null ? "" : viewingCardEntity.pid;
                        params.buySource = 4;
                        EventManager.getInstance().getDispatcher(activity).post(39, params);
                    } else if (DetailAlbumUtils.isSinglePayOnly(currentAlbum)) {
                        // Single-pay albums open the common buy page with these fixed fv and fc
                        // values.
                        HashMap<String, String> urlParam = new HashMap<>();
                        urlParam.put("fv", "944fd75f2cd57bc2");
                        urlParam.put("fc", "aff503487c589066");
                        String buyPageUrl = WebUtils.generateCommonPageUrl(1, urlParam);
                        BuyPageUtils.startBuyPage(activity, intent, currentAlbum, requestType, 21, buyPageUrl);
                    } else {

                        // Any remaining album, such as a coupon album, opens the buy page with a
                        // null URL.
                        BuyPageUtils.startBuyPage(activity, intent, currentAlbum, requestType, 21, null);
                    }
                }
            }

            // A click pingback is sent after whichever action ran, carrying the knowledge-detail
            // flag read from the activity's intent.
            DetailPingBackUtils.sendEquityClickPingback(
                    mActivity, mPingbackContext,
                    DetailConfig.isKnowledgeDetail(mActivity.getIntent()),
                    isBannerShowing());
            // Records the clicked banner with the focus manager.
            mFocusManager.addFocusView(v);
        }
    }

    /**
     * Only the banner view's own events update mIsFocus and the holder. The zoom goes to 1.03 over
     * 300 ms, matching the scale tags set in initView.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        int id = v.getId();
        if (mBannerHolder != null && id == mBannerHolder.getView().getId()) {
            mIsFocus = hasFocus;
            mBannerHolder.setFocused(hasFocus);

            AnimationUtil.zoomAnimation(v, hasFocus, 1.03f, 300, false);
            CardFocusHelper.triggerFocus(mActivity, mBannerHolder.getView(), hasFocus);

        }
    }

    /**
     * Only the vertical focus registration is removed here.
     */
    @Override
    public void release() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("NormalBannerPanel", "release .");
        }

        mVipBannerFocusMemoryManager.removeVerticalView(2, mBannerHolder.getView());
    }

    /**
     * Reads the tip entity and its enabled flag from the view model and passes both on.
     * setAutoPlay calls it when the tip is enabled, and it is public so it can also be called
     * directly.
     */
    public void updatePresaleBanner(boolean needAnimate) {
        AlbumDetailViewModel dataManager = DetailDataManager.getViewModel(mActivity);
        PresaleInfoEntity presaleInfoEntity = dataManager.getTipInfo();
        boolean isPresale = dataManager.isTipEnabled();
        if (LogUtils.mIsDebug) {
            LogUtils.d("NormalBannerPanel", ">> notifyVIPInfoReady. updatePresaleBanner " + isPresale);
        }
        showPresaleInfo(needAnimate, presaleInfoEntity, isPresale);
    }
}
