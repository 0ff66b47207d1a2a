/*
 * A VideoItem that also carries carousel channel data. Setting the program list also scans it for
 * the program whose live window contains the current server time, and records that album as the
 * current program. The channel is a plain field set by callers, and so is the current program,
 * which callers may also set directly.
 */
package com.norlelor.video.app.player.data.provider.video;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

class CarouselVideoItem extends VideoItem implements CarouselVideoInfo {
    private static final long serialVersionUID = -3151368508101331363L;
    private List<IVideo> mCarouseProgramList;
    private TVChannelCarousel mChannelCarousel;
    private String TAG = ("Player/Lib/Data/CarouselVideoItem@" + Integer.toHexString(hashCode()));
    private Album mCurrentCarouseProgram;

    CarouselVideoItem(Album album) {
        super(album);
    }

    @Override
    public List<IVideo> getCarouseProgramList() {
        return this.mCarouseProgramList;
    }

    @Override
    public TVChannelCarousel getCarouselChannel() {
        return this.mChannelCarousel;
    }

    @Override
    public Album getCurrentCarouselProgram() {
        return this.mCurrentCarouseProgram;
    }

    @Override
    public void setCarouseProgramList(List<IVideo> programs) {
        this.mCarouseProgramList = programs;
        // When the list is null or empty, or no program is live, the previously set current
        // program stays as it was rather than being cleared.
        if (!(ListUtils2.isListEmpty(this.mCarouseProgramList))) {
            Album album;
            long serverTimeMillis;

            // Pick the first program whose live window contains the current server time
            for (IVideo program : this.mCarouseProgramList) {
                serverTimeMillis = DeviceUtils.getServerTimeMillis();
                album = program.getAlbum();
                // Start and end times are strings parsed with -1 as the fallback, so a start that
                // falls back never excludes a program while an end that falls back always does.
                // Example: start 1000, end 2000 and server time 1500 selects the album, while
                // server time 2500 skips it.
                if (album == null || PlayerUtils2.parseLongOr(album.sliveTime, -1L) > serverTimeMillis || serverTimeMillis > PlayerUtils2.parseLongOr(album.eliveTime, -1L))
                    continue;
                setCurrentCarouselProgram(album);
                LogUtils.d(TAG, "setCurrentCarouselProgram() video.album=", album, ", programId=", album.program_id);
                // Only the first match counts, so with overlapping windows the list order decides.
                break;
            }
        }
    }

    @Override
    public void setCarouselChannel(TVChannelCarousel channel) {
        this.mChannelCarousel = channel;
    }

    @Override
    public void setCurrentCarouselProgram(Album carouselProgram) {
        this.mCurrentCarouseProgram = carouselProgram;
    }
}
