/*
 * Gives the base voice listener two actions, each built from a voice event created with type 4 and
 * a fixed name. On "UploadScreenShot" the handler logs and asks the voice transfer client to close
 * the voice window without passing true. On "ListenStarted" it only logs. Both handlers return
 * true.
 */
package com.norlelor.video.lib.share.voice.action;

import android.content.Context;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.VoiceEventFactory;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.voice2.VoiceListenerBase;
import com.norlelor.video.lib.share.voice.aidl.VoiceTransClientProvider;

import java.util.ArrayList;
import java.util.List;

public class LowCustomVoiceListener extends VoiceListenerBase
{
  public LowCustomVoiceListener(Context context, int type)
  {
    super(context, type);
  }

  @Override
  protected List<AbsVoiceAction> getVoiceActions()
  {
    if (LogUtils.mIsDebug)
      LogUtils.d("LowCustomVoiceListener", "global voice listener do open action");
    // Each call builds a new list with new action instances, so nothing is shared between calls.
    List<AbsVoiceAction> actions = new ArrayList<>();
    actions.add(new com.norlelor.tv.voice.service.AbsVoiceAction(VoiceEventFactory.createVoiceEvent(4, "UploadScreenShot"))
    {
      @Override
      protected boolean dispatchVoiceEvent(VoiceEvent event)
      {
        LogUtils.d("LowCustomVoiceListener", "UploadScreenShot");
        // The argument false is passed through unchanged; this handler does nothing else with the
        // event.
        VoiceTransClientProvider.getClient().dismissVoiceWindow(false);
        return true;
      }
    });
    actions.add(new com.norlelor.tv.voice.service.AbsVoiceAction(VoiceEventFactory.createVoiceEvent(4, "ListenStarted"))
    {
      @Override
      protected boolean dispatchVoiceEvent(VoiceEvent event)
      {
        LogUtils.d("LowCustomVoiceListener", "ListenStarted");
        return true;
      }
    });
    return actions;
  }
}
