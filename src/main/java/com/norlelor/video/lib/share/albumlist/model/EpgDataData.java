/*
 * Turns one EPG entry of an album list into a list item: it wraps the EPGData in an AlbumEpgData
 * and answers the list's requests for texts, images, fields and corner flags. Most answers are
 * delegated to the corner provider from AlbumListHandler, keyed by the layout kind given at
 * construction. On click it chooses a target: a web page or the pay flow for DIY entries, sports
 * playback or sports live pages, or else the detail/play screen. It then sends a click pingback
 * chosen by the page the click came from. The albumInfoModel constructor argument is ignored; the
 * click-time data object supplies that context instead.
 */
package com.norlelor.video.lib.share.albumlist.model;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ResourceType;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.albumlist.pingback.QAPingback;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.AlbumEpgData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.AlbumInfoFactory;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.provider.EPGImageUrlProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.provider.ShareCornerProvider;
import com.norlelor.video.lib.share.modulemanager.api.IOperatorFeature;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.utils.ItemUtils;
import com.norlelor.video.lib.share.utils.SportsForNewLoveUtils;
import com.norlelor.video.module.v2.ModuleManager;

public class EpgDataData implements IData<EPGData> {

    /**
     * Set once in the constructor; every getter and the click path read the entry through getEpg()
     * on this wrapper.
     */
    private AlbumEpgData mEpg;
    private QLayoutKind mLayout;
    private int mIndexOfCurPage;
    private boolean mIsShowingCard;
    private int mLocationPage;

    public EpgDataData(EPGData model, QLayoutKind layout, int index,
                       AlbumInfoModel albumInfoModel) {
        mEpg = new AlbumEpgData(model);
        mLayout = layout;
        // The index is kept as mLocationPage, not as mIndexOfCurPage.
        mLocationPage = index;
    }

    /**
     * Does nothing, so mIndexOfCurPage keeps its default 0, the position that channelItemClick
     * later receives.
     */
    @Override
    public void setIndexOfCurPage(int index) {
    }

    @Override
    public void setShowingCard(boolean isShowingCard) {
    }

    @Override
    public boolean isShowingCard() {
        return false;
    }

    @Override
    public void click(Context context, Object data) {
        if (data != null && data instanceof AlbumInfoModel) {
            AlbumInfoModel albumInfoModel = (AlbumInfoModel) data;
            PlayParams playParams = null;

            // playParams gets a play list id in two cases: a new-VIP or live channel whose data
            // tag resource type is "collection" uses the tag id, and a COLLECTION entry uses its
            // own tvQid. Otherwise playParams stays null. It is only used by openDetailOrPlay in
            // the final branch.
            if ((AlbumInfoFactory.isNewVipChannel(albumInfoModel.getChannelId()) ||
                            AlbumInfoFactory.isLiveChannel(albumInfoModel.getChannelId(), albumInfoModel.getPageType()))
                    && "collection".equalsIgnoreCase(albumInfoModel.getDataTagResourceType())) {
                playParams = new PlayParams();
                playParams.playListId = albumInfoModel.getDataTagId();
            } else if (EPGData.ResourceType.COLLECTION.equals(mEpg.getEpg().getType())) {
                playParams = new PlayParams();
                playParams.playListId = String.valueOf(mEpg.getEpg().getTvQid());
            }

            // Branches are tested in order, so a DIY entry never reaches the sports checks. A
            // VIDEO or ALBUM that isSportsVideo opens sports playback. A LIVE one opens sports
            // live. Everything else opens the detail or play screen.
            EPGData.ResourceType resourceType = mEpg.getEpg().getType();
            Album album = mEpg.getEpg().toAlbum();
            if (EPGData.ResourceType.DIY.equals(resourceType)) {
                Postcard postcard = ARouter.getInstance().build("/web/common")
                        .withString("pageUrl", mEpg.getEpg().resPageUrl)
                        .withInt("enterType", 13)
                        .withString("buyFrom", "rec")
                        .withString("from", albumInfoModel.getFrom());
                // On operator builds the DIY page is never opened. The user must pass checkLogin.
                // A non-VIP on a build that supports third auth, and whose checkThirdAuth fails,
                // causes a sticky "third_auth_completed" event and an early return. Otherwise
                // startPay runs. Both returns skip the pingback below.
                if (Project.getInstance().getBuild().isOperatorVersion()) {
                    if (!ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).checkLogin())
                        return;
                    if (!GetInterfaceTools.getIGalaAccountManager().isVip() && Project.getInstance().getBuild().isSupportThirdAuth()
                            && !ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).checkThirdAuth()) {
                        ExtendDataBus.getInstance().postStickyName("third_auth_completed");
                        return;
                    }
                    ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).startPay(null, context, 0);
                } else if (!Project.getInstance().getBuild().isOpenApkMixShieldVipBuy()) {
                    postcard.navigation(context);
                }
            } else if ((EPGData.ResourceType.VIDEO.equals(resourceType) || EPGData.ResourceType.ALBUM.equals(resourceType))
                    && SportsForNewLoveUtils.isSportsVideo(album)) {
                SportsForNewLoveUtils.goToSportPlay(context, String.valueOf(mEpg.getEpg().getTvQid()));
            } else if (EPGData.ResourceType.LIVE.equals(resourceType) && SportsForNewLoveUtils.isSportsVideo(album)) {
                // 体育赛事直播数据，跳的是专题页
                SportsForNewLoveUtils.goToSportLive(context, String.valueOf(mEpg.getEpg().getTvQid()));
            } else {
                ItemUtils.openDetailOrPlay(context, mEpg, getText(3), albumInfoModel.getFrom(), albumInfoModel.getBuySource(), playParams);
            }
            // The pingback is sent after navigation. The two channel recommend fragments send a
            // label-item click, star pages send nothing, and all other pages send a channel item
            // click.
            if ("ChannelRecommend1Fragment".equals(albumInfoModel.getIdentification())
                    || "ChannelRecommend2Fragment".equals(albumInfoModel.getIdentification())) {
                QAPingback.clickChannelLabelItem(albumInfoModel, mEpg);
            } else if (!AlbumInfoFactory.isStarPage(albumInfoModel.getPageType())) {
                QAPingback.channelItemClick(getAlbum(), albumInfoModel, mIndexOfCurPage);
            }

        } else {
            // A null or non-AlbumInfoModel data object is only logged, with no navigation and no
            // pingback.
            LogUtils.e(EpgDataData.class.getSimpleName(), "click --- albumInfoModel  = " , data);
        }
    }

    @Override
    public boolean getCornerStatus(int cornerId) {
        return AlbumListHandler.getCornerProvider().getCornerInfo(mEpg, cornerId);
    }

    @Override
    public String getText(int id) {
        // Returned for ids 11, 9 and 10 when the entry is a COLLECTION or DIY, so those slots show
        // empty text. Ids with no case return null. For example, getText(9) on a VIDEO entry
        // returns the provider's score for getAlbum(), but on a COLLECTION entry it returns "".
        String text = "";
        switch (id) {
            case 1: //titleID
                return AlbumListHandler.getCornerProvider().getBigViewTitle(mEpg);

            case 2: //descTitleID
                return mEpg.getEpg().name;

            case 3: //titleID
                return AlbumListHandler.getCornerProvider().getTitle(mEpg, mLayout);

            case 11: //descRBID
                if (EPGData.ResourceType.COLLECTION.equals(mEpg.getEpg().getType())
                        || EPGData.ResourceType.DIY.equals(mEpg.getEpg().getType())) {
                    return text;
                } else {
                    return AlbumListHandler.getCornerProvider().getDescRB(getAlbum(), mLayout);
                }

            case 9: //qiyiScoreId
                if (EPGData.ResourceType.COLLECTION.equals(mEpg.getEpg().getType())
                        || EPGData.ResourceType.DIY.equals(mEpg.getEpg().getType())) {
                    return text;
                } else {
                    return AlbumListHandler.getCornerProvider().getScoreRB(getAlbum());
                }

            case 10: //centerID
                if (EPGData.ResourceType.COLLECTION.equals(mEpg.getEpg().getType())
                        || EPGData.ResourceType.DIY.equals(mEpg.getEpg().getType())) {
                    return text;
                } else {
                    return AlbumListHandler.getCornerProvider().getDescLB(getAlbum(), mLayout);
                }
            case 8: // subscrip
                return ShareCornerProvider.getCornerDesc(mEpg);

            default:
                return null;
        }

    }

    @Override
    public String getImageUrl(int id) {
        // mIsShowingCard is never assigned in this class, so the provider always receives false.
        return EPGImageUrlProvider.getAlbumImageUrl(mEpg, id, mLayout, mIsShowingCard);
    }

    @Override
    public String getField(int id) {
        if (mEpg == null) {
            return null;
        }

        String text = null;

        switch (id) {
            case 8:
                // Without vipInfo the pay mark is "" rather than null. Ids 1 and 3 both give the
                // tvQid as a string, id 4 reads eventId from the provider's album, and any other
                // id leaves text null.
                text = mEpg.getEpg().vipInfo == null ? "" : mEpg.getEpg().vipInfo.payMarkUrl;
                break;
            case 5:
                text = mEpg.getEpg().name;
                break;
            case 4:
                text = getAlbum().eventId;
                break;
            case 1:
                text = String.valueOf(mEpg.getEpg().getTvQid());
                break;
            case 2:
                text = String.valueOf(mEpg.getEpg().chnId);
                break;
            case 3:
                text = String.valueOf(mEpg.getEpg().getTvQid());
                break;
            default:
                break;
        }
        return text;
    }

    @Override
    public EPGData getData() {
        return mEpg.getEpg();
    }

    @Override
    public EPGData.ResourceType getEpgDataResourceType() {
        return mEpg.getEpg().getType();
    }

    @Override
    public ResourceType getResourceType() {
        // Always null here; the entry's type is exposed through getEpgDataResourceType instead.
        return null;
    }

    @Override
    public Album getAlbum() {
        // Resolved through the provider on every call, not cached, so click and the text ids 9, 10
        // and 11 each ask for it again.
        return AlbumListHandler.getCornerProvider().getRealAlbum(mEpg);
    }
}
