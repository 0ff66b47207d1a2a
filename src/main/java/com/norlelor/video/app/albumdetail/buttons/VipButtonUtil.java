/*
 * Manages the VIP/purchase button on an album detail screen. updateButton classifies the current
 * album and the user's account into a numeric btnType and sets the matching label and icon.
 * onVipButtonClicked routes on btnType, either opening a buy page or sending a half-window cashier
 * event. isMet decides whether the button is a focus target. btnType is the shared state:
 * setVisible resets it to 0 or -1, so updateButton must run after visibility changes and before a
 * click for routing to match the label. isMet and isTennisVipAlbum prefer the album from the video
 * data, while the click handler uses the view model's album.
 */
package com.norlelor.video.app.albumdetail.buttons;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VIPType;
import com.norlelor.video.app.albumdetail.banner.ButtonPanel.FocusPathCallback;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.halfwindow.HalfWindowManager;
import com.norlelor.video.app.albumdetail.utils.BuyPageUtils;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.utils.DetailTools;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.ExpandTextView;
import com.norlelor.video.lib.share.data.focus.FocusCondition;
import com.norlelor.video.lib.share.detail.data.entity.CoverInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.ViewingCardEntity;
import com.norlelor.video.lib.share.detail.data.response.BannerInfo;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.abtest.AbTestManager;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.JsonUtils2;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.HashMap;

public class VipButtonUtil implements FocusCondition {
    private AlbumDetailViewModel viewModel;
    private ExpandTextView textView;
    private FocusPathCallback listener;
    /**
     * Values assigned by the code are: -1 hidden, 0 default join, 1 coupon, 2 album buy, 3 and 4
     * tennis renew/join, 5 renew or my-VIP, 6 course buy, 7 locked, 8 diamond viewing card and 9
     * presale.
     */
    private int btnType = -1;
    private Activity activity;

    public VipButtonUtil(Activity activity, ExpandTextView textView, FocusPathCallback listener) {
        this.activity = activity;
        this.viewModel = DetailDataManager.getViewModel(activity);
        this.textView = textView;
        // Registers this FocusCondition with the button, so isMet decides whether it takes focus.
        this.textView.setFocusChoseListener(this);
        this.listener = listener;
    }

    /**
     * Checks run in priority order: tennis album, then tip enabled, then album vipCt non-zero with
     * a user who is not a TV diamond VIP. The diamond icon is the fallback.
     */
    private Drawable getIconDrawable(Album album) {
        if (isTennisVipAlbum()) {
            return ResourceUtil.getDrawable(R.drawable.iqui_tennis_medium_icon);
        }
        if (viewModel.isTipEnabled()) {
            return ResourceUtil.getDrawable(R.drawable.iqui_buy_medium_icon);
        }
        if (!DetailConfig.isZeroString(album.vipCt) && !DetailConfig.isTvDiamondVip()) {
            return ResourceUtil.getDrawable(R.drawable.ic_player_detail_btn_vip);
        }
        return ResourceUtil.getDrawable(R.drawable.ic_player_detail_btn_diamode);
    }

    /**
     * Returns true for any of these: a tennis album with a user who is not a tennis VIP; a
     * single-pay-only or coupon album; tip enabled while not fetching; or a VIP album without the
     * entry flag. Every other case returns false.
     */
    @Override
    public boolean isMet() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailVipButtonUtil", "onChoseFocus ");
        }
        Album album;
        if (viewModel.getVideoData() == null) {
            album = viewModel.getAlbum();
        } else {
            album = viewModel.getVideoData().getAlbum();
        }
        boolean mIsTennisVipUser = GetInterfaceTools.getIGalaAccountManager().isTennisVip();
        boolean isTennisType = isTennisVipAlbum();

        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailVipButtonUtil", "isTennisVip :" + mIsTennisVipUser + " ,isTennis :" + isTennisType);
        }
        if (isTennisType && !mIsTennisVipUser) {
            return true;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailVipButtonUtil", "isAlbumSinglePay :" + DetailAlbumUtils.isSinglePayOnly(album));
        }

        // The null check guards only isCoupon; isSinglePayOnly receives the album as is.
        if (DetailAlbumUtils.isSinglePayOnly(album) || (album != null && album.isCoupon())) {
            return true;
        } else if (viewModel.isTipEnabled() && !viewModel.isFetching()) {
            return true;
        } else {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailVipButtonUtil", "mAlbumInfo.isAlbumVip() :" + DetailAlbumUtils.isVipAlbum(album)
                        + " ,mAlbumInfo.isEntryFlag() :" + viewModel.isEntryFlag());
            }

            if (DetailAlbumUtils.isVipAlbum(album)
                    && !viewModel.isEntryFlag()) {
                return true;
            }
        }
        return false;
    }

    public int getBtnType() {
        return btnType;
    }

    public String getText() {
        return textView.getText().toString();
    }

    /**
     * Returns false unless the build supports tennis VIP; otherwise VIPType.checkVipType decides,
     * using type "1" and the resolved album.
     */
    boolean isTennisVipAlbum() {
        boolean result = false;
        if (!Project.getInstance().getBuild().isSupportTennisVip()) {
            return result;
        }
        Album album;
        if (viewModel.getVideoData() == null) {
            album = viewModel.getAlbum();
        } else {
            album = viewModel.getVideoData().getAlbum();
        }
        result = VIPType.checkVipType("1", album);

        return result;
    }

    public void onVipButtonClicked() {
        if (activity == null) {
            return;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailVipButtonUtil", ">> onVIPButtonClicked mBtnType ,", btnType);
        }

        Intent intent = activity.getIntent();
        Album album = viewModel.getAlbum();

        // Presale (type 9) always opens the presale page, whether or not a banner is shown.
        if (btnType == 9) {
            // presale
            BuyPageUtils.startPresaleBuyPage(activity, activity.getIntent(), album);
        } else {
            // isBannerShown is true only for types 0, 5 and 2, so one of the two dispatches below
            // always runs. The pid falls back to "" when there is no related info.
            if (isBannerShown()) {
                HalfWindowManager.CashierParams params = new HalfWindowManager.CashierParams();
                params.album = album;
                params.buyType = 0;
                ViewingCardEntity info = viewModel.getRelatedInfo();
                String pid = info != null ? info.pid : "";
                params.pid = pid;
                params.buySource = 4;
                if (btnType == 0 || btnType == 5) {
                    EventManager.getInstance().getEventController(activity).dispatchEvent(16, params);
                } else if (btnType == 2) {
                    EventManager.getInstance().getEventController(activity).dispatchEvent(39, params);
                }
            } else {
                // Fills a missing album picture from the view model before the buy page receives
                // the album.
                if (album != null && StringUtils.isEmpty(album.pic) && !StringUtils.isEmpty(viewModel.getPicUrl())) {
                    album.pic = viewModel.getPicUrl();
                }
                if (btnType == 6) {
                    BuyPageUtils.startKnowledgeBuyPage(activity, intent, album, 0, 4);
                } else if (btnType == 7) {
                    BuyPageUtils.startBuyAlbum(activity, intent, album, 0, 45);
                } else if (btnType == 0 || btnType == 5) {
                    // The checkTest value is testId and testType joined by "_", for example "t1"
                    // and "type2" give "t1_type2". It is empty when there is no test type.
                    HashMap<String, String> extraParams = new HashMap<>();
                    String testType = AbTestManager.getInstance().getTestType();
                    if (!StringUtils.isEmpty(testType)) {
                        String testId = AbTestManager.getInstance().getTestId();
                        StringBuffer checkTestSb = new StringBuffer();
                        checkTestSb.append(testId).append("_").append(testType);
                        extraParams.put("checkTest", checkTestSb.toString());
                    } else {
                        extraParams.put("checkTest", "");
                    }
                    String openUrl = WebUtils.generateCommonPageUrl(1, extraParams);
                    BuyPageUtils.startBuyPage(activity, intent, album, 0, 4, openUrl);
                } else if (btnType == 2) {
                    HashMap<String, String> extraParams = new HashMap<>();
                    extraParams.put("fv", "944fd75f2cd57bc2");
                    extraParams.put("fc", "aff503487c589066");
                    String uri = WebUtils.generateCommonPageUrl(1, extraParams);
                    BuyPageUtils.startBuyPage(activity, intent, album, 0, 4, uri);
                } else {
                    // Every other type, such as 1, 3, 4, 8 or -1, opens the default buy page with
                    // no URL.
                    BuyPageUtils.startBuyPage(activity, intent, album, 0, 4, null);
                }
            }
        }
    }

    /**
     * For types 0 and 5, this is true only when the play list's banner interface data has respCode
     * "A00000" and the A/B test type is empty or "type2". For type 2, it is true only for course
     * albums. Every other type returns false.
     */
    private boolean isBannerShown() {
        boolean isShown = false;
        if (btnType == 0 || btnType == 5) {
            CoverInfoEntity playList = DetailDataManager.getViewModel(activity).getPlayList();
            String type = AbTestManager.getInstance().getTestType();
            if (playList != null && playList.bannerData != null) {
                BannerInfo.DataBean.InterfaceDataBean interfaceData = playList.bannerData.getInterfaceData();
                if (interfaceData != null && "A00000".equals(interfaceData.getRespCode())) {
                    if (StringUtils.isEmpty(type)) {
                        isShown = true;
                    } else if (type.equals("type2")) {
                        isShown = true;
                    }
                }
            }
        } else if (btnType == 2) {
            if (DetailAlbumUtils.isCourse(viewModel.getAlbum())) {
                isShown = true;
            }
        }
        return isShown;
    }

    /**
     * btnType is reset on each actual visibility change: to 0 when shown and -1 when hidden. Calls
     * that do not change visibility leave it untouched.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            if (textView.getVisibility() != View.VISIBLE) {
                btnType = 0;
                textView.setVisibility(View.VISIBLE);
                listener.onUpdateFocusPath();
            }
        } else {
            if (textView.getVisibility() == View.VISIBLE) {
                btnType = -1;
                textView.setVisibility(View.GONE);
                listener.onUpdateFocusPath();
            }
        }
    }

    /**
     * Visibility is applied before the null-album check, so a null album changes visibility but
     * keeps the previous text, icon and btnType.
     */
    public void updateButton(boolean visible, Album curPlayingAlbum) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailVipButtonUtil", ">> updateButton curPlayingAlbum ,", JsonUtils2.toJson(curPlayingAlbum));
        }
        if (textView == null) {
            return ;
        }
        setVisible(visible);

        if (curPlayingAlbum == null) {
            return ;
        }

        int vipBtnText;
        // A lockable album that is not yet unlocked takes type 7 ahead of every other
        // classification.
        if (curPlayingAlbum.unlockable == 1 && curPlayingAlbum.unlocked != 1) {
            vipBtnText = R.string.detail_btn_locked;
            btnType = 7;
        } else {
            vipBtnText = R.string.share_detail_btn_join_vip;
            boolean mIsVipUser = GetInterfaceTools.getIGalaAccountManager().isVip();
            boolean mIsTennisVipUser = GetInterfaceTools.getIGalaAccountManager().isTennisVip();
            boolean isTennisType = isTennisVipAlbum();
            if (curPlayingAlbum.isCoupon()) {
                vipBtnText = R.string.btn_coupon;
                btnType = 1;
            } else if (DetailAlbumUtils.isSinglePayOnly(curPlayingAlbum)) {
                // Within single-pay albums: a knowledge detail page without a play right gives
                // type 6. Otherwise, no entry flag, diamond info enabled, viewing-card support and
                // a TV diamond VIP user give type 8. Anything else gives type 2.
                boolean isDiamondInfoDisabled = DetailConfig.isDiamondInfoDisabled();
                boolean isTvDiamondVip = DetailConfig.isTvDiamondVip();
                ViewingCardEntity relatedInfo = viewModel.getRelatedInfo();
                if (DetailConfig.isKnowledgeDetail(activity.getIntent()) && viewModel.getPlayInfo() != null
                        &&  !viewModel.getPlayInfo().hasRight()) {
                    vipBtnText = R.string.btn_buy_course;
                    btnType = 6;
                } else if (!viewModel.isEntryFlag()
                        && !isDiamondInfoDisabled && relatedInfo != null && relatedInfo.supportViewingCard && isTvDiamondVip) {
                    vipBtnText = R.string.share_detail_btn_diamode_vip;
                    btnType = 8;
                } else {
                    vipBtnText = R.string.btn_buy_album;
                    btnType = 2;
                }
            } else if (viewModel.isTipEnabled()) {
                vipBtnText = R.string.player_detail_btn_presale_text;
                btnType = 9;
            } else if (isTennisType && mIsTennisVipUser) {
                vipBtnText = R.string.share_detail_tennis_btn_renewal_vip;
                btnType = 3;
            } else if (isTennisType && !mIsTennisVipUser) {
                vipBtnText = R.string.share_detail_tennis_btn_join_vip;
                btnType = 4;
            } else if (Project.getInstance().getBuild().isOprProject()) {
                boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(activity);
                if (isLogin) {
                    vipBtnText = R.string.share_detail_btn_my_vip;
                    btnType = 5;
                } else {
                    btnType = 0;
                }
            } else if (mIsVipUser) {
                vipBtnText = R.string.share_detail_btn_renewal_vip;
                btnType = 5;
            } else {
                btnType = 0;
            }
        }

        // Sets the label chosen above; updateIcon then recomputes the icon, which has its own
        // priority order in getIconDrawable.
        textView.setText(ResourceUtil.getStr(vipBtnText));

        updateIcon(curPlayingAlbum);
    }

    private void updateIcon(Album curPlayingAlbum) {
        Drawable drawable = getIconDrawable(curPlayingAlbum);
        int padding = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_24dp) ;
        DetailTools.setCompoundDrawableSized(textView, drawable, padding, padding);
    }
}
