/*
 * Shows an image-type giant-screen ad through the GiantAdRenderer calls. The constructor prepares
 * the card view, show() and hide() start and stop the card countdown, key presses become click
 * pingbacks, and clicks open the ad's jump target. The GiantAdItem presenter supplies the jump
 * action, click type and cover drawable, and it also receives the ad SDK start event. The static
 * GiantAdItem.adStartAllowed flag is state shared with other code: the first show() that finds it
 * true clears it, so the show pingbacks and the SDK start event go out once per set of the flag.
 * Pingbacks go to two endpoints, and their block and ctp codes are chosen from the presenter's
 * click type.
 */
package com.norlelor.video.app.epg.giantscreen.oldgiant;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.app.epg.giantscreen.model.GiantScreenAdData;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.pingback.HomeAdPingbackModel;
import com.norlelor.video.lib.share.pingback.HomePingbackUtils;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norvabex.ads.constants.AdEvent;
import com.norvabex.ads.constants.EventProperty;

import java.util.HashMap;
import java.util.Map;

public class ImageAdItem implements GiantAdRenderer {
    private Context context;
    private GiantAdCardView view;
    /**
     * Presenter that answers hasJumpAction, getAdClickType and getCoverDrawable and forwards ad
     * SDK events; every pingback and click path reads it.
     */
    private GiantAdItem presenter;
    private GiantScreenAdData adData;

    public ImageAdItem(GiantScreenAdData giantScreenAdData, GiantAdCardView giantAdCardView, Context context, GiantAdItem giantAdItem) {
        adData = giantScreenAdData;
        view = giantAdCardView;
        this.context = context;
        presenter = giantAdItem;
        // The card view is configured here, at construction, before show() or hide() can touch its
        // countdown.
        view.setView(0);
    }

    private void updateCountDown(boolean status) {
        view.setCountDownSeconds(status);
    }

    private String getBlockName() {
        // Without a jump action the block is the plain image name. With one, the click type picks
        // the suffix, so a VIDEO click type yields ad_imax_pic_jump_play.
        if (presenter.hasJumpAction()) {
            String blockName;
            switch (presenter.getAdClickType()) {
                case DEFAULT:
                    blockName = "ad_jump_defalt";
                    break;
                case H5:
                    blockName = "ad_imax_pic_jump_h5";
                    break;
                case IMAGE:
                    blockName = "ad_imax_pic_jump_pic";
                    break;
                case VIDEO:
                    blockName = "ad_imax_pic_jump_play";
                    break;
                case PLAY_LIST:
                    blockName = "ad_imax_pic_jump_plid";
                    break;
                case CAROUSEL:
                    blockName = "ad_imax_pic_jump_carousel";
                    break;

                // Any click type not listed above falls back to NA and is logged, so the pingback
                // is still sent.
                default:
                    blockName = "NA";
                    LogUtils.i("GiantScreen/-ImageAdItem", "unsupported click type");
                    break;
            }
            return blockName;
        }
        return "ad_imax_pic";
    }

    /**
     * Maps the click type the same way getBlockName does, but for the ctp field. No jump action
     * gives 911, a VIDEO click type gives 916, and H5 gives an empty string rather than a code.
     */
    private String getCtpCode() {
        if (presenter.hasJumpAction()) {
            String ctp;
            switch (presenter.getAdClickType()) {
                case DEFAULT:
                    ctp = "912";
                    break;
                case H5:
                    ctp = "";
                    break;
                case IMAGE:
                    ctp = "914";
                    break;
                case VIDEO:
                    ctp = "916";
                    break;
                case PLAY_LIST:
                    ctp = "915";
                    break;
                case CAROUSEL:
                    ctp = "917";
                    break;

                default:
                    ctp = "NA";
                    LogUtils.i("GiantScreen/-ImageAdItem", "unsupported click type");
                    break;
            }
            return ctp;
        }
        return "911";
    }

    private void sendClickPingback(KeyEvent event) {
        LogUtils.i("GiantScreen/-ImageAdItem", "send image ad click pingback.");
        // Only these ten key codes produce a click pingback, and any other key is ignored. BACK
        // and ESCAPE both map to back, and ENTER and DPAD_CENTER both map to ok.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            String rseat = "";
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                rseat = "down";
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                rseat = "right";
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                rseat = "back";
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                rseat = "left";
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                rseat = "up";
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                rseat = "ok";
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                rseat = "voice_turn_up";
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                rseat = "voice_turn_down";
            }
            // When adData is null nothing is posted, even though rseat was already chosen; td is
            // read from adData.interfaceCostTime.
            if (adData != null) {
                PingBackParams params = new PingBackParams();
                // This first record for the key press goes to postPingBackToLongYuan with t=20.
                // isact is 1 only when the presenter has a jump action.
                params.add("t", "20")
                        .add("rt", "i")
                        .add("rpage", "ad_imax")
                        .add("block", getBlockName())
                        .add("rt", "i")
                        .add("isact", presenter.hasJumpAction() ? "1" : "0")
                        .add("continue", GiantAdManager.getInstance().getStateCode())
                        .add("td", String.valueOf(adData.interfaceCostTime))
                        .add("rseat", rseat);
                PingBack.getInstance().postPingBackToLongYuan(params.build());

                PingBackParams pingBackParams = new PingBackParams();
                // This second record for the same key press goes to the mirror endpoint. It
                // carries the current tab name from HomePingbackUtils and the ctp code, and sends
                // empty c1, r and pbv.
                pingBackParams.add("t", "20")
                        .add("bstp", "1")
                        .add("rpage", "pt_tab_" + HomePingbackUtils.mTabName)
                        .add("block", "ad_imax")
                        .add("ctp", getCtpCode())
                        .add("rseat", rseat)
                        .add("c1", "")
                        .add("r", "")
                        .add("pbv", "");
                PingBack.getInstance().postQYPingbackToMirror(pingBackParams.build());
            }
        }
    }

    /**
     * Unlike the click path this does not check adData, so a null adData throws when "td" is
     * built. It is called only from show(), which checks adData before this call.
     */
    private void sendShowPingback() {
        LogUtils.i("GiantScreen/-ImageAdItem", "send image ad show pingback.");
        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", "ad_imax")
                .add("block", getBlockName())
                .add("isact", "NA")
                .add("continue", GiantAdManager.getInstance().getStateCode())
                .add("td", String.valueOf(adData.interfaceCostTime));
        PingBack.getInstance().postPingBackToLongYuan(params.build());

        // Each show posts three records: one t=21 to LongYuan, plus a t=21 and a t=22 to the
        // mirror. Each mirror record calls createEventId separately.
        PingBackParams pingBackParams = new PingBackParams();
        pingBackParams.add("t", "21")
                .add("bstp", "1")
                .add("rpage", "pt_tab_" + HomePingbackUtils.mTabName)
                .add("block", "ad_imax")
                .add("ctp", getCtpCode())
                .add("ce", PingBackUtils.createEventId());
        PingBack.getInstance().postQYPingbackToMirror(pingBackParams.build());

        PingBackParams pingBackParamsQidan = new PingBackParams();
        pingBackParamsQidan.add("t", "22")
                .add("bstp", "1")
                .add("rpage", "pt_tab_" + HomePingbackUtils.mTabName)
                .add("ce", PingBackUtils.createEventId())
                .add("s2", "")
                .add("s3", "")
                .add("s4", "");
        PingBack.getInstance().postQYPingbackToMirror(pingBackParamsQidan.build());
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
        // Key handling here only reports the press; this renderer changes no state and performs no
        // navigation itself.
        sendClickPingback(event);

    }

    @Override
    public boolean isVideo() {
        // Always false, because this renderer shows a still image.
        return false;
    }

    @Override
    public void show() {
        // Only the first show is reported to the ad SDK
        if (GiantAdItem.adStartAllowed) {
            LogUtils.i("GiantScreen/-ImageAdItem", "send to ad sdk first play.");
            // The flag is cleared before anything is sent, so a later show() that reads the same
            // static flag skips both the pingbacks and the SDK start event.
            GiantAdItem.adStartAllowed = false;
            if (adData != null) {
                sendShowPingback();
            }
            // The SDK start event is sent only when renderType is 0, tagged with cache-creative 0
            // and a real render type of image.
            if (adData != null && adData.renderType == 0) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put(EventProperty.KEY_CACHE_CREATIVE.value(), "0");
                params.put(EventProperty.KEY_REAL_RENDER_TYPE.value(), "image");
                presenter.sendAdEventWithParams(AdEvent.AD_EVENT_START, params);
            }
        }
        // The countdown restarts on every show, whether or not the first-show reports were sent.
        updateCountDown(true);
    }

    @Override
    public void hide() {
        // Stops the card countdown through the same view call that show() uses with true.
        updateCountDown(false);
    }

    @Override
    public void showFrame() {

    }

    @Override
    public void showPreview(boolean isNeedShowIndicator) {
        // The cover is set only when the indicator is requested; otherwise the view is left
        // unchanged.
        if (isNeedShowIndicator) {
            view.setCoverImage(presenter.getCoverDrawable());
        }
    }

    @Override
    public void onClick(View v) {
        if (adData == null) {
            LogUtils.w("GiantScreen/-ImageAdItem", "onClick, ad click info is null!");
            return;
        }
        // Without a jump action a click does nothing. With one, the model tags each possible
        // target (H5, play list, video, carousel) with ad_jump and the current tab, so whichever
        // target the jumpModel leads to gets its source fields. The income source is set to others
        // before the jump is dispatched.
        if (presenter.hasJumpAction()) {
            HomeAdPingbackModel model = new HomeAdPingbackModel();
            model.setH5EnterType(16);
            model.setH5From("ad_jump");
            model.setH5TabSrc("tab_" + PingBackUtils.getTabName());
            model.setPlFrom("ad_jump");
            model.setPlTabSrc("tab_" + PingBackUtils.getTabName());
            model.setVideoFrom("ad_jump");
            model.setVideoTabSource("tab_" + PingBackUtils.getTabName());
            model.setVideoBuySource("");
            model.setCarouselFrom("ad_jump");
            model.setCarouselTabSource("tab_" + PingBackUtils.getTabName());
            PingBackCollectionFieldUtils.setIncomeSrc("others");
            GetInterfaceTools.getIAdProcessingUtils().onClickAd(context, adData.jumpModel, model, null);
        }
    }

    @Override
    public void shakeAlternateTips() {
        // Delegates straight to the card view.
        view.shakeAlternateTips();
    }
}
