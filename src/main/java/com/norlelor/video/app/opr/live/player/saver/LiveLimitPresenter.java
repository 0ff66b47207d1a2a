/*
 * Times and shows a screen-saver prompt during full-screen live playback. The live-saver JSON from
 * the dynamic data provider sets a daily window and an idle interval. restartTimer schedules an
 * image download two minutes before the interval ends and a dialog request when it ends, but only
 * if that end falls inside the window. The request goes out through DialogCallback, and the caller
 * then calls showDialog. showDialog runs a 30-second countdown on the same handler. At zero the
 * dialog dismisses itself and the screen-saver page opens; a manual dismissal restarts the timer
 * instead.
 */
package com.norlelor.video.app.opr.live.player.saver;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.app.opr.live.pingback.ScreenSaverPingBack;
import com.norlelor.video.app.opr.live.screensaver.dialog.GlobalScreenSaverDialog;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveLimitPresenter implements ScreenSaverPresenter
{
    /**
     * Exclusive upper bound on the configured enter minutes, so valid values run from 1 to 1439.
     */
    private static final int MAX_ENTER_MINUTES = 1440;
    private static final int COUNTDOWN_SECOND = 30;
    private static final int ACTION_START_DOWNLOAD_IMAGE = 100;
    private static final int ACTION_POST_DIALOG = 101;
    private static final int ACTION_DIALOG_COUNTDOWN = 102;

    private static final String TAG = "Live/LiveLimitPresenter";
    private static final long MILLI_MINUTE_TIME = 60 * 1000L;
    /**
     * Lead time for the image download. With a 10-minute interval, the download fires at 480000 ms
     * and the dialog at 600000 ms.
     */
    private static final long SHOW_IMAGE_TIME = 2 * MILLI_MINUTE_TIME;

    /**
     * Holds the presenter weakly, so queued messages do not keep it alive. A message that arrives
     * after the presenter is collected is dropped with an error log.
     */
    private static class PresenterHandler extends MonitorHandler
    {
        private final WeakReference<LiveLimitPresenter> presenterRef;

        public PresenterHandler(LiveLimitPresenter liveLimitPresenter)
        {
            presenterRef = new WeakReference<>(liveLimitPresenter);
        }

        @Override
        public void handleMessage(Message msg)
        {
            LiveLimitPresenter presenter = this.presenterRef.get();
            if (presenter == null)
            {
                LiveLog.errorLog(TAG, "LiveLimitPresenter is null");
                return;
            }

            int countdownSecond;
            switch (msg.what)
            {
                case ACTION_START_DOWNLOAD_IMAGE:
                    presenter.downloadScreenSaverImage();
                    break;
                case ACTION_POST_DIALOG:
                    presenter.notifyPostDialog();
                    break;
                case ACTION_DIALOG_COUNTDOWN:
                    // arg1 carries the seconds left. Each tick shows the value and queues the next
                    // one, one lower, after 1000 ms. So showDialog's 30 appears at once, 1 appears
                    // after 29 s, and 0 at 30 s triggers the auto dismissal.
                    countdownSecond = msg.arg1;
                    if (countdownSecond > 0)
                    {
                        presenter.showCountdown(countdownSecond);
                        presenter.sendCountdownMessage(ACTION_DIALOG_COUNTDOWN, countdownSecond - 1,
                                1000L);
                    }
                    else
                    {
                        presenter.setAutoDismiss(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // shared by all presenters, kept from the last valid configuration
    private static long intervalMillis = MILLI_MINUTE_TIME * 5;

    private PresenterHandler handler;
    private DialogCallback callback;

    private GlobalScreenSaverDialog dialog;

    private String startTime;
    private String endTime;
    /**
     * True only when the configuration parses with valid times and the build enables screen
     * savers. It is set only from the constructor, so restartTimer does nothing for the whole life
     * of a presenter built without it.
     */
    private boolean supportScreenSaver;

    public LiveLimitPresenter()
    {
        handler = new PresenterHandler(LiveLimitPresenter.this);
        initLiveSaverData();
    }

    private void downloadScreenSaverImage()
    {
        LogUtils.d(TAG, "downloadImage");
        ScreenSaverCreator.getIScreenSaver().startDownloadImage();
    }

    private void initLiveSaverData()
    {
        String liveSaverData = GetInterfaceTools
                .getIDynamicQDataProvider().getDynamicQDataModel().getLiveSaver();
        LogUtils.d(TAG, "initLiveSaverData : ", liveSaverData);
        // An empty value and the literal text null both count as no configuration.
        if (!TextUtils.isEmpty(liveSaverData) && !"null".equals(liveSaverData))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(liveSaverData);
                startTime = jsonObject.optString("start", "");
                endTime = jsonObject.optString("end", "");
                // Read into a local first, so an invalid value keeps the previous shared interval.
                long enterMinutes = jsonObject.optLong("enter", 0L);

                // Times must be exactly four characters to match the HHmm strings they are
                // compared with. For example, start 2200, end 0600 and enter 10 pass, while enter
                // 0 or 1440 fails and leaves supportScreenSaver false.
                boolean isTimeError = startTime.length() != 4 || endTime.length() != 4
                        || enterMinutes <= 0L || enterMinutes >= MAX_ENTER_MINUTES;
                if (!isTimeError)
                {
                    intervalMillis = enterMinutes * MILLI_MINUTE_TIME;
                    supportScreenSaver = Project.getInstance().getBuild().isIsSupportScreenSaver();
                    LogUtils.d(TAG, "isIsSupportScreenSaver : ", supportScreenSaver);
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
                supportScreenSaver = false;
            }
        }
        else
        {
            supportScreenSaver = false;
        }
    }

    private boolean isInShowTimeRange()
    {
        // Tests the time the dialog would appear, which is now plus the interval, not the current
        // time. Formatting it as a 24-hour HHmm string makes string comparison order it like clock
        // time.
        String showTime = new SimpleDateFormat("HHmm", Locale.getDefault()).format(
                new Date(LiveUtils.getCurrentTimeMillis() + intervalMillis));
        LiveLog.infoLog(TAG,
                " showTime:", showTime, " startTime:", startTime, " endTime: ", endTime);

        boolean currentInInterval = false;

        // If start is not after end, the window falls within one day and includes both ends.
        // Otherwise it crosses midnight and matching either side is enough: with 2200 to 0600,
        // show times of 2330 and 0500 are inside, while 1200 is outside.
        if (startTime.compareTo(endTime) <= 0)
        {
            if (startTime.compareTo(showTime) <= 0 && endTime.compareTo(showTime) >= 0)
            {
                currentInInterval = true;
            }
        }
        else
        {
            if (startTime.compareTo(showTime) <= 0 || endTime.compareTo(showTime) >= 0)
            {
                currentInInterval = true;
            }
        }

        return currentInInterval;
    }

    private void notifyPostDialog()
    {
        // No dialog is requested when the screen saver reports it cannot show, which the log ties
        // to having no images. With no callback set, the request is simply dropped.
        if (!ScreenSaverCreator.getIScreenSaver().isSupportScreenSaverShow())
        {
            LogUtils.d(TAG, "no support screen saver show,screensaver image size is 0");
            return;
        }
        if (callback != null)
        {
            callback.postDialog();
        }
    }

    private void sendCountdownMessage(int action, int arg1, long delay)
    {
        Message message = handler.obtainMessage();
        message.what = action;
        message.arg1 = arg1;
        this.handler.sendMessageDelayed(message, delay);
    }

    private void navigateToScreenSaver(Context context)
    {
        ARouter.getInstance().build("/opr/live/ScreenSaver").navigation(context);
        ScreenSaverPingBack.sendScreenSaver();
    }

    @Override
    public void release()
    {
        // Drops the callback and detaches the dialog listener before dismissing. It then removes
        // every queued message, countdown included, so nothing this presenter scheduled runs
        // afterward.
        callback = null;
        if (dialog != null)
        {
            dialog.setListener(null);
            dialog.dismiss();
            dialog = null;
        }

        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setAutoDismiss(boolean autoDismiss)
    {
        if (dialog == null)
        {
            return;
        }

        // The countdown calls this with true when it reaches zero. With no dialog, such as after
        // release, the call does nothing.
        dialog.dismissWithResult(autoDismiss);
    }

    @Override
    public void restartTimer()
    {
        if (!supportScreenSaver)
        {
            LogUtils.d(TAG, "no support screenSaver");
            return;
        }

        LogUtils.d(TAG, "restart");
        if (handler != null)
        {
            // Pending download and dialog messages are removed before the range check, so a call
            // outside the window still cancels any earlier schedule.
            handler.removeMessages(ACTION_START_DOWNLOAD_IMAGE);
            handler.removeMessages(ACTION_POST_DIALOG);

            if (!isInShowTimeRange())
            {
                LogUtils.d(TAG, "show saver time is not in the interval.");
                return;
            }

            // Both delays come from the shared interval. With an interval of two minutes or less,
            // the download delay is zero or negative.
            handler.sendEmptyMessageDelayed(ACTION_START_DOWNLOAD_IMAGE, intervalMillis - SHOW_IMAGE_TIME);
            handler.sendEmptyMessageDelayed(ACTION_POST_DIALOG, intervalMillis);
        }
    }

    @Override
    public boolean isDialogShowing()
    {
        if (dialog != null)
        {
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public void changeScreenMode(boolean isFullScreen)
    {
        LogUtils.d(TAG, "changeScreenMode :", isFullScreen);
        // Leaving full screen cancels the pending download and dialog but not a countdown that is
        // already running.
        if (isFullScreen)
        {
            resumeScreenSaverTimer();
        }
        else
        {
            stop();
        }
    }

    @Override
    public void showDialog(final Context context)
    {
        dialog = new GlobalScreenSaverDialog(context);
        dialog.setOkButton(ResourceUtil.getStr(R.string.a_oprlive_live_saver_tip),
                ResourceUtil.getStr(R.string.a_oprlive_live_saver_ok_tip));
        dialog.setListener(new GlobalScreenSaverDialog.DismissListener()
        {
            @Override
            public void onResult(boolean isAutoDismiss)
            {
                LogUtils.d(TAG, "dialog isAutoDismiss :", isAutoDismiss);
                // Auto dismissal opens the screen-saver route and sends a ping back, while a user
                // dismissal starts a fresh interval. Either way, the remaining countdown ticks are
                // cancelled.
                if (isAutoDismiss)
                {
                    onAutoDismiss(context);
                }
                else
                {
                    restartTimer();
                }
                handler.removeMessages(ACTION_DIALOG_COUNTDOWN);
            }
        });
        dialog.show();
        sendCountdownMessage(ACTION_DIALOG_COUNTDOWN, COUNTDOWN_SECOND, 0);
        LogUtils.d(TAG, "弹窗了");

    }

    @Override
    public void setCallback(DialogCallback callback)
    {
        this.callback = callback;
    }

    public void showCountdown(int arg1)
    {
        if (this.dialog == null)
        {
            return;
        }
        String countdown = String.format(Locale.getDefault(),
                ResourceUtil.getResource().getString(R.string.a_oprlive_live_saver_tip), arg1);
        this.dialog.setContentText(countdown);
    }

    public void onAutoDismiss(Context context)
    {
        navigateToScreenSaver(context);
    }

    public void resumeScreenSaverTimer()
    {
        restartTimer();
    }

    @Override
    public void stop()
    {
        LogUtils.d(TAG, "stop");
        if (handler != null)
        {
            // Only the timer messages are removed; the handler and dialog stay usable, so
            // restartTimer can schedule again.
            handler.removeMessages(ACTION_START_DOWNLOAD_IMAGE);
            handler.removeMessages(ACTION_POST_DIALOG);
        }
    }

}
