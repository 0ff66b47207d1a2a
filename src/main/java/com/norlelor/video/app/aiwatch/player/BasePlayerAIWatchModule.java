/*
 * Base for the PlayerAIWatch communication module. It implements the BaseCommunication get and
 * send entry points, accepts only beans addressed to module 1, and routes them by action. Both
 * entry points release the bean in a finally block, so a caller hands the bean over and must not
 * touch it afterwards. Errors inside handling are logged and swallowed: getDataFromModule then
 * returns null, and sendDataToModule returns normally.
 */
package com.norlelor.video.app.aiwatch.player;

import android.content.Context;

import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;
import com.norlelor.video.share.player.module.aiwatch.IPlayerAIWatchProvider;

public abstract class BasePlayerAIWatchModule
  extends BaseCommunication<ModuleBean>
  implements IPlayerAIWatchProvider
{
  protected static final String TAG = "PlayerAIWatchModule";
  protected Context mContext;

  private <V> void doAction(ModuleBean bean, Callback<V> callback)
  {
    switch (bean.getAction()) {
    default:
      break;
    }
  }

  private Object getData(ModuleBean bean)
  {
    switch (bean.getAction()) {
    default:
      break;
    }

    return null;
  }

  protected boolean checkActionModule(ModuleBean bean) {
    // A null bean fails here, so the action handlers never receive null.
    return (bean != null) && (bean.getModule() == 1);
  }

  public <V> V getDataFromModule(ModuleBean bean)
  {
    try {
      if (!checkActionModule(bean)) {
        return null;
      }
      // The cast is unchecked, so a wrong V shows up only when the caller uses the result.
      return (V)getData(bean);
    } catch (Exception e) {
      LogUtils.e("PlayerAIWatchModule", "getDataFromModule# error=", e);
      if (LogUtils.isDebug()){}
    }
    finally
    {
      ModuleBean.release(bean);
    }
    return null;
  }

  public String getModuleName()
  {
    return "PlayerAIWatch";
  }

  public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback)
  {
    try {
      if (checkActionModule(bean)) {
        doAction(bean, callback);
      }
    } catch (Exception e) {
      LogUtils.e("PlayerAIWatchModule", "sendDataToModule# error=", e);
      if (LogUtils.isDebug()){}
    }
    finally
    {
      ModuleBean.release(bean);
    }
  }
}
