/*
 * Builds and posts the AI-watch player's analytics pingbacks: each send method asks
 * PingbackFactory for a numbered pingback, adds key/value items and calls post(). Channel and
 * detail events are first collected in a ChannelPingbackBuilder or DetailPingbackBuilder, whose
 * shared fields sit in a PingbackState. sendChannelPingback and sendDetailPingback then pick the
 * tab name from the A/B mode and route the event to a video-item variant or a default variant.
 * Other events take their values as arguments or in a PlayPanelParams/PingbackParams holder. Every
 * pingback posted here except the one from sendVideoIdPingback carries the uniplayer SDK info.
 */
package com.norlelor.video.app.aiwatch.player.utils;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.player.feature.pingback.BlockParam;
import com.norlelor.video.player.feature.pingback.ChannelParam;
import com.norlelor.video.player.feature.pingback.ExtraParam;
import com.norlelor.video.player.feature.pingback.PageParam;
import com.norlelor.video.player.feature.pingback.PingbackAllTm;
import com.norlelor.video.player.feature.pingback.PingbackArea;
import com.norlelor.video.player.feature.pingback.PingbackBlock;
import com.norlelor.video.player.feature.pingback.PingbackBucket;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackC1;
import com.norlelor.video.player.feature.pingback.PingbackCardId;
import com.norlelor.video.player.feature.pingback.PingbackCardId1;
import com.norlelor.video.player.feature.pingback.PingbackCardPostList;
import com.norlelor.video.player.feature.pingback.PingbackCardRank;
import com.norlelor.video.player.feature.pingback.PingbackCount;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PingbackNowC1;
import com.norlelor.video.player.feature.pingback.PingbackNowEp;
import com.norlelor.video.player.feature.pingback.PingbackNowQpid;
import com.norlelor.video.player.feature.pingback.PingbackPosition;
import com.norlelor.video.player.feature.pingback.PingbackPtype;
import com.norlelor.video.player.feature.pingback.PingbackRpage;
import com.norlelor.video.player.feature.pingback.PingbackRseat;
import com.norlelor.video.player.feature.pingback.PingbackShowList;
import com.norlelor.video.player.feature.pingback.PingbackSourceId;
import com.norlelor.video.player.feature.pingback.PingbackTd;
import com.norlelor.video.player.feature.pingback.PingbackTm;
import com.norlelor.video.player.feature.pingback.PingbackUniplayerSdk;
import com.norlelor.video.player.feature.pingback.PingbackVideoId;
import com.norlelor.video.share.player.module.aiwatch.ABTestMode;

import java.util.Iterator;
import java.util.List;

public class AIWatchPingbackUtils
{
    private static final String TAG = "AIWatchPingbackUtils";

    /**
     * Joins the tv ids of the given videos into one string, with a comma before each id, so the
     * result starts with a comma: ids 11 and 22 give ",11,22". When ListUtils reports the list
     * empty, it logs an error and returns "".
     */
    public static String getChannelItemShowListStr(List<IAIWatchVideo> videos)
    {
        String result = "";
        if (ListUtils.isEmpty(videos))
        {
            LogUtils.e(TAG, "getAIWatchChannelItemShowListStr videos is empty");
            result = "";
            return result;
        }
        LogUtils.d(TAG, new Object[] {
                "getAIWatchChannelItemShowListStr show_list= size:", Integer
                        .valueOf(videos.size()) });
        StringBuilder list = new StringBuilder();
        for (IVideo video : videos)
        {
            // The comma goes before every id, including the first, so no trailing comma needs
            // trimming.
            list.append(",").append(video.getTvId());
        }
        result = list.toString();
        return result;
    }

    /**
     * Asks the player provider's uniplayer helper for its SDK info, or gives "" when
     * GetInterfaceTools returns no provider.
     */
    private static String getUniplayerSdkInfo()
    {
        IPlayerProvider pro = GetInterfaceTools.getPlayerProvider();
        return pro != null ? pro.getUniplayerSdkHelper().getSdkInfo() : "";
    }

    /**
     * Writes the chosen tab name into the caller's builder, replacing any tab name set earlier,
     * then posts pingback 86 when isChanneItem is set or 87 otherwise. The tab is "aichannel"
     * unless abTest is B and no default player is needed. B with isNeedDefaultPlayer false gives
     * the tab_AI name; B with true, any other mode or a null abTest keeps "aichannel".
     */
    public static void sendChannelPingback(ChannelPingbackBuilder builder, ABTestMode abTest,
                                           boolean isNeedDefaultPlayer, boolean isChanneItem)
    {
        String tabName = "aichannel";
        if ((ABTestMode.B == abTest) && (!isNeedDefaultPlayer))
        {
            tabName = "tab_AI\u968f\u5fc3\u770b";
        }
        builder.setTabName(tabName);
        // The default variant does not read the tab name set above; it always posts the fixed
        // tab_AI rpage.
        if (isChanneItem) sendChannelVideoPingback(builder);
        else sendChannelDefaultPingback(builder);
    }

    /**
     * Same tab rule as sendChannelPingback, then posts pingback 84 for an item or 85 otherwise;
     * both detail variants post the chosen tab name as the page.
     */
    public static void sendDetailPingback(DetailPingbackBuilder builder, ABTestMode abTest,
                                          boolean isNeedDefaultPlayer, boolean isChanneItem)
    {

        String tabName = "aichannel";
        if ((ABTestMode.B == abTest) && (!isNeedDefaultPlayer))
        {
            tabName = "tab_AI\u968f\u5fc3\u770b";
        }
        builder.setTabName(tabName);
        if (isChanneItem) sendDetailVideoPingback(builder);

        else sendDetailDefaultPingback(builder);
    }

    /**
     * Posts pingback 81 on the jump page. type must not be null, since a switch on a null enum
     * throws NullPointerException. Arguments go under keys that differ from their names: channelId
     * as source id, sourceId as card id, currentId as card id1, videoTvId as c1 and rseat as the
     * block param.
     */
    public static void sendJumpPingback(String channelId, AIWatchJumpType type, String videoTvId,
                                        String rseat, String currentId, String sourceId)
    {
        String ptype = "";
        switch (type)
        {
            case JUMP_FATHER:
                ptype = "jumpfather";
                break;
            case JUMP_RELATION:
                ptype = "jumprelation";
                break;
            // Not reached with the two current constants; a new constant would post an empty
            // block.
            default:
                break;
        }
        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(81);
        builder.addItem(PageParam.JUMP_PAGE);

        builder.addItem(PingbackBlock.of(ptype));
        builder.addItem(PingbackC1.of(videoTvId));
        builder.addItem(BlockParam.of(rseat));
        builder.addItem(PingbackUniplayerSdk.of(getUniplayerSdkInfo()));
        builder.addItem(PingbackSourceId.of(channelId));
        builder.addItem(PingbackCardId.of(sourceId));
        builder.addItem(PingbackCardId1.of(currentId));
        builder.post();
    }

    /**
     * Posts pingback 80 with rpage fixed to "aiplay_panel". Every other field of params is posted
     * even when still "". The two card ids are added only when non-empty, so an unset card id
     * leaves its key out instead of sending an empty value. params must not be null.
     */
    public static void sendPlayPanelPingback(PlayPanelParams params)
    {
        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(80);
        builder.addItem(ExtraParam.of(params.extra));
        builder.addItem(PingbackC1.of(params.c1Value));
        builder.addItem(PingbackUniplayerSdk.of(getUniplayerSdkInfo()));
        builder.addItem(PingbackBlock.of(params.block));
        builder.addItem(PingbackRseat.of(params.rseat));
        builder.addItem(PingbackNowC1.of(params.nowC1));
        builder.addItem(PingbackPtype.of(params.ptype));
        builder.addItem(PingbackAllTm.of(params.allTm));
        builder.addItem(PingbackArea.of(params.area));
        builder.addItem(ChannelParam.of(params.channel));
        builder.addItem(PingbackBucket.of(params.bucket));
        builder.addItem(PingbackSourceId.of(params.sourceId));
        builder.addItem(PingbackRpage.of("aiplay_panel"));
        if (!StringUtils.isEmpty(params.cardId))
        {
            builder.addItem(PingbackCardId.of(params.cardId));
        }
        if (!StringUtils.isEmpty(params.cardId1))
        {
            builder.addItem(PingbackCardId1.of(params.cardId1));
        }
        builder.post();
    }

    /**
     * Posts pingback 79 with page "aiplay_panel". Arguments are sent under keys that do not match
     * their names: channelId as block, pageName as now-c1, blockName as source id, tvId as card id
     * and cardId as card id1.
     */
    public static void sendPanelClickPingback(String channelId, String pageName, String blockName,
                                              String cardId, String tvId)
    {
        PingbackBuilder builder = PingbackFactory.getInstance().createPingback(79);
        builder.addItem(PageParam.of("aiplay_panel"));
        builder.addItem(PingbackUniplayerSdk.of(getUniplayerSdkInfo()));
        builder.addItem(PingbackBlock.of(channelId));
        builder.addItem(PingbackNowC1.of(pageName));
        builder.addItem(PingbackSourceId.of(blockName));
        builder.addItem(PingbackCardId.of(tvId));
        builder.addItem(PingbackCardId1.of(cardId));
        builder.post();
    }

    /**
     * The small-window player's click: the tab name follows the rule of sendChannelPingback, then
     * pingback 86 for a channel item or 87 otherwise, with the fields of params under the keys that
     * name them (the station id as card id and the session id as source id, as the play panel sends them).
     */
    public static void sendClickPingback(PingbackParams params, ABTestMode abTest,
                                         boolean isNeedDefaultPlayer, boolean isChanneItem)
    {
        // Same tab rule as sendChannelPingback, but the result goes straight into the rpage. For
        // pingback 87 this differs from sendChannelDefaultPingback, which always posts the tab_AI
        // rpage.
        String tabName = "aichannel";
        if ((ABTestMode.B == abTest) && (!isNeedDefaultPlayer))
        {
            tabName = "tab_AI\u968f\u5fc3\u770b";
        }
        PingbackBuilder pbBuilder = PingbackFactory.getInstance().createPingback(isChanneItem ? 86 : 87);
        pbBuilder.addItem(PingbackRpage.of(tabName));
        pbBuilder.addItem(PingbackBlock.of(params.block));
        // The rseat is the fixed player value. Of the fields inherited from PlayPanelParams,
        // rseat, extra, nowC1, ptype, allTm and cardId1 are not read here.
        pbBuilder.addItem(PingbackRseat.rseatPlayer);
        pbBuilder.addItem(PingbackUniplayerSdk.of(getUniplayerSdkInfo()));
        pbBuilder.addItem(PingbackC1.of(params.c1Value));
        pbBuilder.addItem(PingbackNowQpid.of(params.tvId));
        pbBuilder.addItem(PingbackNowEp.of(params.episodeIndex));
        pbBuilder.addItem(PingbackSourceId.of(params.sourceId));
        pbBuilder.addItem(PingbackCount.of(params.switchCount));
        // Unlike sendPlayPanelPingback, the card id is added even when it is empty.
        pbBuilder.addItem(PingbackCardId.of(params.cardId));
        pbBuilder.addItem(PingbackPosition.of(params.indexInStation));
        pbBuilder.addItem(PingbackArea.of(params.area));
        pbBuilder.addItem(ChannelParam.of(params.channel));
        pbBuilder.addItem(PingbackBucket.of(params.bucket));
        pbBuilder.post();
    }

    /**
     * Sends pingback 88: how long (ms) the AI-watch player stayed in its small window before the
     * click that takes it to full screen.
     */
    public static void sendWindowDurationPingback(long duration)
    {
        PingbackBuilder pbBuilder = PingbackFactory.getInstance().createPingback(88);
        pbBuilder.addItem(PingbackRpage.of("tab_AI\u968f\u5fc3\u770b"));
        pbBuilder.addItem(PingbackBlock.of("player"));
        pbBuilder.addItem(PingbackUniplayerSdk.of(getUniplayerSdkInfo()));
        // The duration is sent unchanged as its decimal string, so 1500 becomes "1500"; zero and
        // negative values pass through as well.
        pbBuilder.addItem(PingbackTm.of(String.valueOf(duration)));
        pbBuilder.post();
    }

    /**
     * Pingback 87 for a non-item channel event. Rpage, block and rseat are fixed, so the builder's
     * tab name, page name and label are not sent, and neither are its tv id and video id. The
     * other fields follow the mapping of sendChannelVideoPingback: page id as source id, card id
     * as card rank, album id as card id, rseat as card post list, channel id as area, source id as
     * channel and channel name as bucket.
     */
    private static void sendChannelDefaultPingback(ChannelPingbackBuilder builder)
    {
        PingbackBuilder pbBuilder = PingbackFactory.getInstance().createPingback(87);
        pbBuilder.addItem(PingbackRpage.of("tab_AI\u968f\u5fc3\u770b"));
        pbBuilder.addItem(PingbackBlock.of("player"));
        pbBuilder.addItem(PingbackRseat.rseatPlayer);
        pbBuilder.addItem(PingbackC1.of(builder.getCardName()));
        pbBuilder.addItem(ExtraParam.of(builder.getBlockName()));
        pbBuilder.addItem(PingbackUniplayerSdk.of(getUniplayerSdkInfo()));
        pbBuilder.addItem(PingbackSourceId.of(builder.getPageId()));
        pbBuilder.addItem(PingbackCardRank.of(builder.getCardId()));
        pbBuilder.addItem(PingbackCardId.of(builder.getAlbumId()));
        pbBuilder.addItem(PingbackCardPostList.of(builder.getRseat()));
        pbBuilder.addItem(PingbackArea.of(builder.getChannelId()));
        pbBuilder.addItem(ChannelParam.of(builder.getSourceId()));
        pbBuilder.addItem(PingbackBucket.of(builder.getChannelName()));
        pbBuilder.post();
    }

    /**
     * Posts pingback 83 on the "aichannel" page, with channelId under block, pageId under c1,
     * rseat under the block param and tvId under source id.
     */
    public static void sendAIChannelPingback(String channelId, String pageId, String rseat,
                                             String tvId)
    {
        PingbackBuilder pbBuilder = PingbackFactory.getInstance().createPingback(83);
        pbBuilder.addItem(PageParam.of("aichannel"));
        pbBuilder.addItem(PingbackUniplayerSdk.of(getUniplayerSdkInfo()));
        pbBuilder.addItem(PingbackBlock.of(channelId));
        pbBuilder.addItem(PingbackC1.of(pageId));
        pbBuilder.addItem(BlockParam.of(rseat));
        pbBuilder.addItem(PingbackSourceId.of(tvId));
        pbBuilder.post();
    }

    /**
     * Pingback 84 for a detail video item. The block param and card post list are always posted
     * empty, so the builder's block name and rseat are ignored here, and so is its ptype. The play
     * url is sent as the show list, the tv id as td and the video id as card id1.
     */
    private static void sendDetailVideoPingback(DetailPingbackBuilder builder)
    {
        PingbackBuilder pbBuilder = PingbackFactory.getInstance().createPingback(84);
        pbBuilder.addItem(PingbackUniplayerSdk.of(getUniplayerSdkInfo()));
        pbBuilder.addItem(PageParam.of(builder.getTabName()));
        pbBuilder.addItem(PingbackBlock.of(builder.getPageName()));
        pbBuilder.addItem(PingbackC1.of(builder.getLabel()));
        pbBuilder.addItem(BlockParam.of(""));

        pbBuilder.addItem(PingbackSourceId.of(builder.getPageId()));
        pbBuilder.addItem(PingbackCardRank.of(builder.getCardId()));
        pbBuilder.addItem(PingbackCardId.of(builder.getAlbumId()));
        pbBuilder.addItem(PingbackTd.of(builder.getTvId()));
        pbBuilder.addItem(PingbackCardId1.of(builder.getVideoId()));

        pbBuilder.addItem(PingbackCardPostList.of(""));
        pbBuilder.addItem(PingbackShowList.of(builder.getPlayUrl()));
        pbBuilder.addItem(PingbackArea.of(builder.getChannelId()));
        pbBuilder.addItem(PingbackBucket.of(builder.getChannelName()));
        pbBuilder.addItem(ChannelParam.of(builder.getSourceId()));
        pbBuilder.post();
    }

    /**
     * Pingback 86, the fullest channel variant: the tab name is the rpage, the label is the rseat,
     * the card name is c1 and the block name is the extra param. The builder's own rseat goes
     * under the card post list, not under the rseat key.
     */
    private static void sendChannelVideoPingback(ChannelPingbackBuilder builder)
    {
        PingbackBuilder pbBuilder = PingbackFactory.getInstance().createPingback(86);

        pbBuilder.addItem(PingbackRpage.of(builder.getTabName()));
        pbBuilder.addItem(PingbackBlock.of(builder.getPageName()));
        pbBuilder.addItem(PingbackRseat.of(builder.getLabel()));
        pbBuilder.addItem(PingbackC1.of(builder.getCardName()));
        pbBuilder.addItem(ExtraParam.of(builder.getBlockName()));
        pbBuilder.addItem(PingbackUniplayerSdk.of(getUniplayerSdkInfo()));
        pbBuilder.addItem(PingbackSourceId.of(builder.getPageId()));
        pbBuilder.addItem(PingbackCardRank.of(builder.getCardId()));

        pbBuilder.addItem(PingbackCardId.of(builder.getAlbumId()));
        pbBuilder.addItem(PingbackTd.of(builder.getTvId()));
        pbBuilder.addItem(PingbackCardId1.of(builder.getVideoId()));
        pbBuilder.addItem(PingbackCardPostList.of(builder.getRseat()));
        pbBuilder.addItem(PingbackArea.of(builder.getChannelId()));
        pbBuilder.addItem(ChannelParam.of(builder.getSourceId()));
        pbBuilder.addItem(PingbackBucket.of(builder.getChannelName()));
        pbBuilder.post();
    }

    /**
     * Pingback 85, the default detail variant. It follows sendDetailVideoPingback, except that the
     * block name fills the block param, the ptype is sent as the extra param and the rseat as the
     * card post list.
     */
    private static void sendDetailDefaultPingback(DetailPingbackBuilder builder)
    {
        PingbackBuilder pbBuilder = PingbackFactory.getInstance().createPingback(85);

        pbBuilder.addItem(PingbackUniplayerSdk.of(getUniplayerSdkInfo()));
        pbBuilder.addItem(PageParam.of(builder.getTabName()));
        pbBuilder.addItem(PingbackBlock.of(builder.getPageName()));
        pbBuilder.addItem(PingbackC1.of(builder.getLabel()));
        pbBuilder.addItem(BlockParam.of(builder.getBlockName()));

        pbBuilder.addItem(PingbackSourceId.of(builder.getPageId()));
        pbBuilder.addItem(PingbackCardRank.of(builder.getCardId()));
        pbBuilder.addItem(PingbackCardId.of(builder.getAlbumId()));
        pbBuilder.addItem(PingbackTd.of(builder.getTvId()));
        pbBuilder.addItem(PingbackCardId1.of(builder.getVideoId()));

        pbBuilder.addItem(ExtraParam.of(builder.getPtype()));
        pbBuilder.addItem(PingbackCardPostList.of(builder.getRseat()));
        pbBuilder.addItem(PingbackShowList.of(builder.getPlayUrl()));
        pbBuilder.addItem(PingbackArea.of(builder.getChannelId()));
        pbBuilder.addItem(PingbackBucket.of(builder.getChannelName()));
        pbBuilder.addItem(ChannelParam.of(builder.getSourceId()));

        pbBuilder.post();
    }

    /**
     * Posts pingback 91 with the tab_AI name as both page and block and the id as its decimal
     * string, so 42 gives "42".
     */
    public static void sendVideoIdPingback(long videoId)
    {
        PingbackBuilder pbBuilder = PingbackFactory.getInstance().createPingback(91);

        pbBuilder.addItem(PageParam.of("tab_AI\u968f\u5fc3\u770b"));
        pbBuilder.addItem(PingbackBlock.of("tab_AI\u968f\u5fc3\u770b"));
        pbBuilder.addItem(PingbackVideoId.of(String.valueOf(videoId)));
        pbBuilder.post();
    }

    /**
     * Public fields read by sendPlayPanelPingback. Each starts as "" so unset ones are posted as
     * empty values, except cardId and cardId1, which are then left out. PingbackParams extends it
     * and stores other values in some of these fields.
     */
    public static class PlayPanelParams
    {
        public String block = "";

        public String rseat = "";

        public String nowC1 = "";

        public String area = "";

        public String channel = "";

        public String bucket = "";

        public String extra = "";

        public String c1Value = "";

        public String ptype = "";

        public String allTm = "";

        public String sourceId = "";

        public String cardId1 = "";

        public String cardId = "";

    }

    /**
     * The small-window click's fields (AIWatchWindowPanel); every field starts as "" so unset ones
     * are posted as empty values. A field sent under a key the play panel's holder has is kept in
     * that holder's field (page as block, channel id as c1, session id as source id, station id as
     * card id, event id as channel).
     */
    public static class PingbackParams extends PlayPanelParams
    {
        /**
         * The four fields below belong to this subclass and are read only by sendClickPingback, as
         * now-ep, now-qpid, count and position.
         */
        private String episodeIndex = "";

        private String tvId = "";

        private String switchCount = "";

        private String indexInStation = "";

        public void setPage(String t)
        {
            this.block = t;
        }

        public void setEpisodeIndex(String t)
        {
            this.episodeIndex = t;
        }

        public void setChannelId(String t)
        {
            this.c1Value = t;
        }

        public void setTvId(String t)
        {
            this.tvId = t;
        }

        public void setSessionId(String t)
        {
            this.sourceId = t;
        }

        public void setSwitchCount(String t)
        {
            this.switchCount = t;
        }

        public void setStationId(String t)
        {
            this.cardId = t;
        }

        public void setIndexInStation(String t)
        {
            this.indexInStation = t;
        }

        public void setArea(String t)
        {
            this.area = t;
        }

        public void setEventId(String t)
        {
            this.channel = t;
        }

        public void setBucket(String t)
        {
            this.bucket = t;
        }
    }

    /**
     * Holds a detail-page event's values until sendDetailPingback posts them. Tab name, page name,
     * label and block name are kept here and the rest in the builder's own PingbackState. Setters
     * return this for chaining, and every value starts as "", so an unset one is posted empty.
     * sendDetailPingback always replaces the tab name before posting.
     */
    public static class DetailPingbackBuilder
    {
        private String tabName = "";

        private String pageName = "";

        private String label = "";

        private String blockName = "";

        /**
         * A new state is created for each builder, so two builders never share values.
         */
        private AIWatchPingbackUtils.PingbackState state = new AIWatchPingbackUtils.PingbackState();

        public DetailPingbackBuilder setTabName(String t)
        {
            this.tabName = t;
            return this;
        }

        /**
         * Only the default detail pingback 85 posts the ptype, as its extra param.
         */
        public DetailPingbackBuilder setPtype(String ptype)
        {
            this.state.setPtype(ptype);
            return this;
        }

        public DetailPingbackBuilder setPageId(String pageId)
        {
            this.state.setPageId(pageId);
            return this;
        }

        /**
         * Both detail pingbacks send this as the show list.
         */
        public DetailPingbackBuilder setPlayUrl(String playUrl)
        {
            this.state.setPlayUrl(playUrl);
            return this;
        }

        public String getChannelId()
        {
            return this.state.getChannelId();
        }

        public String getPageName()
        {
            return this.pageName;
        }

        public String getChannelName()
        {
            return this.state.getChannelName();
        }

        public String getLabel()
        {
            return this.label;
        }

        public String getAlbumId()
        {
            return this.state.getAlbumId();
        }

        public String getVideoId()
        {
            return this.state.getVideoId();
        }

        public String getRseat()
        {
            return this.state.getRseat();
        }

        public String getCardId()
        {
            return this.state.getCardId();
        }

        public String getTvId()
        {
            return this.state.getTvId();
        }

        public String getSourceId()
        {
            return this.state.getSourceId();
        }

        public String getBlockName()
        {
            return this.blockName;
        }

        public String getTabName()
        {
            return this.tabName;
        }

        public String getPtype()
        {
            return this.state.getPtype();
        }

        public String getPageId()
        {
            return this.state.getPageId();
        }

        public String getPlayUrl()
        {
            return this.state.getPlayUrl();
        }

        public DetailPingbackBuilder setChannelId(String t)
        {
            this.state.setChannelId(t);
            return this;
        }

        public DetailPingbackBuilder setPageName(String t)
        {
            this.pageName = t;

            return this;
        }

        public DetailPingbackBuilder setChannelName(String t)
        {
            this.state.setChannelName(t);

            return this;
        }

        public DetailPingbackBuilder setLabel(String t)
        {
            this.label = t;

            return this;
        }

        public DetailPingbackBuilder setAlbumId(String t)
        {
            this.state.setAlbumId(t);

            return this;
        }

        public DetailPingbackBuilder setVideoId(String t)
        {
            this.state.setVideoId(t);

            return this;
        }

        public DetailPingbackBuilder setRseat(String t)
        {
            this.state.setRseat(t);

            return this;
        }

        public DetailPingbackBuilder setCardId(String t)
        {
            this.state.setCardId(t);

            return this;
        }

        public DetailPingbackBuilder setTvId(String t)
        {
            this.state.setTvId(t);

            return this;
        }

        public DetailPingbackBuilder setSourceId(String t)
        {
            this.state.setSourceId(t);

            return this;
        }

        public DetailPingbackBuilder setBlockName(String t)
        {
            this.blockName = t;

            return this;
        }
    }

    /**
     * Holds a channel event's values until sendChannelPingback posts them. Like
     * DetailPingbackBuilder, it keeps tab name, page name, label and block name itself, plus card
     * name, and the rest in its own PingbackState. It has no ptype or play url setters, so those
     * state fields stay "" and no channel pingback reads them.
     */
    public static class ChannelPingbackBuilder
    {
        private String tabName = "";

        private String pageName = "";

        private String label = "";

        /**
         * Both channel pingbacks post this as c1.
         */
        private String cardName = "";

        private String blockName = "";

        private AIWatchPingbackUtils.PingbackState state = new AIWatchPingbackUtils.PingbackState();

        public ChannelPingbackBuilder setLabel(String t)
        {
            this.label = t;

            return this;
        }

        public ChannelPingbackBuilder setPageId(String pageId)
        {
            this.state.setPageId(pageId);

            return this;
        }

        public String getChannelId()
        {
            return this.state.getChannelId();
        }

        public String getPageName()
        {
            return this.pageName;
        }

        public String getChannelName()
        {
            return this.state.getChannelName();
        }

        public String getCardName()
        {
            return this.cardName;
        }

        public String getAlbumId()
        {
            return this.state.getAlbumId();
        }

        public String getVideoId()
        {
            return this.state.getVideoId();
        }

        public String getRseat()
        {
            return this.state.getRseat();
        }

        public String getCardId()
        {
            return this.state.getCardId();
        }

        public String getTvId()
        {
            return this.state.getTvId();
        }

        public String getSourceId()
        {
            return this.state.getSourceId();
        }

        public String getBlockName()
        {
            return this.blockName;
        }

        public String getTabName()
        {
            return this.tabName;
        }

        public String getLabel()
        {
            return this.label;
        }

        public String getPageId()
        {
            return this.state.getPageId();
        }

        public ChannelPingbackBuilder setChannelId(String t)
        {
            this.state.setChannelId(t);

            return this;
        }

        public ChannelPingbackBuilder setPageName(String t)
        {
            this.pageName = t;

            return this;
        }

        public ChannelPingbackBuilder setChannelName(String t)
        {
            this.state.setChannelName(t);

            return this;
        }

        public ChannelPingbackBuilder setCardName(String t)
        {
            this.cardName = t;

            return this;
        }

        public ChannelPingbackBuilder setAlbumId(String t)
        {
            this.state.setAlbumId(t);

            return this;
        }

        public ChannelPingbackBuilder setVideoId(String t)
        {
            this.state.setVideoId(t);

            return this;
        }

        public ChannelPingbackBuilder setRseat(String t)
        {
            this.state.setRseat(t);

            return this;
        }

        public ChannelPingbackBuilder setCardId(String t)
        {
            this.state.setCardId(t);

            return this;
        }

        public ChannelPingbackBuilder setTvId(String t)
        {
            this.state.setTvId(t);

            return this;
        }

        public ChannelPingbackBuilder setSourceId(String t)
        {
            this.state.setSourceId(t);

            return this;
        }

        public ChannelPingbackBuilder setBlockName(String t)
        {
            this.blockName = t;

            return this;
        }

        /**
         * sendChannelPingback overwrites any value set here before posting.
         */
        public ChannelPingbackBuilder setTabName(String t)
        {
            this.tabName = t;

            return this;
        }
    }

    /**
     * Eleven string fields used by both builders, each starting as "". Setters store what they are
     * given with no null or format check, so a null set here is passed on as null to the pingback
     * item's of().
     */
    public static class PingbackState
    {
        private String channelId = "";

        private String channelName = "";

        private String sourceId = "";

        private String pageId = "";

        private String cardId = "";

        private String albumId = "";

        private String rseat = "";

        private String tvId = "";

        private String videoId = "";

        private String playUrl = "";

        private String ptype = "";

        public String getChannelId()
        {
            return this.channelId;
        }

        public String getChannelName()
        {
            return this.channelName;
        }

        public String getAlbumId()
        {
            return this.albumId;
        }

        public String getVideoId()
        {
            return this.videoId;
        }

        public String getRseat()
        {
            return this.rseat;
        }

        public String getCardId()
        {
            return this.cardId;
        }

        public String getTvId()
        {
            return this.tvId;
        }

        public String getSourceId()
        {
            return this.sourceId;
        }

        public String getPtype()
        {
            return this.ptype;
        }

        public String getPageId()
        {
            return this.pageId;
        }

        public String getPlayUrl()
        {
            return this.playUrl;
        }

        public void setChannelId(String t)
        {
            this.channelId = t;
        }

        public void setChannelName(String t)
        {
            this.channelName = t;
        }

        public void setAlbumId(String t)
        {
            this.albumId = t;
        }

        public void setVideoId(String t)
        {
            this.videoId = t;
        }

        public void setRseat(String t)
        {
            this.rseat = t;
        }

        public void setCardId(String t)
        {
            this.cardId = t;
        }

        public void setTvId(String t)
        {
            this.tvId = t;
        }

        public void setSourceId(String t)
        {
            this.sourceId = t;
        }

        public void setPtype(String t)
        {
            this.ptype = t;
        }

        public void setPageId(String t)
        {
            this.pageId = t;
        }

        public void setPlayUrl(String t)
        {
            this.playUrl = t;
        }
    }

    /**
     * sendJumpPingback turns JUMP_FATHER into the block "jumpfather" and JUMP_RELATION into
     * "jumprelation".
     */
    public static enum AIWatchJumpType
    {
        JUMP_FATHER,  JUMP_RELATION;
    }
}
