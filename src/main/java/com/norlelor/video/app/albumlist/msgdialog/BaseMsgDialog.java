/*
 * Shows a message dialog that closes itself after a delay and reports what happens to it through
 * listener callbacks. The constructor subscribes to the bottom-panel state stream, so a true value
 * dismisses the dialog, and it reads the close delay from the stored message-interval model. show
 * posts timeoutTask on a main-looper handler, and each key event restarts that timer. dismiss
 * disposes the subscription, removes the pending task and reports onDismiss. Callers set the
 * message model and the listeners before show, and subclasses override loadContent and
 * setActionListener.
 */
package com.norlelor.video.app.albumlist.msgdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.push.pushservice.MsgOrderIntervalModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

@RemoteViews.RemoteView
public class BaseMsgDialog extends Dialog
{
  /**
   * Passed unchanged to every listener callback, so setMsgModel has to run before show if
   * listeners need a non-null model.
   */
  protected MessageInfo msgModel;
  protected StateListener stateListener;
  protected KeyEventListener keyListener;
  /**
   * Bound to the main looper, so timeoutTask runs on the UI thread wherever it was posted from.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Reports onTimeout before closing; because dismiss also calls onDismiss, a state listener sees
   * onTimeout followed by onDismiss, and the isShowing check skips the dismiss when the dialog is
   * already closed.
   */
  private Runnable timeoutTask = new Runnable()
  {
    @Override
    public void run()
    {
      if (BaseMsgDialog.this.stateListener != null) {
        BaseMsgDialog.this.stateListener.onTimeout(BaseMsgDialog.this, BaseMsgDialog.this.msgModel);
      }
      if (BaseMsgDialog.this.isShowing()) {
        BaseMsgDialog.this.dismiss();
      }
    }
  };
  /**
   * While false, scheduleTimeout restarts the close timer on every key event; when true, key
   * events leave the running timer alone.
   */
  protected boolean timingFinish = false;
  protected int msgType = 0;
  /**
   * Close delay in milliseconds, used for both the first post in show and every restart; -1 means
   * not yet set.
   */
  protected long delayTime = -1L;
  protected Context context;
  protected Disposable subscription;
  
  public BaseMsgDialog(@NonNull Context context, int themeResId)
  {
    super(context, themeResId);
    this.context = context;
    
    this.subscription = HomeObservableManager.getInstance().bottomPanelState.create().subscribe(new Consumer<Boolean>()
    {
      @Override
      public void accept(Boolean aBoolean)
      {
        if (aBoolean.booleanValue()) {
          BaseMsgDialog.this.dismiss();
        }
      }
    }, HomeObservableManager.errorConsumer());
    
    MsgOrderIntervalModel msgOrderIntervalModel = ProcessDaoHelper.getInstance().getMsgOrderInterval(context);
    LogUtils.d("iMsg/BaseMsgDialog", new Object[] { "MsgDialog show msgOrderIntervalModel -> ", msgOrderIntervalModel });
    // delayTime still holds its initial -1 at this point, so this branch runs: the model's finish
    // time is taken as seconds and multiplied by 1000 (e.g. 10 becomes 10000 ms), and key-driven
    // restarts are enabled.
    if (this.delayTime < 0L)
    {
      this.delayTime = (msgOrderIntervalModel.getFinishTimeInApp() * 1000);
      LogUtils.d("iMsg/BaseMsgDialog", new Object[] { "not mIsSystem", Long.valueOf(this.delayTime) });
      this.timingFinish = false;
    }
    else
    {
      this.timingFinish = true;
    }
    LogUtils.d("iMsg/BaseMsgDialog", new Object[] { "MsgDialog show time -> ", Long.valueOf(this.delayTime), ", mIsTimingFinish -> ", Boolean.valueOf(this.timingFinish) });
  }
  
  private void notifyKeyEvent(KeyEvent event)
  {
    KeyEventListener listener = this.keyListener;
    if (listener != null) {
      listener.onKeyEvent(this, event, this.msgModel);
    }
  }
  
  /**
   * Removing the pending task before posting again makes the countdown start over from the full
   * delayTime instead of leaving several timeout tasks queued.
   */
  private void scheduleTimeout()
  {
    if (!this.timingFinish)
    {
      this.handler.removeCallbacks(this.timeoutTask);
      Log.d("iMsg/BaseMsgDialog", "refresh cancel runnable, delay time = " + this.delayTime);
      this.handler.postDelayed(this.timeoutTask, this.delayTime);
    }
  }
  
  public void setMsgModel(MessageInfo msgModel)
  {
    this.msgModel = msgModel;
    this.msgType = msgModel.type;
  }
  
  @Override
  public void cancel()
  {
    this.handler.removeCallbacks(this.timeoutTask);
    super.cancel();
  }
  
  /**
   * Zero and negative values are ignored and keep the constructor's delay; call this before show,
   * because show posts the timer with whatever value is current.
   */
  public void setDelayTime(long delayTime)
  {
    if (delayTime > 0L) {
      this.delayTime = delayTime;
    }
  }
  
  @Override
  public void dismiss()
  {
    if ((this.subscription != null) && (!this.subscription.isDisposed())) {
      this.subscription.dispose();
    }
    this.handler.removeCallbacks(this.timeoutTask);
    StateListener listener = this.stateListener;
    if (listener != null) {
      listener.onDismiss(this, this.msgModel);
    }
    super.dismiss();
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // Listeners hear only key presses, but the timeout restarts on every event, releases included.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      notifyKeyEvent(event);
    }
    scheduleTimeout();
    return super.dispatchKeyEvent(event);
  }
  
  public void setStateListener(StateListener listener)
  {
    this.stateListener = listener;
  }
  
  public void setKeyListener(KeyEventListener listener)
  {
    this.keyListener = listener;
  }
  
  void setupWindow()
  {
    Window window = getWindow();
    if (window != null)
    {
      WindowManager.LayoutParams lp = window.getAttributes();
      // -1 is MATCH_PARENT for both sides, and 0x20 is FLAG_NOT_TOUCH_MODAL, so touches outside
      // the window go to windows behind it.
      lp.width = -1;
      lp.height = -1;
      window.setGravity(Gravity.TOP | Gravity.LEFT);
      lp.flags |= 0x20;
      window.setAttributes(lp);
    }
  }
  
  @Override
  public void show()
  {
    setupWindow();
    super.show();
    
    // Posted after super.show so the delay counts from the moment the window is on screen.
    this.handler.postDelayed(this.timeoutTask, this.delayTime);
    Log.d("iMsg/BaseMsgDialog", "show dialog, delay time = " + this.delayTime);
    if (this.stateListener != null) {
      this.stateListener.onShow(this, this.msgModel);
    }
  }
  
  public void attachActionListener(ActionListener l) {}
  
  // Subclasses that support actions override this.
  public void setActionListener(ActionListener listener)
  {
    throw null;
  }
  
  public void loadContent() {}
  
  public static abstract interface KeyEventListener
  {
    public abstract void onKeyEvent(Dialog dialog, KeyEvent event, MessageInfo msgInfo);
  }
  
  public static abstract interface StateListener
  {
    public abstract void onTimeout(Dialog dialog, MessageInfo msgInfo);
    
    public abstract void onShow(Dialog dialog, MessageInfo msgInfo);
    
    public abstract void onDismiss(Dialog dialog, MessageInfo msgInfo);
  }
  
  public static abstract interface ActionListener
  {
    public abstract void onAction(Dialog dialog, MessageInfo msgInfo, int keyCode);
  }
}
