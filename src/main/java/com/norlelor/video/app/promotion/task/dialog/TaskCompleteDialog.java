/*
 * Shows a full-screen, non-focusable dialog when a task completes, with title text, an image and a
 * countdown taken from the promotion's kv map. Callers set the promotion and task id, then call
 * showWithCompleteImage, which loads the image if a URL exists before calling show. show works out
 * the delay, starts a countdown that polls every 200 ms and advances once per elapsed second, and
 * posts a pingback. The countdown dismisses the dialog when it runs past zero. jumpToTaskPage
 * opens a web page, posts pingbacks and dismisses. dismiss stops the timer and notifies the
 * listener before removing the fragment, and onDestroy releases the loaded bitmap.
 */
package com.norlelor.video.app.promotion.task.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallback;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.GalaCompatDialog;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.home.promotion.InactiveUserEvent;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.rxextend.RxErrorConsumer;
import com.sccngitv.rzd.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class TaskCompleteDialog extends DialogFragment {
    /**
     * Private and never reassigned within this class, so getEventId normally falls through to
     * PingBackUtils.createEventId().
     */
    private static String eventId = "";
    private Bitmap bitmap = null;
    private TextView timeView;
    private TextView tipView;
    private TextView titleView;
    private ImageView imageView;
    private InactiveUserEvent promotion = null;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * In milliseconds. 16000 is only what initViews shows if the view is built before show()
     * replaces it with getDelayTime().
     */
    private long delayTime = 16000;
    /**
     * Incremented in the countdown filter on the computation thread and read on the main thread by
     * the subscriber.
     */
    private int elapsedSeconds = 0;
    private Disposable timerDisposable;
    private String taskId;

    public TaskCompleteDialog() {
    }

    private String getActivityId() {
        // The id is turned into text. An empty string stands in when there is no promotion or
        // position value.
        if (promotion != null && promotion.posValue != null) {
            return promotion.posValue.activityId + "";
        }

        return "";
    }

    public static String getEventId() {
        // Falls back to PingBackUtils.createEventId() whenever eventId is empty.
        return TextUtils.isEmpty(eventId) ? PingBackUtils.createEventId() : eventId;
    }

    private long getDelayTime() {
        // delayShowTime is read as whole seconds. A missing or non-numeric value keeps 15 s, and
        // one extra second is added on return: "10" gives 11000 ms and "" gives 16000 ms.
        String delayTimeText = getKvValue("delayShowTime");
        long time = 15 * 1000;
        try {
            time = Integer.parseInt(delayTimeText) * 1000;
        } catch (Exception e) {
            LogUtils.i("TaskCompleteDialog", "getDelayTime parse int error: ", e.toString());
        }
        LogUtils.i("TaskCompleteDialog", "delayTimeText: ", delayTimeText, ", time: ", time);
        return time + 1000;
    }

    private String getCompleteImageUrl() {
        return getKvValue("completeImg");
    }

    private String getCompleteJumpUrl() {
        return getKvValue("completeJump");
    }

    private String getRpage() {
        // On the album detail activity both rpage and tab source are reported as "detail";
        // elsewhere they come from PingBackUtils.
        if (AppRuntimeEnv.get().getActivity() != null
                && AppRuntimeEnv.get().getActivity().getLocalClassName().contains("AlbumDetailActivity")) {
            return "detail";
        }
        return PingBackUtils.getRpage();
    }

    private String getTabSrc() {
        if (AppRuntimeEnv.get().getActivity() != null
                && AppRuntimeEnv.get().getActivity().getLocalClassName().contains("AlbumDetailActivity")) {
            return "detail";
        }
        return PingBackUtils.getTabSrc();
    }

    private String getCompleteText() {
        return getKvValue("completeText");
    }

    private String getKvValue(String key) {
        // Never returns null: a missing promotion, position value, kv map or key all give "".
        if (promotion != null && promotion.posValue != null && promotion.posValue.kv != null && promotion.posValue.kv.get(key) != null) {
            return promotion.posValue.kv.get(key);
        }

        return "";
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        LogUtils.i("TaskCompleteDialog", "onCancel");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new GalaCompatDialog(getActivity(), getTheme());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a_promotion_layout_task_complete_dialog, container, false);
        // The window is marked not focusable, so key input goes to whichever window behind it has
        // focus. Outside touches are ignored, but the fragment stays cancelable.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(true);

        if ((getDialog() != null) && (getDialog().getWindow() != null)) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bitmap reference is released once the dialog is destroyed.
        if (bitmap != null) {
            ImageUtils.releaseBitmapReference(bitmap);
            bitmap = null;
        }
    }

    @Override
    public void dismiss() {
        LogUtils.i("TaskCompleteDialog", "onDismiss");
        // The timer is disposed first so no further tick can call dismiss again or update the
        // text. The listener gets null rather than a DialogInterface. The fragment itself is only
        // dismissed while its activity is alive and attached.
        RxErrorConsumer.disposeQuietly(timerDisposable);
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
        if (this.getActivity() != null && getFragmentManager() != null && !this.getActivity().isFinishing()) {
            super.dismiss();
        }
    }

    protected void initViews(View v) {
        titleView = v.findViewById(R.id.a_promotion_tv_title);
        tipView = v.findViewById(R.id.a_promotion_tv_tip);
        timeView = v.findViewById(R.id.a_promotion_tv_time);
        imageView = v.findViewById(R.id.a_promotion_img);
        timeView.setText("" + delayTime / 1000);
        // The LED asset font is only applied when the function mode supports font settings;
        // otherwise the layout's typeface stays.
        if (FunctionModeTool.get().isSupportFontSetting()) {
            Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/UnidreamLED.ttf");
            timeView.setTypeface(typeFace);
        }

        timeView.setTextColor(Color.parseColor("#FFB400"));
        tipView.setText("按【菜单键】立即领取");
        Spannable span = new SpannableString(tipView.getText());
        // Colours characters 1 up to 6 (end exclusive) of the tip, the bracketed key name, in the
        // same amber as the countdown.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB400")), 1, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(span);
        // Covers the case where the image loaded before the view existed. When the view already
        // exists, onSuccess sets the image directly.
        if (bitmap != null) {
            this.imageView.setImageBitmap(bitmap);
        }

        // The title is only overridden when completeText is non-empty, so the layout's own title
        // remains otherwise.
        if (!TextUtils.isEmpty(getCompleteText()))
            titleView.setText(getCompleteText());
    }

    public void jumpToTaskPage() {
        // Routes to the common web page with the completeJump URL, a from tag of "sytc_sign_" plus
        // the activity id, and business params built from the position value (null without a
        // promotion).
        ARouter.getInstance().build("/web/common")
                .withString("pageUrl", getCompleteJumpUrl())
                .withString("from", "sytc_sign_" + getActivityId())
                .withString("businessParams", WebUtils.generateBusinessParams("distributionActivity", "activityDetail", promotion == null ? null : promotion.posValue))
                .navigation(getActivity());
        LogUtils.i("TaskCompleteDialog", "goto task promotion page, pageUrl = ", getCompleteJumpUrl());
        // Posts the t=20 pingbacks, then dismiss stops the countdown and notifies the listener.
        sendShowPingback();
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The countdown starts here when show is called, not when the view is created, and uses
        // the delay computed just after super.show.
        super.show(manager, tag);
        delayTime = getDelayTime();
        startCountdown();
        // Sends the t=21 pingbacks at show time.
        sendDismissPingback();
    }

    public TaskCompleteDialog setPromotionAndTask(InactiveUserEvent promotion, String taskId) {
        this.promotion = promotion;
        this.taskId = taskId;
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void showWithCompleteImage(FragmentManager manager, String tag) {
        // Passes the completeImg URL from the kv map; an empty value makes the dialog show without
        // an image.
        showWithImage(getCompleteImageUrl(), manager, tag);
    }

    private void showWithImage(String url, FragmentManager manager, String tag) {
        try {
            // The dialog is shown on every path: with the bitmap on success, without it on load
            // failure or an empty URL, and also if starting the load throws.
            if (!TextUtils.isEmpty(url)) {
                ImageProviderApi.getImageProvider().loadImage(new ImageRequest(url), new IImageCallback() {
                    public void onFailure(ImageRequest imageRequest, final Exception e) {
                        Log.e("TaskCompleteDialog", "onFailure imageRequest = " + imageRequest, e);
                        TaskCompleteDialog.this.show(manager, tag);
                    }

                    public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                        // The bitmap is kept so initViews can apply it later and onDestroy can
                        // release it.
                        TaskCompleteDialog.this.bitmap = bitmap;
                        if (TaskCompleteDialog.this.imageView != null) {
                            TaskCompleteDialog.this.imageView.setImageBitmap(bitmap);
                        }
                        TaskCompleteDialog.this.show(manager, tag);
                    }
                });
            } else {
                this.show(manager, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.show(manager, tag);
        }
    }

    private void sendShowPingback() {
        // Two records share the block and task id. The first goes to LongYuan with the tab source
        // as rpage; the second goes to the mirror with getRpage and the event id, activity code
        // and position fields.
        PingBackParams stage = new PingBackParams();
        stage.add("t", "20")
                .add("rpage", getTabSrc())
                .add("block", "mission_completed_reminder")
                .add("rseat", getActivityId())
                .add("c1", taskId);

        PingBack.getInstance().postPingBackToLongYuan(stage.build());
        PingBackParams stage2 = new PingBackParams();
        stage2.add("t", "20")
                .add("rpage", getRpage())
                .add("block", "mission_completed_reminder")
                .add("rseat", getActivityId())
                .add("c1", taskId)
                .add("ce", getEventId())
                .add("activitycode", getActivityId())
                .add("taskid", taskId)
                .add("position", "0")
                .add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(stage2.build());
    }

    private void sendDismissPingback() {
        // Same split as the show pingback, but with t=21. The first record puts the tab source in
        // qtcurl, the activity id in c1 and the task id in qpid.
        PingBackParams stage = new PingBackParams();
        stage.add("t", "21")
                .add("qtcurl", getTabSrc())
                .add("block", "mission_completed_reminder")
                .add("c1", getActivityId())
                .add("qpid", taskId);
        PingBack.getInstance().postPingBackToLongYuan(stage.build());
        PingBackParams stage2 = new PingBackParams();
        stage2.add("t", "21")
                .add("rpage", getRpage())
                .add("block", "mission_completed_reminder")
                .add("ce", getEventId())
                .add("activitycode", getActivityId())
                .add("taskid", taskId)
                .add("position", "0")
                .add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(stage2.build());
    }

    private void startCountdown() {
        final long startTime = SystemClock.elapsedRealtime();
        // Polling every 200 ms against elapsedRealtime keeps the count tied to real elapsed time.
        // Each tick advances at most one second, so after a stall the count catches up one second
        // per tick.
        timerDisposable = Observable.interval(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                // lets a tick through once per elapsed second
                .filter(new Predicate<Long>() {

                    public boolean test(Long aLong) {
                        // Passes once the time since start reaches the next whole second minus 10
                        // ms of slack. At 1000 ms with elapsedSeconds 0, the offset is 0, so the
                        // tick passes and the count becomes 1. At 1200 ms the offset is -800, so
                        // the tick is dropped.
                        long offset = SystemClock.elapsedRealtime() - startTime - (elapsedSeconds + 1) * 1000;
                        if (-10 < offset) {
                            elapsedSeconds++;
                            return true;
                        }

                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Dismisses one second after showing 0. With an 11000 ms delay the text
                        // runs 11 down to 0, then at elapsedSeconds 12 the remainder is -1 and
                        // dismiss fires. The text is still set to -1 after that call.
                        if (delayTime / 1000 - elapsedSeconds < 0) {
                            Log.i("TaskCompleteDialog", "time out, dismiss");
                            dismiss();
                        }
                        timeView.setText(delayTime / 1000 - elapsedSeconds + "");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.i("TaskCompleteDialog", "on error, dismiss");
                        // On a stream error it only dismisses if the dialog is currently showing.
                        if (getDialog() != null && getDialog().isShowing()) {
                            dismiss();
                        }
                    }
                });
    }

}
