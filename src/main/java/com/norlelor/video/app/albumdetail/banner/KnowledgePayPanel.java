/*
 * Puts a knowledge-pay banner into the player area of the detail page and links it to the page's
 * focus and pingback helpers. The constructor inflates the banner into its parent, sets its zoom
 * scales and registers it for focus navigation. setAutoPlay later shows the banner unless
 * DetailConfig says to hide it for the current album. A click either shakes the banner, when the
 * play info grants rights, or opens the knowledge buy page, and both paths send a click pingback.
 * Focus changes drive the zoom, the banner's focus style and the focused flag that isSuspended
 * reports.
 */
package com.norlelor.video.app.albumdetail.banner;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.DetailHost;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.focus.DetailFocusManager;
import com.norlelor.video.app.albumdetail.focus.DetailFocusMemoryManager;
import com.norlelor.video.app.albumdetail.pingback.DetailPingBackUtils;
import com.norlelor.video.app.albumdetail.ui.views.KnowledgePayBannerView;
import com.norlelor.video.app.albumdetail.utils.BuyPageUtils;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.detail.data.entity.PurchaseInfoEntity;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.sccngitv.rzd.R;

import java.util.ArrayList;

public class KnowledgePayPanel implements PlayerControl, View.OnClickListener, View.OnFocusChangeListener {
    private Activity activity;
    private KnowledgePayBannerView bannerView;
    private DetailFocusManager clickListener;
    /**
     * Set only by onFocusChange and returned by isSuspended.
     */
    private boolean focused = false;
    private DetailFocusMemoryManager focusManager;
    private DetailHost host;
    private boolean isLandscape;
    private IPingbackContext pingbackContext;

    private View rootView;
    private ScreenMode screenMode = ScreenMode.WINDOWED;
    private boolean visible = true;

    /**
     * initBanner runs last because it needs activity, focusManager and isLandscape to be set
     * already.
     */
    public KnowledgePayPanel(DetailHost host, View playerParent, DetailFocusMemoryManager focusManager, DetailFocusManager clickListener) {
        this.host = host;
        this.rootView = playerParent;
        this.activity = host.getActivity();
        this.pingbackContext = host.getPingbackContext();
        this.focusManager = focusManager;
        this.isLandscape = DetailConfig.isLandscape();
        this.clickListener = clickListener;
        initBanner();
    }

    private void startPayActivity() {
        AlbumDetailViewModel viewModel = DetailDataManager.getViewModel(this.activity);
        // 1 when the current account is not VIP, else 0; the value is passed on to the buy page.
        int notVip = !GetInterfaceTools.getIGalaAccountManager().isVip() ? 1 : 0;
        Intent intent = this.host.getIntent();
        Album album = viewModel.getAlbum();
        // Fall back to the view model's picture when the album has none
        if (album != null && StringUtils.isEmpty(album.pic) && !StringUtils.isEmpty(viewModel.getPicUrl())) {
            album.pic = viewModel.getPicUrl();
        }
        BuyPageUtils.startKnowledgeBuyPage(this.activity, intent, album, notVip, 21);
    }

    private void initBanner() {
        ViewGroup bannerParent = (ViewGroup) this.rootView.findViewById(R.id.detial_banner_info_panel);
        // Clearing the parent first leaves only this banner in it, and inflating with the parent
        // attaches the new layout to it.
        bannerParent.removeAllViews();
        View bannerRoot = LayoutInflater.from(this.activity).inflate(R.layout.player_detail_knowledge_pay_banner, bannerParent);
        this.bannerView = new KnowledgePayBannerView(bannerRoot);
        this.bannerView.init(this.activity);
        this.bannerView.getBannerView().setFocusableInTouchMode(true);
        // These tags give the banner a zoom range of 1.0 to 1.03, which matches the 1.03 used in
        // onFocusChange.
        this.bannerView.getBannerView().setTag(R.id.focus_start_scale, Float.valueOf(1.0f));
        this.bannerView.getBannerView().setTag(R.id.focus_end_scale, Float.valueOf(1.03f));
        bindListeners();
        ArrayList<View> horizontalViews = new ArrayList<>();
        horizontalViews.add(this.bannerView.getBannerView());
        // The banner joins horizontal focus group 3. In landscape it also joins vertical group 2,
        // which release removes it from again. In portrait its left focus points at itself, so the
        // left key stays on it.
        this.focusManager.addHorizontalViews(3, horizontalViews);
        if (this.isLandscape) {
            this.focusManager.addVerticalView(2, this.bannerView.getBannerView());
        } else {
            this.bannerView.getBannerView().setNextFocusLeftId(this.bannerView.getBannerView().getId());
        }
    }

    private void bindListeners() {
        this.bannerView.getBannerView().setOnClickListener(this);
        this.bannerView.getBannerView().setOnFocusChangeListener(this);
        // Pointing the right focus at the banner itself keeps the right key on it.
        this.bannerView.getBannerView().setNextFocusRightId(this.bannerView.getBannerView().getId());
    }

    @Override
    public void setSuspended(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
        }
    }

    @Override
    public boolean isSuspended() {
        return this.focused;
    }

    @Override
    public void setAutoPlay(boolean fullScreen) {
        AlbumDetailViewModel viewModel = DetailDataManager.getViewModel(this.activity);
        // The album comes from the current video data when there is any, else from the view
        // model's album.
        Album album = viewModel.getVideoData() == null ? viewModel.getAlbum() : viewModel.getVideoData().getAlbum();
        // When the banner is to be hidden, nothing here changes, so its visibility stays as it
        // was.
        if (!DetailConfig.shouldHideBanner(album)) {
            this.bannerView.getBannerView().setVisibility(View.VISIBLE);
            start();
            this.bannerView.updateFocusStyle(this.activity, fullScreen);
            // fullScreen is passed as the focused state for the style, so in full screen the focus
            // highlight is switched on as well.
            if (fullScreen) {
                CardFocusHelper.triggerFocus(this.bannerView.getBannerView(), true);
            }
        }
    }

    @Override
    public void start() {
        // The show pingback goes out only in windowed mode.
        if (this.screenMode == ScreenMode.WINDOWED) {
            DetailPingBackUtils.sendEquityShowPingback(this.activity, this.pingbackContext, false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only clicks on the banner itself are handled.
        if (this.bannerView != null && id == this.bannerView.getBannerView().getId()) {
            PurchaseInfoEntity purchaseInfo = DetailDataManager.getViewModel(this.activity).getPlayInfo();
            if (purchaseInfo != null) {
                // With play rights or result code A00004 the banner only shakes. Otherwise,
                // including when there is no play info, the buy page opens and the highlight is
                // turned off.
                if (purchaseInfo.hasRight() || "A00004".equals(purchaseInfo.resultCode)) {
                    v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.share_shake));
                } else {
                    startPayActivity();
                    CardFocusHelper.triggerFocus(this.bannerView.getBannerView(), false);
                }
            } else {
                startPayActivity();
                CardFocusHelper.triggerFocus(this.bannerView.getBannerView(), false);
            }
            // The click pingback and the focus record are sent whichever branch ran.
            DetailPingBackUtils.sendEquityClickPingback(this.activity, this.pingbackContext, DetailConfig.isKnowledgeDetail(this.activity.getIntent()), false);
            this.clickListener.addFocusView(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (this.bannerView != null && id == this.bannerView.getBannerView().getId()) {
            this.focused = hasFocus;
            this.bannerView.updateFocusStyle(this.activity, hasFocus);
            // Gaining and losing focus both zoom over 300 ms, to 1.03 and back.
            AnimationUtil.zoomAnimation(v, hasFocus, 1.03f, 300, false);
            CardFocusHelper.triggerFocus(this.activity, this.bannerView.getBannerView(), hasFocus);
        }
    }

    @Override
    public void release() {
        this.focusManager.removeVerticalView(2, this.bannerView.getBannerView());
    }
}
