/*
 * Shows the startup operation image on screen, using the bitmap and model that AdsStartupManager
 * has cached. It fills views that already sit in the given container, then decides whether OK
 * jumps to the promoted content and whether Back skips, and shows the matching tips. The
 * constructor renders at once, and the host then passes key events through handleKeyEvent, which
 * also sends key pingbacks. A jump on OK, a skip on Back, or missing image data ends the screen
 * through callback.onFinished(101, 0).
 */
package com.norlelor.video.app.epg.ads.startup.operateimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.epg.ads.model.StartOperateImageModel;
import com.norlelor.video.app.epg.ads.startup.AdsStartupManager;
import com.norlelor.video.app.epg.ads.startup.StartupAdListener;
import com.norlelor.video.app.epg.home.util.HomeOperateUtil;
import com.norlelor.video.app.epg.widget.ScrollTipView;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.device.DeviceCheckManager;
import com.norlelor.video.lib.share.helper.EPGDataHelper;
import com.norlelor.video.lib.share.helper.PromotionResHelper;
import com.norlelor.video.lib.share.home.data.ResourceOperatePingbackModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class OperateImageShow {
    private StartOperateImageModel operateImageModel;
    private Context context;
    private ViewGroup container;
    private ScrollTipView scrollTipView;
    /**
     * Both flags are set only by showOperateImage and stay false when the image data is missing.
     */
    private boolean isJumpable;
    private boolean canJumpOver;
    private ImageView screenImage;
    private StartupAdListener callback;

    /**
     * showOperateImage runs inside the constructor, so only the callback passed here can receive
     * an early finish caused by missing data. Calling setCallback later affects only later key
     * events.
     */
    public OperateImageShow(Activity activity, ViewGroup vg, ImageView iv, StartupAdListener sc) {
        new Handler(Looper.getMainLooper());
        context = activity;
        container = vg;
        screenImage = iv;
        callback = sc;
        showOperateImage();
    }


    /**
     * The jump happens before onFinished, so the navigation starts while the startup screen is
     * still being closed.
     */
    private void onOperateClick() {
        if (operateImageModel == null) {
            LogUtils.w("StartScreen/-OperateImageShower", "onClick ,start operate image data is null is null");
            return;
        }
        PingBackCollectionFieldUtils.setIncomeSrc("others");

        ResourceOperatePingbackModel operate = new ResourceOperatePingbackModel();
        operate.setS2("startapk");
        operate.setEnterType(13);
        operate.setIncomesrc("others");
        operate.setS1("operation");

        HomeOperateUtil.onClickJump(context, operateImageModel.getEpgData(), operate);
        if (callback != null) {
            callback.onFinished(101, 0);
        }
    }

    /**
     * Events with action 1 (ACTION_UP) are skipped, so each key press posts once, on key down.
     */
    private void sendKeyPingback(KeyEvent event) {
        if (event == null || event.getAction() == 1) {
            return;
        }
        String block;
        EPGData epgData;

        if (operateImageModel != null) {
            epgData = operateImageModel.getEpgData();
        } else {
            epgData = null;
        }

        // A point-type resource overrides the jump state. For example, a non-point resource with
        // isJumpable true gives "start_pic_jump", and with false gives "start_pic".
        if (PromotionResHelper.isPointType(epgData)) {
            block = "point_task";
        } else {
            block = isJumpable ? "start_pic_jump" : "start_pic";
        }
        String r = (operateImageModel != null && isJumpable) ? HomeOperateUtil.getPingbackR(epgData) : "";

        // Key codes: 22 = right, 20 = down, 23/66 = ok
        String rseat = "";
        // For any other key, such as Back, or for a non-down action, rseat stays empty but the
        // pingback is still posted.
        if (event.getKeyCode() == 22 && event.getAction() == 0) {
            rseat = "right";
        }
        if (event.getKeyCode() == 20 && event.getAction() == 0) {
            rseat = "down";
        }
        if ((event.getKeyCode() == 23 || event.getKeyCode() == 66) && event.getAction() == 0) {
            rseat = "ok";
        }
        LogUtils.w("StartScreen/-OperateImageShower", "sendClickPingback");
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "20")
                .add("rt", "i")
                .add("rpage", "start")
                .add("block", block)
                .add("rseat", rseat)
                .add("r", r)
                .build());
    }

    /**
     * Dereferences operateImageModel directly, so it must only run after showOperateImage has
     * checked that the model is non-null.
     */
    private void sendShowPingback() {
        String block;
        EPGData epgData = operateImageModel.getEpgData();
        if (PromotionResHelper.isPointType(epgData)) {
            block = "point_task";
        } else {
            block = isJumpable ? "start_pic_jump" : "start_pic";
        }
        LogUtils.i("StartScreen/-OperateImageShower", "sendShowPingback");

        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", "start")
                .add("block", block)
                .build());

        // Sends a second show event to a different pingback sink, with its own event id and empty
        // s2 to s4 fields.
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams().add("t", "22")
                .add("bstp", "1")
                .add("rpage", "start")
                .add("ce", PingBackUtils.createEventId())
                .add("s2", "")
                .add("s3", "")
                .add("s4", "")
                .build());
    }

    /**
     * The event must be non-null, because its key code is read right after the pingback call. OK
     * and Back (key code 4) return true even when they do nothing, so the host does not handle
     * them too; every other key returns false.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        sendKeyPingback(event);

        if ((event.getKeyCode() == 23 || event.getKeyCode() == 66) && event.getAction() == 0) {
            if (isJumpable) {
                onOperateClick();
            }
            return true;
        }

        if (event.getKeyCode() == 4 && event.getAction() == 0) {
            if (canJumpOver) {
                if (callback != null) {
                    callback.onFinished(101, 0);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * scrollTipView is assigned only when the image data was present, so the null check covers the
     * early-finish path.
     */
    public void stopTips() {
        if (scrollTipView != null) {
            scrollTipView.stop();
        }
    }

    public void setCallback(StartupAdListener sc) {
        callback = sc;
    }

    public void showOperateImage() {
        Bitmap bm = AdsStartupManager.getInstance().getBitmap();
        operateImageModel = AdsStartupManager.getInstance().getOperateImageModel();
        LogUtils.i("StartScreen/-OperateImageShower", new Object[]{"showOperateImage, bitmap = ", bm});
        // Needs a bitmap that is not recycled and a model; if either is missing, the else branch
        // finishes right away instead of showing anything.
        if (bm != null && !bm.isRecycled() && operateImageModel != null) {
            ImageView image = container.findViewById(R.id.epg_screen_pic);
            View adTag = container.findViewById(R.id.epg_tv_ad_badge);
            RelativeLayout tipBackGround = container.findViewById(R.id.epg_startup_tip_background);
            scrollTipView = container.findViewById(R.id.epg_startup_tips);
            TextView tipOk = container.findViewById(R.id.epg_startup_tips_ok);
            TextView tipBack = container.findViewById(R.id.epg_startup_tips_back);

            adTag.setVisibility(View.INVISIBLE);

            image.setImageBitmap(bm);
            image.setVisibility(View.VISIBLE);

            // Jumping needs all three conditions. In the else branch each failed condition is
            // logged on its own, so the log shows every reason at once.
            if (DeviceCheckManager.getInstance().isAuthorized() && HomeOperateUtil.isSupportJump(operateImageModel.getEpgData())
                    && HomeOperateUtil.isSupportResourceType(operateImageModel.getEpgData(), IDynamicResult.OperationImageType.START)) {
                isJumpable = true;
            } else {
                isJumpable = false;
                if (!DeviceCheckManager.getInstance().isAuthorized()) {
                    LogUtils.d("StartScreen/-OperateImageShower", "showOperateImage, device check fail");
                }
                if (!HomeOperateUtil.isSupportJump(operateImageModel.getEpgData())) {
                    LogUtils.d("StartScreen/-OperateImageShower", "showOperateImage, not support jump");
                }
                if (!HomeOperateUtil.isSupportResourceType(operateImageModel.getEpgData(), IDynamicResult.OperationImageType.START)) {
                    LogUtils.d("StartScreen/-OperateImageShower", new Object[]{"showOperateImage, not support type: ", EPGDataHelper.getItemType(operateImageModel.getEpgData())});
                }
            }

            if (HomeOperateUtil.isSupportJumpOver(operateImageModel.getEpgData())) {
                canJumpOver = true;
            } else {
                canJumpOver = false;
                LogUtils.d("StartScreen/-OperateImageShower", "showOperateImage, not support jump over");
            }
            tipOk.setText(Html.fromHtml(ResourceUtil.getStr(R.string.start_screen_tips_ok)));
            tipBack.setText(Html.fromHtml(ResourceUtil.getStr(R.string.start_screen_tips_back)));
            // When both actions are possible, tipBack starts fully transparent and the scroll tip
            // view cycles between the two tips. With only one action, that tip is shown without
            // scrolling.
            if (canJumpOver && isJumpable) {
                tipBack.setAlpha(0);
                tipOk.setVisibility(View.VISIBLE);
                tipBack.setVisibility(View.VISIBLE);
                scrollTipView.setMode(1);
                scrollTipView.setIntervalTime(3000);
                scrollTipView.setDuration(500);
                scrollTipView.start();
            } else if (canJumpOver) {
                tipBack.setVisibility(View.VISIBLE);
            } else if (isJumpable) {
                tipOk.setVisibility(View.VISIBLE);
            } else {
                // With no action possible, the tip background drawable is removed and no tip is
                // made visible.
                tipBackGround.setBackgroundDrawable(null);
            }
            // The passed-in screen image is hidden only after the operation image is in place, so
            // the screen is never blank in between.
            if (screenImage != null) {
                screenImage.setVisibility(View.GONE);
            }
            sendShowPingback();
        } else {
            LogUtils.i("StartScreen/-OperateImageShower", "showOperateImage, bitmap or model is null");
            if (callback != null) {
                callback.onFinished(101, 0);
            }
        }
    }
}
