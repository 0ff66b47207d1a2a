/*
 * Sends analytics pingbacks when a player tip is shown or clicked. The two public dispatchers,
 * sendTipShowPingback2 and sendTipClickPingback2, read the tip's attribute type and route it to
 * the matching private or public senders. Most tip types send two records: one built through
 * PingbackFactory and PingbackBuilder, and one BabelPingback sent through BabelPingbackService.
 * The buy-trying and buy-prediction paths instead hand off to InteractiveMarketingPingback when
 * market info should be shown and the tip carries marketing data. The overlay context and source
 * type given to the constructor are shared by every sender for business params, channel ids and
 * vip-type lookups.
 */
package com.norlelor.video.app.player.ui.tip;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.interactmarketing.InteractiveMarketingPingback;
import com.norlelor.video.app.player.ui.Tip.TipUtils;
import com.norlelor.video.app.player.utils.VipTypeUtils;
import com.norlelor.video.app.player.utils.PlayerPingbackUtils;
import com.norlelor.video.app.player.utils.PlayerUIHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.PlaybackInfo;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.InteractiveMarketingData;
import com.norlelor.video.player.feature.pingback.BlockParam;
import com.norlelor.video.player.feature.pingback.ExtraParam;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.PageParam;
import com.norlelor.video.player.feature.pingback.PingbackBlock;
import com.norlelor.video.player.feature.pingback.PingbackBstp;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackC1;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.feature.pingback.PingbackItem;
import com.norlelor.video.player.feature.pingback.PingbackNowC1;
import com.norlelor.video.player.feature.pingback.PingbackNowQpid;
import com.norlelor.video.player.feature.pingback.PingbackRpage;
import com.norlelor.video.player.feature.pingback.PingbackRseat;
import com.norlelor.video.player.feature.pingback.PingbackRt;
import com.norlelor.video.player.feature.pingback.PingbackViptype;
import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.List;

/**
 * Keeps no per-call state beyond its two final fields. Each send builds a fresh pingback object,
 * so callers may invoke the senders in any order.
 */
public class TipPingbackSender {
    /**
     * Supplies the "business" common play params for the buy-trying paths in both dispatchers. The
     * click dispatcher reads this field for that, even though it also receives an overlayContext
     * argument.
     */
    private final OverlayContext overlayContext;
    /**
     * Passed to TipUtils.canShowTip, PingbackHelper.channelIdOf, VipTypeUtils.getVipType and
     * PlayerPingbackUtils.getSourceTypeTag, so the same tip can report different channel or vip
     * values per source type.
     */
    private final SourceType sourceType;

    /**
     * Log tag for the debug lines written by the two dispatchers. sendUpdateNoticeShowPingback
     * declares a local named tag that hides this one.
     */
    private static String tag = "com.norlelor.video.app.player.pingback.Sender@TipPingbackSender";

    public TipPingbackSender(OverlayContext overlayContext, SourceType sourceType) {
        this.overlayContext = overlayContext;
        this.sourceType = sourceType;
    }

    /**
     * Babel click record for the update-notice tip. PREVUE content reports the trailer tip type
     * and anything else reports latest_ep, but the tag stays "click_bingewatching_tips" in both
     * cases.
     */
    private void sendUpdateNoticeClickPingback(final IVideo video) {
        String tipType = video.getContentTypeV2() == ContentTypeV2.PREVUE ? "update_notice_tips_trailer" : "update_notice_tips_latest_ep";
        BabelPingback clickPing = BabelPingback.obtain();
        clickPing.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        clickPing.setTag("click_bingewatching_tips");

        clickPing.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "tips");
        clickPing.addParam(BabelPingbackCoreDefinition.PingbackParams.TIPTYPE.getKey(), tipType);
        clickPing.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "ok");
        BabelPingbackService.INSTANCE.send(clickPing);
    }

    /**
     * Unlike the click version, both the tip type and the Babel tag change with content type. A
     * PREVUE video yields the "blockshow_update_notice_tips_trailer_tips" tag, and anything else
     * yields the latest_ep tag. The local tag shadows the static log tag.
     */
    private void sendUpdateNoticeShowPingback(final IVideo video) {
        String tipType, tag;

        if (video.getContentTypeV2() == ContentTypeV2.PREVUE) {
            tipType = "update_notice_tips_trailer";
            tag = "blockshow_update_notice_tips_trailer_tips";
        } else {
            tipType = "update_notice_tips_latest_ep";
            tag = "blockshow_update_notice_tips_latest_ep_tips";
        }

        BabelPingback show = BabelPingback.obtain();
        show.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
        show.setTag(tag);
        show.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "tips");
        show.addParam(BabelPingbackCoreDefinition.PingbackParams.TIPTYPE.getKey(), tipType);
        BabelPingbackService.INSTANCE.send(show);
    }

    /**
     * Every value is a constant, so this login-tip click needs no video and always sends the same
     * record.
     */
    private void sendLoginTipClickPingback() {
        BabelPingback click = BabelPingback.obtain();
        click.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        click.setTag("click_stream_login_tips");
        click.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "tips");
        click.addParam(BabelPingbackCoreDefinition.PingbackParams.TIPTYPE.getKey(), "ralogtips");
        click.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "ok");
        BabelPingbackService.INSTANCE.send(click);
    }

    /**
     * Constant-valued show record for the login tip, paired with sendLoginTipShowEvent by the show
     * dispatcher.
     */
    private void sendLoginTipShowPingback() {
        BabelPingback show = BabelPingback.obtain();
        show.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
        show.setTag("blockshow_ralogtips_tips");
        show.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "tips");
        show.addParam(BabelPingbackCoreDefinition.PingbackParams.TIPTYPE.getKey(), "ralogtips");
        BabelPingbackService.INSTANCE.send(show);
    }

    /**
     * Factory record 168 for the update-notice click. c1 is the raw video channel id turned into a
     * string, so channel 2 gives "2", and the extra param is the video's tv id.
     */
    private void sendUpdateNoticeClickEvent(final IVideo video) {
        String tipType = video.getContentTypeV2() == ContentTypeV2.PREVUE ? "update_notice_tips_trailer" : "update_notice_tips_latest_ep";

        PingbackBuilder clickEvent = PingbackFactory.getInstance().create(168);

        clickEvent.addItem(PingbackBlock.of(tipType));
        clickEvent.addItem(PingbackRseat.of("ok"));
        clickEvent.addItem(PingbackRpage.of("player"));
        clickEvent.addItem(PingbackC1.of(String.valueOf(video.getChannelId())));
        clickEvent.addItem(ExtraParam.of(video.getTvId()));

        clickEvent.send();
    }

    /**
     * Unlike the click event, c1 here comes from PingbackHelper.channelIdOf with the source type,
     * and the block param carries the album id from PingbackHelper.albumIdOf.
     */
    private void sendUpdateNoticeShowEvent(final IVideo video) {
        String tipType = video.getContentTypeV2() == ContentTypeV2.PREVUE ? "update_notice_tips_trailer" : "update_notice_tips_latest_ep";

        PingbackBuilder showEvent = PingbackFactory.getInstance().create(121);

        showEvent.addItem(PageParam.of("player"));
        showEvent.addItem(PingbackBlock.of(tipType));
        showEvent.addItem(PingbackC1.of(PingbackHelper.channelIdOf(video, sourceType)));
        showEvent.addItem(BlockParam.of(PingbackHelper.albumIdOf(video)));

        showEvent.send();
    }

    /**
     * Factory record 55. It sends nothing when the video has no album, because the now-qpid item
     * reads qpId from that album.
     */
    private void sendLoginTipClickEvent(final IVideo video) {
        if (video.getAlbum() == null) {
            return;
        }
        PingbackBuilder pbBuilder = PingbackFactory.getInstance().create(55);
        pbBuilder.addItem(PingbackBlock.of("ralogtips"));
        pbBuilder.addItem(PingbackRt.rtI);
        pbBuilder.addItem(PingbackRseat.of("ralogtips"));
        pbBuilder.addItem(PingbackRpage.of("player"));
        pbBuilder.addItem(PingbackC1.of(String.valueOf(video.getChannelId())));
        pbBuilder.addItem(PingbackNowC1.of(String.valueOf(video.getChannelId())));
        // Like the buy paths, a video with no album returns early above, so the album is set here.
        pbBuilder.addItem(PingbackNowQpid.of(video.getAlbum().qpId));
        pbBuilder.send();
    }

    /**
     * Factory record 54. It reads only the channel id, so no album is required. The c1 and now-c1
     * items carry the same channel string.
     */
    private void sendLoginTipShowEvent(IVideo video) {
        PingbackBuilder pbBuilder = PingbackFactory.getInstance().create(54);
        pbBuilder.addItem(PingbackBstp.bstpOne);
        pbBuilder.addItem(PingbackC1.of(String.valueOf(video.getChannelId())));
        pbBuilder.addItem(PageParam.of("player"));
        pbBuilder.addItem(PingbackBlock.of("ralogtips"));
        pbBuilder.addItem(PingbackNowC1.of(String.valueOf(video.getChannelId())));
        pbBuilder.send();
    }

    /**
     * Factory record 103 for the next-episode tip shown over the current video. Unlike the
     * update-notice show event, the block param is the tv id rather than the album id.
     */
    private void sendNextEpisodeShowEvent(final IVideo video) {
        PingbackBuilder pbBuilder = PingbackFactory.getInstance().create(103);

        pbBuilder.addItem(PageParam.of("player"));
        pbBuilder.addItem(PingbackBlock.of("nextepi_tip"));
        pbBuilder.addItem(PingbackC1.of(PingbackHelper.channelIdOf(video, sourceType)));
        pbBuilder.addItem(BlockParam.of(PingbackHelper.tvIdOf(video)));

        pbBuilder.send();
    }

    /**
     * Public sender that neither dispatcher calls. A null context sends nothing. Otherwise the "e"
     * item is copied from the context into factory record 48.
     */
    public void sendAdChangeRateTip(IPingbackContext pingbackContext) {
        if (pingbackContext == null) {
            return;
        }
        PingbackBuilder pbBuilder = PingbackFactory.getInstance().create(48);
        pbBuilder.addItem(PingbackBstp.bstpOne);
        pbBuilder.addItem(PageParam.of("ad_chgra_tip"));
        pbBuilder.addItem(pingbackContext.getItem("e"));
        pbBuilder.addItem(PingbackBlock.of("ad_chgra_tip"));
        pbBuilder.send();
    }

    /**
     * Babel show record for the next-episode tip. Channel, tv id and album id are resolved through
     * PingbackHelper with the current video and source type.
     */
    public void sendNextEpisodeShowPingback(IVideo video) {
        BabelPingback show = BabelPingback.obtain();
        show.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
        show.setTag("blockshow_nextepi_tips");
        show.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "tips");
        show.addParam(BabelPingbackCoreDefinition.PingbackParams.TIPTYPE.getKey(), "nextepi_tip");
        show.addParam(BabelPingbackCoreDefinition.PingbackParams.C1.getKey(), PingbackHelper.channelIdOf(video, sourceType));
        show.addParam(BabelPingbackCoreDefinition.PingbackParams.R.getKey(), PingbackHelper.tvIdOf(video));
        show.addParam(BabelPingbackCoreDefinition.PingbackParams.AID.getKey(), PingbackHelper.albumIdOf(video));
        // Registers the AID, C1 and R keys, which are the three params added just above.
        show.addParamKeys(
                BabelPingbackCoreDefinition.PingbackParams.AID.getKey(),
                BabelPingbackCoreDefinition.PingbackParams.C1.getKey(),
                BabelPingbackCoreDefinition.PingbackParams.R.getKey()
        );
        BabelPingbackService.INSTANCE.send(show);
    }


    /**
     * Describes the next video taken from the given context's video provider, not the current one.
     * When there is no next video, c1, r and aid are sent as empty strings rather than the record
     * being dropped.
     */
    public void sendNextEpisodeClickPingback(OverlayContext overlayContext) {
        IVideo video = overlayContext.getVideoProvider().getNext();
        String channelId = video != null ? String.valueOf(video.getChannelId()) : "";
        String tvId = video != null ? video.getTvId() : "";
        String albumId = video != null ? video.getAlbumId() : "";

        BabelPingback click = BabelPingback.obtain();
        click.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        click.setTag("click_nextepi_tips");
        click.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "tips");
        click.addParam(BabelPingbackCoreDefinition.PingbackParams.TIPTYPE.getKey(), "nextepi_tip");
        click.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "ok");
        click.addParam(BabelPingbackCoreDefinition.PingbackParams.C1.getKey(), channelId);
        click.addParam(BabelPingbackCoreDefinition.PingbackParams.R.getKey(), tvId);
        click.addParam(BabelPingbackCoreDefinition.PingbackParams.AID.getKey(), albumId);
        BabelPingbackService.INSTANCE.send(click);
    }


    /**
     * Delegates the play-next click to OverlayPingbackUtils. It passes the "player" page, the
     * "nextepi_tip" block, the current video's channel and tv id, and the source-type tag from
     * PlayerPingbackUtils.
     */
    public void sendNextEpisodeTip(IVideo video) {
        String videoType = PlayerPingbackUtils.getSourceTypeTag(sourceType);
        OverlayPingbackUtils.sendPlayNextClickPingback("player", "nextepi_tip", PingbackHelper.channelIdOf(video, sourceType), PingbackHelper.tvIdOf(video), videoType, -1);
    }

    /**
     * Sends nothing unless the context, the video and the video's album are all non-null. The body
     * itself never reads the context or the album, so the checks only act as gates. Factory record
     * 122 always carries the business param, and carries origin_r only for highlight clips.
     */
    public void sendBuyTryingClickPingback(IVideo video, IPingbackContext pingbackContext, String businessParams) {
        if (pingbackContext == null || video == null) {
            return;
        }
        if (video.getAlbum() == null) {
            return;
        }

        PingbackBuilder pbBuilder = PingbackFactory.getInstance().create(122);
        pbBuilder.addItem(PingbackBlock.of("buy_trying"));
        pbBuilder.addItem(PingbackRt.rtI);
        pbBuilder.addItem(PingbackRseat.of("buy_trying"));
        pbBuilder.addItem(PingbackRpage.rpagePlayer);
        pbBuilder.addItem(ExtraParam.of(""));
        pbBuilder.addItem(PingbackC1.of(String.valueOf(video.getChannelId())));

        // Only a HIGHLIGHT video source looks up its feature episode. Other sources, or a
        // highlight without feature data, leave currentVideo null and send no origin_r item.
        IVideo currentVideo = video.getVideoSource() == VideoSource.HIGHLIGHT ? video.getFeatureEpisodeVideoData() : null;
        if (currentVideo != null) {
            pbBuilder.addItem(new PingbackItem("origin_r", currentVideo.getTvId()));
        }

        pbBuilder.addItem(new PingbackItem("business", businessParams));

        pbBuilder.send();
    }

    /**
     * Same gates as the click version, but the album is kept because its tvQid becomes the block
     * param. Factory record 56 also carries the context's "e" item and the vip type resolved for
     * the source type.
     */
    public void sendBuyTryingShowPingback(IVideo video, IPingbackContext pingbackContext, String businessParams) {
        if (pingbackContext == null || video == null) {
            return;
        }
        Album album = video.getAlbum();
        if (album == null) {
            return;
        }

        PingbackBuilder pbBuilder = PingbackFactory.getInstance().create(56);
        pbBuilder.addItem(PingbackBstp.bstpOne);
        pbBuilder.addItem(PingbackC1.of(String.valueOf(video.getChannelId())));
        pbBuilder.addItem(PageParam.of("player"));
        pbBuilder.addItem(PingbackBlock.of("buy_trying"));
        pbBuilder.addItem(PingbackNowC1.of(String.valueOf(video.getChannelId())));
        pbBuilder.addItem(pingbackContext.getItem("e"));
        pbBuilder.addItem(BlockParam.of(album.tvQid));
        pbBuilder.addItem(PingbackViptype.of(VipTypeUtils.getVipType(video, sourceType)));

        IVideo currentVideo = video.getVideoSource() == VideoSource.HIGHLIGHT ? video.getFeatureEpisodeVideoData() : null;
        if (currentVideo != null) {
            pbBuilder.addItem(new PingbackItem("origin_r", currentVideo.getTvId()));
        }
        pbBuilder.addItem(new PingbackItem("business", businessParams));

        pbBuilder.send();
    }

    /**
     * Same gates and same shape as the buy-trying click, using factory record 120 and the
     * "buy_prediction" block and rseat. It adds no origin_r and no business items.
     */
    public void sendBuyPredictionClickPingback(IVideo video, IPingbackContext pingbackContext) {
        if (pingbackContext == null || video == null) {
            return;
        }
        if (video.getAlbum() == null) {
            return;
        }

        PingbackBuilder pbBuilder = PingbackFactory.getInstance().create(120);
        pbBuilder.addItem(PingbackBlock.of("buy_prediction"));
        pbBuilder.addItem(PingbackRt.rtI);
        pbBuilder.addItem(PingbackRseat.of("buy_prediction"));
        pbBuilder.addItem(PingbackRpage.rpagePlayer);
        pbBuilder.addItem(ExtraParam.of(""));
        pbBuilder.addItem(PingbackC1.of(String.valueOf(video.getChannelId())));
        pbBuilder.send();
    }

    /**
     * Uses the same factory record 56 as the buy-trying show, so only the "buy_prediction" block
     * value tells the two apart. There are no origin_r or business items.
     */
    public void sendBuyPredictionShowPingback(IVideo video, IPingbackContext pingbackContext) {
        if (pingbackContext == null || video == null) {
            return;
        }
        Album album = video.getAlbum();
        if (album == null) {
            return;
        }

        PingbackBuilder pbBuilder = PingbackFactory.getInstance().create(56);
        pbBuilder.addItem(PingbackBstp.bstpOne);
        pbBuilder.addItem(PingbackC1.of(String.valueOf(video.getChannelId())));
        pbBuilder.addItem(PageParam.of("player"));
        pbBuilder.addItem(PingbackBlock.of("buy_prediction"));
        pbBuilder.addItem(PingbackNowC1.of(String.valueOf(video.getChannelId())));
        pbBuilder.addItem(pingbackContext.getItem("e"));
        pbBuilder.addItem(BlockParam.of(album.tvQid));
        pbBuilder.addItem(PingbackViptype.of(VipTypeUtils.getVipType(video, sourceType)));

        pbBuilder.send();
    }

    /**
     * Entry point for tip clicks, keyed on the tip's attribute type. The uses are: pingbackContext
     * for the buy paths, overlayContext for the next-episode click, and upcomingMovies not at all.
     */
    public void sendTipClickPingback2(final OverlayContext overlayContext,
                                      IPingbackContext pingbackContext, PlaybackInfo tip,
                                      IVideo video, List<IVideo> upcomingMovies) {
        // Checked before the null guards. A non-null tip that TipUtils.canShowTip rejects is
        // logged and dropped for every type, including next-episode, login and update-notice
        // clicks.
        if (tip != null) {
            boolean canShowTip = TipUtils.canShowTip(tip, sourceType);
            if (!canShowTip) {
                LogUtils.d(tag, "sendTipClickPingback() tip=" + tip);
                return;
            }
        }
        if (tip == null || video == null) {
            return;
        }
        // Read once before the switch, although only the two buy branches use these values.
        boolean showMarketInfo = PlayerUIHelper.shouldShowMarketInfo();
        InteractiveMarketingData marketingData = tip.getMarketingData();
        int type = tip.getAttributes().getType();
        LogUtils.d(tag, "sendTipClickPingback() type:" + type);
        // Types missing from these cases fall out of the switch and send nothing. For example, a
        // 336 tip is handled by the show dispatcher but not here.
        switch (type) {
            // Buy-trying click. When market info is enabled and the tip has marketing data, the
            // interactive-marketing record replaces the factory record. Both routes receive the
            // same business param.
            case 301:
            case 362:
                // the business params come from the sender's own overlay context
                String businessParam = this.overlayContext.getPingbackManager().getCommonPlayParams("business");
                if (showMarketInfo && marketingData != null) {
                    InteractiveMarketingPingback.sendClickPingbackWithBusiness(marketingData.interfaceCode, marketingData.strategyCode, marketingData.coverCode, video, businessParam);
                } else {
                    sendBuyTryingClickPingback(video, pingbackContext, businessParam);
                }
                return;

            // Buy-prediction click. It follows the same marketing-or-factory choice, but no
            // business param is fetched or sent.
            case 352:
                if (showMarketInfo && marketingData != null) {
                    InteractiveMarketingPingback.sendClickPingbackWithoutBusiness(marketingData.interfaceCode, marketingData.strategyCode, marketingData.coverCode, video);
                } else {
                    sendBuyPredictionClickPingback(video, pingbackContext);
                }
                return;

            // Next-episode click. It fires only when the tip holds a next video, then sends the
            // play-next click for the current video and the Babel click describing the provider's
            // next video.
            case 307:
                if (tip.getNextVideo() != null) {
                    sendNextEpisodeTip(video);
                    sendNextEpisodeClickPingback(overlayContext);
                }
                return;

            // Login tip click. The factory event can skip itself for a video with no album, while
            // the Babel click is still sent.
            case 325:
                sendLoginTipClickEvent(video);
                sendLoginTipClickPingback();
                return;

            // Update-notice click. Both records choose the trailer or latest_ep label from the
            // video's content type.
            case 358:
                sendUpdateNoticeClickEvent(video);
                sendUpdateNoticeClickPingback(video);
                return;
        }
    }

    /**
     * Entry point for tip shows. Unlike the click dispatcher, a null tip or video returns before
     * any check, and canShowTip gates only the buy branches. Next-episode, login and update-notice
     * shows are sent whatever canShowTip would return.
     */
    public void sendTipShowPingback2(IPingbackContext pingbackContext,
                                     PlaybackInfo tip, IVideo video) {
        if (tip == null) {
            return;
        }
        if (video == null) {
            return;
        }
        int type = tip.getAttributes().getType();
        LogUtils.d(tag, "sendTipShowPingback() type:" + type);
        boolean canShowTip;
        boolean showMarketInfo;
        String marketType;
        InteractiveMarketingData marketingData;
        String businessParam;

        // Types not matched here send nothing.
        switch (type) {
            // 336 shares the buy-trying show path with 301 and 362. The business param is fetched
            // only after the tip passes canShowTip.
            case 301:
            case 336:
            case 362:
                canShowTip = TipUtils.canShowTip(tip, sourceType);
                if (canShowTip) {
                    businessParam = overlayContext.getPingbackManager().getCommonPlayParams("business");
                    showMarketInfo = PlayerUIHelper.shouldShowMarketInfo();
                    marketingData = tip.getMarketingData();
                    if (showMarketInfo && marketingData != null) {
                        // The marketing record gets the vip type resolved for this video and
                        // source type as its market type.
                        marketType = VipTypeUtils.getVipType(video, sourceType);
                        InteractiveMarketingPingback.sendShowPingbackWithBusiness(pingbackContext, marketingData.interfaceCode, marketingData.strategyCode, marketingData.coverCode, marketType, video, businessParam);
                    } else {
                        sendBuyTryingShowPingback(video, pingbackContext, businessParam);
                    }
                }
                return;

            // Buy-prediction show. It has the same gate and marketing-or-factory choice as above,
            // but no business param.
            case 352:
                canShowTip = TipUtils.canShowTip(tip, sourceType);
                if (canShowTip) {
                    showMarketInfo = PlayerUIHelper.shouldShowMarketInfo();
                    marketingData = tip.getMarketingData();
                    if (showMarketInfo && marketingData != null) {
                        marketType = VipTypeUtils.getVipType(video, sourceType);
                        InteractiveMarketingPingback.sendShowPingbackWithoutBusiness(pingbackContext, marketingData.interfaceCode, marketingData.strategyCode, marketingData.coverCode, marketType, video);
                    } else {
                        sendBuyPredictionShowPingback(video, pingbackContext);
                    }
                }
                return;

            // Next-episode show. Both records describe the current video and are sent only when
            // the tip has a next video.
            case 307:
                if (tip.getNextVideo() != null) {
                    sendNextEpisodeShowEvent(video);
                    sendNextEpisodeShowPingback(video);
                }
                return;

            // Login tip show. Neither record depends on the album, so both are always sent for
            // this type.
            case 325:
                sendLoginTipShowEvent(video);
                sendLoginTipShowPingback();
                return;

            case 358:
                sendUpdateNoticeShowEvent(video);
                sendUpdateNoticeShowPingback(video);
                // After both update-notice show records are sent, the cache manager from
                // GetInterfaceTools stores the video's album id with the value 1.
                GetInterfaceTools.getIPokemonCacheManager().putCache(video.getAlbumId(), 1);
                return;
        }
    }
}
