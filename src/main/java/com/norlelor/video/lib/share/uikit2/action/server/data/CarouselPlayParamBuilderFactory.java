/*
 * Gathers what a play request needs from item data and the current page context. PlayParamWrapper
 * holds an EPGData, either given directly or parsed from JSON with an optional multi-subject
 * model. Its prepareParams must run before the album, source and PlayParams getters return
 * anything but null. buildCarouselPlayParam instead builds a CarouselPlayParamBuilder from channel
 * JSON, with the seat and tab source read from the context.
 */
package com.norlelor.video.lib.share.uikit2.action.server.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.vrs.model.ChannelCarousel;
import com.norlelor.video.lib.share.common.model.player.CarouselPlayParamBuilder;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectInfoModel;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.lib.share.sdk.player.PlayParams;

public class CarouselPlayParamBuilderFactory {
    public static class PlayParamWrapper {
        private EPGData epgData;
        private Album album;
        private String tabSource;
        private String from;
        private IMultiSubjectInfoModel multiSubjectInfo;
        private PlayParams playParams;
        private String buySource;

        public PlayParamWrapper(EPGData epgData) {
            this.epgData = epgData;
        }

        /**
         * Only the first extra argument is used, and it must be an IMultiSubjectInfoModel or the
         * cast throws ClassCastException. A null first element is accepted and leaves
         * multiSubjectInfo null.
         */
        public PlayParamWrapper(String data, Object... params) {
            this.epgData = JSON.parseObject(data, EPGData.class);
            if (params != null && params.length > 0) {
                this.multiSubjectInfo = (IMultiSubjectInfoModel) params[0];
            }
        }

        public Album getAlbum() {
            return album;
        }

        public EPGData getEpgData() {
            return epgData;
        }

        public String getTabSource() {
            return tabSource;
        }

        public String getFrom() {
            return from;
        }

        public IMultiSubjectInfoModel getMultiSubjectInfo() {
            return multiSubjectInfo;
        }

        public PlayParams getPlayParams() {
            return playParams;
        }

        public String getBuySource() {
            return buySource;
        }

        /**
         * Reads pingback seat, tab and buy sources from the context and rebuilds the Album from
         * epgData on each call. playParams is built only when a multi-subject model was supplied,
         * otherwise it keeps its previous value. Returns this for chaining.
         */
        public PlayParamWrapper prepareParams(Context context) {
            from = PingbackPageResolver.getCurrentRSeat(context, "_rec");
            if (multiSubjectInfo != null) {
                playParams = PingbackPageResolver.buildPlayParams(context, multiSubjectInfo);
            }
            tabSource = PingbackPageResolver.getTabSource(context);
            buySource = PingbackPageResolver.getBuySource(context);
            album = ActionRouterDataAdapter.buildAlbum(epgData);
            return this;
        }

    }

    /**
     * The from argument only selects how channelInfo is parsed in buildChannelCarousel. The
     * builder's own from is the current pingback seat, not this argument.
     */
    public static CarouselPlayParamBuilder buildCarouselPlayParam(Context context, String channelInfo, String from) {
        String currentRSeat = PingbackPageResolver.getCurrentRSeat(context, "_rec");
        CarouselPlayParamBuilder paramBuilder = new CarouselPlayParamBuilder();
        ChannelCarousel channel = ActionRouterDataAdapter.buildChannelCarousel(channelInfo, from);
        paramBuilder.setChannel(channel);
        paramBuilder.setFrom(currentRSeat);
        // Uses the carousel-specific tab source rather than the general getTabSource used by
        // PlayParamWrapper.
        paramBuilder.setTabSource(PingbackPageResolver.getCarouselTabSource(context));
        return paramBuilder;
    }

}
