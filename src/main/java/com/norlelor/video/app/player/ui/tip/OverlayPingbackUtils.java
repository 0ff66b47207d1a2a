/*
 * Static helpers that each build one pingback from the shared PingbackFactory, attach typed
 * parameters and post it at once, so nothing is kept between calls. Each method passes its own
 * numeric type code to createPingback. The two language click helpers both delegate to
 * sendLanguageSettingPingback. The language button and play-next helpers also read the current
 * sort value, title and description from the CommonSettingSortHelper singleton. Argument names
 * often differ from the parameter class they fill, so the order of the addParam calls decides
 * which argument lands in which slot.
 */
package com.norlelor.video.app.player.ui.tip;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.feature.pingback.BlockParam;
import com.norlelor.video.player.feature.pingback.ChannelParam;
import com.norlelor.video.player.feature.pingback.ExtraParam;
import com.norlelor.video.player.feature.pingback.PageParam;
import com.norlelor.video.player.feature.pingback.PingbackBlock;
import com.norlelor.video.player.feature.pingback.PingbackBucket;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackC1;
import com.norlelor.video.player.feature.pingback.PingbackC2;
import com.norlelor.video.player.feature.pingback.PingbackCast;
import com.norlelor.video.player.feature.pingback.PingbackCount;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PingbackRt;
import com.norlelor.video.player.feature.pingback.PingbackNowC1;
import com.norlelor.video.player.feature.pingback.PingbackNowC2;
import com.norlelor.video.player.feature.pingback.PingbackNowQpid;
import com.norlelor.video.player.feature.pingback.PingbackRpage;
import com.norlelor.video.player.feature.pingback.PingbackRseat;
import com.norlelor.video.player.feature.pingback.PingbackSeekMode;
import com.norlelor.video.player.feature.pingback.PingbackSortType;
import com.norlelor.video.player.feature.pingback.PingbackTd;
import com.norlelor.video.player.menu.sort.CommonSettingSortHelper;

import java.util.Map;

public class OverlayPingbackUtils {
    /**
     * The clicktime argument fills C1, rate fills BlockParam and duration fills Count, next to the
     * page, block and seat.
     */
    public static void sendOverlayClickPingback(String rpage, String block, String rseat, String clicktime, String rate, String duration) {
        PingbackBuilder pingback = PingbackFactory.getInstance().createPingback(174);
        pingback.addParam(PingbackRpage.of(rpage));
        pingback.addParam(PingbackBlock.of(block));
        pingback.addParam(PingbackRseat.of(rseat));
        pingback.addParam(PingbackC1.of(clicktime));
        pingback.addParam(BlockParam.of(rate));
        pingback.addParam(PingbackCount.of(duration));
        pingback.post();
    }

    public static void sendVideoPingback(IVideo data, String rseat, String block, String extra, String rpage, String c1, String nowC1, String nowQpid, String c2, String nowC2, String cast, String sortType, String bucket, String channel, String count) {
        // A null video suppresses the event. Otherwise every value sent comes from the string
        // arguments, not from the video.
        if (data == null) {
            return;
        }
        PingbackBuilder pingback = PingbackFactory.getInstance().createPingback(73);
        pingback.addParam(ExtraParam.of(extra));
        pingback.addParam(PingbackBlock.of(block));
        // The rt slot always gets the fixed rtI constant rather than a caller value.
        pingback.addParam(PingbackRt.rtI);
        pingback.addParam(PingbackRseat.of(rseat));
        pingback.addParam(PingbackRpage.of(rpage));
        pingback.addParam(PingbackC1.of(c1));
        pingback.addParam(PingbackNowC1.of(nowC1));
        pingback.addParam(PingbackNowQpid.of(nowQpid));
        pingback.addParam(PingbackNowC2.of(nowC2));
        pingback.addParam(PingbackC2.of(c2));
        pingback.addParam(PingbackCast.of(cast));
        pingback.addParam(PingbackSortType.of(sortType));
        pingback.addParam(PingbackBucket.of(bucket));
        pingback.addParam(ChannelParam.of(channel));
        pingback.addParam(PingbackCount.of(count));
        pingback.post();
    }

    /**
     * Shared by the language button and card helpers. The arguments map in order onto C1, Extra,
     * Cast, SortType, Bucket, Channel and Count after the block, page and seat.
     */
    public static void sendLanguageSettingPingback(String rpage, String block, String rseat, String clickQpid, String currentQpid, String swHwtag, String nextPageParamTm, String title, String description, String choiceAudio) {
        PingbackBuilder pingback = PingbackFactory.getInstance().createPingback(108);
        pingback.addParam(PingbackBlock.of(block));
        pingback.addParam(PingbackRpage.of(rpage));
        pingback.addParam(PingbackRseat.of(rseat));
        pingback.addParam(PingbackC1.of(clickQpid));
        pingback.addParam(ExtraParam.of(currentQpid));
        pingback.addParam(PingbackCast.of(swHwtag));
        pingback.addParam(PingbackSortType.of(nextPageParamTm));
        pingback.addParam(PingbackBucket.of(title));
        pingback.addParam(ChannelParam.of(description));
        pingback.addParam(PingbackCount.of(choiceAudio));
        pingback.post();
    }

    /**
     * Sends page, block, seat and C1, with tabId carried in the Extra slot.
     */
    public static void sendBlockClickPingback(String rpage, String block, String rseat, String clickQpid, String tabId) {
        PingbackBuilder pingback = PingbackFactory.getInstance().createPingback(165);
        pingback.addParam(PingbackRpage.of(rpage));
        pingback.addParam(PingbackBlock.of(block));
        pingback.addParam(PingbackRseat.of(rseat));
        pingback.addParam(PingbackC1.of(clickQpid));
        pingback.addParam(ExtraParam.of(tabId));
        pingback.post();
    }

    /**
     * eType fills the Td slot, and the caller's extras map is appended after all the fixed
     * parameters.
     */
    public static void sendPingbackWithExtras(String rpage, String block, String rseat, String clickQpid, String tabId, Map<String, String> extras, String eType) {
        PingbackBuilder pingback = PingbackFactory.getInstance().createPingback(167);
        pingback.addParam(PingbackRpage.of(rpage));
        pingback.addParam(PingbackBlock.of(block));
        pingback.addParam(PingbackRseat.of(rseat));
        pingback.addParam(PingbackC1.of(clickQpid));
        pingback.addParam(ExtraParam.of(tabId));
        pingback.addParam(PingbackTd.of(eType));
        pingback.addParams(extras);
        pingback.post();
    }

    /**
     * The showPingBack argument fills the page parameter, and rate fills BlockParam. There is no
     * seat, and extras are appended last.
     */
    public static void sendShowPingbackWithMap(String showPingBack, String block, String clickQpid, String rate, Map<String, String> extras) {
        PingbackBuilder pingback = PingbackFactory.getInstance().createPingback(166);
        pingback.addParam(PageParam.of(showPingBack));
        pingback.addParam(PingbackBlock.of(block));
        pingback.addParam(PingbackC1.of(clickQpid));
        pingback.addParam(BlockParam.of(rate));
        pingback.addParams(extras);
        pingback.post();
    }

    /**
     * The page is fixed to "player" and the block to "seekhim_voicetip". qpId fills C1, tvId fills
     * BlockParam and albumId fills Cast.
     */
    public static void sendSeekHimVoiceTipPingback(String qpId, String tvId, String albumId) {
        PingbackBuilder pingback = PingbackFactory.getInstance().createPingback(90);
        pingback.addParam(PageParam.of("player"));
        pingback.addParam(PingbackBlock.of("seekhim_voicetip"));
        pingback.addParam(PingbackC1.of(qpId));
        pingback.addParam(BlockParam.of(tvId));
        pingback.addParam(PingbackCast.of(albumId));
        pingback.post();
    }

    /**
     * Logs, then forwards to sendLanguageSettingPingback. tabId becomes the current-qpid slot and
     * eType the sw/hw tag slot. The sort-type slot gets the "dub" setting looked up with clickQpid
     * parsed as an int. Title and description come from CommonSettingSortHelper, and choiceAudio
     * is sent as text, so 2 becomes "2".
     */
    public static void sendLanguageBtnClickPingback(String rpage, String block, String rseat, String clickQpid, String tabId, String eType, int choiceAudio) {
        LogUtils.d("Player/PlayerOverlayPingbackUtils", ">>sendLanguageBtnClickPingback rpage ： " + rpage + ", block : " + block);
        sendLanguageSettingPingback(rpage, block, rseat, clickQpid, tabId, eType, CommonSettingSortHelper.getInstance().getSettingValueFor(StringUtils.parseInt(clickQpid), "dub"), CommonSettingSortHelper.getInstance().getTitle(), CommonSettingSortHelper.getInstance().getDescription(), String.valueOf(choiceAudio));
    }

    /**
     * Same delegation as the button variant, but the four trailing fields (sort value, title,
     * description and audio choice) are sent as empty strings, so no setting lookup happens.
     */
    public static void sendLanguageCardClickPingback(String rpage, String block, String rseat, String clickQpid, String tabId, String eType) {
        LogUtils.d("Player/PlayerOverlayPingbackUtils", ">>sendLanguageCardClickPingback rpage ： " + rpage + ", block : " + block);
        sendLanguageSettingPingback(rpage, block, rseat, clickQpid, tabId, eType, "", "", "", "");
    }

    /**
     * A show event: qtcurl fills the page parameter, rate fills C1, num fills BlockParam and td
     * fills Cast.
     */
    public static void sendLanguageCardShowPingback(String qtcurl, String block, String rate, String num, String td) {
        LogUtils.d("Player/PlayerOverlayPingbackUtils", ">>sendLanguageCardShowPingback qtcurl ： " + qtcurl + ", block : " + block);
        PingbackBuilder pingback = PingbackFactory.getInstance().createPingback(107);
        pingback.addParam(PageParam.of(qtcurl));
        pingback.addParam(PingbackBlock.of(block));
        pingback.addParam(PingbackC1.of(rate));
        pingback.addParam(BlockParam.of(num));
        pingback.addParam(PingbackCast.of(td));
        pingback.post();
    }

    /**
     * The seat is fixed to "nextepi" whatever the caller passes. The rseat argument instead fills
     * both NowC1 and C1. It is also parsed as an int to look up the "nextepi" setting value for
     * SortType.
     */
    public static void sendPlayNextClickPingback(String rpage, String block, String rseat, String clickQpid, String tabId, int datas) {
        LogUtils.d("Player/PlayerOverlayPingbackUtils", ">>sendPlayNextClickPingback rpage ： " + rpage + ", block : " + block);
        PingbackBuilder pingback = PingbackFactory.getInstance().createPingback(104);
        pingback.addParam(PingbackRpage.of(rpage));
        pingback.addParam(PingbackBlock.of(block));
        pingback.addParam(PingbackRseat.of("nextepi"));
        pingback.addParam(PingbackNowC1.of(rseat));
        pingback.addParam(PingbackC1.of(rseat));
        // clickQpid is sent twice, as NowQpid and as Extra. tabId goes to Cast.
        pingback.addParam(PingbackNowQpid.of(clickQpid));
        pingback.addParam(PingbackCast.of(tabId));
        pingback.addParam(ExtraParam.of(clickQpid));
        pingback.addParam(PingbackSortType.of(CommonSettingSortHelper.getInstance().getSettingValueFor(StringUtils.parseInt(rseat), "nextepi")));
        pingback.addParam(PingbackBucket.of(CommonSettingSortHelper.getInstance().getTitle()));
        pingback.addParam(ChannelParam.of(CommonSettingSortHelper.getInstance().getDescription()));
        // datas is sent as the Count text, so 3 becomes "3".
        pingback.addParam(PingbackCount.of(String.valueOf(datas)));
        pingback.post();
    }

    /**
     * rpage fills the page parameter rather than Rpage. rseat fills C1, clickQpid fills BlockParam
     * and tabId fills Cast, with eType carried in the seek-mode slot.
     */
    public static void sendFeaturePingback(String rpage, String block, String rseat, String clickQpid, String tabId, String eType) {
        PingbackBuilder pingback = PingbackFactory.getInstance().createPingback(82);
        pingback.addParam(PageParam.of(rpage));
        pingback.addParam(PingbackBlock.of(block));
        pingback.addParam(PingbackC1.of(rseat));
        pingback.addParam(BlockParam.of(clickQpid));
        pingback.addParam(PingbackCast.of(tabId));
        pingback.addParam(PingbackSeekMode.of(eType));
        pingback.post();
    }

    /**
     * The block is fixed to "speed", and the block argument is moved into the seat slot. The rseat
     * argument fills C1 and clickQpid fills Extra. The int speed is sent as text, so 150 becomes
     * "150".
     */
    public static void sendSpeedPingback(String rpage, String block, String rseat, String clickQpid, String tabId, int speed) {
        PingbackBuilder pingback = PingbackFactory.getInstance().createPingback(89);
        pingback.addParam(PingbackBlock.of("speed"));
        pingback.addParam(PingbackRpage.of(rpage));
        pingback.addParam(PingbackRseat.of(block));
        pingback.addParam(PingbackC1.of(rseat));
        pingback.addParam(ExtraParam.of(clickQpid));
        pingback.addParam(PingbackCast.of(tabId));
        pingback.addParam(PingbackCount.of(String.valueOf(speed)));
        pingback.post();
    }

    /**
     * The companion show event for the speed block: speedPingback fills the page parameter, rate
     * fills C1, num fills BlockParam and td fills Cast.
     */
    public static void sendSpeedClickPingback(String speedPingback, String rate, String num, String td) {
        PingbackBuilder pingback = PingbackFactory.getInstance().createPingback(88);
        pingback.addParam(PageParam.of(speedPingback));
        pingback.addParam(PingbackBlock.of("speed"));
        pingback.addParam(PingbackC1.of(rate));
        pingback.addParam(BlockParam.of(num));
        pingback.addParam(PingbackCast.of(td));
        pingback.post();
    }
}
