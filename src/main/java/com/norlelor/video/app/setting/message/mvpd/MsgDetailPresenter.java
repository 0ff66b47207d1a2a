package com.norlelor.video.app.setting.message.mvpd;

import android.os.Handler;
import android.os.Looper;

import com.norlelor.video.app.setting.message.base.Presenter;
import com.norlelor.video.app.setting.message.data.DataSource;
import com.norlelor.video.app.setting.message.data.LoadCallback;
import com.norlelor.video.app.setting.message.data.MsgDataSource;
import com.norlelor.video.lib.share.common.widget.notify.MessageBus;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

import java.util.List;

/**
 * The message center's presenter: hands the page its tabs, loads a tab's messages (off the main
 * thread, answered on it) and marks a message read once it is opened.
 */
public class MsgDetailPresenter implements Presenter {
    private final MsgDetailFragment view;
    private final DataSource dataSource = new MsgDataSource();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MsgDetailPresenter(MsgDetailFragment view) {
        this.view = view;
        view.setPresenter(this);
    }

    void start() {
        view.showTags(dataSource.getTags());
    }

    void loadMessages(int type) {
        dataSource.loadTags(type, new LoadCallback() {
            @Override
            public void onSuccess(final List<IMsgContent> msgContents) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showMessages(msgContents);
                    }
                });
            }

            @Override
            public void onFailure() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showMessages(null);
                    }
                });
            }
        });
    }

    void markRead(IMsgContent message) {
        if (!message.isRead) {
            GetInterfaceTools.getMsgCenter().updateIsReadFlag(message);
            MessageBus.getInstance().notifyTipChanged();
        }
    }
}
