package com.norlelor.video.app.promotion;

import android.content.Context;
import android.view.KeyEvent;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.promotion.gift.controller.GiftController;
import com.norlelor.video.app.promotion.gift.request.GiftDetailRequest;
import com.norlelor.video.app.promotion.res.ResPromotionManager;
import com.norlelor.video.app.promotion.res.ResPromotionModel;
import com.norlelor.video.app.promotion.target.TargetPromotionManager;
import com.norlelor.video.app.promotion.taskmanager.TaskManager2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.home.promotion.InactiveUserEvent;
import com.norlelor.video.lib.share.ifimpl.api.model.Gift;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionMessage;
import com.norlelor.video.lib.share.modulemanager.api.GiftIconHost;
import com.norlelor.video.lib.share.modulemanager.api.IPromotionManagerApi;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * The "PromotionManager" module (ModuleRegisterPromotionManager registers it): the targeted
 * promotions (TargetPromotionManager: dialog, top bar, exit dialog), the resource and app promotions
 * (ResPromotionManager), the new-user gift (GiftController) and the watch-time tasks (TaskManager2),
 * behind IPromotionManagerApi; module calls arrive as beans whose action is the api method's id.
 */
public class PromotionManager extends BaseCommunication<ModuleBean> implements IPromotionManagerApi {
    private static final String TAG = "PromotionManager";
    private static final int MODULE_ID = 897581056;
    private static volatile PromotionManager sInstance;
    private final TargetPromotionManager targetManager = new TargetPromotionManager();
    private final GiftController giftController = new GiftController();
    private ResPromotionManager resManager;
    private Context context;

    public static PromotionManager getInstance() {
        if (sInstance == null) {
            synchronized (PromotionManager.class) {
                if (sInstance == null) {
                    sInstance = new PromotionManager();
                }
            }
        }
        return sInstance;
    }

    private synchronized ResPromotionManager res() {
        if (resManager == null) {
            resManager = new ResPromotionManager();
        }
        return resManager;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        targetManager.init(context);
        TaskManager2.getInstance().init(context);
    }

    @Override
    public PromotionMessage getAppPromotionData() {
        return res().getChildAppMessage();
    }

    @Override
    public String getTaskPlayTime() {
        return TaskManager2.getInstance().getTaskPlayTime();
    }

    @Override
    public void destroy() {
        targetManager.release();
        giftController.release();
        TaskManager2.getInstance().destroy();
    }

    @Override
    public String getAiRegDataCache() {
        return targetManager.getResponseJson();
    }

    @Override
    public void startDialogPromotionTask() {
        targetManager.startNormalDialogTask();
    }

    @Override
    public Observable<InactiveUserEvent> requestPromotionDialogData() {
        return targetManager.requestPromotionDialogData();
    }

    /** The targeted top-bar promotion when there is one, else the resource promotion (daily). */
    @Override
    public Observable<TopPromotionData> startTopBarPromotionTask() {
        return targetManager.requestPromotionTopBarData().flatMap(new Function<InactiveUserEvent, ObservableSource<TopPromotionData>>() {
            @Override
            public ObservableSource<TopPromotionData> apply(InactiveUserEvent event) {
                if (event != null && event.posValue != null && !"none".equals(event.type)) {
                    return Observable.just(TopPromotionData.createWithTarget(event));
                }
                return res().startPeriodTask().map(new Function<ResPromotionModel, TopPromotionData>() {
                    @Override
                    public TopPromotionData apply(ResPromotionModel model) {
                        return model.resData != null ? TopPromotionData.createWithRes(model.resData) : TopPromotionData.createEmpty();
                    }
                });
            }
        });
    }

    @Override
    public void unRegisterGiftPresenter() {
        giftController.release();
    }

    @Override
    public void initGiftPresenter(Context context, GiftIconHost hostView) {
        giftController.scheduleTask(context, hostView);
    }

    @Override
    public boolean isLogin() {
        return giftController.isLoggedIn();
    }

    @Override
    public void requestAndFetchGift() {
        giftController.pauseTask();
    }

    @Override
    public void takeGiftRequest(String giftId, String type, Gift gift, boolean fromClick, boolean forcePopDialog) {
        giftController.takeGift(GetInterfaceTools.getIGalaAccountManager().getAuthCookie(),
                GetInterfaceTools.getIGalaAccountManager().getUID(), gift, fromClick, forcePopDialog);
    }

    @Override
    public void takeGift(Context context, GiftToolbarMessage giftToolbarMessage, boolean showDialog) {
        giftController.takeGifts(giftToolbarMessage, showDialog);
    }

    @Override
    public void sendGiftRequestWhenNextDay() {
        giftController.checkLastGiftTime();
    }

    /** Marks the gift's first-day dialog as shown, as the gift presenter marks the ones it shows. */
    @Override
    public void sendFirstDayGiftDialogNotShow(String giftId) {
        if (context != null) {
            AppPreference.get(context, "NewUserGiftDialog").save(giftId, true);
        }
    }

    @Override
    public void executeActivityDetailRequest() {
        new GiftDetailRequest().start();
    }

    @Override
    public Observable<InactiveUserEvent> requestPromotionTopBarData() {
        return targetManager.requestPromotionTopBarData();
    }

    @Override
    public Observable<InactiveUserEvent> requestExitDialogData() {
        return targetManager.requestExitDialogData();
    }

    @Override
    public InactiveUserEvent getExitDialogData() {
        return TaskManager2.getInstance().getExitDialogData();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return TaskManager2.getInstance().onMenuKeyEvent(keyEvent);
    }

    @Override
    public void onScreenModeChanged(ScreenMode oldMode, ScreenMode newMode) {
        TaskManager2.getInstance().onScreenModeChanged(oldMode, newMode);
    }

    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        try {
            if (bean == null || bean.getModule() != MODULE_ID) {
                return null;
            }
            switch (bean.getAction()) {
                case 2:
                    return (V) getAppPromotionData();
                case 3:
                    return (V) getAiRegDataCache();
                case 5:
                    return (V) requestPromotionDialogData();
                case 6:
                    return (V) startTopBarPromotionTask();
                case 10:
                    return (V) Boolean.valueOf(isLogin());
                case 17:
                    return (V) requestPromotionTopBarData();
                case 18:
                    return (V) requestExitDialogData();
                case 19:
                    return (V) getExitDialogData();
                case 20:
                    return (V) Boolean.valueOf(dispatchKeyEvent((KeyEvent) bean.getArg("arg0")));
                case 21:
                    return (V) getTaskPlayTime();
                default:
                    return null;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            return null;
        } finally {
            ModuleBean.release(bean);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        try {
            if (bean == null || bean.getModule() != MODULE_ID) {
                return;
            }
            switch (bean.getAction()) {
                case 0:
                    init((Context) bean.getArg("arg0"));
                    break;
                case 1:
                    destroy();
                    break;
                case 4:
                    startDialogPromotionTask();
                    break;
                case 8:
                    initGiftPresenter((Context) bean.getArg("arg0"), (GiftIconHost) bean.getArg("arg1"));
                    break;
                case 9:
                    unRegisterGiftPresenter();
                    break;
                case 11:
                    requestAndFetchGift();
                    break;
                case 12:
                    takeGiftRequest((String) bean.getArg("arg0"), (String) bean.getArg("arg1"), (Gift) bean.getArg("arg2"),
                            (Boolean) bean.getArg("arg3"), (Boolean) bean.getArg("arg4"));
                    break;
                case 13:
                    takeGift((Context) bean.getArg("arg0"), (GiftToolbarMessage) bean.getArg("arg1"), (Boolean) bean.getArg("arg2"));
                    break;
                case 14:
                    sendGiftRequestWhenNextDay();
                    break;
                case 15:
                    sendFirstDayGiftDialogNotShow((String) bean.getArg("arg0"));
                    break;
                case 16:
                    executeActivityDetailRequest();
                    break;
                case 22:
                    onScreenModeChanged((ScreenMode) bean.getArg("arg0"), (ScreenMode) bean.getArg("arg1"));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
        } finally {
            ModuleBean.release(bean);
        }
    }

    @Override
    public String getModuleName() {
        return "PromotionManager";
    }
}
