/*
 * Drives the subscribe button on an album detail screen: it shows or hides and restyles the
 * button, and when the subscribe action starts it checks WeChat binding before adding or removing
 * a subscription. checkSubscribeState starts the flow with a check by account uid when logged in,
 * falling back to a check by device id. A bound result leads to toggleSubscribe, which reads the
 * detail view model's pending-request flag as the subscribed state and calls addSubscribe or
 * cancelSubscribe. Those request callbacks set the flag and post toasts through a main-looper
 * Handler, which release() clears.
 */
package com.norlelor.video.app.albumdetail.buttons;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.result.SubcribeResult;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.albumdetail.banner.ButtonPanel.FocusPathCallback;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.pingback.DetailPingBackUtils;
import com.norlelor.video.app.albumdetail.guide.GuideFactory;
import com.norlelor.video.app.albumdetail.guide.GuideManager;
import com.norlelor.video.app.albumdetail.utils.DetailTools;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ExpandTextView;
import com.norlelor.video.lib.share.common.widget.PopupWindowHelper;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.detail.DetailOuter;
import com.norlelor.video.lib.share.data.focus.FocusCondition;
import com.norlelor.video.lib.share.ifimpl.pokemon.PokemonTagConfig;
import com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.BindWechatStatusCallback;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.system.preference.SystemPreferences;
import com.norlelor.video.lib.share.controller.HostContext;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.sccngitv.rzd.R;

public class RemindButtonUtil implements FocusCondition {

    private static final String TAG = "DetailUpdateRemindButtonUtil";
    private Activity activity;
    private IPingbackContext pingbackContext;
    private ExpandTextView textView;
    private FocusPathCallback listener;
    private GuideFactory guideTipHelper;
    /**
     * Bound to the main looper so request callbacks can show toasts on the UI thread; release()
     * empties its queue.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public RemindButtonUtil(HostContext context, ExpandTextView btn, GuideManager manager, FocusPathCallback callback) {
        this.activity = context.getActivity();
        this.pingbackContext = context.getPingbackContext();
        this.textView = btn;
        this.listener = callback;
        // The guide popup is created once per button here and reused by showGuide and
        // dismissGuide.
        this.guideTipHelper = manager.createSubscribeGuide(btn);
    }

    @Override
    public boolean isMet() {
        // Always false, so this button is never chosen as a focus target through the
        // FocusCondition check.
        return false;
    }

    /**
     * Sends an add-subscription request for album.qpId. When subscProfile is true (logged in), it
     * passes the account uid and an empty channel id. Otherwise it passes an empty uid and the
     * passport id from TVApiConfig. On success the view model's pending-request flag becomes true,
     * so the next toggleSubscribe cancels instead. The "alreadybound" pingback is sent only when
     * fromDeviceId is true. On failure the flag is left unchanged and only a toast is shown.
     */
    private void addSubscribe(final Album album, boolean subscProfile, final boolean fromDeviceId) {
        DetailOuter request = new DetailOuter();
        String albumId = album.qpId;
        String channelId = "";
        if (subscProfile) {
            // The uid is read at request time, so it reflects whichever account is logged in when
            // the action happens.
            String uid = GetInterfaceTools.getIGalaAccountManager().getUID();
            request.addSubcribe(new Observer<SubcribeResult, ApiException>() {
                @Override
                public void onSubscribe(Observable observable) {

                }

                @Override
                public void onComplete(SubcribeResult subcribeResult) {
                    LogUtils.i(TAG, "addSubsctibe successful");
                    // This flag is the subscribed state that toggleSubscribe and the bind-check
                    // pingbacks read.
                    DetailDataManager.getViewModel(activity).setPendingRequest(true);
                    if (fromDeviceId) {
                        DetailPingBackUtils.sendUpdateNoticePingback("alreadybound", "detail");
                    }
                    // Posted through the main-looper handler so the toast runs on the UI thread
                    // whichever thread delivers onComplete.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IQToast.showText(R.string.a_albumdetail_add_subscribe_sucessful_toast, 2000);
                        }
                    });
                }

                @Override
                public void onError(ApiException e) {
                    LogUtils.i(TAG, "addSubsctibe error");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IQToast.showText(R.string.a_albumdetail_failed_subscribe_toast, 2000);
                        }
                    });
                }
            }, albumId, uid, channelId, false);
        } else {
            // This branch is for when the user is not logged in; its callbacks behave like the
            // branch above, and only the request arguments differ.
            request.addSubcribe(new Observer<SubcribeResult, ApiException>() {
                @Override
                public void onSubscribe(Observable observable) {

                }

                @Override
                public void onComplete(SubcribeResult subcribeResult) {
                    LogUtils.i(TAG, "addSubsctibe successful");
                    DetailDataManager.getViewModel(activity).setPendingRequest(true);
                    if (fromDeviceId) {
                        DetailPingBackUtils.sendUpdateNoticePingback("alreadybound", "detail");
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IQToast.showText(R.string.a_albumdetail_add_subscribe_sucessful_toast, 2000);
                        }
                    });
                }

                @Override
                public void onError(ApiException e) {
                    LogUtils.i(TAG, "addSubsctibe error");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IQToast.showText(R.string.a_albumdetail_failed_subscribe_toast, 2000);
                        }
                    });
                }
            }, albumId, "", TVApiConfig.get().getPassportId(), false);
        }
    }

    /**
     * When the device is bound, this toggles with fromDeviceId true, so toggleSubscribe sends the
     * "1" click pingback. When it is not bound, it sends a "0" click pingback with the current
     * flag and asks for the bind QR code. On an exception it only sends the "0" pingback: no QR
     * code is shown and nothing is toggled.
     */
    private void checkWeChatBindByDeviceId(final Album album) {
        GetInterfaceTools.getISubscribeProvider().checkWeChatBindStatusbyDeviceId(new BindWechatStatusCallback() {
            @Override
            public void onBind() {
                LogUtils.i(TAG, "deviceid bind");
                toggleSubscribe(album, true);
            }

            @Override
            public void onNotBind() {
                LogUtils.i(TAG, "deviceid not bind");
                boolean mIsSubscribed = DetailDataManager.getViewModel(activity).isPendingRequest();
                DetailPingBackUtils.sendSubscribeClickPingback2(activity, album, pingbackContext, "0", mIsSubscribed);
                showBindQrCode(album);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                LogUtils.i(TAG, "checkWeChatBindStatusbyDeviceId exception .");
                boolean mIsSubscribed = DetailDataManager.getViewModel(activity).isPendingRequest();
                DetailPingBackUtils.sendSubscribeClickPingback2(activity, album, pingbackContext, "0", mIsSubscribed);
            }
        });
    }

    /**
     * When the uid is bound, this toggles with fromDeviceId false, so no click pingback is sent by
     * toggleSubscribe. When it is not bound, it sends a "0" pingback and then retries by device
     * id, which can send a second pingback. An exception is only logged, ending the flow silently.
     */
    private void checkWeChatBindByUid(final Album album) {
        GetInterfaceTools.getISubscribeProvider().checkWeChatBindStatusbyUid(new BindWechatStatusCallback() {
            @Override
            public void onBind() {
                LogUtils.i(TAG, "uid bind .");
                toggleSubscribe(album, false);
            }

            @Override
            public void onNotBind() {
                LogUtils.i(TAG, "uid not bind .");
                boolean mIsSubscribed = DetailDataManager.getViewModel(activity).isPendingRequest();
                DetailPingBackUtils.sendSubscribeClickPingback2(activity, album, pingbackContext, "0", mIsSubscribed);
                // Falls back to the device-id check, which may still find a binding and perform
                // the toggle.
                checkWeChatBindByDeviceId(album);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                LogUtils.i(TAG, "checkWeChatBindStatusbyUid exception");
            }
        });
    }

    /**
     * Entry point for a subscribe action. It returns quietly when the view model has no video
     * data, when DetailTools.canSubscribe rejects the album, or when the album is null. Otherwise
     * the login state picks which binding check runs first.
     */
    public void checkSubscribeState() {
        if (DetailDataManager.getViewModel(activity).getVideoData() == null) {
            return;
        }
        Album album;
        if (DetailDataManager.getViewModel(activity).getVideoData() == null) {
            album = DetailDataManager.getViewModel(activity).getAlbum();
        } else {
            album = DetailDataManager.getViewModel(activity).getVideoData().getAlbum();
        }

        if (!DetailTools.canSubscribe(album)) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "can not subscribe source show button !!!");
            }
            return;
        }

        if (album == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "album is null !!!");
            }
            return;
        }

        // Logged-in users are checked by uid first, with a device-id fallback; other users are
        // checked by device id only.
        if (DetailTools.isLogin2(activity)) {
            checkWeChatBindByUid(album);
        } else {
            checkWeChatBindByDeviceId(album);
        }
    }

    /**
     * Dismisses with a delay argument of 0, and only while the guide is showing.
     */
    public void dismissGuide() {
        if (guideTipHelper.isShowing()) {
            guideTipHelper.dismiss(0);
        }
    }

    /**
     * Reads the stored config JSON and converts its seconds value to milliseconds. For example,
     * detail_bookQR_appear_length = 8 gives 8000 ms. If parsing yields null, it uses 10 * 1000 =
     * 10000 ms.
     */
    private long getBookQrAppearLength() {
        String str = SystemPreferences.getPokemonTagConfig(AppRuntimeEnv.get().getApplicationContext());
        PokemonTagConfig configData = JSON.parseObject(str, PokemonTagConfig.class);
        if (configData != null) {
            return configData.detail_bookQR_appear_length * 1000L;
        } else {
            return 10 * 1000;
        }
    }

    private void showBindQrCode(Album album) {
        // Sends event 15 with the album to this activity's event controller; whatever listens for
        // that event shows the QR code.
        EventManager.getInstance().getEventController(activity).dispatchEvent(15, album);
    }

    /**
     * Mirrors addSubscribe for removal, with the same uid/passport-id choice. On success it clears
     * the pending-request flag and sends the subscribe-show pingback. There is no fromDeviceId
     * parameter, so no "alreadybound" pingback is sent.
     */
    private void cancelSubscribe(final Album album, boolean subscProfile) {
        DetailOuter request = new DetailOuter();
        String albumId = album.qpId;
        String channelId = "";
        if (subscProfile) {
            String uid = GetInterfaceTools.getIGalaAccountManager().getUID();
            request.deleteSubcribe(new Observer<SubcribeResult, ApiException>() {
                @Override
                public void onSubscribe(Observable observable) {

                }

                @Override
                public void onComplete(SubcribeResult subcribeResult) {
                    LogUtils.i(TAG, "cancel Subsctibe successful");
                    DetailDataManager.getViewModel(activity).setPendingRequest(false);
                    // Passes the view model's album rather than the album parameter.
                    DetailPingBackUtils.sendDetailSubscribeShowPingback(activity,
                            DetailDataManager.getViewModel(activity).getAlbum(),
                            pingbackContext);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IQToast.showText(R.string.player_detail_remove_subscribe_toast, 2000);
                        }
                    });
                }

                @Override
                public void onError(ApiException e) {
                    LogUtils.i(TAG, "cancel Subsctibe error");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IQToast.showText(R.string.player_detail_remove_subscribe_failed_toast, 2000);
                        }
                    });
                }
            }, albumId, uid, channelId, false);
        } else {
            // This is the branch for users who are not logged in, mirroring the one above with an
            // empty uid and the passport id.
            request.deleteSubcribe(new Observer<SubcribeResult, ApiException>() {
                @Override
                public void onSubscribe(Observable observable) {

                }

                @Override
                public void onComplete(SubcribeResult subcribeResult) {
                    LogUtils.i(TAG, "cancel Subsctibe successful");
                    DetailDataManager.getViewModel(activity).setPendingRequest(false);
                    DetailPingBackUtils.sendDetailSubscribeShowPingback(activity,
                            DetailDataManager.getViewModel(activity).getAlbum(),
                            pingbackContext);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IQToast.showText(R.string.player_detail_remove_subscribe_toast, 2000);
                        }
                    });
                }

                @Override
                public void onError(ApiException e) {
                    LogUtils.i(TAG, "cancel Subsctibe error");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IQToast.showText(R.string.player_detail_remove_subscribe_failed_toast, 2000);
                        }
                    });
                }
            }, albumId, "", TVApiConfig.get().getPassportId(), false);
        }
    }

    /**
     * Removes every runnable queued on the handler so far, which cancels toasts that have not yet
     * been shown.
     */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Acts only when visibility actually changes, so the focus-path callback fires once per flip.
     * Hiding uses GONE, so the button gives up its layout space.
     */
    public void setButtonVisible(boolean visible) {
        if (visible) {
            if (textView.getVisibility() != View.VISIBLE) {
                textView.setVisibility(View.VISIBLE);
                listener.onUpdateFocusPath();
            }
        } else {
            if (textView.getVisibility() == View.VISIBLE) {
                textView.setVisibility(View.GONE);
                listener.onUpdateFocusPath();
            }
        }
    }

    /**
     * Only restyles the button; the view model's pending-request flag is not touched.
     */
    public void setSubscribed(boolean subscribed) {
        updateButton(subscribed);
    }

    /**
     * Does nothing while the button is not visible. The popup is placed with no horizontal offset
     * and a vertical offset from a dimension resource. Clicking it passes the configured QR length
     * (10000 ms by default) to dismiss.
     */
    public void showGuide() {
        if (textView.getVisibility() != View.VISIBLE) {
            return;
        }
        int offsetX = 0;
        int offsetY = activity.getResources()
                .getDimensionPixelSize(R.dimen.player_detail_sub_guide_offset_h);
        guideTipHelper.inflateSubscribeGuide(new PopupWindowHelper.PopupClickListener() {
            @Override
            public void onClick() {
                guideTipHelper.dismiss(getBookQrAppearLength());
            }
        }, offsetX, offsetY, R.string.detail_subscribe_guide_txt);
    }

    /**
     * Reads the subscribed flag before acting, so the "1" click pingback (sent only on the
     * device-id path) reports the state before the toggle. Login state is re-read here to choose
     * between the uid and the passport-id request.
     */
    public void toggleSubscribe(Album album, boolean fromDeviceId) {
        boolean mIsSubscribed = DetailDataManager.getViewModel(activity).isPendingRequest();
        if (fromDeviceId)
            DetailPingBackUtils.sendSubscribeClickPingback2(activity, album, pingbackContext, "1", mIsSubscribed);

        if (mIsSubscribed) {
            cancelSubscribe(album, DetailTools.isLogin2(activity));
        } else {
            addSubscribe(album, DetailTools.isLogin2(activity), fromDeviceId);
        }
    }

    /**
     * Always makes the button visible first. Only the text color and icon depend on the subscribed
     * state; the label text is the same in both states.
     */
    public void updateButton(boolean subscribe) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "updateButton subscribe = ", subscribe);
        }
        setButtonVisible(true);
        if (subscribe) {
            textView.setTextColor(ResourceUtil
                    .getColorStateList(R.color.text_color_player_detail_btn_subscribe));
        } else {
            textView.setTextColor(ResourceUtil
                    .getColorStateList(R.color.text_color_player_detail_btn));
        }
        textView.setText(ResourceUtil.getStr(R.string.player_detail_btn_subscribe_text));
        updateSubscribeIcon(subscribe);
    }

    /**
     * Swaps the subscribed or unsubscribed icon and sizes it to a 24dp square through DetailTools.
     */
    private void updateSubscribeIcon(boolean subscribe) {
        Drawable drawable;
        if (subscribe) {
            drawable = ResourceUtil.getDrawable(R.drawable.player_detail_subscribe_btn_img);
        } else {
            drawable = ResourceUtil.getDrawable(R.drawable.player_detail_no_subscribe_btn_img);
        }
        int padding = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_24dp);
        DetailTools.setCompoundDrawableSized(textView, drawable, padding, padding);
    }
}
