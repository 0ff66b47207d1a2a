/*
 * A subscribe button item that tracks whether the album identified by the model's special_data
 * qpid is subscribed, and turns a click into either a subscribe action or, for feature films, the
 * item's own action. The constructor registers an account listener with the subscribe provider.
 * refresh registers an observer for the qpid, and the observer stores each state change in
 * subscribeType and pushes it to the ButtonUpdater on the main thread. getTipOffset is the shared
 * state read by showTip, by the login callback and by the pingback data, and it reports 3 whenever
 * the feature-film flag is "1". After a login for this qpid with state 0, the item subscribes
 * directly, then checks WeChat binding by uid and then by device, opening a web page only when
 * neither is bound.
 */
package com.norlelor.video.lib.share.uikit2.item;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.card.contract.ButtonUpdater;
import com.norlelor.video.lib.share.card.contract.TipPresenter;
import com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.BindWechatStatusCallback;
import com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.SubscribeNotifier;
import com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.listener.SubscribeAccountListener;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.subscribe.SubscribeStateObserver;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.lib.share.pingback.SubscribePingbackSender;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;
import com.norlelor.video.lib.share.uikit2.action.biaction.BIAction;
import com.norlelor.video.lib.share.uikit2.action.biaction.BIActionCollector;
import com.norlelor.video.lib.share.uikit2.action.biaction.BIActionModel;
import com.norlelor.video.lib.share.uikit2.action.data.SubscribeBtnActionData;
import com.norlelor.video.lib.share.uikit2.action.server.data.ActionRouterDataAdapter;
import com.norlelor.video.lib.share.uikit2.utils.ItemValueUtils;

import java.util.List;

/**
 * 订阅按钮.
 */
public class SubscribeItem extends BaseBtnItem implements TipPresenter {
    /**
     * Account callbacks registered with the subscribe provider. Each one compares the reported
     * qpid with this item's qpid, so only the matching button reacts.
     */
    private SubscribeAccountListener subscribeListener = new SubscribeAccountListener() {
        public void onBindSuccess(int statusCode, String qpId, boolean isNew) {
            String itemQpId = mItemInfoModel.getCuteShowValue("special_data",
                    "key_special_data_qpid");
            LogUtils.d(TAG, "bind successful from :", Integer.valueOf(statusCode), " qpid :", qpId,
                    " isDeviceBind :", Boolean.valueOf(isNew), " ,itemQpid :", itemQpId);
            // With status 1, a matching qpid and a binding that is not new, the WeChat-bound
            // notification is sent. A new binding or any other status only logs.
            if (statusCode == 1 && qpId != null && qpId.equals(itemQpId)) {
                if (!isNew) {
                    SubscribeNotifier.notifyWechatBound(getContext(), qpId);
                }
            }
        }

        public void onLoginSuccess(int statusCode, String qpId) {
            String itemQpId = mItemInfoModel.getCuteShowValue("special_data",
                    "key_special_data_qpid");
            LogUtils.d(TAG, "onLogin, Successful, mQpId=", qpId, " from :", Integer.valueOf(statusCode), " itemQpid :", itemQpId,
                    " getsubscribeType :", Integer.valueOf(getTipOffset()));
            // Proceeds only when status is 1, the qpid matches and getTipOffset is 0, so feature
            // films (offset 3) and other states are not subscribed automatically after login.
            if (statusCode == 1 && qpId != null && qpId.equals(itemQpId) && getTipOffset() == 0) {
                subscribeAlbum(getParent().getParent().getRoot().getContext(), itemQpId);
                // Binding is checked by uid first. Only a not-bound result leads to the device id
                // check, and the web page opens only when both checks report not bound.
                GetInterfaceTools.getISubscribeProvider().checkWeChatBindStatusbyUid(new BindWechatStatusCallback() {
                    public void onNotBind() {
                        LogUtils.d(TAG, "not bind uid .");
                        GetInterfaceTools.getISubscribeProvider().checkWeChatBindStatusbyDeviceId(new BindWechatStatusCallback() {
                            public void onNotBind() {
                                LogUtils.d(TAG, "not bind deviceid .");
                                // The album name is URI-encoded so titles with spaces or non-ASCII
                                // text stay valid in the query string. A missing title gives an
                                // empty albumName parameter.
                                String url = "http://cms.example/common/tv/account/wechat-attention.html?qpid=" + itemQpId
                                        + "&bindWxType=1&albumName=" + Uri.encode(getAlbumName());
                                ARouter.getInstance().build("/web/common").withInt("currentPageType", 12).withString("pageUrl", url).navigation(getParent().getParent().getRoot().getContext());
                            }

                            public void onBind() {
                                LogUtils.d(TAG, "bind deviceid .");
                            }

                            public void onException(ApiException e) {
                                LogUtils.e(TAG, new Object[]{"checkWeChatBindStatusbyDeviceId, onException, e=", e});
                            }
                        });
                    }

                    public void onBind() {
                        LogUtils.d(TAG, "bind uid .");
                    }

                    public void onException(ApiException e) {
                        LogUtils.e(TAG, new Object[]{"checkWeChatBindStatusbyUid, onException, e=", e});
                    }
                });
            }
        }
    };
    /**
     * Last state received from the observer, or 3 once a feature-film model is set; getTipOffset
     * reads it.
     */
    private int subscribeType = 0;
    /**
     * Set by setButtonUpdater and may be null, in which case state changes are stored but not
     * shown.
     */
    private ButtonUpdater btnUpdater;
    /**
     * Button updates are posted here so updateBtn runs on the main looper whatever thread the
     * observer callback arrives on; clearTip drops any pending posts.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered for one qpid in refresh and removed in clearTip.
     */
    private SubscribeStateObserver loginObserver = new SubscribeStateObserver() {
        public void onSubscribeStateChanged(String qpId, int status) {
            boolean isFeatureFilm = "1".equals(mItemInfoModel.getCuteShowValue(
                    "special_data", "key_special_data_featurefilm"));
            String itemQpId = mItemInfoModel.getCuteShowValue("special_data",
                    "key_special_data_qpid");
            // qpId is dereferenced here, so the provider has to report a non-null qpid. A null
            // itemQpId simply never matches.
            if (qpId.equals(itemQpId)) {
                subscribeType = status;
                // The feature-film flag overrides the reported status; for example, status 1 with
                // featurefilm "1" stores 3.
                subscribeType = isFeatureFilm ? 3 : subscribeType;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read when the runnable runs, so if several posts are
                        // queued, each one shows the latest stored state.
                        if (btnUpdater != null) {
                            btnUpdater.updateBtn(subscribeType);
                        }
                    }
                });
            }
        }
    };

    /**
     * The listener is registered at construction and removed only in onDestroy.
     */
    public SubscribeItem() {
        GetInterfaceTools.getISubscribeProvider().addSubScribeListener(subscribeListener);
    }

    /**
     * Static, so the callbacks capture only the context and qpid and not the item itself.
     */
    private static void subscribeAlbum(final Context context,
                                       final String qpId) {
        // On success it notifies and sends a pingback with type 1; on failure it only notifies.
        GetInterfaceTools.getISubscribeProvider().addSubscribe(new IApiCallback<ApiResult>() {
            public void onSuccess(ApiResult result) {
                LogUtils.d(TAG, "addSubscribe, success, mQpId=", qpId);
                SubscribeNotifier.notifySubscribeSuccess(context, qpId);
                SubscribePingbackSender.send(1, "");
            }

            public void onException(ApiException e) {
                LogUtils.d(TAG, "addSubscribe, onException, mQpId=", qpId);
                SubscribeNotifier.notifySubscribeFailed(context, qpId);
            }
        }, qpId);
        // The BI record is added right after the request is issued, whether or not the request
        // later succeeds.
        BIActionCollector.getInstance().addModel(new BIActionModel.Builder().setBIAction(BIAction.SUBSCRIBE).setEntity(qpId).setTimestamp(DeviceUtils.getServerTimeMillis()).build());
    }

    /**
     * Only a player/common action whose album jump kind is DETAILS is changed, and the path is
     * rewritten in place on the model, so later clicks also go to album_detail.
     */
    private void redirectAlbumDetail(ItemInfoModel model) {
        if ("player/common".equals(model.getAction().path)) {
            // The item data is serialized back to JSON and parsed into EPGData so the album helper
            // can decide the jump kind.
            EPGData epgData = JSON.parseObject(model.getData().toJSONString(), EPGData.class);
            Album album = ActionRouterDataAdapter.buildAlbum(epgData);
            IAlbumInfoHelper.JumpKind jumpKind = AlbumListHandler.getAlbumInfoHelper().getJumpType(album);
            if (IAlbumInfoHelper.JumpKind.DETAILS == jumpKind) {
                model.getAction().path = "album_detail";
            }
        }
    }

    /**
     * Returns the ID_TITLE text, or an empty string when the model or the value is null, so
     * callers can encode or concatenate it directly.
     */
    private String getAlbumName() {
        String albumnName = "";
        if (mItemInfoModel != null) {
            albumnName = mItemInfoModel.getCuteShowValue("ID_TITLE", "text");
        }
        return albumnName != null ? albumnName : "";
    }

    private void setIncomeSource(Context context, int line) {
        List<Item> items = getParent().getItems();
        if (items == null || items.isEmpty()) {
            LogUtils.e(TAG, "itemList is empty!");
            return;
        }
        if (PingbackPageResolver.getPingbackPage(context) == PingbackPage.HomePage) {
            int itemPos = items.indexOf(this);
            if (-1 == itemPos) {
                LogUtils.e(TAG, "Item position is -1!");
                return;
            }
            // Converts the zero-based list index into the one-based position used in the string.
            itemPos++;
            PingBackCollectionFieldUtils.setIncomeSrc(PingBackCollectionFieldUtils.getTabName() + "_"
                    + PingBackCollectionFieldUtils.getTabIndex() + "_c_"
                    + line + "_item_" + itemPos);
        }
    }

    /**
     * Fills SubscribeBtnActionData from the model and the parent card, sends pingbacks, then
     * routes either to the item's action or to a subscribe action.
     */
    @Override
    public void showTip(CharSequence descStr, Context context) {
        SubscribeBtnActionData subscribeBtnActionData = new SubscribeBtnActionData();
        String qpId = mItemInfoModel.getCuteShowValue("special_data",
                "key_special_data_qpid");
        String chnId = mItemInfoModel.getCuteShowValue("special_data",
                "key_special_data_chnid");
        subscribeBtnActionData.setQpId(qpId);
        subscribeBtnActionData.setSubscribeType(getTipOffset());
        subscribeBtnActionData.setChnId(ItemValueUtils.parseChannelId(chnId));
        subscribeBtnActionData.setCardId(PingbackUtils2.getCardShowBlockValue(getParent().getModel()));
        // Adds one to the value from PingbackUtils2.getLine; the result goes into the action data
        // and also into the income source.
        int line = PingbackUtils2.getLine(getParent().getParent(), getParent(), this) + 1;
        subscribeBtnActionData.setLine(line);
        subscribeBtnActionData.setCardLine(getLine());
        subscribeBtnActionData.setAllLine(getParent().getAllLine() + "");
        subscribeBtnActionData.setPos(0);
        // Exceptions from the pingback calls are caught and logged, so they do not stop the
        // navigation below.
        try {
            setIncomeSource(context, line);
            GetInterfaceTools.getIClickPingbackUtils2().subscribeClickForPingbackPost(context, subscribeBtnActionData, this);
        } catch (Exception e) {
            LogUtils.e(TAG, new Object[]{"onBtnClick Exception e.getMessage() = ", e.getMessage()});
            e.printStackTrace();
        }
        // Offset 3, set for feature films, opens the item's own action, which may first be
        // switched to album detail. Any other offset builds a subscribe action that carries the
        // current offset as its type.
        if (getTipOffset() == 3) {
            redirectAlbumDetail(mItemInfoModel);
            GetInterfaceTools.getIActionRouter().startAction(getParent().getParent().getRoot().getContext(), mItemInfoModel.getAction(), mItemInfoModel.getData(), null);
        } else {
            Action action = ActionFactory.createaSubscribebtnAction(qpId, String.valueOf(getTipOffset()), getAlbumName(),
                    "tab_" + PingBackCollectionFieldUtils.getTabName(), GetInterfaceTools.getIClickPingbackUtils2().getSubscribeBlock(subscribeBtnActionData),
                    GetInterfaceTools.getIClickPingbackUtils2().getSubscribeRseat(subscribeBtnActionData));
            GetInterfaceTools.getIActionRouter().startAction(getParent().getParent().getRoot().getContext(), action, null, null);
        }
    }

    @Override
    public void bindView(View view) {
        // Passes the root BlocksView and this view's holder to the card action policy's
        // onItemClick.
        BlocksView blocksView = getParent().getParent().getRoot();
        getParent().getActionPolicy().onItemClick(blocksView, blocksView.getViewHolder(view));
    }

    @Override
    public void clearTip() {
        // Stops state updates for this qpid and discards queued runnables, so no pending updateBtn
        // runs after this.
        GetInterfaceTools.getISubscribeProvider().removeObserver(loginObserver);
        mainHandler.removeCallbacksAndMessages(null);
        mItemInfoModel.getCuteShowValue("special_data", "key_special_data_qpid");
    }

    @Override
    public int getTipOffset() {
        // The model flag takes precedence over the stored state, so feature films report 3 even
        // before setModel or an observer update has set the field.
        if (mItemInfoModel != null && "1".equals(mItemInfoModel.getCuteShowValue(
                "special_data", "key_special_data_featurefilm"))) {
            return 3;
        }
        return subscribeType;
    }

    @Override
    public void setButtonUpdater(ButtonUpdater buttonUpdater) {
        this.btnUpdater = buttonUpdater;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GetInterfaceTools.getISubscribeProvider().removeSubscribeListener(subscribeListener);
    }

    @Override
    public void refresh() {
        // Removing before adding keeps a single registration when refresh runs more than once or
        // the qpid has changed.
        GetInterfaceTools.getISubscribeProvider().removeObserver(loginObserver);
        String qpId = mItemInfoModel.getCuteShowValue("special_data", "key_special_data_qpid");
        GetInterfaceTools.getISubscribeProvider().addObserver(loginObserver, qpId);
    }

    @Override
    public void setModel(ItemInfoModel model) {
        super.setModel(model);
        // This only ever sets 3; a model without the flag leaves the previous subscribeType
        // unchanged.
        if ("1".equals(model.getCuteShowValue("special_data", "key_special_data_featurefilm"))) {
            subscribeType = 3;
        }
    }

    @Override
    public int getType() {
        return 2007;
    }


    private static final String TAG = "SubscribeItem";
}
