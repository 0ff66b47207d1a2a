/*
 * Implements the shared LivePlayHelper interface so other modules can open live channels, playback
 * lists and AI news through one object. setCurrentProgramme and canSwitchChannel set the pingback
 * sources, pick or repair a LiveChannelModel, and pass it through normalizeChannel. They then
 * navigate with ARouter using the application context and FLAG_ACTIVITY_NEW_TASK. The last watched
 * channel is stored and read through LiveUtilsPreference, which getCurrentChannel and both
 * launchers' fallbacks use. Channel lookups and number rewriting go through the repository from
 * LiveComponentProvider.
 */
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

public class LiveEntry
  implements LivePlayHelper
{
  /**
   * Calls canSwitchChannel with isShowAllChannels false, so a match also opens the live player.
   * The result is false only when that method rejects the channel.
   */
  @Override
  public boolean matchesProgram(LiveChannelModel channelModel, String from)
  {
    return canSwitchChannel(channelModel, from, false);
  }
  
  @Override
  public LiveChannelModel getCurrentChannel()
  {
    return LiveUtilsPreference.readChannelModelFromHistory(AppRuntimeEnv.get().getApplicationContext());
  }
  
  /**
   * Opens the playback EPG screen through ARouter with the caller's context.
   */
  @Override
  public void init(Context context)
  {
    ARouter.getInstance().build("/opr/live/Playback_EPG").navigation(context);
  }
  
  /**
   * Delegates entirely to AINewsLauncher.launchAINewsIfPlaying with the same context and flag and
   * returns its result.
   */
  @Override
  public boolean isPlayable(Context context, int flag)
  {
    return AINewsLauncher.launchAINewsIfPlaying(context, flag);
  }
  
  @Override
  public void setCurrentChannel(LiveChannelModel channelModel)
  {
    LiveUtilsPreference.saveChannelModelToHistory(AppRuntimeEnv.get().getApplicationContext(), channelModel);
  }
  
  /**
   * The tab source is a fixed label, and the channel is the last one in history. If its id is
   * empty or LiveDataProvider no longer lists it as available, the first channel of the provider's
   * list is used instead.
   */
  @Override
  public void setCurrentProgramme(String s2Source)
  {
    LivePingback.setS2Source(s2Source);
    LivePingback.setTabSource("tab_长辈");
    Context appContext = AppRuntimeEnv.get().getApplicationContext();
    LiveChannelModel channelModel = LiveUtilsPreference.readChannelModelFromHistory(appContext);
    if ((TextUtils.isEmpty(channelModel.getId())) || (!LiveDataProvider.getInstance().isAvailableChannel2(channelModel)))
    {
      LogUtils.e("Live/LiveEntry", "startLive: last channel id is empty or not AvailableChannel, get default channel list");
      channelModel = LiveDataProvider.getInstance().getChannelList().get(0);
    }
    // The chosen model is changed in place by normalizeChannel before it is put into the intent as
    // a Parcelable.
    normalizeChannel(channelModel);
    LogUtils.i("Live/LiveEntry", new Object[] { "after replace, channelModel =", channelModel });
    ARouter.getInstance().build("/opr/live/player").withParcelable("intent_livechannel_model", channelModel).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(appContext);
  }
  
  /**
   * Builds a playback task from the reviewable programmes, starting at the programme that was at
   * position in programmes.
   */
  @Override
  public void setProgrammes(int position, List<ProgrammeInfoModel> programmes, String s2Source)
  {
    LivePingback.setS2Source(s2Source);
    LivePingback.setTabSource("其他");
    List<PlaybackData> playbackList = new ArrayList<>();
    PlaybackData curPlaybackData = null;
    int i = 0;
    while (i < programmes.size())
    {
      ProgrammeInfoModel programme = programmes.get(i);
      // Only programmes whose type is neither 0 nor 2 and that allow review are considered. A
      // programme whose channel is unavailable is logged and skipped, so it never enters the list.
      if ((programme.getType() != 0) && (programme.getType() != 2) && (programme.getReviewAvailable()))
      {
        LiveChannelModel channelModel = programme.getLiveChannelModel();
        if (!LiveDataProvider.getInstance().isAvailableChannel2(channelModel)) {
          LogUtils.e("Live/LiveEntry", new Object[] { "startLivePlayback: not available channelModel :", channelModel });
        } else {
          PlaybackData playbackData = new PlaybackData();
          // The stored channel is the provider's resolved version, and the begin and end times are
          // millisecond values taken from the programme's Date objects.
          playbackData.setLiveChannelModel(LiveDataProvider.getInstance().resolveChannel(channelModel));
          playbackData.setBeginTime(programme.getBeginTimeDate().getTime());
          playbackData.setEndTime(programme.getEndTimeDate().getTime());
          playbackData.setProgramId(programme.getProgramId());
          playbackData.setProgramName(programme.getProgrameName());
          playbackList.add(playbackData);
          // Matching against the original index means curPlaybackData stays null if the programme
          // at position was filtered out.
          if (i == position) {
            curPlaybackData = playbackData;
          }
        }
      }
      i += 1;
    }
    // skipped programmes shift the positions, so look the selected one up again
    if (programmes.size() != playbackList.size()) {
      // When the selected programme was dropped, curPlaybackData is null and indexOf gives -1, so
      // nothing is launched. For example, with 5 programmes where index 1 is skipped and position
      // is 3, the new position is 2.
      position = playbackList.indexOf(curPlaybackData);
    }
    // When nothing was skipped, an out-of-range position still passes this check.
    if (position < 0)
    {
      LogUtils.d("Live/LiveEntry", new Object[] { "startLivePlayback position -1,curPlaybackData:", curPlaybackData });
      return;
    }
    LogUtils.d("Live/LiveEntry", new Object[] { "startLivePlayback position :", Integer.valueOf(position), ",playbackData :", curPlaybackData });
    AppRuntimeEnv.get().getApplicationContext();
    // PlaybackTask gets the adjusted position, the filtered list and true, and the task is
    // parcelled into the intent for the playback player route.
    ARouter.getInstance().build("/opr/playback/player").withParcelable("intent_playback_task", new PlaybackTask(position, playbackList, true)).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(AppRuntimeEnv.get().getApplicationContext());
  }
  
  @Override
  public void startPlay(Context context, String channelId, int contentId)
  {
    AINewsLauncher.launchAINews(context, channelId, contentId);
  }
  
  /**
   * paramString first holds the caller's source, used for pingbacks, and is then reused to hold
   * the channel number.
   */
  @Override
  public boolean canSwitchChannel(LiveChannelModel channelModel, String paramString, boolean isShowAllChannels)
  {
    if (channelModel == null)
    {
      LogUtils.e("Live/LiveEntry", "startLive: channelModel is null");
      return false;
    }
    // A source of "duervoice" sends an extra voice pingback before the normal source is recorded.
    if (TextUtils.equals("duervoice", paramString)) {
      LiveClickPingback.createVoiceUpLive().send();
    }
    LivePingback.setS2Source(paramString);
    LivePingback.setTabSource("其他");
    paramString = channelModel.getNumber();
    // Relative numbers such as "+1" or "-1" are rejected before any lookup.
    if ((!StringUtils.isEmpty(paramString)) && ((paramString.startsWith("+")) || (paramString.startsWith("-"))))
    {
      LogUtils.i("Live/LiveEntry", new Object[] { "startLive: not suppert +1/-1channel! channelNumber = ", paramString });
      return false;
    }
    String channelId = channelModel.getId();
    String channelName = channelModel.getName();
    // only a channel number is given: resolve the channel by its number
    if ((StringUtils.isEmpty(channelId)) && (StringUtils.isEmpty(channelName)) && (!StringUtils.isEmpty(paramString)))
    {
      // The number is passed to getChannelById. A null result ends the call with false, and
      // nothing is opened.
      channelModel = LiveComponentProvider.createLiveRepository().getChannelById(paramString);
      if (channelModel == null)
      {
        LogUtils.i("Live/LiveEntry", new Object[] { "startLive: there is no channelNunber ->", paramString });
        return false;
      }
      LogUtils.i("Live/LiveEntry", new Object[] { "startLive: getChannelByNumber channelModel = ", channelModel });
    }
    Context appContext = AppRuntimeEnv.get().getApplicationContext();
    // If the model still has no id, because only a name was given or the looked-up channel lacks
    // one, it is replaced by the last channel from history.
    if (TextUtils.isEmpty(channelModel.getId()))
    {
      LogUtils.i("Live/LiveEntry", "startLive: channelId is empty!");
      channelModel = LiveUtilsPreference.readChannelModelFromHistory(appContext);
    }
    else
    {
      LogUtils.i("Live/LiveEntry", new Object[] { "startLive:channelModel=", channelModel });
    }
    normalizeChannel(channelModel);
    LogUtils.i("Live/LiveEntry", new Object[] { "after replace, channelModel =", channelModel });
    // isShowAllChannels travels as an intent extra, and true is returned once navigation is
    // requested.
    ARouter.getInstance().build("/opr/live/player").withParcelable("intent_livechannel_model", channelModel).withBoolean("isShowAllChannels", isShowAllChannels).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(appContext);
    return true;
  }
  
  /**
   * Overwrites the model's number with the repository's getProgramTitle value for the old number
   * and returns the same object, so callers that ignore the return value still see the change.
   */
  public LiveChannelModel normalizeChannel(LiveChannelModel channelModel)
  {
    LogUtils.d("Live/LiveEntry", new Object[] { "orgModel model = ", channelModel });
    channelModel.setNumber(LiveComponentProvider.createLiveRepository().getProgramTitle(channelModel.getNumber()));
    return channelModel;
  }
}
