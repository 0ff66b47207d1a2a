/*
 * Left-hand VIP-area item that holds a login view, a point-record view and a message-setting view
 * inflated into the container. Binding passes the card model to all three, refreshes them in
 * login, points, messages order, and subscribes to the message bus so any incoming message
 * refreshes the message count. Unbinding unsubscribes, and show and hide are forwarded only to the
 * login view.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.notify.MessageBus;
import com.norlelor.video.lib.share.common.widget.notify.MessageBus.MsgListener;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;
import com.norlelor.video.lib.share.card.contract.CardInfoPresenter;
import com.sccngitv.rzd.R;

/**
 * Vip专区 - 左侧 - 用户登陆、设置、积分记录
 */
public class UserSettingRecordItem extends BaseVipItem {
    /**
     * These three are assigned by initView during the super constructor. They must keep no
     * explicit initializer, because it would run afterwards and reset them to null.
     */
    private LoginItemView loginItem;
    private PointRecordItemView pointRecordItem;
    private MsgSettingItemView msgSettingItem;

    /**
     * This is initialized only after the super constructor returns, so initView cannot use it. The
     * message content is only logged, and every message, null or not, triggers a count refresh.
     */
    private MsgListener messageListener = new MsgListener() {
        @Override
        public void onMessage(IMsgContent iMsgContent) {
            LogUtils.i("UserSettingRecordItem", "#onMessageReceive",
                    iMsgContent == null ? "content is null" : iMsgContent.toString());
            updateMsgCount();
        }
    };

    public UserSettingRecordItem(Context context, ViewGroup container) {
        super(context, container);
    }

    private void updatePointRecord() {
        if (pointRecordItem != null) {
            pointRecordItem.notifyPointValueUpdate();
        }
    }

    private void updateMsgCount() {
        if (msgSettingItem != null) {
            msgSettingItem.notifyMsgCountUpdate();
        }
    }

    @Override
    protected void initView() {
        // With attachToRoot true, inflate returns the container itself, so the lookups search the
        // whole container. A missing id leaves a field null, and every caller checks for that.
        View view = LayoutInflater.from(context).inflate(R.layout.share_layout_new_vip_left, container, true);
        loginItem = view.findViewById(R.id.epg_vip_login);
        pointRecordItem = view.findViewById(R.id.epg_vip_point_record);
        msgSettingItem = view.findViewById(R.id.epg_vip_msg_setting);
    }

    @Override
    public void onBind(CardInfoPresenter presenter) {
        super.onBind(presenter);
        // Registration happens after the base bind has already refreshed, and onUnbind removes it
        // again.
        MessageBus.getInstance().addListener(messageListener);
    }

    @Override
    public void onHide(CardInfoPresenter presenter) {
        super.onHide(presenter);
        if (loginItem != null) {
            loginItem.onHide(presenter);
        }
    }

    @Override
    public void onShow(CardInfoPresenter presenter) {
        super.onShow(presenter);
        if (loginItem != null) {
            loginItem.onShow(presenter);
        }
    }

    @Override
    public void onUnbind(CardInfoPresenter presenter) {
        super.onUnbind(presenter);
        MessageBus.getInstance().removeListener(messageListener);
    }

    @Override
    protected void bindCard(CardInfoModel cardInfoModel) {
        if (loginItem != null) {
            loginItem.setCardInfoModel(cardInfoModel);
        }
        if (msgSettingItem != null) {
            msgSettingItem.setCardInfoModel(cardInfoModel);
        }
        if (pointRecordItem != null) {
            pointRecordItem.setCardInfoModel(cardInfoModel);
        }
    }

    @Override
    protected void refresh() {
        refreshLoginStatus();
        updatePointRecord();
        updateMsgCount();
    }

    public void refreshLoginStatus() {
        if (loginItem != null) {
            loginItem.notifyLoginStatusChange();
        }
    }
}
