package com.norlelor.video.app.opr.live.player;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.data.model.PlaybackTask;
import com.norlelor.video.app.opr.live.pingback.LiveClickPingback;
import com.norlelor.video.app.opr.live.pingback.LivePingback;
import com.norlelor.video.app.opr.live.util.LiveUtilsPreference;
import com.norlelor.video.app.opr.ainews.AINewsLauncher;
import com.norlelor.video.app.opr.log.live.provider.LiveDataProvider;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayHelper;
import com.norlelor.video.lib.share.voice.data.model.ProgrammeInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point other modules use to start live playback, timeshift playback and AiNews through the
 * LivePlayHelper interface.
 */
public class LiveEntry
  implements LivePlayHelper
{
  @Override
  public boolean matchesProgram(LiveChannelModel paramLiveChannelModel, String paramString)
  {
    // Starting live never opens the all-channels list.
    return canSwitchChannel(paramLiveChannelModel, paramString, false);
  }
  
  @Override
  public LiveChannelModel getCurrentChannel()
  {
    return LiveUtilsPreference.readChannelModelFromHistory(AppRuntimeEnv.get().getApplicationContext());
  }
  
  @Override
  public void init(Context paramContext)
  {
    // Opens the playback EPG page rather than setting up any state here.
    ARouter.getInstance().build("/opr/live/Playback_EPG").navigation(paramContext);
  }
  
  @Override
  public boolean isPlayable(Context paramContext, int paramInt)
  {
    return AINewsLauncher.launchAINewsIfPlaying(paramContext, paramInt);
  }
  
  @Override
  public void setCurrentChannel(LiveChannelModel paramLiveChannelModel)
  {
    LiveUtilsPreference.saveChannelModelToHistory(AppRuntimeEnv.get().getApplicationContext(), paramLiveChannelModel);
  }
  
  @Override
  public void setCurrentProgramme(String paramString)
  {
    LivePingback.setS2Source(paramString);
    LivePingback.setTabSource("tab_长辈");
    Context localContext = AppRuntimeEnv.get().getApplicationContext();
    LiveChannelModel localLiveChannelModel = LiveUtilsPreference.readChannelModelFromHistory(localContext);
    // A missing or unavailable last channel falls back to the first channel; an empty channel list
    // would throw here.
    if ((TextUtils.isEmpty(localLiveChannelModel.getId())) || (!LiveDataProvider.getInstance().isAvailableChannel2(localLiveChannelModel)))
    {
      LogUtils.e("Live/LiveEntry", "startLive: last channel id is empty or not AvailableChannel, get default channel list");
      localLiveChannelModel = LiveDataProvider.getInstance().getChannelList().get(0);
    }
    normalizeChannel(localLiveChannelModel);
    LogUtils.i("Live/LiveEntry", new Object[] { "after replace, channelModel =", localLiveChannelModel });
    // The flag value is FLAG_ACTIVITY_NEW_TASK, which is needed because navigation uses the
    // application context.
    ARouter.getInstance().build("/opr/live/player").withParcelable("intent_livechannel_model", localLiveChannelModel).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(localContext);
  }
  
  /**
   * Builds a playback task from the reviewable programmes, starting at the programme that was at
   * paramInt in paramList.
   */
  @Override
  public void setProgrammes(int paramInt, List<ProgrammeInfoModel> paramList, String paramString)
  {
    LivePingback.setS2Source(paramString);
    LivePingback.setTabSource("其他");
    List<PlaybackData> localArrayList = new ArrayList<>();
    PlaybackData curPlaybackData = null;
    int i = 0;
    while (i < paramList.size())
    {
      ProgrammeInfoModel localProgrammeInfoModel = paramList.get(i);
      // Type 0 and type 2 programmes and those without review are left out of the playlist.
      if ((localProgrammeInfoModel.getType() != 0) && (localProgrammeInfoModel.getType() != 2) && (localProgrammeInfoModel.getReviewAvailable()))
      {
        LiveChannelModel localLiveChannelModel = localProgrammeInfoModel.getLiveChannelModel();
        if (!LiveDataProvider.getInstance().isAvailableChannel2(localLiveChannelModel)) {
          LogUtils.e("Live/LiveEntry", new Object[] { "startLivePlayback: not available channelModel :", localLiveChannelModel });
        } else {
          PlaybackData localPlaybackData = new PlaybackData();
          // The stored channel is swapped for the provider's own copy of the matching channel.
          localPlaybackData.setLiveChannelModel(LiveDataProvider.getInstance().resolveChannel(localLiveChannelModel));
          localPlaybackData.setBeginTime(localProgrammeInfoModel.getBeginTimeDate().getTime());
          localPlaybackData.setEndTime(localProgrammeInfoModel.getEndTimeDate().getTime());
          localPlaybackData.setProgramId(localProgrammeInfoModel.getProgramId());
          localPlaybackData.setProgramName(localProgrammeInfoModel.getProgrameName());
          localArrayList.add(localPlaybackData);
          if (i == paramInt) {
            curPlaybackData = localPlaybackData;
          }
        }
      }
      i += 1;
    }
    // skipped programmes shift the positions, so look the selected one up again
    if (paramList.size() != localArrayList.size()) {
      // When the selected programme was dropped, curPlaybackData is null and indexOf gives -1, so
      // nothing is launched. For example, with 5 programmes where index 1 is skipped and paramInt
      // is 3, the new position is 2.
      paramInt = localArrayList.indexOf(curPlaybackData);
    }
    // When nothing was skipped, an out-of-range paramInt still passes this check.
    if (paramInt < 0)
    {
      LogUtils.d("Live/LiveEntry", new Object[] { "startLivePlayback position -1,curPlaybackData:", curPlaybackData });
      return;
    }
    LogUtils.d("Live/LiveEntry", new Object[] { "startLivePlayback position :", Integer.valueOf(paramInt), ",playbackData :", curPlaybackData });
    // This result is not used.
    AppRuntimeEnv.get().getApplicationContext();
    ARouter.getInstance().build("/opr/playback/player").withParcelable("intent_playback_task", new PlaybackTask(paramInt, localArrayList, true)).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(AppRuntimeEnv.get().getApplicationContext());
  }
  
  @Override
  public void startPlay(Context paramContext, String paramString, int paramInt)
  {
    AINewsLauncher.launchAINews(paramContext, paramString, paramInt);
  }
  
  /**
   * Returns false when the request is refused; otherwise it opens the live player and returns
   * true.
   */
  @Override
  public boolean canSwitchChannel(LiveChannelModel paramLiveChannelModel, String paramString, boolean paramBoolean)
  {
    if (paramLiveChannelModel == null)
    {
      LogUtils.e("Live/LiveEntry", "startLive: channelModel is null");
      return false;
    }
    if (TextUtils.equals("duervoice", paramString)) {
      LiveClickPingback.createVoiceUpLive().send();
    }
    LivePingback.setS2Source(paramString);
    LivePingback.setTabSource("其他");
    paramString = paramLiveChannelModel.getNumber();
    // Relative channel steps such as "+1" or "-1" are refused, not resolved.
    if ((!StringUtils.isEmpty(paramString)) && ((paramString.startsWith("+")) || (paramString.startsWith("-"))))
    {
      LogUtils.i("Live/LiveEntry", new Object[] { "startLive: not suppert +1/-1channel! channelNumber = ", paramString });
      return false;
    }
    String channelId = paramLiveChannelModel.getId();
    String channelName = paramLiveChannelModel.getName();
    // only a channel number is given: resolve the channel by its number
    if ((StringUtils.isEmpty(channelId)) && (StringUtils.isEmpty(channelName)) && (!StringUtils.isEmpty(paramString)))
    {
      // The number is passed to getChannelById, which makes it act as the lookup key.
      paramLiveChannelModel = LiveComponentProvider.createLiveRepository().getChannelById(paramString);
      if (paramLiveChannelModel == null)
      {
        LogUtils.i("Live/LiveEntry", new Object[] { "startLive: there is no channelNunber ->", paramString });
        return false;
      }
      LogUtils.i("Live/LiveEntry", new Object[] { "startLive: getChannelByNumber channelModel = ", paramLiveChannelModel });
    }
    Context localContext = AppRuntimeEnv.get().getApplicationContext();
    // A model without an id, including one found by number, is replaced by the last watched
    // channel.
    if (TextUtils.isEmpty(paramLiveChannelModel.getId()))
    {
      LogUtils.i("Live/LiveEntry", "startLive: channelId is empty!");
      paramLiveChannelModel = LiveUtilsPreference.readChannelModelFromHistory(localContext);
    }
    else
    {
      LogUtils.i("Live/LiveEntry", new Object[] { "startLive:channelModel=", paramLiveChannelModel });
    }
    normalizeChannel(paramLiveChannelModel);
    LogUtils.i("Live/LiveEntry", new Object[] { "after replace, channelModel =", paramLiveChannelModel });
    ARouter.getInstance().build("/opr/live/player").withParcelable("intent_livechannel_model", paramLiveChannelModel).withBoolean("isShowAllChannels", paramBoolean).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(localContext);
    return true;
  }
  
  /**
   * Changes the given model in place, replacing its number with the repository's program title for
   * that number, and returns the same object.
   */
  public LiveChannelModel normalizeChannel(LiveChannelModel paramLiveChannelModel)
  {
    LogUtils.d("Live/LiveEntry", new Object[] { "orgModel model = ", paramLiveChannelModel });
    paramLiveChannelModel.setNumber(LiveComponentProvider.createLiveRepository().getProgramTitle(paramLiveChannelModel.getNumber()));
    return paramLiveChannelModel;
  }
}
