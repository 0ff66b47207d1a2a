/*
 * Turns incoming push messages into dialogs on the home screen, one at a time. onMessage,
 * onOtherDialogCompleted and setHomeActivityFlag record state and queue background jobs that fill
 * the shared MsgDialogCache and call tryShowDialog. tryShowDialog holds off until no new request
 * has come in for a second, checks canShowDialog, then posts the dialog build to the main looper.
 * Listeners attached to each dialog update isDialogShowing, send show and click pingbacks, and ask
 * for the next message on timeout. context, isHomeActivity, isPriorityAllCompleted and threadCount
 * are shared between the calling threads and the job threads.
 */
package com.norlelor.video.app.albumlist.msgdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.norlelor.video.app.albumlist.imsg.action.MsgActionHandler;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.notify.MessageBus;
import com.norlelor.video.lib.share.ifimpl.imsg.utils.IMsgUtils;
import com.norlelor.video.lib.share.ifimpl.imsg.utils.MsgCountUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.HomeUpgradeModuleUtil;
import com.norlelor.video.app.albumlist.msgdialog.MessageInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.imsg.MsgDialogCache;
import com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

import java.util.List;

public class MsgDialogHelper
{
  private static MsgDialogHelper instance;
  /**
   * One cache shared by every instance, fetched from the message center when the class loads; the
   * jobs below fill it and read the next message from it.
   */
  private static MsgDialogCache msgDialogCache = GetInterfaceTools.getMsgCenter().getMsgDialogCache();
  /**
   * Refreshed by every tryShowDialog call; the queued job keeps sleeping until a full second has
   * passed since the latest value.
   */
  private long lastShowTime;
  /**
   * Home activity context set by setHomeActivityFlag and cleared when leaving home; getContext
   * falls back to the application context while it is null.
   */
  private Context context = null;
  /**
   * Set in onShow and cleared on timeout or dismiss; while true, canShowDialog rejects every new
   * show.
   */
  private boolean isDialogShowing = false;
  
  private BaseMsgDialog.StateListener dialogStateListener = new BaseMsgDialog.StateListener() {
    public void onTimeout(Dialog dialog, MessageInfo msgInfo)
    {
      LogUtils.d("iMsg/MsgDialogHelper", new Object[] { "Message onCancel, params = ", msgInfo });
      if (ListUtils.isEmpty(msgInfo.contents))
      {
        LogUtils.e("iMsg/MsgDialogHelper", "Message cancel, contents is null.");
        return;
      }
      // The next show is requested before the flag is cleared, but the queued job sleeps at least
      // a second before calling canShowDialog, so the reset on the next line normally lands first.
      MsgDialogHelper.this.tryShowDialog(MsgDialogHelper.this.getContext(), false);
      MsgDialogHelper.this.isDialogShowing = false;
    }
    
    public void onShow(Dialog dialog, MessageInfo msgInfo)
    {
      LogUtils.d("iMsg/MsgDialogHelper", new Object[] { "Message onShow, params = ", msgInfo });
      List<IMsgContent> contents = msgInfo.contents;
      if (ListUtils.isEmpty(contents))
      {
        LogUtils.e("iMsg/MsgDialogHelper", "Message show, contents is null.");
        return;
      }
      // Marks the shown contents in the message center so they are recorded as already displayed.
      GetInterfaceTools.getMsgCenter().updateIsShowFlag(0, contents);
      MsgDialogHelper.this.isDialogShowing = true;
      MsgDialogHelper.this.sendShowPingback(contents);
    }
    
    public void onDismiss(Dialog dialog, MessageInfo msgInfo)
    {
      LogUtils.d("iMsg/MsgDialogHelper", new Object[] { "Message onDismiss, params = ", msgInfo });
      // The float dialog reference is cleared before the empty check, so it is released even when
      // the message has no contents.
      DialogStateManager.getInstance().clearCurrent();
      if (ListUtils.isEmpty(msgInfo.contents))
      {
        LogUtils.e("iMsg/MsgDialogHelper", "Message dismiss, contents is null.");
        return;
      }
      MsgDialogHelper.this.isDialogShowing = false;
    }
  };
  
  /**
   * Confirm path: closes the dialog, reports the click, stores level-6 messages in the message
   * center if they are not there yet, marks a lone message read, then hands the contents to
   * MsgActionHandler.
   */
  private BaseMsgDialog.ActionListener confirmClickListener = new BaseMsgDialog.ActionListener() {
    public void onAction(Dialog dialog, MessageInfo msgInfo, int keyCode)
    {
      LogUtils.d("iMsg/MsgDialogHelper", "Message click mOnConfirmClickListener.");
      dialog.dismiss();
      List<IMsgContent> contents = msgInfo.contents;
      if (ListUtils.isEmpty(contents))
      {
        LogUtils.d("iMsg/MsgDialogHelper", "Message click fail. contents is null.");
        return;
      }
      MsgDialogHelper.this.sendClickPingback(keyCode, contents);
      Context context = MsgDialogHelper.this.getContext();
      LogUtils.d("iMsg/MsgDialogHelper", new Object[] { "showDialog -> ", context });
      for (IMsgContent content : contents)
      {
        if (content.msg_level == 6)
        {
          if (GetInterfaceTools.getMsgCenter().isMsgExist(content)) 
          {
            Log.d("iMsg/IMsgUtils", "msg is exist");
            continue;
          }
          // The copy stored in the message center is flagged so that it is not offered as a dialog
          // again.
          content.isShowDialog = false;
          GetInterfaceTools.getMsgCenter().insertIMsg(content);
        }
      }
      // The read flag and tip refresh apply only to a single message; a group of several stays
      // unread.
      if (contents.size() == 1)
      {
        GetInterfaceTools.getMsgCenter().updateIsReadFlag(contents.get(0));
        MessageBus.getInstance().notifyTipChanged();
      }
      MsgActionHandler.handleClick(context, contents, false);
    }
    
  };
  
  /**
   * Cancel path reports keyCode -1, which MsgPingback maps to rseat "close".
   */
  private BaseMsgDialog.ActionListener cancelClickListener = new BaseMsgDialog.ActionListener() {
    public void onAction(Dialog dialog, MessageInfo msgInfo, int keyCode)
    {
      LogUtils.d("iMsg/MsgDialogHelper", "Message click mOnCancelClickListener.");
      dialog.dismiss();
      List<IMsgContent> contents = msgInfo.contents;
      if (ListUtils.isEmpty(contents))
      {
        LogUtils.d("iMsg/MsgDialogHelper", "Message click fail. contents is null.");
        return;
      }
      MsgDialogHelper.this.sendClickPingback(-1, contents);
    }
  };


  private BaseMsgDialog.KeyEventListener keyListener = new BaseMsgDialog.KeyEventListener() {
    public void onKeyEvent(Dialog dialog, KeyEvent event, MessageInfo msgInfo)
    {
      int keyCode = event.getKeyCode();
      Log.d("iMsg/MsgDialogHelper", "keyCode -> " + keyCode);
      // Only Back is reported here; 4 is KEYCODE_BACK, which MsgPingback maps to rseat "back".
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        MsgDialogHelper.this.sendClickPingback(4, msgInfo.contents);
      }
    }
  };
  
  // number of pending show jobs; a new job is only queued while none is running
  private int threadCount = 0;
  /**
   * Reported in pingbacks as pageIndex + 1, so 0 is sent as order "1".
   */
  private int pageIndex = 0;
  private boolean isHomeActivity = false;
  /**
   * Set by onOtherDialogCompleted; until then onMessage and setHomeActivityFlag do not try to show
   * anything.
   */
  private boolean isPriorityAllCompleted = false;
  
  private MsgDialogHelper()
  {
  }
  
  /**
   * Runs on the main looper through postShowDialog; the dialog's own listeners drive everything
   * after loadContent.
   */
  private void showDialog(Context context, MessageInfo msgInfo)
  {
    BaseMsgDialog dialog = createDialog(context, msgInfo);
    dialog.loadContent();
  }
  
  /**
   * Every rejecting branch decrements threadCount itself, because the job returns at once on
   * false; only a true result leaves the count for the job to release after posting.
   */
  private synchronized boolean canShowDialog(Context context)
  {
    if ((isHomeFullScreenPlay2()) || (AIWatchCreator.getAIWatchProvider().isAIWatchPage()) || (AIWatchCreator.getAIWatchProvider().isAIWatchFullScreen()))
    {
      LogUtils.d("iMsg/MsgDialogHelper", "isCarouselFullScreen, liveFullScreen, or isAIWatchPage");
      threadCount -= 1;
      return false;
    }
    if (msgDialogCache.getCount() == 0)
    {
      LogUtils.d("iMsg/MsgDialogHelper", "needShowList.size==0");
      threadCount -= 1;
      return false;
    }
    if (context == null) {
      LogUtils.d("iMsg/MsgDialogHelper", "context == null");
      threadCount -= 1;
      return false;
    }
    if (!IMsgUtils.enableShowDialog())
    {
      LogUtils.d("iMsg/MsgDialogHelper", new Object[] { "dialog block by: IMsgUtils.enableShowDialog = ", Boolean.valueOf(IMsgUtils.enableShowDialog()) });
      threadCount -= 1;
      return false;
    }
    if (isScreenSaverShowing())
    {
      LogUtils.d("iMsg/MsgDialogHelper", new Object[] { "dialog block by: isShowScreenSaver = ", Boolean.valueOf(isScreenSaverShowing()) });
      threadCount -= 1;
      return false;
    }
    // An upgrade dialog on screen blocks message dialogs, as does being away from the home
    // activity.
    boolean isShowingDialog = HomeUpgradeModuleUtil.isShowingDialog();
    if ((!isHomeActivity) || (isShowingDialog))
    {
      LogUtils.d("iMsg/MsgDialogHelper", new Object[] { "dialog block by: mIsHomeActivity = ", Boolean.valueOf(isHomeActivity), ", UpdateManager.getInstance().isShowingDialog()=", Boolean.valueOf(isShowingDialog) });
      threadCount -= 1;
      return false;
    }
    if (isDialogShowing) {
      LogUtils.d("iMsg/MsgDialogHelper", new Object[] { "dialog block by: mIsShow = ", Boolean.valueOf(true) });
      threadCount -= 1;
      return false;
    }
    return true;
  }
  
  /**
   * Type 4 builds a float dialog and registers it with DialogStateManager so it can be closed from
   * elsewhere; types 1 to 3 and any other value get a MessageDialog. Every dialog gets the same
   * four shared listeners plus its delay and message.
   */
  private BaseMsgDialog createDialog(Context context, MessageInfo msgInfo)
  {
    BaseMsgDialog dialog;
    switch (msgInfo.type)
    {
    case 4:
      MsgFloatDialog floatDialog = new MsgFloatDialog(context);
      dialog = floatDialog;
      DialogStateManager.getInstance().setCurrent(floatDialog);
      break;
    case 1:
    case 2:
    case 3:
      dialog = new MessageDialog(context);
      break;
    default:
      dialog = new MessageDialog(context);
      break;
    }
    dialog.setActionListener(confirmClickListener);
    dialog.attachActionListener(cancelClickListener);
    dialog.setKeyListener(keyListener);
    dialog.setStateListener(dialogStateListener);
    dialog.setDelayTime(msgInfo.delay);
    dialog.setMsgModel(msgInfo);
    return dialog;
  }
  
  /**
   * Lazily creates the single instance; synchronized so concurrent first calls build only one.
   */
  public synchronized static MsgDialogHelper getInstance()
  {
    if (instance == null) {
      instance = new MsgDialogHelper();
    }
    return instance;
  }
  
  private Context getContext()
  {
    if (context == null) {
      return AppRuntimeEnv.get().getApplicationContext();
    }
    return context;
  }
  
  private boolean isHomeFullScreenPlay2()
  {
    return (AppRuntimeEnv.get().isHomeFullScreenPlay()) && (isHomeActivity);
  }
  
  private boolean isScreenSaverShowing()
  {
    return ScreenSaverCreator.getIScreenSaver().isShowScreenSaver();
  }
  
  /**
   * A Handler on the context's main looper runs the build on the UI thread; exceptions are printed
   * so a failed dialog does not propagate out of the posted task.
   */
  private void postShowDialog(final Context context, final MessageInfo msgInfo)
  {
    new Handler(context.getMainLooper()).post(new Runnable()
    {
      public void run()
      {
        try
        {
          MsgDialogHelper.this.showDialog(context, msgInfo);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }
  
  /**
   * Passes the context field, which may be null, to MsgPingback, while the count is read through
   * getContext with its application-context fallback.
   */
  private void sendClickPingback(int keyCode, List<IMsgContent> contents)
  {
    MsgPingback pingback = new MsgPingback(false, contents, context);
    pingback.setCount(String.valueOf(MsgCountUtils.getCount(getContext())));
    pingback.setOrder(String.valueOf(pageIndex + 1));
    pingback.postClickPingback(keyCode);
  }
  
  private void sendShowPingback(List<IMsgContent> contents)
  {
    MsgPingback pingback = new MsgPingback(false, contents, context);
    pingback.setCount(String.valueOf(MsgCountUtils.getCount(getContext())));
    pingback.setOrder(String.valueOf(pageIndex + 1));
    pingback.postShowPingback();
  }
  
  /**
   * Ignored unless on home with a context and after the priority dialogs are done. The job saves
   * an unseen message to the cache or reloads the cache for a known one, then asks for a show.
   */
  public void onMessage(final IMsgContent content)
  {
    LogUtils.d("iMsg/MsgDialogHelper", new Object[] { "onMessage, mIsHomeActivity = ", Boolean.valueOf(isHomeActivity), ", mContext = ", context });
    if ((!isHomeActivity) || (context == null) || (!isPriorityAllCompleted)) {
      return;
    }
    JobManager.getInstance().enqueue(JobRequest.from(new Job()
    {
      public void doWork()
      {
        if (!GetInterfaceTools.getMsgCenter().isMsgExist(content))
        {
          MsgDialogHelper.msgDialogCache.saveMessage(content);
          LogUtils.d("iMsg/MsgDialogHelper", "onMessage, is not MsgExist");
        }
        else
        {
          msgDialogCache.loadMessages(isHomeActivity);
          LogUtils.d("iMsg/MsgDialogHelper", "onMessage, isMsgExist");
        }
        tryShowDialog(context, false);
      }
    }));
  }
  
  public void onOtherDialogCompleted()
  {
    Log.d("iMsg/MsgDialogHelper", "otherDialogCompleted, isHomeActivity = " + isHomeActivity + ", context = " + context);
    // Set before the home check, so a later setHomeActivityFlag(true) can still load and show once
    // the home screen appears.
    isPriorityAllCompleted = true;
    if ((!isHomeActivity) || (context == null)) {
      return;
    }
    JobManager.getInstance().enqueue(JobRequest.from(new Job()
    {
      public void doWork()
      {
        msgDialogCache.loadMessages(true);
        tryShowDialog(context, false);
      }
    }));
  }
  
  /**
   * Leaving home clears the stored context; entering home with a null context changes only the
   * flag and keeps the old context. A show is queued only after the priority dialogs have
   * completed.
   */
  public void setHomeActivityFlag(boolean homeActivity, Context context)
  {
    Log.d("iMsg/MsgDialogHelper", "setHomeActivityFlag, isHomeActivity = " + homeActivity + ", context = " + context);
    isHomeActivity = homeActivity;
    if (homeActivity)
    {
      if (context == null) {
        return;
      }
      this.context = context;
    }
    else
    {
      this.context = null;
      return;
    }
    if (!isPriorityAllCompleted)
    {
      LogUtils.d("iMsg/MsgDialogHelper", "isPriorityAllCompleted = false");
      return;
    }
    JobManager.getInstance().enqueue(JobRequest.from(new Job()
    {
      public void doWork()
      {
        msgDialogCache.loadMessages(true);
        // Reads the context field when the job runs, not when it was queued, so a later leave of
        // home makes canShowDialog reject.
        tryShowDialog(MsgDialogHelper.this.context, false);
      }
    }));
  }
  
  /**
   * Calls in a burst all refresh lastShowTime, but a job is queued only while threadCount is not
   * positive, so a burst yields one show attempt; forceShow does not affect this path.
   */
  public synchronized void tryShowDialog(final Context context, boolean forceShow)
  {
    lastShowTime = System.currentTimeMillis();
    LogUtils.d("iMsg/MsgDialogHelper", new Object[] { "mThreadComputer = ", Integer.valueOf(threadCount) });
    // threadCount is read and changed only while holding this helper's lock.
    if (threadCount <= 0)
    {
      threadCount += 1;
      JobManager.getInstance().enqueue(JobRequest.from(new Job()
      {
        public void doWork()
        {
          // wait until no further show request came in during the last second
          while (System.currentTimeMillis() - lastShowTime < 1000)
          {
            LogUtils.d("iMsg/MsgDialogHelper", new Object[] { "wait to show, System.currentTimeMillis() - mLastShowTime=", Long.valueOf(System.currentTimeMillis() - lastShowTime) });
            try
            {
              Thread.sleep(1000L);
              continue;
            }
            catch (Exception ignored)
            {
              continue;
            }   
          }
          
          // canShowDialog already released the count on rejection, so returning here must not
          // decrement again.
          if (!canShowDialog(context)) {
            return;
          }
          // Keeps the context this show used for later pingbacks and jobs.
          MsgDialogHelper.this.context = context;
          try
          {
            MessageInfo msgInfo = msgDialogCache.getMessageInfo();
            // An empty cache result posts nothing, but the count is still released below.
            if (msgInfo != null) {
              postShowDialog(context, msgInfo);
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
            isDialogShowing = false;
          }
          // The job runs outside the helper lock, so the decrement takes the same lock that
          // tryShowDialog and canShowDialog hold.
          synchronized (MsgDialogHelper.this)
          {
            threadCount -= 1;
          }
        }
      }));
    }
  }
  
 
}
