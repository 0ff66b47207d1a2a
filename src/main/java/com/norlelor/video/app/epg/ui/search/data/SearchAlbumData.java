/*
 * Adapts one EPG search result to the IData contract used by album list views. It wraps the record
 * in AlbumEpgData, builds a SearchCardModel from it once, and answers text, image, field and
 * corner queries by integer id, mostly through the corner and image providers. The layout kind and
 * card flag set on the object feed those lookups, and the resolved Album is computed on demand and
 * cached. click picks where a selection navigates by checking provider, third-party status,
 * resource type, sports content and business types in a fixed order. The text, field, image and
 * corner lookups return null or false when no record is present.
 */
package com.norlelor.video.app.epg.ui.search.data;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ResourceType;
import com.norlelor.uikit.model.Action;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.common.model.player.BasePlayParamBuilder;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.data.search.SearchCardModel;
import com.norlelor.video.lib.share.data.search.SearchUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.AlbumEpgData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.AlbumInfoFactory;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.provider.EPGImageUrlProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.provider.ShareCornerProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;
import com.norlelor.video.lib.share.uikit2.utils.ActionUriUtil;
import com.norlelor.video.lib.share.utils.ItemUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.SportsForNewLoveUtils;
import com.sccngitv.rzd.R;

public class SearchAlbumData implements IData<SearchCardModel> {
    /**
     * Cached result of getAlbum. It stays null until first requested while an EPG record is
     * present.
     */
    private Album album;
    private AlbumEpgData albumEpgData;
    /**
     * Built once in the constructor. It supplies the title for text id 3, the image for image id 2
     * and the card type.
     */
    private SearchCardModel cardModel;
    /**
     * Null until setLayoutKind is called, and passed to title, description and image lookups, so
     * lookups made before then receive null.
     */
    private QLayoutKind layoutKind;
    private boolean showingCard;

    public SearchAlbumData(EPGData ePGData, int index, int pageNo, boolean showingCard) {
        // The wrapper is created first because getModel reads the record back through getEpgData.
        this.albumEpgData = new AlbumEpgData(ePGData);
        this.showingCard = showingCard;
        this.cardModel = SearchCardModel.getModel(getEpgData());
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData
    public SearchCardModel getData() {
        return this.cardModel;
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData
    public void click(Context context, Object obj) {
        LogUtils.e("SearchBaseData", "click --- albumInfoModel  = ", obj);
        // null already fails the instanceof test. Any other argument type is logged and ignored.
        if (obj == null || !(obj instanceof AlbumInfoModel)) {
            LogUtils.e(getClass().getSimpleName(), "click --- albumInfoModel  = ", obj);
            return;
        }
        AlbumInfoModel albumInfoModel = (AlbumInfoModel) obj;
        if (getEpgData() != null) {
            EPGData.ResourceType type = this.albumEpgData.getEpg().getType();
            EPGData epg = this.albumEpgData.getEpg();
            // The order of the branches decides the route. Records from provider "scn" open their
            // own custom action, third-party content opens its detail page, and only the rest fall
            // through to the resource-type checks below.
            if (!epg.provider.isEmpty() && epg.provider.equals("scn")) {
                LogUtils.d("SearchBaseData", "customAction = ", epg.customAction);
                // customAction is parsed from JSON into an Action, turned into a route URI and
                // opened with the current tab source attached.
                ARouter.getInstance().build(ActionUriUtil.toRouteUri(JSON.parseObject(epg.customAction, Action.class))).withString("tab_src", PingBackUtils.getTabSrc()).navigation(context);
            } else if (SearchUtils.isThirdPartyContent(epg.qipuId)) {
                // Failures while building or opening the third-party route are logged and
                // swallowed, so the click then does nothing.
                try {
                    ARouter.getInstance().build(ActionUriUtil.toRouteUri(ActionFactory.create3PartyContToAlbumDetailAction(epg))).navigation(context);
                } catch (Exception e) {
                    LogUtils.e("SearchBaseData", "is3PartyCont click Exception", e.getMessage());
                    e.printStackTrace();
                }
            } else {
                // Converted once here because the sports checks and the business-type check below
                // all read the Album form.
                Album album2 = this.albumEpgData.getEpg().toAlbum();
                if ((AlbumInfoFactory.isNewVipChannel(albumInfoModel.getChannelId()) || AlbumInfoFactory.isLiveChannel(albumInfoModel.getChannelId(), albumInfoModel.getPageType())) && "collection".equalsIgnoreCase(albumInfoModel.getDataTagResourceType())) {
                    PlayParams playParams = new PlayParams();
                    playParams.playListId = albumInfoModel.getDataTagId();
                } else if (EPGData.ResourceType.COLLECTION.equals(type)) {
                    PlayParams playParams2 = new PlayParams();
                    playParams2.playListId = String.valueOf(this.albumEpgData.getEpg().getTvQid());
                }
                // Prefers the card model title and falls back to text id 3 when it is missing or
                // empty.
                String title = getData() == null ? null : getData().getTitle();
                if (TextUtils.isEmpty(title)) {
                    title = getText(3);
                }
                // Each remaining branch wins only if all earlier ones fail. A sports video or
                // album goes to sport play before the business-type check, so a sports item with
                // business type 4 never reaches the base player page.
                if (EPGData.ResourceType.DIY.equals(type)) {
                    ARouter.getInstance().build("/web/common").withString("pageUrl", this.albumEpgData.getEpg().resPageUrl).withInt("enterType", 13).withString("buyFrom", "rec").withString("from", albumInfoModel.getFrom()).navigation(context);
                } else if (EPGData.ResourceType.PERSON.equals(type)) {
                    // Person results open a search result page keyed by the record's qipuId rather
                    // than its tv qid.
                    AlbumUtils.startSearchResultPageForResult(context, albumInfoModel.getChannelId(), title, albumInfoModel.getSearchModel().getClickType(), String.valueOf(this.albumEpgData.getEpg().qipuId), 0, albumInfoModel.getChannelName());
                } else if ((EPGData.ResourceType.VIDEO.equals(type) || EPGData.ResourceType.ALBUM.equals(type)) && SportsForNewLoveUtils.isSportsVideo(album2)) {
                    SportsForNewLoveUtils.goToSportPlay(context, String.valueOf(this.albumEpgData.getEpg().getTvQid()));
                } else if (EPGData.ResourceType.LIVE.equals(type) && SportsForNewLoveUtils.isSportsVideo(album2)) {
                    SportsForNewLoveUtils.goToSportLive(context, String.valueOf(this.albumEpgData.getEpg().getTvQid()));
                } else if (!TextUtils.isEmpty(album2.businessTypes) && album2.businessTypes.contains("4")) {
                    BasePlayParamBuilder basePlayParamBuilder = new BasePlayParamBuilder();
                    PlayParams playParams3 = new PlayParams();
                    playParams3.sourceType = SourceType.VOD;
                    basePlayParamBuilder.setPlayParams(playParams3);
                    basePlayParamBuilder.setAlbumInfo(album2);
                    basePlayParamBuilder.setBuySource(albumInfoModel.getBuySource());
                    basePlayParamBuilder.setTabSource(PingBackUtils.getTabSrc());
                    basePlayParamBuilder.setFrom(albumInfoModel.getFrom());
                    GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startBasePlayerPage(context, basePlayParamBuilder);
                } else {
                    PlayParams playParams4 = new PlayParams();
                    // The keyword defaults to empty. It is replaced, and saved for pingback, only
                    // when the search model has a non-empty keyword.
                    playParams4.mSearchKeyword = "";
                    if (albumInfoModel.getSearchModel() != null) {
                        String keyWord = albumInfoModel.getSearchModel().getKeyWord();
                        if (!StringUtils.isEmpty(keyWord)) {
                            playParams4.mSearchKeyword = keyWord;
                            PingbackUtils2.saveSearchKeyword(keyWord);
                        }
                    }
                    ItemUtils.openDetailOrPlay(context, this.albumEpgData, title, albumInfoModel.getFrom(), albumInfoModel.getBuySource(), playParams4);
                }
            }
        }
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData
    public Album getAlbum() {
        // Resolved through the corner provider on first use and cached. If resolution returns
        // null, it is tried again on the next call.
        if (this.album == null && getEpgData() != null) {
            this.album = AlbumListHandler.getCornerProvider().getRealAlbum(this.albumEpgData);
        }
        return this.album;
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData
    public boolean getCornerStatus(int i) {
        if (getEpgData() == null) {
            return false;
        }
        return AlbumListHandler.getCornerProvider().getCornerInfo(this.albumEpgData, i);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData
    public EPGData.ResourceType getEpgDataResourceType() {
        if (getEpgData() == null) {
            return null;
        }
        return getEpgData().getType();
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData
    public ResourceType getResourceType() {
        // Always null; the record type is exposed by getEpgDataResourceType.
        return null;
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData
    public String getField(int i) {
        if (getEpgData() == null) {
            return null;
        }
        // Ids 1 and 3 both return the tv qid as a string, 2 the channel id, 4 the resolved album's
        // event id, 5 the name and 8 the pay mark URL. Any other id returns null.
        if (i == 1) {
            return String.valueOf(this.albumEpgData.getEpg().getTvQid());
        }
        if (i == 2) {
            return String.valueOf(this.albumEpgData.getEpg().chnId);
        }
        if (i == 3) {
            return String.valueOf(this.albumEpgData.getEpg().getTvQid());
        }
        if (i == 4) {
            return getAlbum().eventId;
        }
        if (i == 5) {
            return this.albumEpgData.getEpg().name;
        }
        if (i != 8) {
            return null;
        }
        // Missing VIP info gives an empty string, not null.
        return this.albumEpgData.getEpg().vipInfo == null ? "" : this.albumEpgData.getEpg().vipInfo.payMarkUrl;
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData
    public String getImageUrl(int i) {
        if (getEpgData() == null) {
            return null;
        }
        // Id 2 prefers the card model's image. With no card model it falls through to the provider
        // like every other id.
        if (i == 2) {
            SearchCardModel searchCardModel = this.cardModel;
            if (searchCardModel != null) {
                return searchCardModel.getImageUrl();
            }
        }
        return EPGImageUrlProvider.getAlbumImageUrl(this.albumEpgData, i, this.layoutKind, this.showingCard);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData
    public String getText(int id) {
        String title;
        if (getEpgData() == null) {
            return null;
        }
        // Text ids map as follows: 1 big view title, 2 raw name, 3 card or provider title, 8
        // corner description, 9 score, 10 getDescLB result, 11 getDescRB result, 15 site label.
        // Any other id returns null.
        if (id != 1) {
            if (id != 2) {
                if (id != 3) {
                    String emptyText = "";
                    if (id == 15) {
                        // Only third-party content with a non-empty siteName gets a label,
                        // formatted through the share_site_name resource. All other cases give an
                        // empty string.
                        return SearchUtils.isThirdPartyContent(this.albumEpgData.getEpg().qipuId) ? StringUtils.isEmpty(this.albumEpgData.getEpg().siteName) ? emptyText : ResourceUtil.getStr(R.string.share_site_name, this.albumEpgData.getEpg().siteName) : emptyText;
                    }
                    if (id != 8) {
                        if (id != 9) {
                            if (id != 10) {
                                if (id == 11) {
                                    // Id 11 is blank for third-party content and for collections.
                                    // Otherwise it is computed from the resolved album and the
                                    // layout kind.
                                    if (SearchUtils.isThirdPartyContent(this.albumEpgData.getEpg().qipuId)) {
                                        return emptyText;
                                    }
                                    if (!EPGData.ResourceType.COLLECTION.equals(this.albumEpgData.getEpg().getType())) {
                                        return AlbumListHandler.getCornerProvider().getDescRB(getAlbum(), this.layoutKind);
                                    }
                                    return emptyText;
                                }
                                return null;
                            } else if (!EPGData.ResourceType.COLLECTION.equals(this.albumEpgData.getEpg().getType())) {
                                return AlbumListHandler.getCornerProvider().getDescLB(getAlbum(), this.layoutKind);
                            } else {
                                return emptyText;
                            }
                        } else if (SearchUtils.isThirdPartyContent(this.albumEpgData.getEpg().qipuId)) {
                            return emptyText;
                        } else {
                            if (!EPGData.ResourceType.COLLECTION.equals(this.albumEpgData.getEpg().getType())) {
                                return AlbumListHandler.getCornerProvider().getScoreRB(getAlbum());
                            }
                            return emptyText;
                        }
                    } else {
                        return ShareCornerProvider.getCornerDesc(this.albumEpgData);
                    }
                } else {
                    SearchCardModel searchCardModel = this.cardModel;
                    // Uses the card model when present, otherwise the provider title for the
                    // wrapped record.
                    if (searchCardModel != null) {
                        title = searchCardModel.getTitle(this.layoutKind);
                    } else {
                        title = AlbumListHandler.getCornerProvider().getTitle(this.albumEpgData, this.layoutKind);
                    }
                    return title;
                }
            } else {
                return this.albumEpgData.getEpg().name;
            }
        } else {
            return AlbumListHandler.getCornerProvider().getBigViewTitle(this.albumEpgData);
        }
    }

    /**
     * Null-safe accessor that the lookups use as their guard against a missing record.
     */
    public EPGData getEpgData() {
        AlbumEpgData albumEpgData = this.albumEpgData;
        if (albumEpgData != null) {
            return albumEpgData.getEpg();
        }
        return null;
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData
    public boolean isShowingCard() {
        return this.showingCard;
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData
    public void setIndexOfCurPage(int i) {
    }

    public AlbumEpgData getAlbumEpgData() {
        return this.albumEpgData;
    }

    public QLayoutKind getLayoutKind() {
        return this.layoutKind;
    }

    public void setLayoutKind(QLayoutKind qLayoutKind) {
        this.layoutKind = qLayoutKind;
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData
    public void setShowingCard(boolean showingCard) {
        this.showingCard = showingCard;
    }
}
