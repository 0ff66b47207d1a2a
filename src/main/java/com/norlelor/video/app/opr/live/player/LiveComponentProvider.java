/*
 * Acts as the live module's locator. Each static method either builds a new presenter or hands
 * back an object obtained through a getInstance call. Most presenters are constructed around the
 * LiveDataSource from createLiveRepository. That method joins the local data source, itself
 * obtained with the dynamic cache helper, with a remote source created by PlayerFactory. Only
 * createTimeShiftAddressPresenter and createTimeShiftPresenter branch, choosing DVB variants when
 * GroupAccountUtils.isDvbLive is true. Three factory methods are package-private, so only classes
 * in this package can obtain the live address, time-shift address and recommend presenters.
 */
package com.norlelor.video.app.opr.live.player;

import android.content.Context;

import com.norlelor.video.app.opr.live.check.LiveCheckManager;
import com.norlelor.video.app.opr.live.check.auth.CheckAuthPresenter;
import com.norlelor.video.app.opr.live.check.auth.CheckAuthProxyPresenter;
import com.norlelor.video.app.opr.live.data.source.local.LiveDynamicCacheHelper;
import com.norlelor.video.app.opr.live.data.source.local.LiveLocalDataSource;
import com.norlelor.video.app.opr.live.epg.category.PlaybackCategoryListPresenter;
import com.norlelor.video.app.opr.live.epg.channel.PlaybackChannelListPresenter;
import com.norlelor.video.app.opr.live.epg.date.PlaybackDateListPresenter;
import com.norlelor.video.app.opr.live.epg.program.PlaybackProgramListPresenter;
import com.norlelor.video.app.opr.live.player.controller.LiveControllerViewPresenter;
import com.norlelor.video.app.opr.live.player.controller.address.AiNewsAddressPresenter;
import com.norlelor.video.app.opr.live.player.controller.address.AiNewsAddressView;
import com.norlelor.video.app.opr.live.player.controller.address.LiveAddressView;
import com.norlelor.video.app.opr.live.player.controller.address.LivePlayAddressPresenter;
import com.norlelor.video.app.opr.live.player.controller.address.PlaybackAddressPresenter;
import com.norlelor.video.app.opr.live.player.controller.address.PlaybackAddressView;
import com.norlelor.video.app.opr.live.player.controller.address.TimeShiftAddressPresenter;
import com.norlelor.video.app.opr.live.player.controller.address.TimeShiftAddressView;
import com.norlelor.video.app.opr.live.player.controller.address.VsidTimeShiftAddressPresenter;
import com.norlelor.video.app.opr.live.player.controller.category.LiveCategoriesPresenter;
import com.norlelor.video.app.opr.live.player.controller.channel.InitAllChannelDetailsContract;
import com.norlelor.video.app.opr.live.player.controller.channel.InitAllChannelDetailsPresenter;
import com.norlelor.video.app.opr.live.player.controller.channel.LiveChannelDetailsPresenter;
import com.norlelor.video.app.opr.live.player.controller.channel.LiveChannelsPresenter;
import com.norlelor.video.app.opr.live.player.controller.date.LivePlayDatePresenterImpl;
import com.norlelor.video.app.opr.live.player.controller.detail.SingleChannelDetailsPresenter;
import com.norlelor.video.app.opr.live.player.controller.feedback.FeedBackPresenter;
import com.norlelor.video.app.opr.live.player.controller.program.ProgramListPresenterBase;
import com.norlelor.video.app.opr.live.player.controller.timeshift.LiveDelayTimeShiftPresenter;
import com.norlelor.video.app.opr.live.player.controller.timeshift.DvbTimeShiftPresenter;
import com.norlelor.video.app.opr.live.player.controller.timeshift.TimeShiftPresenter;
import com.norlelor.video.app.opr.live.player.playback.PlaybackPlayerPresenter;
import com.norlelor.video.app.opr.live.player.playback.recorder.PlaybackRecordRepository;
import com.norlelor.video.app.opr.live.player.playback.recorder.PlaybackRecordStore;
import com.norlelor.video.app.opr.live.player.recommend.LiveRecommendMsgPresenter;
import com.norlelor.video.app.opr.live.player.recommend.LiveRecommendPresenter;
import com.norlelor.video.app.opr.log.PlayerFactory;
import com.norlelor.video.app.opr.live.data.remote.source.LiveAiNewsSource;
import com.norlelor.video.app.opr.live.data.remote.source.LiveRemoteDataSource;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.live.repository.LiveRepository;
import com.norlelor.video.app.opr.log.live.provider.LiveDataProvider;
import com.norlelor.video.app.opr.log.ainews.AiNewsDataProvider;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveStopChecker;

public class LiveComponentProvider
{
    /**
     * The playback EPG presenters for program, category, channel and date, and the playback
     * address presenter, are all built on createLiveRepository, so changing the data source there
     * changes them together.
     */
    public static PlaybackProgramListPresenter createPlaybackProgramListPresenter()
    {
        return new PlaybackProgramListPresenter(createLiveRepository());
    }

    /**
     * In DVB live mode the presenter reads from the LiveAiNewsSource returned by getAiNewsSource
     * instead of the repository. The declared return type is the view interface, which both
     * presenters are returned as.
     */
    static TimeShiftAddressView createTimeShiftAddressPresenter()
    {
        if (GroupAccountUtils.isDvbLive()) {
            return new VsidTimeShiftAddressPresenter(getAiNewsSource());
        }
        return new TimeShiftAddressPresenter(createLiveRepository());
    }

    /**
     * The DVB test runs on each call, so a change in the account's DVB status affects presenters
     * created afterwards, not ones already built.
     */
    public static TimeShiftPresenter createTimeShiftPresenter(Context context)
    {
        if (GroupAccountUtils.isDvbLive()) {
            return new DvbTimeShiftPresenter(context);
        }
        return new LiveDelayTimeShiftPresenter(context);
    }

    /**
     * Always returns the proxy presenter. The choice between the DVB and the regular checker is
     * made in LiveComponentFactory.createChecker, not here.
     */
    public static CheckAuthPresenter createCheckAuthPresenter()
    {
        return new CheckAuthProxyPresenter();
    }

    /**
     * Returns the LiveRemoteDataSource instance typed only as its AI news interface, so callers
     * see just that part of it.
     */
    public static LiveAiNewsSource getAiNewsSource()
    {
        return LiveRemoteDataSource.getInstance();
    }

    public static FeedBackPresenter createFeedBackPresenter(Context context)
    {
        return new FeedBackPresenter(context);
    }

    /**
     * Exposes the all-channel-details presenter through its contract interface rather than the
     * concrete class.
     */
    public static InitAllChannelDetailsContract createChannelController()
    {
        return new InitAllChannelDetailsPresenter(createLiveRepository());
    }

    public static AiNewsAddressView createAiNewsAddressPresenter()
    {
        return new AiNewsAddressPresenter(createLiveRepository());
    }

    public static AiNewsDataProvider getAiNewsDataProvider()
    {
        return AiNewsDataProvider.getInstance();
    }

    public static LiveCategoriesPresenter createLiveCategoriesPresenter()
    {
        return new LiveCategoriesPresenter(createLiveRepository());
    }

    /**
     * Returns a LiveChannelDetailsPresenter, a different class from the LiveChannelsPresenter that
     * createLiveChannelsPresenter builds.
     */
    public static LiveChannelDetailsPresenter createChannelListController()
    {
        return new LiveChannelDetailsPresenter(createLiveRepository());
    }

    public static LiveChannelsPresenter createLiveChannelsPresenter()
    {
        return new LiveChannelsPresenter(createLiveRepository());
    }

    /**
     * The stop checker is the LiveCheckManager instance, exposed through the shared
     * LiveStopChecker interface.
     */
    public static LiveStopChecker getLiveStopChecker()
    {
        return LiveCheckManager.getInstance();
    }

    public static LiveControllerViewPresenter createLiveControllerViewPresenter()
    {
        return new LiveControllerViewPresenter();
    }

    public static LiveDataProvider getLiveDataProvider()
    {
        return LiveDataProvider.getInstance();
    }

    /**
     * The local source is obtained with the dynamic cache helper as its argument, and both of
     * these private accessors exist only to feed createLiveRepository.
     */
    private static LiveLocalDataSource getLocalDataSource()
    {
        return LiveLocalDataSource.getInstance(getDynamicCacheHelper());
    }

    static LiveAddressView createLivePlayAddressPresenter()
    {
        return new LivePlayAddressPresenter(createLiveRepository());
    }

    public static LivePlayDatePresenterImpl createLivePlayDatePresenter()
    {
        return new LivePlayDatePresenterImpl(createLiveRepository());
    }

    public static ProgramListPresenterBase createProgramListPresenter()
    {
        return new ProgramListPresenterBase(createLiveRepository());
    }

    /**
     * The recommend presenter handed out is the LiveRecommendMsgPresenter subtype, built on the
     * repository.
     */
    static LiveRecommendPresenter createLiveRecommendPresenter()
    {
        return new LiveRecommendMsgPresenter(createLiveRepository());
    }

    /**
     * Each call creates a new PlayerFactory, asks it for a remote data source, and passes that
     * with the local data source to LiveRepository.getInstance. Every repository-backed presenter
     * here goes through this method, as does LiveEntry when it looks up channels and rewrites
     * numbers.
     */
    public static LiveDataSource createLiveRepository()
    {
        return LiveRepository.getInstance(getLocalDataSource(), new PlayerFactory().createRemoteDataSource());
    }

    private static LiveDynamicCacheHelper getDynamicCacheHelper()
    {
        return LiveDynamicCacheHelper.getInstance();
    }

    public static SingleChannelDetailsPresenter createSingleChannelDetailsPresenter()
    {
        return new SingleChannelDetailsPresenter(createLiveRepository());
    }

    /**
     * Playback records come from the PlaybackRecordRepository instance, returned through the
     * PlaybackRecordStore interface.
     */
    public static PlaybackRecordStore getPlaybackRecordStore()
    {
        return PlaybackRecordRepository.getInstance();
    }

    public static PlaybackAddressView createPlaybackAddressPresenter()
    {
        return new PlaybackAddressPresenter(createLiveRepository());
    }

    public static PlaybackCategoryListPresenter createPlaybackCategoryListPresenter()
    {
        return new PlaybackCategoryListPresenter(createLiveRepository());
    }

    public static PlaybackChannelListPresenter createPlaybackChannelListPresenter()
    {
        return new PlaybackChannelListPresenter(createLiveRepository());
    }

    public static PlaybackDateListPresenter createPlaybackDateListPresenter()
    {
        return new PlaybackDateListPresenter(createLiveRepository());
    }

    /**
     * Like the feedback and time-shift presenters, the playback player presenter takes only a
     * Context and no repository.
     */
    public static PlaybackPlayerPresenter createPlaybackPlayerPresenter(Context context)
    {
        return new PlaybackPlayerPresenter(context);
    }
}
